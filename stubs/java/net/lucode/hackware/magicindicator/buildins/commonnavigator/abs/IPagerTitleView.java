// Stand-in for MagicIndicator's IPagerTitleView (not served): a tab title that shows its selected state.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * Only these two callbacks here; MagicIndicator's interface also has onLeave and onEnter for
 * scroll progress.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
