/*
 * Turns a push payload JSON string into a KMessage. Payloads whose template field is 1 map
 * straight onto KMessage. Anything else is read as KMessageOld: its top-level fields are copied
 * across, and its nested detail is converted by convertOldDetail into a MessageDetail, which also
 * receives the old notification title. Exceptions are caught and printed, and the method returns
 * whatever KMessage was built by then, or null if none was.
 */
package net.belmelor.kfwknight.utils;

import net.belmelor.baselib.json.JsonParser;
import net.belmelor.kfwknight.bean.KMessage;
import net.belmelor.kfwknight.bean.KMessageOld;
import net.belmelor.kfwknight.bean.MessageDetail;
import net.belmelor.kfwknight.bean.MessageDetailInfo;
import net.belmelor.kfwknight.bean.MessageDetailOld;
import net.belmelor.kfwknight.bean.PushDetailAssign;
import net.belmelor.kfwknight.bean.SpiderDetail;

import org.json.JSONObject;

/**
 * 推送通知消息解析
 */
public class PushMessageParser {
    /**
     * 适应旧模板
     */
    private MessageDetail convertOldInfo(MessageDetailInfo oldDetailInfo){
        // Copies the shared order fields, moves content into notify_content, and also copies
        // grab_time, which convertAssign does not.
        MessageDetail detail = new MessageDetail();
        detail.order_id = oldDetailInfo.order_id;
        detail.ship_id = oldDetailInfo.ship_id;
        detail.notify_content = oldDetailInfo.content;
        detail.order_type = oldDetailInfo.order_type;
        detail.get_type = oldDetailInfo.get_type;
        detail.type = oldDetailInfo.type;
        detail.tts_flag  = oldDetailInfo.tts_flag;
        detail.tts = oldDetailInfo.tts;
        detail.grab_time = oldDetailInfo.grab_time;
        return detail;
    }
    private MessageDetail convertAssign(PushDetailAssign oldDetailInfo){
        // Assign details carry refuse_time instead of content and grab_time, so notify_content and
        // grab_time stay at their defaults.
        MessageDetail detail = new MessageDetail();
        detail.order_id = oldDetailInfo.order_id;
        detail.ship_id = oldDetailInfo.ship_id;
        detail.refuse_time = oldDetailInfo.refuse_time;
        detail.order_type = oldDetailInfo.order_type;
        detail.get_type = oldDetailInfo.get_type;
        detail.type = oldDetailInfo.type;
        detail.tts_flag  = oldDetailInfo.tts_flag;
        detail.tts = oldDetailInfo.tts;
        return detail;
    }
    private MessageDetail convertOldDetail(MessageDetailOld oldDetail){
        if(oldDetail == null ){
            return null;
        }
        MessageDetail detail = null;
        // Only the first non-null slot in this order is converted: MO_001, MO_021, MO_022,
        // ASSIGN_001, SPIDER_001. Later slots are ignored, and with none set the result is null.
        if(oldDetail.MO_001!=null){
            detail = convertOldInfo(oldDetail.MO_001);
        }else if(oldDetail.MO_021 !=null){
            detail = convertOldInfo(oldDetail.MO_021);
        }else if(oldDetail.MO_022 !=null){
            detail = convertOldInfo(oldDetail.MO_022);
        }else if(oldDetail.ASSIGN_001 !=null){
            detail = convertAssign(oldDetail.ASSIGN_001);
        }else if(oldDetail.SPIDER_001 !=null){
            // Spider details supply only an order number and content; every other MessageDetail
            // field keeps its default.
            detail = new MessageDetail();
            SpiderDetail spiderDetail = oldDetail.SPIDER_001;
            detail.order_no = spiderDetail.order_no;
            detail.notify_content = spiderDetail.content;
        }
        return detail;
    }

    /**
     * 解析消息
     */
    public KMessage parseMessage(String pushContent ) {
        KMessage kMessage = null;
        try {
            JSONObject data = new JSONObject(pushContent);
            // A missing template field or any value other than 1 selects the old layout, while a
            // value getInt can't read as a number throws into the catch below.
            if(data.has("template") && data.getInt("template")==1){
                LogUtils.log("push---使用新模板解析");
                kMessage = JsonParser.fromJson(pushContent, KMessage.class);
            }else {
                LogUtils.log("push---使用老模板解析");
                KMessageOld oldMessage = JsonParser.fromJson(pushContent, KMessageOld.class);
                kMessage = new KMessage();
                kMessage.code = oldMessage.code;
                kMessage.msg_id = oldMessage.msg_id;
                kMessage.report_url = oldMessage.report_url;
                kMessage.time_sec = oldMessage.time_sec;
                kMessage.push_limit = oldMessage.push_limit;
                kMessage.play_type = oldMessage.play_type;
                MessageDetail messageDetail = convertOldDetail(oldMessage.messageDetail);
                kMessage.messageDetail = messageDetail;
                // The title is stored on the converted detail, so it is dropped when
                // convertOldDetail returns null.
                if(messageDetail!=null){
                    messageDetail.notify_title = oldMessage.notifyTitle;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return kMessage;
    }
}
