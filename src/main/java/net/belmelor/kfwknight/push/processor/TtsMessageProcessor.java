/*
 * Handles status-update pushes whose code is one of the eight listed in accepts. It records a
 * notification and speaks the push's own text with the push's own repeat flag, without fetching
 * the order.
 */
package net.belmelor.kfwknight.push.processor;

import net.belmelor.kfwknight.bean.KMessage;
import net.belmelor.kfwknight.bean.MessageDetail;

public class TtsMessageProcessor extends BaseMessageProcessor {

    @Override
    protected void handleMessage(KMessage message) {
        super.handleMessage(message);
        MessageDetail messageDetail = message.messageDetail;
        // A missing detail is reported and removed from the pool, since there is no text to speak.
        if (messageDetail == null) {
            reportResult(message, false, PushMessageDispatcher.REASON_NO_INFO_PREFIX + message.code);
            finishMessage(message.msg_id);
            return;
        }
        recordMessage(message);
        speakMessage(message, messageDetail.tts, messageDetail.tts_flag, messageDetail.order_id);
    }

    @Override
    protected boolean accepts(KMessage message) {
        switch (message.code) {
            case PushMessageDispatcher.CODE_MO_011:
            case PushMessageDispatcher.CODE_MO_012:
            case PushMessageDispatcher.CODE_MO_013:
            case PushMessageDispatcher.CODE_MO_015:
            case PushMessageDispatcher.CODE_MO_017:
            case PushMessageDispatcher.CODE_MO_033:
            case PushMessageDispatcher.CODE_MO_0012:
            case PushMessageDispatcher.CODE_MO_0020:
                return true;
            default:
                return false;
        }
    }
}
