/*
 * Converts between the workspace's WorkItem and the server's AppInfo entries, and supplies RxJava
 * Function operators that prune AppInfo lists by permission. toFunction and toWorkItem map in
 * opposite directions. Plugin entries carry their id, name and icon URL straight through, while
 * common entries are resolved against a fixed table of built-in module codes to get a local name
 * and drawable. Both filters remove entries in place through the list's iterator and return the
 * same object, so the list they receive must support removal. Permission is asked of the
 * AuthorityManager singleton with the entry's function code, and only common entries are ever
 * dropped for lack of it.
 */
package com.talnodex.usercenter.module.mapper;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.mgm.R;
import com.talnodex.usercenter.module.entity.AppInfo;
import com.talnodex.usercenter.module.entity.AppInfoResponse;
import com.talnodex.work.entity.WorkItem;

import io.reactivex.functions.Function;

import java.util.Iterator;
import java.util.List;

public class WorkItemMapper {

    /**
     * Any funDiv other than plugin becomes common, and the icon URL is copied only for plugins, so
     * a common entry produced here carries no icon and gets its drawable back from the code table
     * in toWorkItem.
     */
    public static AppInfo toFunction(WorkItem item) {
        AppInfo function = new AppInfo();
        function.setFunCode(item.getId());
        function.setFunName(item.getName());
        if (TextUtils.equals(item.getFunDiv(), WorkItem.TYPE_PLUGIN)) {
            function.setFunDiv(WorkItem.TYPE_PLUGIN);
            function.setIcon(item.getIconUrl());
        } else {
            function.setFunDiv(WorkItem.TYPE_COMMON);
        }
        return function;
    }

    /**
     * Returns null when funDiv is neither plugin nor common, or when a common code has no table
     * entry, so callers must handle a null item. Plugin items also take the mobile URL.
     */
    public static WorkItem toWorkItem(AppInfo function) {
        WorkItem item = null;
        if (TextUtils.equals(function.getFunDiv(), WorkItem.TYPE_PLUGIN)) {
            item = new WorkItem(WorkItem.TYPE_PLUGIN, function.getFunCode(), function.getFunName(), function.getIcon(), function.getMobileUrl());
        } else if (TextUtils.equals(function.getFunDiv(), WorkItem.TYPE_COMMON)) {
            String id = function.getFunCode();
            // Built-in modules get a local name and icon; unknown codes yield no item
            String name = "";
            int iconResId = -1;
            // A switch on a String calls hashCode on it, so a common entry with a null funCode
            // throws NullPointerException here.
            switch (id) {
                // Both attendance codes share one name and icon; the item keeps whichever code
                // arrived, e.g. "M_ATTENDANCE" stays "M_ATTENDANCE".
                case "M_ATTENDANCE_NEW":
                case "M_ATTENDANCE":
                    name = StringResources.getString(R.string.kaoqin);
                    iconResId = R.drawable.new_work_new_attendance_btn;
                    break;
                case "M_APPROVAL":
                    name = StringResources.getString(R.string.shenpi);
                    iconResId = R.drawable.new_work_new_approve_btn;
                    break;
                case "M_ADVANCE_APPROVAL":
                    name = StringResources.getString(R.string.gaojishenpi);
                    iconResId = R.drawable.icon_new_approval;
                    break;
                case "M_JOURNEL":
                    name = StringResources.getString(R.string.rizhi);
                    iconResId = R.drawable.new_work_new_work_daily_btn;
                    break;
                case "M_ANNOUNCEMENT":
                    name = StringResources.getString(R.string.gonggao);
                    iconResId = R.drawable.new_work_new_notice_btn;
                    break;
                case "M_VISIT_ROUTE":
                    name = StringResources.getString(R.string.baifangxianlu);
                    iconResId = R.drawable.new_work_new_visit_route_btn;
                    break;
                case "M_PROJECT":
                    name = StringResources.getString(R.string.xiangmu);
                    iconResId = R.drawable.new_work_project_btn;
                    break;
                case "M_PRODUCT":
                    name = StringResources.getString(R.string.chanpin);
                    iconResId = R.drawable.new_work_my_product_icon;
                    break;
                case "F_PSI_COMMODITY":
                    name = StringResources.getString(R.string.shangpin);
                    iconResId = R.drawable.new_work_psi_commodity_btn;
                    break;
                case "F_PSI_PROMOTION":
                    name = StringResources.getString(R.string.cuxiao);
                    iconResId = R.drawable.new_work_psi_promotion_btn;
                    break;
                case "F_PSI_ORDER":
                    name = StringResources.getString(R.string.dingdan);
                    iconResId = R.drawable.new_work_psi_order_btn;
                    break;
                case "F_PSI_REFUND":
                    name = StringResources.getString(R.string.tuidan);
                    iconResId = R.drawable.new_work_psi_refund_btn;
                    break;
                case "F_PSI_INVENTORY":
                    name = StringResources.getString(R.string.kucun);
                    iconResId = R.drawable.new_work_psi_inventory_btn;
                    break;
                case "F_PSI_PURCHASE":
                    name = StringResources.getString(R.string.caigou);
                    iconResId = R.drawable.purchase_btn;
                    break;
            }
            // -1 marks "no case matched". A matched code whose string resource is empty also
            // yields no item, because both tests must pass.
            if (iconResId != -1 && !TextUtils.isEmpty(name)) {
                item = new WorkItem(function.getFunCode(), name, iconResId);
            }
        }
        return item;
    }

    /**
     * Keeps plugin entries and any entry not marked common whatever the permissions. For example,
     * [common A granted, common B denied, plugin C] comes back as the same list holding [A, C].
     */
    public static Function<List<AppInfo>, List<AppInfo>> commonFilter() {
        return new Function<List<AppInfo>, List<AppInfo>>() {
            @Override
            public List<AppInfo> apply(@NonNull List<AppInfo> appInfos) throws Exception {
                Iterator<AppInfo> iterator = appInfos.iterator();
                AuthorityManager authorityManager = AuthorityManager.getInstance();
                while (iterator.hasNext()) {
                    AppInfo info = iterator.next();
                    if (TextUtils.equals(info.getFunDiv(), WorkItem.TYPE_COMMON) && !authorityManager.hasPermission(info.getFunCode())) {
                        iterator.remove();
                    }
                }
                return appInfos;
            }
        };
    }

    /**
     * Applies the commonFilter rule to both appInfo and psiInfo, and also drops purchase from
     * psiInfo. A null list is skipped rather than replaced, and the same response object is
     * returned.
     */
    public static Function<AppInfoResponse, AppInfoResponse> workspaceFilter() {
        return new Function<AppInfoResponse, AppInfoResponse>() {
            @Override
            public AppInfoResponse apply(@NonNull AppInfoResponse response) throws Exception {
                List<AppInfo> psiInfo = response.getPsiInfo();
                List<AppInfo> appInfo = response.getAppInfo();
                AuthorityManager authorityManager = AuthorityManager.getInstance();
                if (psiInfo != null) {
                    Iterator<AppInfo> iterator = psiInfo.iterator();
                    while (iterator.hasNext()) {
                        AppInfo info = iterator.next();
                        // Purchase is always dropped from the PSI list
                        if ("F_PSI_PURCHASE".equals(info.getFunCode())) {
                            iterator.remove();
                            // Moving on right after removal keeps the permission check from
                            // calling remove a second time on the same element, which
                            // Iterator.remove answers with IllegalStateException.
                            continue;
                        }
                        if (TextUtils.equals(info.getFunDiv(), WorkItem.TYPE_COMMON) && !authorityManager.hasPermission(info.getFunCode())) {
                            iterator.remove();
                        }
                    }
                }
                if (appInfo != null) {
                    Iterator<AppInfo> iterator = appInfo.iterator();
                    while (iterator.hasNext()) {
                        AppInfo info = iterator.next();
                        if (TextUtils.equals(info.getFunDiv(), WorkItem.TYPE_COMMON) && !authorityManager.hasPermission(info.getFunCode())) {
                            iterator.remove();
                        }
                    }
                }
                return response;
            }
        };
    }
}
