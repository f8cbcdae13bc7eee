/*
 * Base for the project filter. Subclasses supply the panel data and the customer-type picker. This
 * class opens the department picker, stores and reads recent items as JSON in preferences, and
 * merges picker results into item lists. Items are matched by type and value through SiftItem
 * equality, and the "0" entry is never stored.
 */
package com.talnodex.sifting.logic;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.talnodex.sifting.entity.SiftItem;
import com.talnodex.sifting.fragment.SiftDataSource;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.util.PreferenceHelper;
import com.talnodex.widget.popMenu.entity.MenuItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目的筛选数据：客户类型（TYPE_CUSTOMER_TYPE）和部门（TYPE_DEPT）两类，各有一个默认项（值 "0"）打开选择页，
 * 确定时两类的项存为最近用过的。客户类型的选择页由子类打开，请求码 1025，结果 "items" 为 SiftItem 列表。
 */
public abstract class ProjectSiftData implements SiftDataSource {
    public static final String TYPE_CUSTOMER_TYPE = "project_filter_customer_type";
    public static final String TYPE_DEPT = "project_filter_dept_type";
    public static final int REQUEST_CUSTOMER_TYPES = 1025;
    public static final int REQUEST_DEPARTMENTS = 300;

    /**
     * 打开客户类型选择页（请求码 1025），已选的预先勾上
     */
    public abstract void startSelectCustomerTypes(Activity activity, List<SiftItem> selected);

    /**
     * 打开部门选择页（多选，请求码 300），结果由 DataPickerHelper.getSelectedMenuItems 读取
     */
    public void startSelectDepartments(Activity activity) {
        // Parameters read by the picker; multiSelect lets several departments be chosen.
        Bundle params = new Bundle();
        params.putBoolean("multiSelect", true);
        params.putInt("type", 1);
        DataPickerLauncher.start(activity, REQUEST_DEPARTMENTS, params);
    }

    /**
     * 把各项（默认项除外）存为最近用过的：preference 键 key 下的 {jsonName: [{value,name,label}]}
     */
    public void saveRecent(String key, String jsonName, List<SiftItem> items) {
        // Replaces whatever was stored under key. An empty list, or one holding only the "0"
        // entry, stores an empty array.
        JSONArray array = new JSONArray();
        JSONObject all = new JSONObject();
        try {
            for (SiftItem item : items) {
                if ("0".equals(item.getValue())) {
                    continue;
                }
                JSONObject object = new JSONObject();
                object.put("value", item.getValue());
                object.put("name", item.getName());
                object.put("label", item.getLabel());
                array.put(object);
            }
            all.put(jsonName, array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Written even if a JSONException cut the loop short.
        PreferenceHelper.putString(key, all.toString());
    }

    /**
     * saveRecent 存下的项（未勾选），类型为 type
     */
    protected List<SiftItem> loadRecent(String key, String jsonName, String type) {
        List<SiftItem> result = new ArrayList<>();
        // A missing key or an empty string gives an empty list.
        String cache = PreferenceHelper.getString(key, null);
        if (TextUtils.isEmpty(cache)) {
            return result;
        }
        try {
            JSONArray array = new JSONObject(cache).getJSONArray(jsonName);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // Every item gets the given type, whatever was stored, and stays unchecked.
                // optString turns missing fields into empty strings.
                result.add(newItem(type, object.optString("value"), object.optString("name"),
                        object.optString("label")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 客户类型项只勾上选中的；列表是客户类型的一组时，不在其中的选中项追加在后
     */
    public void checkItems(List<SiftItem> allItems, List<SiftItem> picked) {
        // Null picked changes nothing. An empty picked list unchecks every customer-type item
        // except the default.
        if (picked == null) {
            return;
        }
        // Set when allItems holds any customer-type item; picked items are added only then.
        boolean customerTypeList = false;
        for (SiftItem item : allItems) {
            if (TYPE_CUSTOMER_TYPE.equals(item.getType())) {
                customerTypeList = true;
                // The default "0" entry keeps its check state.
                if (!"0".equals(item.getValue())) {
                    // contains uses SiftItem equality, so a picked item matches a listed one with
                    // the same type and value even if their names differ.
                    item.setIsCheck(picked.contains(item));
                }
            }
        }
        if (!customerTypeList) {
            return;
        }
        for (SiftItem item : picked) {
            // Picked items not yet listed are checked and appended as the same objects. For
            // example, picked A and B against a list holding A appends B.
            if (!allItems.contains(item)) {
                item.setIsCheck(true);
                allItems.add(item);
            }
        }
    }

    /**
     * 选中项的勾选副本，放入已选条
     */
    public List<SiftItem> createItems(List<SiftItem> picked) {
        List<SiftItem> result = new ArrayList<>();
        if (picked != null) {
            for (SiftItem item : picked) {
                // The copies keep the type, value, name and label, so checking them leaves the
                // picked items unchanged.
                SiftItem copy = newItem(item.getType(), item.getValue(), item.getName(), item.getLabel());
                copy.setIsCheck(true);
                result.add(copy);
            }
        }
        return result;
    }

    /**
     * 部门选择页选中的部门，各为一个勾选的部门项
     */
    public List<SiftItem> createItemsFromMenu(List<MenuItem> items) {
        List<SiftItem> result = new ArrayList<>();
        for (MenuItem menuItem : items) {
            // Department items take the menu item's code as their value and have no label.
            SiftItem item = newItem(TYPE_DEPT, menuItem.getCode(), menuItem.getName(), null);
            item.setIsCheck(true);
            result.add(item);
        }
        return result;
    }

    /**
     * Items from this builder start unchecked; the create methods check them afterwards.
     */
    private SiftItem newItem(String type, String value, String name, String label) {
        SiftItem item = new SiftItem();
        item.setType(type);
        item.setValue(value);
        item.setName(name);
        item.setLabel(label);
        return item;
    }
}
