/*
 * Screen explaining a location problem, with its message chosen by the int extra "type". The title
 * never changes. A button opens the system location settings, or the general settings screen if
 * nothing handles the location action.
 */
package com.talnodex.location.page;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.talnodex.mgm.R;

/**
 * 定位提醒页：按卡片类型（"type"）说明定位出了什么问题，可直接打开系统定位设置。
 * 10003 定位卡片、10004 定位异常、10006 定位提醒、10007 长时间无轨迹（"key_no_trace_time" 分钟）。
 */
public class LocationAlertActivity extends AppCompatActivity {
    public static final int TYPE_LOCATION = 10003;
    public static final int TYPE_ALERT = 10004;
    public static final int TYPE_REMIND = 10006;
    public static final int TYPE_NO_TRACE = 10007;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_alert);
        // A missing extra gives TYPE_LOCATION, the same text as any unknown value in the default
        // branch.
        int type = getIntent().getIntExtra("type", TYPE_LOCATION);
        TextView title = findViewById(R.id.tv_title);
        TextView message = findViewById(R.id.tv_message);
        title.setText(R.string.dingweitixing);
        switch (type) {
            case TYPE_ALERT:
                message.setText(R.string.dingweiyichang_tishi);
                break;
            case TYPE_REMIND:
                message.setText(R.string.dingweitixing_tishi);
                break;
            case TYPE_NO_TRACE:
                // The minute count is formatted into the string. It is 0 when the extra is absent.
                message.setText(getString(R.string.wuguiji_tishi, getIntent().getIntExtra("key_no_trace_time", 0)));
                break;
            default:
                message.setText(R.string.dingweikapian_tishi);
                break;
        }
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_open_settings).setOnClickListener(v -> {
            try {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });
    }
}
