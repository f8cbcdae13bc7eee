package com.talnodex.treesift.callback;

import com.talnodex.treesift.listener.SelectionListener;

/**
 * 人员、角色等选择页的宿主: 各页选中或取消的项交给它
 */
public interface DataPickerListener extends SelectionListener {
}
