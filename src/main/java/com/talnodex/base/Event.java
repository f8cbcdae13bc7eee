package com.talnodex.base;

/**
 * Base of the events posted on EventBus: either a payload, or a source with an event type and an
 * extra message.
 */
public class Event<T> {

    public enum EventType {
        UPDATE
    }

    private Object source;
    private EventType type;
    private String extraMsg;
    private T data;

    public Event() {
    }

    public Event(T data) {
        this.data = data;
    }

    public Event(Object source, EventType type, String extraMsg) {
        this.source = source;
        this.type = type;
        this.extraMsg = extraMsg;
    }

    public Object getSource() {
        return source;
    }

    public T getData() {
        return data;
    }
}
