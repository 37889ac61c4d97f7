/*
 * Handles SPIDER_001 pushes. It records a notification, speaks the notify text once, and shows a
 * warning dialog with the same text on the current activity, marking the message as displayed in
 * the pool when the dialog is dismissed.
 */
package net.belmelor.kfwknight.push.processor;

import android.app.Activity;
import android.content.DialogInterface;

import net.belmelor.kfwknight.bean.KMessage;
import net.belmelor.kfwknight.bean.MessageDetail;
import net.belmelor.kfwknight.global.AppGlobals;
import net.belmelor.kfwknight.utils.DialogUtils;

public class SpiderMessageProcessor extends BaseMessageProcessor {

    private void showNotifyDialog(final KMessage message) {
        final Activity activity = AppGlobals.getCurrentActivity();
        // With no current activity, no dialog is shown and the message is never marked displayed.
        if (activity == null) {
            return;
        }
        DialogUtils.setDismissListener(DialogUtils.showWarningDialog(activity, "订单提醒", message.messageDetail.notify_content, "我知道了", false), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                markDisplayed(message.msg_id);
            }
        });
    }

    @Override
    protected void handleMessage(KMessage message) {
        super.handleMessage(message);
        MessageDetail messageDetail = message.messageDetail;
        if (messageDetail == null) {
            reportResult(message, false, PushMessageDispatcher.REASON_UNKNOWN_DETAIL);
            finishMessage(message.msg_id);
            return;
        }
        recordMessage(message);
        // The notify text is spoken a single time with TTS_ONCE, whatever flag the push carries,
        // and the order number is passed in place of an order id.
        speakMessage(message, messageDetail.notify_content, BaseMessageProcessor.TtsFlags.TTS_ONCE, messageDetail.order_no);
        showNotifyDialog(message);
    }

    @Override
    protected boolean accepts(KMessage message) {
        return PushMessageDispatcher.CODE_SPIDER_001.equals(message.code);
    }
}
