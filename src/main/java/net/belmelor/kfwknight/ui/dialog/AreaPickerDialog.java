package net.belmelor.kfwknight.ui.dialog;

import android.content.Context;

import net.belmelor.baselib.widget.PopupDialog;
import net.belmelor.kfwknight.ui.address2.AddressPicker;

/**
 * Picks a province, city and county (area) with the address picker and reports the three names.
 */
public final class AreaPickerDialog {

    private AreaPickerDialog() {
    }

    public interface OnPickListener {
        void onPicked(PopupDialog dialog, String province, String city, String area);

        void onCancel(PopupDialog dialog);
    }

    public static final class Builder {

        private final AddressPicker.AddressPickerDialog dialog;

        public Builder(Context context) {
            dialog = new AddressPicker.AddressPickerDialog(context);
        }

        public Builder setTitle(CharSequence title) {
            dialog.setTitleText(title);
            return this;
        }

        public Builder setOnPickListener(final OnPickListener listener) {
            dialog.setAddressListener(new AddressPicker.AddressPickerListener() {
                @Override
                public void onAddressSelected(PopupDialog d, String province, String city, String area) {
                    listener.onPicked(d, province, city, area);
                }

                @Override
                public void onCancel(PopupDialog d) {
                    listener.onCancel(d);
                }
            });
            return this;
        }

        public PopupDialog show() {
            return dialog.show();
        }
    }
}
