// Stand-in for MagicIndicator's IPagerIndicator (not served): the line drawn under the current title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    /** The title views, in order, whose bounds the indicator follows. */
    void onPositionDataProvide(List<View> titleViews);
}
