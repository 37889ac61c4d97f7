// Stand-in for MagicIndicator's BadgeAnchor (not served): which edge of the title's content a badge hangs on.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

/**
 * Only two anchors here; MagicIndicator's enum has more, such as CONTENT_LEFT.
 */
public enum BadgeAnchor {
    CONTENT_RIGHT,
    CONTENT_TOP
}
