/*
 * Static helpers around the picker activity: a process-wide slot for the last confirmed MenuItem
 * list, a launcher for range picking, and a reader that turns the returned items into codes.
 */
package com.talnodex.treesift.datapicker.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talnodex.treesift.datapicker.ListAndSearchDataPickerActivity;
import com.talnodex.widget.popMenu.entity.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择页结果的读取：最近一次选择的 MenuItem，以及按范围选择（结果码 1002）的代码
 */
public class DataPickerHelper {
    /**
     * DataPickerLauncher.start 打开的选择页返回的结果码
     */
    public static final int RESULT_MENU_ITEMS = 1000;
    /**
     * startPick 打开的选择页返回的结果码
     */
    public static final int RESULT_RANGE = 1002;

    /**
     * Shared by all callers; stays null until setSelectedMenuItems runs, and the caller's list is
     * kept without copying.
     */
    private static ArrayList<MenuItem> selectedMenuItems;

    /**
     * 最近一次确认的选择，未选择过时为 null
     */
    public static ArrayList<MenuItem> getSelectedMenuItems() {
        return selectedMenuItems;
    }

    public static void setSelectedMenuItems(ArrayList<MenuItem> items) {
        selectedMenuItems = items;
    }

    /**
     * 选择范围（部门和人员，可多选）
     */
    public static void startPick(Activity activity, Object filter, int requestCode) {
        // Opens the picker in multi-select mode and passes RESULT_RANGE as an extra for the picker
        // to return; the result arrives in onActivityResult under requestCode.
        Intent intent = new Intent(activity, ListAndSearchDataPickerActivity.class);
        Bundle params = new Bundle();
        params.putBoolean("multiSelect", true);
        intent.putExtras(params);
        intent.putExtra(ListAndSearchDataPickerActivity.EXTRA_RESULT_CODE, RESULT_RANGE);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 选中项的代码
     */
    public static List<String> getPickedRange(Object filter, Intent data) {
        List<String> codes = new ArrayList<>();
        // data must not be null. A missing or non-list extra yields an empty list, non-MenuItem
        // elements are skipped, and the codes keep the list's order.
        Object items = data.getSerializableExtra(ListAndSearchDataPickerActivity.EXTRA_MENU_ITEMS);
        if (items instanceof List) {
            for (Object item : (List) items) {
                if (item instanceof MenuItem) {
                    codes.add(((MenuItem) item).getCode());
                }
            }
        }
        return codes;
    }
}
