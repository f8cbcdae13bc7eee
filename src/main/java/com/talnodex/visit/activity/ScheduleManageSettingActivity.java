/*
 * Shows two switches preset from the locally stored schedule preferences and, on confirm, hands
 * their states back to the caller as string codes. Toggling a switch never writes the preferences;
 * the new values reach the caller only through the result.
 */
package com.talnodex.visit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.data.settings.RewardPreferences;
import com.talnodex.data.settings.UserNotifySettingsManager;
import com.talnodex.mgm.R;

/**
 * 拜访设置: 是否记录拜访起止地址、拜访中是否上报位置; 初值取本地同步的计划配置,
 * 确定后以 RESULT_OK 返回, "record_start_end_info"(开为 "2", 关为 "0")、
 * "record_report_start_loc"(开为 "1", 关为 "0"), 与计划配置中的取值相同。
 */
public class ScheduleManageSettingActivity extends UserTrackActivity {
    private Switch recordStartEndInfo;
    private Switch recordReportStartLoc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biz_schedule_setting);
        recordStartEndInfo = findViewById(R.id.sw_record_start_end_info);
        recordReportStartLoc = findViewById(R.id.sw_record_report_start_loc);
        RewardPreferences preferences = UserNotifySettingsManager.getSchedulePreferences();
        recordStartEndInfo.setChecked(preferences.isRecordStartEndInfo());
        recordReportStartLoc.setChecked(preferences.isRecordReportStartLoc());
        findViewById(R.id.tv_biz_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes without calling setResult, so the caller gets RESULT_CANCELED and
                // no extras.
                finish();
            }
        });
        findViewById(R.id.tv_biz_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The two switches use different "on" codes: a checked start/end switch gives "2",
                // while a checked location switch gives "1". Either switch gives "0" when
                // unchecked, so the caller cannot read these as plain booleans.
                data.putExtra("record_start_end_info", recordStartEndInfo.isChecked() ? "2" : "0");
                data.putExtra("record_report_start_loc", recordReportStartLoc.isChecked() ? "1" : "0");
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
