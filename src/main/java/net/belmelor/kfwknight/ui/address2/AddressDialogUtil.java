/*
 * Static-only holder for a helper that pairs an address picker listener with a popup dialog.
 */
package net.belmelor.kfwknight.ui.address2;

import net.belmelor.baselib.widget.PopupDialog;

public final class AddressDialogUtil {

    public static void bindDialog(AddressPicker.AddressPickerListener listener, PopupDialog dialog) {
    }
}
