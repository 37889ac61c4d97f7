/*
 * Builds a choice-list AlertDialog fragment from a Builder holding title, items, buttons and
 * listeners. Callers fill the Builder and call build or show; the fragment keeps the Builder by
 * reference, and onCreateDialog and the click and dismiss handlers all read from it. Single-choice
 * item taps go to the choice listener without closing the dialog. Button taps run their listener
 * and then dismiss. Multi-choice toggles go straight to the Builder's own listener.
 */
package net.belmelor.baselib.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import net.belmelor.baselib.R;

/**
 * Shows a single- or multi-choice list in an AlertDialog. The Builder is held only as a field and
 * never saved to the arguments bundle, so a fragment recreated by the system has no builder and
 * closes itself.
 */
public class ChoiceDialog extends DialogFragment {
    private static final String TAG = "ChoiceDialog";
    private Builder builder;

    /**
     * Shared by the single-choice list and both buttons: which is a list index (0 and up) for item
     * taps and a negative BUTTON_ constant for the buttons, which is how the switch tells them
     * apart.
     */
    private DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (builder.positiveListener != null) {
                        builder.positiveListener.onClick(dialog, which);
                    }
                    ChoiceDialog.this.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    if (builder.negativeListener != null) {
                        builder.negativeListener.onClick(dialog, which);
                    }
                    ChoiceDialog.this.dismiss();
                    break;
                default:
                    // Item taps only reach here from the single-choice list; the dialog stays open
                    // so the selection can change before a button is pressed.
                    if (builder.singleChoice && builder.choiceListener != null) {
                        builder.choiceListener.onClick(dialog, which);
                    }
            }
        }
    };

    public static ChoiceDialog.Builder newBuilder() {
        return new ChoiceDialog.Builder();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // An empty Builder is put in place so the reads below and in onDismiss do not hit null
        // while the recreated fragment dismisses itself.
        if (builder == null) {
            builder = newBuilder();
            dismissAllowingStateLoss();
        }
        Builder b = builder;
        // This local AlertDialog.Builder shadows the field, which is why the field was copied into
        // b first.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.qf_dialog);
        builder.setTitle(b.title);
        if (b.singleChoice) {
            // checkedItem is the index shown as selected; the Builder defaults it to 0, so the
            // first item starts checked unless the caller passes another index.
            builder.setSingleChoiceItems(b.items, b.checkedItem, clickListener);
        } else if (b.multiChoice) {
            builder.setMultiChoiceItems(b.items, b.checkedItems, b.multiChoiceListener);
        } else {
            Log.w(TAG, "should call setSingleChoice() or setMultiChoice() to set choice mode on the builder to create ChoiceDialog.");
        }
        // Each button is added only when its text is non-empty, so leaving a text unset or empty
        // removes that button.
        if (!TextUtils.isEmpty(b.negativeText)) {
            builder.setNegativeButton(b.negativeText, clickListener);
        }
        if (!TextUtils.isEmpty(b.positiveText)) {
            builder.setPositiveButton(b.positiveText, clickListener);
        }
        // Cancelability is set on the fragment, which controls whether the dialog can be
        // cancelled.
        setCancelable(b.cancelable);
        return builder.create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // builder is non-null here because onCreateDialog replaces a missing one before any dialog
        // exists.
        if (builder.dismissListener != null) {
            builder.dismissListener.onDismiss(dialog);
        }
    }

    public void showIn(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), TAG);
    }

    public final static class Builder {
        private CharSequence title;
        private CharSequence[] items;
        private boolean singleChoice;
        public boolean multiChoice;
        private int checkedItem = 0;
        private boolean[] checkedItems;
        private DialogInterface.OnClickListener choiceListener;
        private DialogInterface.OnMultiChoiceClickListener multiChoiceListener;

        public CharSequence negativeText;
        public DialogInterface.OnClickListener negativeListener;

        public CharSequence positiveText;
        public DialogInterface.OnClickListener positiveListener;

        private DialogInterface.OnDismissListener dismissListener;
        public boolean cancelable = true;

        public Builder() {

        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * Switches the Builder to single-choice mode and clears the multi-choice fields, so
         * whichever of the two item setters runs last decides the mode.
         */
        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            this.singleChoice = true;
            this.multiChoice = false;
            this.items = items;
            this.checkedItem = checkedItem;
            this.choiceListener = listener;
            this.checkedItems = null;
            this.multiChoiceListener = null;
            return this;
        }

        /**
         * Mirror of setSingleChoiceItems: turns multi-choice on, resets checkedItem to 0 and drops
         * the single-choice listener.
         */
        public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
            this.singleChoice = false;
            this.multiChoice = true;
            this.items = items;
            this.checkedItems = checkedItems;
            this.multiChoiceListener = listener;
            this.checkedItem = 0;
            this.choiceListener = null;
            return this;
        }

        public Builder setPositiveButton(CharSequence positiveButton, @Nullable DialogInterface.OnClickListener onPositive) {
            this.positiveText = positiveButton;
            this.positiveListener = onPositive;
            return this;
        }

        public Builder setNegativeButton(CharSequence negativeButton, @Nullable DialogInterface.OnClickListener onNegative) {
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

        /**
         * The fragment keeps this Builder by reference, so changes made to the Builder before the
         * dialog is created still affect what it shows.
         */
        public ChoiceDialog build() {
            ChoiceDialog dialog = new ChoiceDialog();
            dialog.builder = this;
            return dialog;
        }

        /**
         * Each call builds and shows a new fragment under the same tag.
         */
        public void show(FragmentActivity activity) {
            ChoiceDialog dialog = this.build();
            dialog.showIn(activity);
        }
    }
}
