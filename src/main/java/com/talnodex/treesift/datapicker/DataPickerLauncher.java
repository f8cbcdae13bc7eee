/*
 * Builds the picker Intent and starts it for a result. Every path goes through createIntent, which
 * picks the target activity from pickerStyle, copies all parameters as extras and adds the result
 * code the picker must reply with. Only that code differs between launch and start.
 */
package com.talnodex.treesift.datapicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talnodex.treesift.datapicker.config.DataPickerConfig;
import com.talnodex.treesift.datapicker.helper.DataPickerHelper;
import com.talnodex.treesift.ui.SelectEmpAndRoleActivity;

/**
 * 打开人员/部门选择页（ListAndSearchDataPickerActivity）。
 * launch/startForResult 的结果码为 RESULT_OK；start 为 DataPickerHelper.RESULT_MENU_ITEMS（1000）。
 * 结果中 "ORG_TREE_SIFT_PARAMS_RESULT" 为选中的 OrgNode 列表，"result_data" 为 MenuItem 列表。
 */
public class DataPickerLauncher {

    /**
     * 人员和角色一起选(pickerStyle 41)时打开 SelectEmpAndRoleActivity, 其结果为 TargetSelection
     */
    private static final int PICKER_STYLE_EMP_AND_ROLE = 41;

    private static Intent createIntent(Activity activity, Bundle params, int resultCode) {
        // getInt returns 0 when pickerStyle is absent, so the list picker is the default; only 41
        // opens the employee-and-role page.
        Intent intent = new Intent(activity, params.getInt("pickerStyle") == PICKER_STYLE_EMP_AND_ROLE
                ? SelectEmpAndRoleActivity.class : ListAndSearchDataPickerActivity.class);
        intent.putExtras(params);
        // Put after the params, so this key wins if the params held the same name.
        intent.putExtra(ListAndSearchDataPickerActivity.EXTRA_RESULT_CODE, resultCode);
        return intent;
    }

    public static void launch(Activity activity, int requestCode, DataPickerConfig config) {
        launch(activity, requestCode, config.toBundle());
    }

    public static void launch(Activity activity, int requestCode, Bundle params) {
        activity.startActivityForResult(createIntent(activity, params, Activity.RESULT_OK), requestCode);
    }

    public static void launch(Fragment fragment, int requestCode, DataPickerConfig config) {
        launchWithBundle(fragment, requestCode, config.toBundle());
    }

    public static void launchWithBundle(Fragment fragment, int requestCode, Bundle params) {
        // Uses the fragment's host activity as the Intent context, while the result comes back to
        // the fragment through its own startActivityForResult.
        fragment.startActivityForResult(createIntent(fragment.getActivity(), params, Activity.RESULT_OK), requestCode);
    }

    public static void startForResult(Activity activity, int requestCode, DataPickerConfig config) {
        launch(activity, requestCode, config);
    }

    public static void start(Activity activity, int requestCode, DataPickerConfig config) {
        start(activity, requestCode, config.toBundle());
    }

    public static void start(Activity activity, int requestCode, Bundle params) {
        activity.startActivityForResult(createIntent(activity, params, DataPickerHelper.RESULT_MENU_ITEMS), requestCode);
    }
}
