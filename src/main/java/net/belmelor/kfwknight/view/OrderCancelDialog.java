/*
 * Stores the title, content and callback at construction and builds the view in onCreate from the
 * dialog_order_cancel layout. Because it is not cancelable, back and outside touches leave it
 * open, so the button is the only way to close it.
 */
package net.belmelor.kfwknight.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import net.belmelor.kfwknight.R;

/**
 * Tells the courier that an order was cancelled (the push's title and content); "知道了" closes it
 * and runs onOk.
 */
public class OrderCancelDialog extends Dialog {

    private final String title;
    private final String content;
    private final Runnable onOk;

    public OrderCancelDialog(Activity activity, int style, String title, String content, Runnable onOk) {
        super(activity, style);
        this.title = title;
        this.content = content;
        this.onOk = onOk;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_cancel);
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        // The dialog is dismissed before onOk runs; a null onOk just closes it.
        findViewById(R.id.tv_sure).setOnClickListener(v -> {
            dismiss();
            if (onOk != null) {
                onOk.run();
            }
        });
    }
}
