/*
 * Wraps NoticeDialog as a reminder that can't be cancelled, with its four texts taken from string
 * resources. setCallback adapts a plain Callback to the parent's TemperaturePopupListener, and
 * show stamps today's date into the shared KnightState.
 */
package net.belmelor.kfwknight.ui.dialog;

import android.content.Context;

import com.gallatec.multi.MultiData;
import com.selveno.storage.user.KnightState;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.utils.DateUtils;

/**
 * The daily body-temperature reminder shown before going to work. Showing it records today's
 * date, so it comes once a day.
 */
public class TemperatureDialog extends NoticeDialog {

    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    /**
     * Package-private, so code outside the package builds it through TemperatureDialogs.create.
     */
    TemperatureDialog(Context context) {
        super(context);
        setCancelable(false);
        setTexts(context.getString(R.string.temperature_dialog_title), context.getString(R.string.temperature_dialog_message),
                context.getString(R.string.temperature_dialog_cancel), context.getString(R.string.temperature_dialog_confirm));
    }

    public void setCallback(final Callback callback) {
        setListener(new TemperaturePopupListener() {
            @Override
            public void onConfirm() {
                callback.onConfirm();
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Written after the parent's show returns, on every call, so showing it twice in one day
        // stores the same date again.
        MultiData.DATA.get(KnightState.class).setTemperaturePopDate(DateUtils.getTodayDate());
    }
}
