/*
 * Computes screen coordinates for a popup tied to an anchor view. The popup is right-aligned to
 * the screen edge and placed just below the anchor, or above it when the space below is smaller
 * than the popup's measured height. calculatePosition stores its inputs in static fields that
 * isNotEnoughSpaceBelow reuses, so that method may only be called after calculatePosition.
 */
package net.belmelor.kfwknight.utils.popup;

import android.view.View;

public class PopupPositioner {
    private static int[] anchorLocation;
    private static int screenHeight;
    private static int anchorHeight;
    private static int screenWidth;
    private static int contentHeight;

    public static int[] calculatePosition(final View anchorView, final View contentView) {
        final int[] position = new int[2];
        anchorLocation = new int[2];

        anchorView.getLocationOnScreen(anchorLocation);
        anchorHeight = anchorView.getHeight();
        screenHeight = AdConfig.getScreenHeight(anchorView.getContext());
        screenWidth = AdConfig.getScreenWidth(anchorView.getContext());
        // measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural size before
        // it is shown.
        contentView.measure(0, 0);
        contentHeight = contentView.getMeasuredHeight();
        final int contentWidth = contentView.getMeasuredWidth();

        // Example: screen height 1920, anchor top 1700 and height 100 leave 120 pixels below,
        // which is less than a 300-pixel popup, so y = 1700 - 300 = 1400.
        boolean isNoSpaceBelow = screenHeight - anchorLocation[1] - anchorHeight < contentHeight;
        if (isNoSpaceBelow) {
            position[0] = screenWidth - contentWidth;
            position[1] = anchorLocation[1] - contentHeight;
        } else {
            position[0] = screenWidth - contentWidth;
            position[1] = anchorLocation[1] + anchorHeight;
        }
        return position;
    }

    public static boolean isNotEnoughSpaceBelow() {
        // Uses the values stored by the most recent calculatePosition call.
        return screenHeight - anchorLocation[1] - anchorHeight < contentHeight;
    }
}
