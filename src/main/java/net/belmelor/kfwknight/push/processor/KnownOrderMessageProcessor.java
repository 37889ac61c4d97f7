/*
 * Claims messages whose code is on a fixed list and puts them into the message pool, unless a
 * filter rejects them first. accepts applies, in order, an expiry check for new and assign orders,
 * the per-number setting that hides booking orders, and the code list; a rejected message goes on
 * to the next link. handleMessage refuses messages that have no detail.
 */
package net.belmelor.kfwknight.push.processor;

import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.KMessage;
import net.renvotor.MessagePool;
import net.belmelor.kfwknight.utils.LogUtils;
import net.belmelor.kfwknight.utils.PrefsHelper;

class KnownOrderMessageProcessor extends MessageProcessor {
    @Override
    protected void handleMessage(KMessage message) {
        // A known code without a detail is reported and not queued, and it does not reach the next
        // link either, because accepts already returned true.
        if (message.messageDetail == null) {
            LogUtils.debug("KMessage : 现在处理的是已知的订单---code,message detail = null");
            reportResult(message, false, PushMessageDispatcher.REASON_UNKNOWN_DETAIL);
            return;
        }
        MessagePool.getInstance().enqueue(message);
    }

    @Override
    protected boolean accepts(KMessage message) {
        LogUtils.debug("KMessage : 现在处理的是已知的订单---code" + message.code);
        // Expiry is checked only for MO_001 and ASSIGN_001; other codes are accepted however old
        // they are.
        if ((PushMessageDispatcher.CODE_MO_001.equals(message.code) || PushMessageDispatcher.CODE_ASSIGN_001.equals(
                message.code)) && message.isExpire()) {
            LogUtils.debug("KMessage : 大于过期时间，不处理此条消息---code" + message.code);
            return false;
        }

        String phone = PrefsHelper.getString("mobile");
        // As in the base processor, only the key's presence counts; when it exists for this
        // number, booking orders of any code are rejected.
        boolean notShowBookingOrder = PrefsHelper.containsKey(
                phone + ResourceUtils.getString(R.string.rush_order_list_appointment));
        LogUtils.debug("KMessage : 不看预约单---notShowBookingOrder:" + notShowBookingOrder);
        if (message.isBookingOrder() && notShowBookingOrder) {
            LogUtils.debug("KMessage : 订单是预约单，且设置的不看预约单，不处理此条消息---code:" + message.code);
            return false;
        }

        // A null code throws here; dispatch catches the exception and the message is dropped.
        switch (message.code) {
            case PushMessageDispatcher.CODE_MO_001:
            case PushMessageDispatcher.CODE_MO_011:
            case PushMessageDispatcher.CODE_MO_012:
            case PushMessageDispatcher.CODE_MO_013:
            case PushMessageDispatcher.CODE_MO_015:
            case PushMessageDispatcher.CODE_MO_017:
            case PushMessageDispatcher.CODE_MO_021:
            case PushMessageDispatcher.CODE_MO_022:
            case PushMessageDispatcher.CODE_MO_033:
            case PushMessageDispatcher.CODE_DRD_001:
            case PushMessageDispatcher.CODE_DRD_002:
            case PushMessageDispatcher.CODE_SPIDER_001:
            case PushMessageDispatcher.CODE_ASSIGN_001:
            case PushMessageDispatcher.CODE_MO_0012:
            case PushMessageDispatcher.CODE_MO_0020:
                return true;
            default:
                return false;
        }
    }
}
