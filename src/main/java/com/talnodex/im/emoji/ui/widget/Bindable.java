/*
 * Single-method contract for a view that displays one item of type T.
 */
package com.talnodex.im.emoji.ui.widget;

/**
 * 表情格子等视图：绑定一项数据并显示
 */
public interface Bindable<T> {

    void setData(T data);
}
