/*
 * Shows a warning dialog fragment with a custom layout of title, message and one or two text
 * buttons, configured through a Builder. The fragment keeps the Builder by reference. onCreateView
 * inflates the layout, finds its views and calls bindData to copy the Builder into them, while one
 * shared click listener dispatches by view id. Either button runs its listener and then dismisses.
 * Single-button mode hides the cancel button and its divider.
 */
package net.belmelor.baselib.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import net.belmelor.baselib.R;

public class WarningDialog extends DialogFragment {

    private static final String TAG = WarningDialog.class.getSimpleName();

    private Builder builder;

    private android.view.View rootView;
    private TextView titleView;
    private TextView messageView;
    private TextView cancelView;
    private View dividerView;
    private TextView sureView;

    /**
     * A Builder made with its constructor starts with no title and with cancelable false, since
     * that field has no initialiser; this factory only adds a fixed title.
     */
    public static Builder newBuilder() {
        return new Builder().setTitle("提示");
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both buttons share this listener, so the view id picks the branch; any other view id
            // is ignored.
            if (v.getId() == R.id.tv_dialog_cancel) {
                if (builder.negativeListener != null) {
                    builder.negativeListener.onClick(v);
                }
                // The dialog closes after the listener returns, so a listener cannot keep it open.
                WarningDialog.this.dismiss();
            } else if (v.getId() == R.id.tv_dialog_sure) {
                if (builder.positiveListener != null) {
                    builder.positiveListener.onClick(v);
                }
                WarningDialog.this.dismiss();
            }
        }
    };

    private void bindData() {
        // Returns quietly before the views are inflated; in this code bindData is only called from
        // onCreateView after all views are found.
        if (rootView == null) { return; }
        titleView.setText(builder.title);
        messageView.setText(builder.message);

        // Single-button mode hides both the cancel button and the divider beside it, leaving the
        // sure button alone; the negative text and listener are then unused.
        if (builder.singleButton) {
            dividerView.setVisibility(View.GONE);
            cancelView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setText(builder.negativeText);
            cancelView.setOnClickListener(clickListener);
        }

        sureView.setText(builder.positiveText);
        sureView.setOnClickListener(clickListener);
        // Cancelability comes from the Builder, so through newBuilder it stays false unless
        // setCancelable(true) is called.
        setCancelable(builder.cancelable);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance, such as after rotation, has no builder, so it closes instead of
        // showing.
        if (builder == null) {
            builder = newBuilder();
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Delegates unchanged; the content comes from onCreateView instead.
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        if (window != null) {
            // The layout brings its own title view, so the window's title bar is dropped here,
            // before the fragment's view is placed in the dialog, since a window feature must be
            // requested before its content is set.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        // Each id below must exist in qf_dialog_warning, since bindData uses every found view
        // without a null check.
        rootView = inflater.inflate(R.layout.qf_dialog_warning, container);
        titleView = rootView.findViewById(R.id.tv_dialog_title);
        messageView = rootView.findViewById(R.id.tv_dialog_msg);
        cancelView = rootView.findViewById(R.id.tv_dialog_cancel);
        dividerView = rootView.findViewById(R.id.view_bottom_center_line);
        sureView = rootView.findViewById(R.id.tv_dialog_sure);
        bindData();
        return rootView;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // builder is never null here because onCreate fills in an empty one for recreated
        // instances.
        if (builder.dismissListener != null) {
            builder.dismissListener.onDismiss(dialog);
        }
    }

    public void showIn(FragmentActivity activity) {
        this.show(activity.getSupportFragmentManager(), TAG);
    }

    public final static class Builder {

        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private View.OnClickListener positiveListener;
        private CharSequence negativeText;
        private View.OnClickListener negativeListener;
        private DialogInterface.OnDismissListener dismissListener;
        public boolean cancelable;
        private boolean singleButton;

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(CharSequence positiveButton, View.OnClickListener onPositive) {
            this.positiveText = positiveButton;
            this.positiveListener = onPositive;
            return this;
        }

        public Builder setNegativeButton(CharSequence negativeButton, View.OnClickListener onNegative) {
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

        public Builder setSingleButton(boolean singleButton) {
            this.singleButton = singleButton;
            return this;
        }

        /**
         * Hands over this Builder by reference; setters called before the view is created still
         * show up.
         */
        public WarningDialog build() {
            WarningDialog dialog = new WarningDialog();
            dialog.builder = this;
            return dialog;
        }

        /**
         * Each call builds and shows a new fragment.
         */
        public void show(FragmentActivity activity) {
            WarningDialog dialog = this.build();
            dialog.showIn(activity);
        }
    }
}
