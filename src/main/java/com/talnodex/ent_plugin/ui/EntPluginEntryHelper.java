/*
 * Provides static helpers for the enterprise plugin market entry screen. openPluginMarket puts the
 * current scope and the update callback into ScopeSelectAction before opening the market at the
 * configured URL. updateEntryViews picks which of four scope labels to show: unlimited, whole
 * enterprise, or department and employee lists. disableRedPoint records in preferences that the
 * market's red dot should no longer show.
 */
package com.talnodex.ent_plugin.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.config.AppConfig;
import com.talnodex.ent_plugin.data.entity.CodeName;
import com.talnodex.ent_plugin.data.entity.EntPluginScope;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginManager;
import com.talnodex.plugin.handler.ScopeSelectAction;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.NumberUtils;
import com.talnodex.util.PreferenceHelper;

import java.util.List;

/**
 * 企业插件市场入口界面帮助类
 */
public class EntPluginEntryHelper {

    /**
     * 进入市场
     *
     * @param activity
     * @param currentScope 当前范围
     * @param callback     范围更新回调
     */
    public static void openPluginMarket(Activity activity, final EntPluginScope currentScope, final ScopeSelectAction.ScopeCallback callback) {
        // The scope and callback are set before the market opens, so they are already in place
        // when the market screen starts.
        ScopeSelectAction.setScope(currentScope);
        ScopeSelectAction.setCallback(callback);
        PluginManager.openMarket(activity, AppConfig.getPluginMarketUrl());
    }

    /**
     * 更新入口显示
     *
     * @param currentScope 当前范围
     * @param tvUnlimited  不限范围显示
     * @param tvWholeEnt   全企业范围显示
     * @param tvDepartment 部门范围显示
     * @param tvEmployee   人员范围显示
     */
    public static void updateEntryViews(EntPluginScope currentScope, TextView tvUnlimited,
                                        TextView tvWholeEnt, TextView tvDepartment, TextView tvEmployee) {
        // A null scope is shown as unlimited.
        if (null == currentScope) {
            tvUnlimited.setVisibility(View.VISIBLE);
            tvWholeEnt.setVisibility(View.GONE);
            tvDepartment.setVisibility(View.GONE);
            tvEmployee.setVisibility(View.GONE);
        } else if (currentScope.isWholeEnt()) {
            tvUnlimited.setVisibility(View.GONE);
            tvWholeEnt.setVisibility(View.VISIBLE);
            tvDepartment.setVisibility(View.GONE);
            tvEmployee.setVisibility(View.GONE);
        } else {
            List<CodeName> departments = currentScope.getDepartments();
            List<CodeName> employees = currentScope.getEmployees();
            // A scope that is not whole-enterprise but has no departments and no employees is also
            // shown as unlimited.
            if (CollectionUtils.isEmpty(departments)
                    && CollectionUtils.isEmpty(employees)) {
                tvUnlimited.setVisibility(View.VISIBLE);
                tvWholeEnt.setVisibility(View.GONE);
                tvDepartment.setVisibility(View.GONE);
                tvEmployee.setVisibility(View.GONE);
            } else {
                tvUnlimited.setVisibility(View.GONE);
                tvWholeEnt.setVisibility(View.GONE);
                // Each view is shown only when its list is non-empty. When a list is empty, its view
                // is hidden.
                if (!CollectionUtils.isEmpty(departments)) {
                    tvDepartment.setVisibility(View.VISIBLE);
                    // Department names are joined by NumberUtils.join and inserted into the
                    // localized format string. Employee names below work the same way.
                    tvDepartment.setText(String.format(StringResources.getString(R.string.shiyongbumen_), NumberUtils.join(currentScope.getDepartmentNames())));
                } else {
                    tvDepartment.setVisibility(View.GONE);
                }
                if (!CollectionUtils.isEmpty(employees)) {
                    tvEmployee.setVisibility(View.VISIBLE);
                    tvEmployee.setText(String.format(StringResources.getString(R.string.shiyongyuangong_), NumberUtils.join(currentScope.getEmployeeNames())));
                } else {
                    tvEmployee.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 不再显示红点
     */
    public static void disableRedPoint() {
        // apply() saves the flag in the background, so the call returns before the write is done.
        PreferenceHelper.getPreferences().edit().putBoolean("plugin_market_show_red_point", false).apply();
    }
}
