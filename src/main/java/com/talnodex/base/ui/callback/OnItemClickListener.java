package com.talnodex.base.ui.callback;

import com.talnodex.base.ui.listener.ItemClickListener;

/**
 * A tap on a list item, under the name some screens use: an {@link ItemClickListener} of any
 * item.
 */
public interface OnItemClickListener extends ItemClickListener<Object> {
}
