package com.talnodex.widget.recyclerView.base;

import android.view.View;

/**
 * Tap on a list row: the row view, its position and its data item.
 */
public interface OnItemClickListener<T> {

    void onItemClick(View view, int position, T data);
}
