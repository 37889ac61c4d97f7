/*
 * Receives push callbacks. In hide-login mode a payload message is skipped. Otherwise it is
 * decoded to text and parsed into a KMessage, either through the new template or by conversion
 * from the old one. The message is then stamped with the push message id, task id and receipt time
 * and handed to the dispatcher. The client-id callback binds once per handler instance, tracked by
 * clientIdReceived; the online-state callback only logs and warns when neither mobile data nor
 * Wi-Fi is connected.
 */
package net.renvotor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Date;

import net.belmelor.baselib.utils.DateFormatter;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.baselib.json.JsonParser;
import net.belmelor.baselib.log.Logger;
import net.belmelor.kfwknight.bean.KMessage;
import net.belmelor.kfwknight.bean.KMessageOld;
import net.belmelor.kfwknight.bean.MessageDetail;
import net.belmelor.kfwknight.bean.MessageDetailInfo;
import net.belmelor.kfwknight.bean.MessageDetailOld;
import net.belmelor.kfwknight.bean.PushDetailAssign;
import net.belmelor.kfwknight.bean.SpiderDetail;
import net.belmelor.kfwknight.push.processor.PushMessageDispatcher;
import net.belmelor.kfwknight.global.HideLoginPrefs;
import net.belmelor.kfwknight.push.manager.PushCallback;
import net.belmelor.kfwknight.push.message.CmdMessage;
import net.belmelor.kfwknight.push.message.TransmitMessage;
import net.belmelor.kfwknight.utils.ThreadUtils;
import net.belmelor.kfwknight.utils.LogUtils;

import org.json.JSONObject;

public class PushMessageHandler implements PushCallback {
    /**
     * Set on the first client id so that later ids do not bind again.
     */
    boolean clientIdReceived = false;

    /**
     * 收到推送消息
     */
    @Override
    public void onReceiveMessageData(Context context, final TransmitMessage data) {
        LogUtils.log("push---收到派单消息");
        if (HideLoginPrefs.isHideLogin()) {
            Logger.warn("is hide login mode, skip handle GT message.");
            return;
        }
        // Decoded with the platform default charset, which is UTF-8 on Android.
        final String pushForwardJson = new String(data.getPayload());
        LogUtils.log("KMessage : 个推-收到透传消息 = " + pushForwardJson);
        KMessage message = parseMessage(pushForwardJson);
        // A null result, from a parse failure before any message was built, drops the push.
        if (message == null) {
            return;
        }
        message.gtMessageId = data.getMessageId();
        message.gtTaskId = data.getTaskId();
        // The receipt time is the local clock at arrival, not a time taken from the payload.
        message.receipt_time = DateFormatter.formatDateTime(new Date());
        PushMessageDispatcher.getInstance().dispatch(message);
    }

    private KMessage parseMessage(String pushForwardJson) {
        KMessage message = null;
        try {
            JSONObject jsonObject = new JSONObject(pushForwardJson);
            // Only an explicit template of 1 selects the new format. A missing field or any other
            // number takes the old-format path, and a non-numeric value throws into the catch.
            if (jsonObject.has("template") && jsonObject.getInt("template") == 1) {
                // 新模板订单消息
                LogUtils.log("push---使用新模板解析");
                message = JsonParser.fromJson(pushForwardJson, KMessage.class);
            } else {
                // 旧模板订单消息
                LogUtils.log("push---使用老模板解析");
                KMessageOld messageOld = JsonParser.fromJson(pushForwardJson, KMessageOld.class);
                // Old-format top-level fields are copied one by one; the detail object needs its
                // own conversion because its type differs.
                message = new KMessage();
                message.code = (messageOld.code);
                message.msg_id = messageOld.msg_id;
                message.report_url = messageOld.report_url;
                message.time_sec = messageOld.time_sec;
                message.push_limit = messageOld.push_limit;
                message.play_type = messageOld.play_type;
                MessageDetail detail = convertOldDetail(messageOld.messageDetail);
                message.messageDetail = detail;
                // The old format carries the notification title at top level, and it can only be
                // attached when a detail was produced.
                if (detail != null) {
                    detail.notify_title = messageOld.notifyTitle;
                }
            }
        } catch (Exception e) {
            // The stack trace is printed and message is returned as it stands, which is null if
            // the failure came before it was assigned.
            e.printStackTrace();
        }
        return message;
    }

    private MessageDetail convertOldDetail(MessageDetailOld detailOld) {
        if (detailOld == null) {
            return null;
        }
        // Sub-objects are tried in a fixed order, MO_001, MO_021, MO_022, ASSIGN_001, SPIDER_001,
        // and the first non-null one wins. For example, a payload holding both MO_021 and
        // ASSIGN_001 is converted from MO_021 alone. If none is present, the result is null.
        MessageDetail detail = null;
        MessageDetailInfo detailTakeOutNew = detailOld.MO_001;
        if (detailTakeOutNew != null) {
            detail = convertDetailInfo(detailTakeOutNew);
        } else {
            MessageDetailInfo detailCallback = detailOld.MO_021;
            if (detailCallback != null) {
                detail = convertDetailInfo(detailCallback);
            } else {
                MessageDetailInfo detailTakeOutRushOrder = detailOld.MO_022;
                if (detailTakeOutRushOrder != null) {
                    detail = convertDetailInfo(detailTakeOutRushOrder);
                } else {
                    PushDetailAssign detailAssign = detailOld.ASSIGN_001;
                    if (detailAssign != null) {
                        detail = convertAssignDetail(detailAssign);
                    } else {
                        SpiderDetail detailSpider = detailOld.SPIDER_001;
                        if (detailSpider != null) {
                            // Only the order number and content are carried over from this kind.
                            detail = new MessageDetail();
                            detail.order_no = detailSpider.order_no;
                            detail.notify_content = detailSpider.content;
                        }
                    }
                }
            }
        }
        return detail;
    }

    private MessageDetail convertAssignDetail(PushDetailAssign detailAssign) {
        // Unlike convertDetailInfo, this copies refuse_time and sets neither notify_content nor
        // grab_time.
        MessageDetail detail = new MessageDetail();
        detail.order_id = detailAssign.order_id;
        detail.ship_id = detailAssign.ship_id;
        detail.refuse_time = detailAssign.refuse_time;
        detail.order_type = detailAssign.order_type;
        detail.get_type = detailAssign.get_type;
        detail.type = detailAssign.type;
        detail.tts_flag = detailAssign.tts_flag;
        detail.tts = detailAssign.tts;
        return detail;
    }

    private MessageDetail convertDetailInfo(MessageDetailInfo detailCallback) {
        // Shared by the three MessageDetailInfo variants; content becomes notify_content.
        MessageDetail detail = new MessageDetail();
        detail.order_id = detailCallback.order_id;
        detail.ship_id = detailCallback.ship_id;
        detail.notify_content = detailCallback.content;
        detail.order_type = detailCallback.order_type;
        detail.get_type = detailCallback.get_type;
        detail.type = detailCallback.type;
        detail.tts_flag = detailCallback.tts_flag;
        detail.tts = detailCallback.tts;
        detail.grab_time = detailCallback.grab_time;
        return detail;
    }

    /**
     * 收到命令状态回执
     *
     * @param gtCmdMessage 命令消息
     */
    @Override
    public void onReceiveCommandResult(Context context, CmdMessage gtCmdMessage) {
        Logger.debug("ReceiveCommandResult getAction = " + gtCmdMessage.getAction());
    }

    /**
     * 收到服务进程ID
     */
    @Override
    public void onReceiveServicePid(Context context, int pId) {
        Logger.debug("onReceiveServicePid = %d", pId);
    }

    /**
     * 获取cid
     */
    @Override
    public void onReceiveClientId(Context context, String info) {
        // In hide-login mode the client id is neither bound nor marked as received, so a later id
        // that arrives after leaving that mode still binds.
        if (HideLoginPrefs.isHideLogin()) {
            Logger.warn("is hide login mode, skip bind GT.");
            return;
        }
        LogUtils.log("服务成功接收cid" + info);
        if (!clientIdReceived) {
            // 仅首次收到cid时绑定
            clientIdReceived = true;
            ThreadUtils.bindClientId();
        }
    }

    /**
     * 获取在线状态
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean isOnline) {
        Logger.debug("ReceiveOnlineState : " + isOnline);
        LogUtils.log("离线上线通知" + isOnline);

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo gprs = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // A missing network-info entry counts as disconnected. The warning depends only on the
        // device's connectivity, not on the isOnline value passed in.
        if ((gprs == null || !gprs.isConnected()) && (wifi == null || !wifi.isConnected())) {
            ToastUtils2.showMessage("网络不可以用");
            LogUtils.log("网络不可用");
        }
    }


    @Override
    public void onDestroy() {

    }
}
