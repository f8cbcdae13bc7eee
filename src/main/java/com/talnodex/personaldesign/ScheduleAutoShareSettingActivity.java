/*
 * Edits the schedule auto-share setting. onCreate reads the JSON stored under
 * KEY_AUTO_SHARE_SETTING, and the switch icon flips the in-memory open flag. save turns the
 * checked boxes into type codes and sends the whole setting as JSON to the server. Only a
 * successful result writes that same JSON back to the preference and finishes with RESULT_OK. On a
 * failed result or a network failure the screen stays open with a toast, and the stored preference
 * is left unchanged.
 */
package com.talnodex.personaldesign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.personaldesign.data.entity.ScheduleAutoShareSetting;
import com.talnodex.personaldesign.sync.PersonalDesignShareTask;
import com.talnodex.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 日程自动转发到聊天: the switch and the kinds of schedule shared (1 visit, 2 task, 3 meeting, 4 training); saved
 * on the server and in the preference the sync task fills, then RESULT_OK.
 */
public class ScheduleAutoShareSettingActivity extends UserTrackActivity {
    /**
     * Index i maps to type code i + 1, both when the boxes are filled and when they are read back
     * in save. Reordering this array changes which code each box stands for.
     */
    private static final int[] TYPE_VIEWS = {R.id.cb_share_visit, R.id.cb_share_task, R.id.cb_share_meeting, R.id.cb_share_training};
    private ScheduleAutoShareSetting setting;
    private ImageView switchIcon;

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ScheduleAutoShareSettingActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_auto_share_setting);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.schedule_auto_share_title));
        String json = PreferenceHelper.getPreferences().getString(PersonalDesignShareTask.KEY_AUTO_SHARE_SETTING, "");
        // An empty or missing preference starts from a default setting: switch off, type and ic
        // null. Otherwise the stored JSON is used, including its conversation list, which is sent
        // back unchanged on save.
        setting = TextUtils.isEmpty(json) ? new ScheduleAutoShareSetting() : new Gson().fromJson(json, ScheduleAutoShareSetting.class);
        switchIcon = (ImageView) findViewById(R.id.iv_share_switch);
        // Only the in-memory setting changes here; nothing is stored until save succeeds.
        switchIcon.setOnClickListener(v -> {
            setting.setOpen(!setting.isOpen());
            showSwitch();
        });
        for (int i = 0; i < TYPE_VIEWS.length; i++) {
            ((CheckBox) findViewById(TYPE_VIEWS[i])).setChecked(setting.getType() != null && setting.getType().contains(i + 1));
        }
        showSwitch();
        findViewById(R.id.bt_save).setOnClickListener(v -> save());
    }

    private void showSwitch() {
        switchIcon.setImageResource(setting.isOpen() ? R.drawable.icon_switch_open : R.drawable.icon_switch_close);
    }

    private void save() {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < TYPE_VIEWS.length; i++) {
            if (((CheckBox) findViewById(TYPE_VIEWS[i])).isChecked()) {
                types.add(i + 1);
            }
        }
        // The type list is rebuilt from the boxes on every save and replaces the loaded codes. An
        // empty list is saved when no box is checked.
        setting.setType(types);
        // json is captured before the request, so the text stored on success is exactly the text
        // that was sent.
        final String json = new Gson().toJson(setting);
        SOSApplication.getInstance().getHttpClient().get(this, AppConfig.getBaseUrl() + "personalDesign/saveScheduleAutoShare.do",
                RequestParamBuilder.create().put("setting", (Object) json).build(),
                new RemoteResultHandler<JsonElement>() {
                    @Override
                    protected void onSuccess(RemoteResult<JsonElement> result, String response) {
                        // The handler hops to the UI thread before touching views, showing a toast
                        // or finishing.
                        runOnUiThread(() -> {
                            if (result.isSuccess()) {
                                PreferenceHelper.putString(PersonalDesignShareTask.KEY_AUTO_SHARE_SETTING, json);
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                Toast.makeText(ScheduleAutoShareSettingActivity.this, R.string.log_in_net_error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    protected void onFailure(int what, boolean fromCache, String response) {
                        runOnUiThread(() -> Toast.makeText(ScheduleAutoShareSettingActivity.this, R.string.log_in_net_error, Toast.LENGTH_SHORT).show());
                    }
                });
    }
}
