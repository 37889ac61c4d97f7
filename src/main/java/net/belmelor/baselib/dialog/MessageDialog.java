/*
 * Shows an AlertDialog fragment built from a Builder holding title, message, two buttons, a
 * dismiss listener and an optional custom view. Callers fill the Builder and call show, or build
 * and then showIn. The fragment keeps the Builder by reference and reads it in onCreateDialog,
 * onDismiss and onResume. A custom view replaces the whole standard layout, and a Spannable
 * message gets clickable links once the dialog is on screen.
 */
package net.belmelor.baselib.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import net.belmelor.baselib.R;
import net.belmelor.baselib.dialog.base.BaseDialogFragment;

public class MessageDialog extends BaseDialogFragment {

    private static final String TAG = MessageDialog.class.getSimpleName();

    private Builder builder;

    public static Builder newBuilder() {
        return new Builder();
    }


    public MessageDialog() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance, such as after rotation or process death, is built through the
        // no-arg constructor with no builder, so it closes instead of showing.
        if (builder == null) {
            builder = newBuilder();
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // b holds the field because the local AlertDialog.Builder below takes the same name.
        Builder b = builder;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.qf_dialog);
        Dialog dialog = null;
        // When a content view is set it wins outright: title, message and both buttons are ignored
        // and only the view is shown.
        if (b.contentView != null) {
            dialog = builder.setView(b.contentView).create();
        } else {
            dialog = builder.setTitle(b.title)
                    .setMessage(b.message)
                    .setPositiveButton(b.positiveText, b.positiveListener)
                    .setNegativeButton(b.negativeText, b.negativeListener)
                    .create();
        }
        // Cancelability is set on the fragment, so it applies to either layout.
        setCancelable(b.cancelable);
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // builder cannot be null here since onCreate installs an empty one for recreated
        // instances.
        if (builder.dismissListener != null) {
            builder.dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Link taps inside a Spannable message only work once the message TextView has
        // LinkMovementMethod. This runs in onResume because the dialog's views exist by then, and
        // android.R.id.message is the id AlertDialog gives its message view. With a custom view
        // there is no such TextView, so the instanceof check skips it.
        if (builder.message instanceof Spannable && getDialog() != null) {
            View messageView = getDialog().findViewById(android.R.id.message);
            if (messageView instanceof TextView) {
                TextView tv = (TextView) messageView;
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * Returns this fragment so the caller can keep it and dismiss it later.
     */
    public DialogFragment showIn(FragmentActivity activity) {
        this.show(activity.getSupportFragmentManager(), TAG);
        return this;
    }

    public final static class Builder {

        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnDismissListener dismissListener;
        private boolean cancelable = true;
        private android.view.View contentView;

        public Builder() {

        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(CharSequence positiveButton, DialogInterface.OnClickListener onPositive) {
            this.positiveText = positiveButton;
            this.positiveListener = onPositive;
            return this;
        }

        public Builder setNegativeButton(CharSequence negativeButton, DialogInterface.OnClickListener onNegative) {
            this.negativeText = negativeButton;
            this.negativeListener = onNegative;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismiss) {
            this.dismissListener = onDismiss;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setView(android.view.View contentView) {
            this.contentView = contentView;
            return this;
        }

        /**
         * The Builder is shared by reference, not copied, so setter calls made on it before the
         * dialog is created change what it shows.
         */
        public MessageDialog build() {
            MessageDialog dialog = new MessageDialog();
            dialog.builder = this;
            return dialog;
        }

        /**
         * Builds a fresh fragment and shows it, returning it for a later dismiss.
         */
        public DialogFragment show(FragmentActivity activity) {
            MessageDialog dialog = this.build();
            return dialog.showIn(activity);
        }
    }
}
