package com.talnodex.base.ui.listener;

/**
 * A tap on the item at position of a list.
 */
public interface ItemClickListener<T> {

    void onItemClick(int position, T item);
}
