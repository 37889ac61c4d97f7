package net.belmelor.kfwknight.ui.dialog;

import android.content.Context;

import net.belmelor.baselib.widget.PopupDialog;

/**
 * The province, city and county picker under the names its callers use; the picking itself is
 * {@link net.belmelor.kfwknight.ui.address2.AddressPicker.AddressPickerDialog}.
 */
public final class AddressPickerDialog {

    private AddressPickerDialog() {
    }

    public interface AddressPickerListener extends net.belmelor.kfwknight.ui.address2.AddressPicker.AddressPickerListener {
    }

    public static final class AddressPicker {

        private final net.belmelor.kfwknight.ui.address2.AddressPicker.AddressPickerDialog dialog;

        public AddressPicker(Context context) {
            dialog = new net.belmelor.kfwknight.ui.address2.AddressPicker.AddressPickerDialog(context);
        }

        public AddressPicker setTitle(CharSequence title) {
            dialog.setTitleText(title);
            return this;
        }

        public AddressPicker setListener(AddressPickerListener listener) {
            dialog.setAddressListener(listener);
            return this;
        }

        public PopupDialog show() {
            return dialog.show();
        }
    }
}
