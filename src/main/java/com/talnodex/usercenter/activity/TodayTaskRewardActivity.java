/*
 * Shows the points earned today. onCreate renders an empty list at once, then loadRecords posts
 * one request for up to 50 points records. On success, todayRecords narrows the response array to
 * records whose integralDayTime lies within the current local day. showRecords then runs on the UI
 * thread: it sums their integral values and lists each record with its createon time as HH:mm. A
 * failed or unsuccessful response leaves the empty list and a total of 0 in place.
 */
package com.talnodex.usercenter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The points the user earned today by doing the day's tasks: the total and one row per record
 * whose day is today, taken from the newest page of the points records.
 */
public class TodayTaskRewardActivity extends UserTrackActivity {

    /**
     * Number of records asked for in the single request; today's list can only hold records from
     * this one response.
     */
    private static final int PAGE_SIZE = 50;

    private TextView totalText;
    private ListView listView;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_today_task_reward);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.today_task_reward_title));
        totalText = (TextView) findViewById(R.id.tv_today_points);
        listView = (ListView) findViewById(R.id.lv_today_rewards);
        emptyView = (TextView) findViewById(R.id.tv_today_empty);
        // setEmptyView lets the ListView show emptyView by itself whenever the adapter has no
        // rows.
        listView.setEmptyView(emptyView);
        // Rendering an empty list first shows a total of 0 and the empty text until the request
        // answers.
        showRecords(new ArrayList<JsonObject>());
        loadRecords();
    }

    private void loadRecords() {
        UserInfo userInfo = UserInfo.getUserInfo();
        // The (Object) casts make these calls use the put variant that takes an Object argument.
        SOSApplication.getInstance().getHttpClient().post(this, AppConfig.getIntegralRecordUrl(),
                RequestParamBuilder.create()
                        .put("uid", (Object) userInfo.getUid())
                        .put("entCode", (Object) userInfo.getEntCode())
                        .put("pageSize", Integer.valueOf(PAGE_SIZE))
                        .put("nextId", Integer.valueOf(0))
                        .put("lastUpdateTime", (Object) "").build(),
                new RemoteResultHandler<JsonElement>() {
                    @Override
                    protected void onSuccess(RemoteResult<JsonElement> result, String raw) {
                        // The data must be a JSON array of records. A failed result, missing data
                        // or any other JSON shape is dropped, and the empty list stays.
                        if (!result.isSuccess() || result.getConvertedData() == null
                                || !result.getConvertedData().isJsonArray()) {
                            return;
                        }
                        // Filtering runs inside the callback before switching threads, so only the
                        // filtered list reaches the UI thread.
                        final List<JsonObject> today = todayRecords(result.getConvertedData().getAsJsonArray(),
                                System.currentTimeMillis());
                        // Posting to the UI thread means the views are touched on the main thread,
                        // whichever thread calls onSuccess.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showRecords(today);
                            }
                        });
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean connectTimeout, String raw) {
                    }
                });
    }

    /**
     * The records whose day (integralDayTime) falls on the day of {@code now}.
     */
    static List<JsonObject> todayRecords(JsonArray records, long now) {
        // Calendar.getInstance uses the default time zone, so "today" is the device's local day
        // from midnight.
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(now);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        long dayStart = start.getTimeInMillis();
        // Adding one calendar day rather than 24 hours keeps dayEnd at the next local midnight,
        // even across a daylight-saving change.
        start.add(Calendar.DAY_OF_MONTH, 1);
        long dayEnd = start.getTimeInMillis();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : records) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject record = element.getAsJsonObject();
            // A record without integralDayTime gets 0, which is never inside the range, so it is
            // left out. Example: with now at 15:20 local time, dayStart is today's 00:00 and
            // dayEnd the next 00:00. A record at 23:59:59.999 today is kept; one at the next
            // midnight is not, since the end is exclusive.
            long day = record.has("integralDayTime") ? record.get("integralDayTime").getAsLong() : 0;
            if (day >= dayStart && day < dayEnd) {
                list.add(record);
            }
        }
        return list;
    }

    void showRecords(List<JsonObject> records) {
        // Guards against touching views after the page has closed while the request was still
        // running.
        if (!isActivityAlive()) {
            return;
        }
        int total = 0;
        List<String> rows = new ArrayList<>();
        // HH:mm shows only the time of day, since every row shown falls on the same day.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        for (JsonObject record : records) {
            // A missing integral counts as 0 points. A missing createon becomes time 0, shown as
            // that instant's HH:mm in the local zone.
            int points = record.has("integral") ? record.get("integral").getAsInt() : 0;
            long time = record.has("createon") ? record.get("createon").getAsLong() : 0;
            total += points;
            rows.add(getString(R.string.today_task_reward_row, format.format(new Date(time)), points));
        }
        totalText.setText(getString(R.string.today_task_reward_total, total));
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
