/*
 * Lazily created singleton that turns one filter choice into a single analytics event: each call
 * builds a fresh map holding the event id and the filter number and sends it under the order event
 * name with the application context.
 */
package net.belmelor.kfwknight.event;

import java.util.HashMap;
import java.util.Map;

import net.belmelor.kfwknight.global.KfwApplication;
import net.belmelor.kfwknight.utils.AnalyticsHelper;
import net.belmelor.kfwknight.utils.event.EventNames;

/**
 * Reports which free-order filter the courier chose (0 all, 1 special, 2 one merchant, 3 errand,
 * 4 substitute driving, 5 freight) as one analytics event.
 */
public class EventTracker {

    private static volatile EventTracker instance;

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        // Double-checked locking: the volatile field lets the second null check see an instance
        // published by another thread, so only one is built.
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }

    public void record(int filter) {
        Map<String, Object> map = new HashMap<>();
        map.put("k_event_id", "k_rush_order_filter");
        map.put("k_filter", filter);
        AnalyticsHelper.onEventWithObject(KfwApplication.getContext(), EventNames.orderEventName, map);
    }
}
