/*
 * Activity for signing in or out on one attendance card. It shows the work time range, today's
 * status and the sign records from AttendanceHandler. A tap disables both buttons, gets a fix
 * through LocationFetcher and hands it to handler.uploadSignRecord. The handler later sends
 * UPLOAD_SUCESS with the fresh list, which onMessage redraws on the UI thread. A failed fix shows
 * a toast and redraws from the local list, which brings the buttons back.
 */
package com.talnodex.location.attendance;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.dao.Attendance;
import com.talnodex.handler.BaseHandler;
import com.talnodex.location.attendance.sync.AttendanceHandler;
import com.talnodex.location.entity.Location;
import com.talnodex.location.listener.adapter.LocationCallback;
import com.talnodex.location.locator.LocationFetcher;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 考勤卡片的签到签退页（"cardCode" 为卡片编号）：上下班时间、今天的考勤状态和签到签退记录；签到或签退时先定位，
 * 再由 AttendanceHandler 记下并上传，卡片随之更新。
 */
public class AttendanceManageActivity extends Activity implements BaseHandler.MainMessageSink {
    private AttendanceHandler handler;
    private String cardCode;
    private TextView statusText;
    private View signIn;
    private View signOut;
    private ArrayAdapter<String> signs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance_manage_activity);
        // Null when the intent lacks the extra. It is passed unchanged to every upload.
        cardCode = getIntent().getStringExtra("cardCode");
        handler = new AttendanceHandler(this);
        // Registers this activity as the message sink. Without it, upload results never reach
        // onMessage.
        handler.setHandlerListener(this);
        statusText = findViewById(R.id.tv_status);
        signIn = findViewById(R.id.btn_sign_in);
        signOut = findViewById(R.id.btn_sign_out);
        signs = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ((ListView) findViewById(R.id.lv_signs)).setAdapter(signs);
        ((TextView) findViewById(R.id.tv_work_time)).setText(handler.getWorkTimeRange());
        signIn.setOnClickListener(v -> sign(AttendanceHandler.SIGN_IN));
        signOut.setOnClickListener(v -> sign(AttendanceHandler.SIGN_OUT));
        show(handler.listAttendances());
    }

    /**
     * Rebuilds the status text, record rows and button states from the given list. It runs at
     * start, after a failed fix and after an upload.
     */
    private void show(List<Attendance> attendances) {
        statusText.setText(handler.getStatusText());
        signs.clear();
        for (Attendance attendance : attendances) {
            // A record without an address shows an empty address part.
            String address = attendance.getAddress() != null ? attendance.getAddress() : "";
            // Each row is the signed-in or signed-out label, the check time as HH:mm, then the
            // address. check_time must be a millisecond number string, or parseLong throws.
            signs.add(StringResources.getString(attendance.getType() == AttendanceHandler.SIGN_IN ? R.string.yiqiandao : R.string.yiqiantui)
                    + " " + DateUtils.format(Long.parseLong(attendance.getCheck_time()), "HH:mm") + " " + address);
        }
        boolean workDay = handler.isWorkDay(new Date());
        // The two buttons are decided separately. Sign-in follows the handler's restriction flag,
        // and sign-out is enabled only on a work day.
        signIn.setEnabled(!handler.isSignRestricted());
        signOut.setEnabled(workDay);
    }

    private void sign(final int type) {
        // Both buttons stay off while locating so a second tap can't start another fetch. show()
        // turns them back on.
        signIn.setEnabled(false);
        signOut.setEnabled(false);
        statusText.setText(R.string.zhengzaidingwei);
        new LocationFetcher(this, new LocationCallback() {
            @Override
            public void onLocation(Location location) {
                // The record time is taken when the fix arrives, not when the button was tapped.
                handler.uploadSignRecord(location, cardCode, type, "", System.currentTimeMillis());
            }

            @Override
            public void onFailure() {
                Toast.makeText(AttendanceManageActivity.this, R.string.dingweishibai, Toast.LENGTH_SHORT).show();
                show(handler.listAttendances());
            }
        }).start();
    }

    @Override
    public <T> void onMessage(T message) {
        // Only UPLOAD_SUCESS is acted on, and its obj is cast to the list of Attendance records.
        final Message msg = (Message) message;
        if (msg.what == AttendanceHandler.UPLOAD_SUCESS) {
            runOnUiThread(() -> {
                // Skips redrawing if the activity is already finishing when the upload result
                // comes back.
                if (!isFinishing()) {
                    show((List<Attendance>) msg.obj);
                }
            });
        }
    }
}
