package com.talnodex.DataCenter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Spreads a work event (a change pushed by the server, e.g. a customer conversation) to the
 * pages that show work data: the event's fields, keyed by name with its kind under "type", are
 * posted on the event bus as a {@link WorkEvent}.
 */
public class WorkEventCenter {

    public static void post(Map<String, Object> data) {
        EventBus.getDefault().post(new WorkEvent(data));
    }

    public static class WorkEvent {

        private final Map<String, Object> data;

        public WorkEvent(Map<String, Object> data) {
            this.data = data == null ? Collections.<String, Object>emptyMap() : new HashMap<>(data);
        }

        public String getType() {
            Object type = data.get("type");
            return type == null ? null : String.valueOf(type);
        }

        public Map<String, Object> getData() {
            return data;
        }
    }
}
