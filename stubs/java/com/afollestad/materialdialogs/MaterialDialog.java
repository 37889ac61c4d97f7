/*
 * Stand-in for Material Dialogs' MaterialDialog and its Builder (com.afollestad.material-dialogs:core).
 * The one build on Maven Central with this Java Builder API (0.9.6.0) is made on the old support
 * library, which this androidx app doesn't have, so its classes can't load here. The builder makes
 * a framework AlertDialog with the title, content, colours, positive button and cancelable flag
 * the callers set; the positive button hands the dialog and DialogAction.POSITIVE to onPositive.
 */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Built on the framework AlertDialog here, unlike Material Dialogs, whose MaterialDialog derives
 * from its own Dialog subclass with its own layout.
 */
public class MaterialDialog extends AlertDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    private final Builder builder;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        setTitle(colored(builder.title, builder.titleColor));
        setMessage(colored(builder.content, builder.contentColor));
        setCancelable(builder.cancelable);
        setButton(DialogInterface.BUTTON_POSITIVE, builder.positiveText, (d, w) -> {
            if (builder.onPositive != null) builder.onPositive.onClick(this, DialogAction.POSITIVE);
        });
    }

    @Override
    public void show() {
        super.show();
        if (builder.backgroundColor != null && getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(builder.backgroundColor));
        }
    }

    private static CharSequence colored(CharSequence text, Integer color) {
        if (text == null || color == null) return text;
        SpannableString s = new SpannableString(text);
        s.setSpan(new ForegroundColorSpan(color), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    public static class Builder {
        protected final Context context;
        protected CharSequence title;
        protected CharSequence content;
        protected CharSequence positiveText;
        protected Integer titleColor;
        protected Integer contentColor;
        protected Integer backgroundColor;
        protected boolean cancelable = true;
        protected SingleButtonCallback onPositive;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder titleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder contentColor(int color) {
            this.contentColor = color;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder backgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
