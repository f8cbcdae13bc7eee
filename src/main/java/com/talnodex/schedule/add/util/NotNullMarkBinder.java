/*
 * Shows or hides the required-field marker on a schedule setting row. It reads the row's setting
 * item and target view, decides whether the field is required, and then picks which marker view to
 * toggle from the row's layout id. A row with no setting item, no view or an unmatched layout is
 * left as it is.
 */
package com.talnodex.schedule.add.util;

import android.view.View;

import com.talnodex.mgm.R;
import com.talnodex.schedule.add.setting.entity.ScheduleSettingField;
import com.talnodex.schedule.add.setting.entity.ScheduleSettingItem;

public class NotNullMarkBinder {

    public static void applyNotNullMark(ScheduleSettingField settingField) {
        ScheduleSettingItem settingItem = settingField.getScheduleSettingItem();
        if (settingItem == null) {
            return;
        }

        View targetView = settingField.getTargetView();
        if (targetView == null) {
            return;
        }

        // Either flag set to "1" makes the field required. For example, isNotnull "0" with
        // defaultNotnull "1" gives true. A null flag never equals "1", so a null counts as not
        // required.
        boolean notNull = "1".equals(settingItem.getIsNotnull()) || "1".equals(settingItem.getDefaultNotnull());

        // The customer layout keeps its marker under task_customer_mask. Every other listed layout
        // uses not_null_mark. INVISIBLE is used instead of GONE, so the marker's space stays
        // reserved and the row does not shift when the marker toggles.
        if (settingField.getLayoutId() == R.layout.schedule_setting_customer) {
            targetView.findViewById(R.id.task_customer_mask).setVisibility(notNull ? View.VISIBLE : View.INVISIBLE);
        } else if (settingField.getLayoutId() == R.layout.schedule_setting_customercontacts) {
            targetView.findViewById(R.id.not_null_mark).setVisibility(notNull ? View.VISIBLE : View.INVISIBLE);
        } else if (settingField.getLayoutId() == R.layout.schedule_setting_executor) {
            targetView.findViewById(R.id.not_null_mark).setVisibility(notNull ? View.VISIBLE : View.INVISIBLE);
        } else if (settingField.getLayoutId() == R.layout.module_new_visit_time) {
            targetView.findViewById(R.id.not_null_mark).setVisibility(notNull ? View.VISIBLE : View.INVISIBLE);
        } else if (settingField.getLayoutId() == R.layout.schedule_setting_visit_description) {
            targetView.findViewById(R.id.not_null_mark).setVisibility(notNull ? View.VISIBLE : View.INVISIBLE);
        } else if (settingField.getLayoutId() == R.layout.schedule_setting_attachment) {
            targetView.findViewById(R.id.not_null_mark).setVisibility(notNull ? View.VISIBLE : View.INVISIBLE);
        } else if (settingField.getLayoutId() == R.layout.schedule_setting_project) {
            targetView.findViewById(R.id.not_null_mark).setVisibility(notNull ? View.VISIBLE : View.INVISIBLE);
        } else if (settingField.getLayoutId() == R.layout.schedule_setting_template) {
            targetView.findViewById(R.id.not_null_mark).setVisibility(notNull ? View.VISIBLE : View.INVISIBLE);
        } else if (settingField.getLayoutId() == R.layout.schedule_setting_taskname) {
            targetView.findViewById(R.id.not_null_mark).setVisibility(notNull ? View.VISIBLE : View.INVISIBLE);
        } else if (settingField.getLayoutId() == R.layout.schedule_setting_task_place) {
            targetView.findViewById(R.id.not_null_mark).setVisibility(notNull ? View.VISIBLE : View.INVISIBLE);
        } else if (settingField.getLayoutId() == R.layout.schedule_setting_execute_time) {
            targetView.findViewById(R.id.not_null_mark).setVisibility(notNull ? View.VISIBLE : View.INVISIBLE);
        } else if (settingField.getLayoutId() == R.layout.schedule_setting_location) {
            targetView.findViewById(R.id.not_null_mark).setVisibility(notNull ? View.VISIBLE : View.INVISIBLE);
        } else if (settingField.getLayoutId() == R.layout.schedule_setting_relation_customer) {
            targetView.findViewById(R.id.not_null_mark).setVisibility(notNull ? View.VISIBLE : View.INVISIBLE);
        } else if (settingField.getLayoutId() == R.layout.schedule_setting_relation_customercontacts) {
            targetView.findViewById(R.id.not_null_mark).setVisibility(notNull ? View.VISIBLE : View.INVISIBLE);
        }
    }

}
