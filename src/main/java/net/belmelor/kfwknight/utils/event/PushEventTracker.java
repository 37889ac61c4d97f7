/*
 * Reports push-related analytics under EventNames.pushEventName, using the same start, putParam
 * and end session pattern as the order tracker, plus direct reports. Unlike the order tracker,
 * endSession sends the session map's entries as separate fields. track wraps any event map into
 * one JSON string under the given key. trackOrderPop builds an order pop-up event and sends it
 * through track.
 */
package net.belmelor.kfwknight.utils.event;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;

import java.util.HashMap;
import java.util.Map;

import net.belmelor.kfwknight.bean.MessageDetail;
import net.belmelor.kfwknight.bean.OrderDetailBean;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.global.KfwApplication;
import net.belmelor.kfwknight.utils.AnalyticsHelper;
import net.belmelor.kfwknight.utils.DateUtils;
import net.belmelor.kfwknight.utils.PrefsHelper;

public class PushEventTracker {

    private static volatile PushEventTracker instance;

    /**
     * Open sessions keyed by event key; an entry exists only between startSession and endSession.
     */
    private final Map<String, Map<String, Object>> sessions = new HashMap<>();
    private final String eventName = EventNames.pushEventName;

    private PushEventTracker() {

    }

    public static PushEventTracker getInstance() {
        if (instance == null) {
            synchronized (PushEventTracker.class) {
                if (instance == null) {
                    instance = new PushEventTracker();
                }
            }
        }

        return instance;
    }


    public PushEventTracker endSession(String eventKey) {
        // Removing first means ending an unknown or already-ended key sends nothing.
        Map<String, Object> map = sessions.remove(eventKey);
        if (map == null) {
            return this;
        }

        map.put("k_end_time", DateUtils.getCurrentDateTime());
        // The session's entries go out as separate fields, not nested inside a JSON string.
        AnalyticsHelper.onEventWithObject(KfwApplication.getContext(), eventName, map);

        return this;
    }

    public void track(String eventKey, Map<String, Object> event) {
        Map<String, Object> map = new HashMap<>();
        // Gson serializes the event map, including any nested beans, into one string, so the
        // report has a single field named after eventKey.
        map.put(eventKey, GsonUtils.toJson(event));
        AnalyticsHelper.onEventWithObject(KfwApplication.getContext(), eventName, map);
    }

    public void trackOrderReceived(String orderId, MessageDetail messageDetail) {

    }

    public void trackOrderPop(String orderId, OrderDetailBean.DataBean messageDetail) {
        Map<String, Object> map = new HashMap<>();
        map.put("k_order_id", orderId);
        map.put("k_u_id", CourierApi.getUserId());
        // The detail bean is added only when present, and Gson writes it as a nested object inside
        // the JSON.
        if (messageDetail != null) {
            map.put("k_order_detail", messageDetail);
        }
        map.put("k_event_time", DateUtils.getCurrentDateTime());

        // Sent as one field named k_push_order_pop whose value is the JSON of the order id, user
        // id, optional detail and event time.
        track(OrderActionKeys.pushOrderPop, map);
    }

    public PushEventTracker putParam(String eventKey, String paramKey, Object value) {
        Map<String, Object> map = sessions.get(eventKey);
        // Params for a key with no open session are dropped.
        if (map == null) {
            return this;
        }
        map.put(paramKey, value);
        return this;
    }

    public PushEventTracker startSession(String eventKey) {
        if (TextUtils.isEmpty(eventKey)) {
            return this;
        }
        Map<String, Object> map = sessions.get(eventKey);
        // A repeated start is ignored, so the first start time stays.
        if (map != null) {
            return this;
        }

        map = new HashMap<>();
        map.put("k_event_id", eventKey);
        map.put("k_start_time", DateUtils.getCurrentDateTime());
        // The user id is read as a string from PrefsHelper here, while trackOrderPop takes it from
        // CourierApi.
        map.put("k_u_id", PrefsHelper.getString("user_id"));

        sessions.put(eventKey, map);

        return this;
    }
}
