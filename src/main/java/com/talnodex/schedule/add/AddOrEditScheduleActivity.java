/*
 * Form screen that creates a new schedule or edits the one passed as "entity", then posts it to
 * schedule/save.do. onCreate reads the extras and fills the fields, either from the entity or with
 * a one-hour slot at the given or current time. save checks the title, parses both times strictly
 * and checks their order before sending, and it disables the save text while the request runs. The
 * response arrives off the main thread and is handed to onSaved or onSaveFailed on the UI thread.
 * Both re-enable the save text, and a successful save finishes the screen with RESULT_SAVED.
 */
package com.talnodex.schedule.add;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.visit.entity.ScheduleEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 新建或编辑日程: 标题、地点、开始/结束时间、描述。
 * 参数: type(1 拜访 2 任务 3 会议 4 培训), titleName, entity(编辑的日程), partialEdit(进行中/已完成/已过期
 * 的日程只能改地点和描述), upFlag(重复日程: "1" 只改本次, "0" 改全部)。
 * 保存成功后以 1005 返回, partialEdit 放在结果里。
 */
public class AddOrEditScheduleActivity extends UserTrackActivity implements View.OnClickListener {
    /**
     * Result code set only after a successful save; the result intent also carries the partialEdit
     * flag.
     */
    public static final int RESULT_SAVED = 1005;
    private static final String EXTRA_PARTIAL_EDIT = "partialEdit";
    /** A new schedule's start (ms); now when not given. */
    public static final String EXTRA_START_TIME = "startTime";
    /**
     * The same pattern is used to show times and to parse what the user typed back, with a 24-hour
     * hour and minutes and no seconds.
     */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";

    private ScheduleEntity entity;
    private int type;
    private boolean partialEdit;
    private String upFlag;

    private EditText nameEdit;
    private EditText placeEdit;
    private EditText startEdit;
    private EditText endEdit;
    private EditText describeEdit;

    /**
     * Used both by callers that build the launch intent and by onSaved when it builds the result,
     * so both sides use the same key.
     */
    public static Intent putPartialEdit(Intent intent, boolean partialEdit) {
        intent.putExtra(EXTRA_PARTIAL_EDIT, partialEdit);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_add_or_edit_schedule);
        Intent intent = getIntent();
        entity = (ScheduleEntity) intent.getSerializableExtra("entity");
        // The type defaults to 1 when the extra is missing; save sends it as a string.
        type = intent.getIntExtra("type", 1);
        partialEdit = intent.getBooleanExtra(EXTRA_PARTIAL_EDIT, false);
        upFlag = intent.getStringExtra("upFlag");
        String titleName = intent.getStringExtra("titleName");

        TextView title = (TextView) findViewById(R.id.top_activity_name);
        title.setText(TextUtils.isEmpty(titleName) ? getString(R.string.xinjianricheng) : titleName);
        findViewById(R.id.top_left_text).setOnClickListener(this);
        findViewById(R.id.top_right_text).setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.et_schedule_name);
        placeEdit = (EditText) findViewById(R.id.et_schedule_place);
        startEdit = (EditText) findViewById(R.id.et_schedule_start);
        endEdit = (EditText) findViewById(R.id.et_schedule_end);
        describeEdit = (EditText) findViewById(R.id.et_schedule_describe);

        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault());
        if (entity != null) {
            nameEdit.setText(entity.getName());
            placeEdit.setText(entity.getPlace());
            describeEdit.setText(entity.getDescribe());
            // A time of 0 or less counts as unset and leaves its field empty, and save then
            // rejects the empty field with the format error.
            if (entity.getStartTime() > 0) {
                startEdit.setText(format.format(new Date(entity.getStartTime())));
            }
            if (entity.getEndTime() > 0) {
                endEdit.setText(format.format(new Date(entity.getEndTime())));
            }
        } else {
            // A new schedule gets a one-hour slot: a start at 09:00 gives an end at 10:00, which
            // is 3,600,000 ms later.
            long now = intent.getLongExtra(EXTRA_START_TIME, System.currentTimeMillis());
            startEdit.setText(format.format(new Date(now)));
            endEdit.setText(format.format(new Date(now + 60 * 60 * 1000L)));
        }
        // In partial edit, only place and description stay editable, while name and times keep the
        // entity's values.
        if (partialEdit) {
            nameEdit.setEnabled(false);
            startEdit.setEnabled(false);
            endEdit.setEnabled(false);
        }
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.qingshururichengbiaoti, Toast.LENGTH_SHORT).show();
            return;
        }
        long start;
        long end;
        try {
            // Non-lenient parsing rejects out-of-range parts such as minute 61 instead of rolling
            // them over into the next hour.
            SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault());
            format.setLenient(false);
            start = format.parse(startEdit.getText().toString().trim()).getTime();
            end = format.parse(endEdit.getText().toString().trim()).getTime();
        } catch (ParseException e) {
            Toast.makeText(this, R.string.shijiangeshicuowu, Toast.LENGTH_SHORT).show();
            return;
        }
        // An end equal to the start passes, and only an end before the start is refused.
        if (end < start) {
            Toast.makeText(this, R.string.jieshushijianbunengzaoyukaishishijian, Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParamBuilder builder = RequestParamBuilder.create()
                .put("type", (Object) String.valueOf(type))
                .put("name", (Object) name)
                .put("place", (Object) placeEdit.getText().toString().trim())
                .put("startTime", start)
                .put("endTime", end)
                .put("describe", (Object) describeEdit.getText().toString().trim());
        // Only an edit sends scheduleId. exeScheduleId and upFlag are added only when they are
        // non-null, so a missing upFlag is left out rather than sent empty.
        if (entity != null) {
            builder.put("scheduleId", (Object) entity.getScheduleId());
            builder.putIfNotNull("exeScheduleId", entity.getExeScheduleId());
            builder.putIfNotNull("upFlag", upFlag);
        }
        // Disabled so repeated taps cannot send a second request while one is pending; each
        // callback enables it again.
        findViewById(R.id.top_right_text).setEnabled(false);
        SOSApplication.getInstance().getHttpClient().post(this, AppConfig.getBaseUrl() + "schedule/save.do", builder.build(),
                new RemoteResultHandler<Object>() {
                    @Override
                    protected void onSuccess(final RemoteResult<Object> result, String rawJson) {
                        // the client answers on its worker thread
                        runOnUiThread(() -> onSaved(result));
                    }

                    @Override
                    protected void onFailure(int errorCode, boolean requestSuccess, String desc) {
                        runOnUiThread(() -> onSaveFailed());
                    }
                });
    }

    private void onSaved(RemoteResult<Object> result) {
        // The screen may have been closed while the request was pending, and in that case nothing
        // is updated.
        if (isFinishing()) {
            return;
        }
        findViewById(R.id.top_right_text).setEnabled(true);
        if (result.isSuccess()) {
            setResult(RESULT_SAVED, putPartialEdit(new Intent(), partialEdit));
            finish();
        } else if (!TextUtils.isEmpty(result.getDesc())) {
            Toast.makeText(AddOrEditScheduleActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs when the request itself fails, as opposed to a server refusal, which arrives through
     * onSaved.
     */
    private void onSaveFailed() {
        if (!isFinishing()) {
            findViewById(R.id.top_right_text).setEnabled(true);
            Toast.makeText(AddOrEditScheduleActivity.this, R.string.wangluoyichang_qingjianchawangluo, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The left text closes the screen without saving, and the right text runs save.
        if (id == R.id.top_left_text) {
            finish();
        } else if (id == R.id.top_right_text) {
            save();
        }
    }
}
