/*
 * Defines a fixed set of six sort modes, each pairing a numeric code with a string resource for
 * its label. The two group lists feed the sort choices, and of maps a stored code back to its
 * instance. Labels are looked up from resources each time they are needed, never stored.
 */
package com.talnodex.customer.data.entity;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 客户列表的排序方式. code 0-3 为服务端分页排序的列表(0 名称, 1 最新动态, 2 创建时间, 3 最近跟进), 4 为最近浏览, 5 为附近客户.
 * 同一种排序只有一个实例, 可用 == 比较.
 */
public class CustomerSortType {
    public static final CustomerSortType NAME = new CustomerSortType(0, R.string.p10_sort_name);
    public static final CustomerSortType ACTIVITY = new CustomerSortType(1, R.string.p10_sort_activity);
    public static final CustomerSortType CREATE_TIME = new CustomerSortType(2, R.string.p10_sort_create);
    public static final CustomerSortType FOLLOW = new CustomerSortType(3, R.string.p10_sort_follow);
    public static final CustomerSortType RECENTLY_VIEW = new CustomerSortType(4, R.string.p10_sort_recent);
    public static final CustomerSortType NEARBY = new CustomerSortType(5, R.string.p10_sort_nearby);

    private final int code;
    /**
     * transient, so Gson and Java serialisation skip it and only code is carried.
     */
    private final transient int textRes;

    private CustomerSortType(int code, int textRes) {
        this.code = code;
        this.textRes = textRes;
    }

    /**
     * 排序组中的排序方式
     */
    public static List<CustomerSortType> sortGroup() {
        // Returns a new mutable list on each call, so a caller can reorder or remove entries
        // without affecting other callers.
        return new ArrayList<>(Arrays.asList(NAME, ACTIVITY, CREATE_TIME, FOLLOW));
    }

    /**
     * 排序组之外的分组: 最近浏览、附近客户
     */
    public static List<CustomerSortType> otherGroups() {
        return new ArrayList<>(Arrays.asList(RECENTLY_VIEW, NEARBY));
    }

    /**
     * code 对应的排序方式, 没有时为 null
     */
    public static CustomerSortType of(int code) {
        // Searches the sort group first and the other groups after it: for example, 4 gives
        // RECENTLY_VIEW, while 9 matches nothing and falls through to null.
        for (CustomerSortType type : sortGroup()) {
            if (type.code == code) {
                return type;
            }
        }
        for (CustomerSortType type : otherGroups()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }

    public static List<String> getSortTypeTexts(List<CustomerSortType> types) {
        List<String> texts = new ArrayList<>();
        // A null list gives an empty list; the texts keep the order of the types.
        if (types != null) {
            for (CustomerSortType type : types) {
                texts.add(type.getText());
            }
        }
        return texts;
    }

    public int getCode() {
        return code;
    }

    /**
     * 请求服务端分页列表时的排序(orderType), 与 code 相同
     */
    public int getSortType() {
        return code;
    }

    public String getText() {
        return StringResources.getString(textRes);
    }

    public String getLoadingText() {
        // NEARBY shows the locating text, and every other mode shows the loading text.
        return StringResources.getString(this == NEARBY ? R.string.p10_locating : R.string.p10_loading);
    }
}
