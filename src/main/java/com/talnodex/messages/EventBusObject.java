/*
 * Mutable event whose meaning is given by type. From the empty constructor type is 0, and obj
 * stays null until setObj.
 */
package com.talnodex.messages;

/**
 * 通用 EventBus 事件：type 区分事件，obj 携带数据
 */
public class EventBusObject {
    private int type;
    private Object obj;

    public EventBusObject() {
    }

    public EventBusObject(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
