/*
 * Prepares the launch of CommonFilterActivity and handles its result for either an Activity or a
 * Fragment host. A prepare call checks its input, asks the registry's handler for filterId and
 * builds a new FilterParams holding the items, the type name and a zero scroll. start or
 * startWithRequestCode then sends that entity as the "entity" extra. The caller passes the
 * returned Intent to handleActivityResult, which takes the entity sent back, so the next start
 * reopens with the saved scroll and data.
 */
package com.talnodex.commonfilters.launcher;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.talnodex.commonfilters.handler.FilterHandlerRegistry;
import com.talnodex.commonfilters.entity.FilterItem;
import com.talnodex.commonfilters.entity.FilterParams;
import com.talnodex.commonfilters.ui.CommonFilterActivity;
import com.talnodex.commonfilters.ui.FilterCallback;

import java.util.List;
import java.util.Map;

/**
 * 用于启动CommonFilterActivity
 *
 */
public class CommonFilterLauncher {

    /**
     * Sent as the "entity" extra on each start and replaced by the entity the filter screen
     * returns, so it carries the scroll position from one launch to the next.
     */
    private FilterParams entity;

    /**
     * Stays -1 until a prepare call asks the handler for the index of the item it handles. The
     * handler later replaces the value at that index in the result.
     */
    private int filterId = -1;

    /**
     * The prepare calls never clear fragment or activity, so preparing one launcher from both a
     * fragment and an activity leaves both set and start then throws.
     */
    private Fragment fragment;

    private Activity activity;

    /**
     * Gets the option map on RESULT_OK; when null, the result is still stored but nobody is
     * notified.
     */
    private FilterCallback host;

    /**
     * The activity is cast to FilterCallback, so an activity that does not implement it throws
     * ClassCastException here, after filterId has already been updated.
     */
    public void prepareFromActivity(Activity activity, List<FilterItem> data, String simpleName) {
        // Validation runs before any field is written, so a rejected call leaves the earlier
        // preparation as it was.
        if (data == null || data.isEmpty() || TextUtils.isEmpty(simpleName)) {
            throw new IllegalArgumentException("参数不能为空");
        }
        filterId = FilterHandlerRegistry.getInstance().getHandler().findIndex(data);
        host = (FilterCallback) activity;
        this.activity = activity;
        entity = new FilterParams();
        // A fresh entity always opens at the top; a saved scroll only survives through the entity
        // that comes back in handleActivityResult.
        entity.setScrollY(0);
        entity.setData(data);
        entity.setType(simpleName);
    }

    /**
     * A Fragment cannot be cast to the callback, so the host is passed in separately and may
     * differ from the fragment.
     */
    public void prepareFromFragment(Fragment fragment, FilterCallback host, List<FilterItem> data, String simpleName) {
        if (data == null || data.isEmpty() || TextUtils.isEmpty(simpleName)) {
            throw new IllegalArgumentException("参数不能为空");
        }
        filterId = FilterHandlerRegistry.getInstance().getHandler().findIndex(data);
        this.host = host;
        this.fragment = fragment;
        entity = new FilterParams();
        entity.setScrollY(0);
        entity.setData(data);
        entity.setType(simpleName);
    }

    public void prepareFromActivity(Activity activity, FilterCallback host, List<FilterItem> data, String simpleName) {
        if (data == null || data.isEmpty() || TextUtils.isEmpty(simpleName)) {
            throw new IllegalArgumentException("参数不能为空");
        }
        filterId = FilterHandlerRegistry.getInstance().getHandler().findIndex(data);
        this.host = host;
        this.activity = activity;
        entity = new FilterParams();
        entity.setScrollY(0);
        entity.setData(data);
        entity.setType(simpleName);
    }

    /**
     * Uses the fixed request code 1. handleActivityResult does not check the request code, so a
     * host with other requests has to filter the codes itself.
     */
    public void start() {
        if (this.fragment != null && this.activity != null) {
            throw new IllegalArgumentException("CommonFilter 参数设置错误");
        }

        Intent intent = new Intent();
        intent.putExtra("entity", entity);

        // The activity path also covers the case where only prepareFromActivity was called; a
        // prepare call must come first or neither target is set.
        if (this.fragment == null) {
            intent.setClass(activity, CommonFilterActivity.class);
            activity.startActivityForResult(intent, 1);
            // Turns off the system transition, since CommonFilterActivity runs its own slide and
            // dim animation.
            activity.overridePendingTransition(0, 0);
        } else {
            intent.setClass(fragment.getActivity(), CommonFilterActivity.class);
            // Starting from the fragment sends the result to the fragment's own onActivityResult
            // rather than the activity's.
            fragment.startActivityForResult(intent, 1);
            fragment.getActivity().overridePendingTransition(0, 0);
        }
    }

    /**
     * Same as start but with the caller's request code, so several launchers in one host can be
     * told apart.
     */
    public void startWithRequestCode(int flag) {
        if (this.fragment != null && this.activity != null) {
            throw new IllegalArgumentException("CommonFilter 参数设置错误");
        }
        Intent intent = new Intent();
        intent.putExtra("entity", entity);

        if (this.fragment == null) {
            intent.setClass(activity, CommonFilterActivity.class);
            activity.startActivityForResult(intent, flag);
            activity.overridePendingTransition(0, 0);
        } else {
            intent.setClass(fragment.getActivity(), CommonFilterActivity.class);
            fragment.startActivityForResult(intent, flag);
            fragment.getActivity().overridePendingTransition(0, 0);
        }
    }

    /**
     * Null data, as after a close without a result, changes nothing. Result code 2 only replaces
     * the entity, with no save and no callback. RESULT_OK also lets the handler replace the value at
     * filterId and notifies the host. Other codes are ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        if (resultCode == 2) {
            entity = (FilterParams) data.getSerializableExtra("entity");
        } else if (resultCode == Activity.RESULT_OK){
            Map<String, Map<String, String>> options = (Map<String, Map<String, String>>) data.getSerializableExtra("result");
            // filterId comes from the last prepare call, so the handler updates the item it found
            // in that call's list.
            FilterHandlerRegistry.getInstance().getHandler().replaceValue(options, filterId);
            entity = (FilterParams) data.getSerializableExtra("entity");
            if (host != null) {
                host.onFilter(options);
            }
        }
    }

    /**
     * Null until a prepare call runs; afterwards it is the entity from the last prepare or the
     * last accepted result.
     */
    public FilterParams getEntity() {
        return this.entity;
    }

}
