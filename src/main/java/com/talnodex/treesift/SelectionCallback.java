/*
 * Callbacks a picker page makes on its host. getInputManager must not return null, and
 * onEmployeesSelected gets every selected item, not only the one that changed.
 */
package com.talnodex.treesift;

import android.support.annotation.NonNull;
import android.view.inputmethod.InputMethodManager;

import com.talnodex.widget.popMenu.entity.MenuItem;

import java.util.List;

/**
 * 选择器页面(SimpleDataPickerFragment)的宿主: 选中项变化时收到全部选中项, 并更新确定按钮
 */
public interface SelectionCallback {
    @NonNull
    InputMethodManager getInputManager();

    void setConfirmEnabled(boolean enabled);

    void updateConfirmCount(int countOfAdded);

    void onEmployeesSelected(List<MenuItem> allItems);
}
