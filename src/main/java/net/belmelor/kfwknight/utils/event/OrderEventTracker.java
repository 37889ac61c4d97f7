/*
 * Records order events for analytics, either as timed sessions or as one-off reports, all sent
 * under EventNames.orderEventName. A session is opened with startSession, filled with putParam and
 * closed with endSession, which stamps an end time and sends the whole session as one JSON string
 * keyed by the event key. These three calls share the sessions map through the single instance.
 * track and trackWithParams bypass the map and report at once.
 */
package net.belmelor.kfwknight.utils.event;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;

import java.util.HashMap;
import java.util.Map;

import net.belmelor.kfwknight.global.KfwApplication;
import net.belmelor.kfwknight.utils.AnalyticsHelper;
import net.belmelor.kfwknight.utils.DateUtils;
import net.belmelor.kfwknight.utils.PrefsHelper;

public class OrderEventTracker {

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile OrderEventTracker instance;

    /**
     * Open sessions by event key; an entry exists only between startSession and endSession for
     * that key.
     */
    private final Map<String, Map<String, Object>> sessions = new HashMap<>();
    private final String eventName = EventNames.orderEventName;

    private OrderEventTracker() {

    }

    public static OrderEventTracker getInstance() {
        if (instance == null) {
            synchronized (OrderEventTracker.class) {
                if (instance == null) {
                    instance = new OrderEventTracker();
                }
            }
        }

        return instance;
    }


    /**
     * The session is removed when it ends, so a later startSession for the same key begins a
     * fresh session.
     */
    public OrderEventTracker endSession(String eventKey) {
        // Removing first means an unknown or already-ended key sends nothing, and a repeated
        // endSession reports only once.
        Map<String, Object> session = sessions.remove(eventKey);
        if (session == null) {
            return this;
        }

        session.put("k_end_time", DateUtils.getCurrentDateTime());
        Map<String, Object> k = new HashMap<>();
        // The session is flattened into one JSON string, so the report carries a single entry
        // named after the event key.
        k.put(eventKey, GsonUtils.toJson(session));
        AnalyticsHelper.onEventWithObject(KfwApplication.getContext(), eventName, k);

        return this;
    }


    public OrderEventTracker putParam(String eventKey, String paramKey, Object value) {
        Map<String, Object> session = sessions.get(eventKey);
        // Params for a key with no open session are dropped, so startSession must come first.
        if (session == null) {
            return this;
        }
        session.put(paramKey, value);
        return this;
    }

    public OrderEventTracker startSession(String eventKey) {
        if (TextUtils.isEmpty(eventKey)) {
            return this;
        }
        Map<String, Object> session = sessions.get(eventKey);
        // A second start for an open key is ignored, so the first start time is kept.
        if (session != null) {
            return this;
        }

        session = new HashMap<>();
        session.put("k_event_id", eventKey);
        session.put("k_start_time", DateUtils.getCurrentDateTime());
        // The user id is read as an int here.
        session.put("k_u_id", PrefsHelper.getInt("user_id"));

        sessions.put(eventKey, session);

        return this;
    }

    /**
     * 仅上报事件， 不停留记时
     *
     * @param eventKey
     */
    public void track(String eventKey) {
        Map<String, Object> map = new HashMap<>();
        map.put("k_event_id", eventKey);
        AnalyticsHelper.onEventWithObject(KfwApplication.getContext(), eventName, map);
    }

    public void trackWithParams(String eventKey, Map<String, Object> params) {
        Map<String, Object> map = new HashMap<>();
        map.put("k_event_id", eventKey);
        // Params are added after k_event_id, so a params entry with that key replaces it; params
        // must not be null, because putAll throws on null.
        map.putAll(params);
        AnalyticsHelper.onEventWithObject(KfwApplication.getContext(), eventName, map);
    }
}
