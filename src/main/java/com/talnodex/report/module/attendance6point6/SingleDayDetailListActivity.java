/*
 * Lists the employees of a department in one attendance state on one day. onCreate reads deptCode,
 * day, the state index and the day's state list from the extras, and titles the bar with the
 * matching state's name. It then posts deptCode, day and the state on a background thread and
 * hands the returned records to the adapter on the UI thread. The adapter is given the day before
 * any records arrive.
 */
package com.talnodex.report.module.attendance6point6;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.config.AppConfig;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.report.module.attendance6point6.adapter.EmployeeDayAdapter;
import com.talnodex.report.module.attendance6point6.entity.EmployeeDayRecord;
import com.talnodex.report.module.sign.entity.CommunicateInfo;
import com.talnodex.util.request.RequestHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The employees of a department in one attendance state of a day (a group of the day's attendance
 * report opens it: extras deptCode, day, selecte_pos the state's index, attendStatusList the day's
 * states): each one's clock records and approvals of the day.
 */
public class SingleDayDetailListActivity extends UserTrackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ends early when the base activity says creation must not go on, before the layout or the
        // request.
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_single_day_detail_list);
        // A launch without extras gets an empty bundle, so the lookups below yield null or 0
        // instead of failing on a null bundle.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        // Though read under the key selecte_pos, this is a string: it is compared with each
        // state's index and sent as attendStatus.
        String state = extras.getString("selecte_pos");
        long day = extras.getLong("day");
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle(StringResources.getString(R.string.kaoqintongji));
        // The title starts as the general attendance title. It is replaced by the name of each
        // state whose index equals the selected one, so with duplicate indexes the last match
        // wins.
        ArrayList<CommunicateInfo> states = extras.getParcelableArrayList("attendStatusList");
        if (states != null) {
            for (CommunicateInfo info : states) {
                // getIndex must not return null here, while a null selected state simply matches
                // nothing.
                if (info.getIndex().equals(state)) {
                    titleBar.setTitle(info.getName());
                }
            }
        }
        titleBar.setLeftClickListener(new TitleBarView.ClickCallback() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_day_employees);
        list.setLayoutManager(new LinearLayoutManager(this));
        final EmployeeDayAdapter adapter = new EmployeeDayAdapter(this);
        // Set before the adapter is attached, so every row it binds already knows the day.
        adapter.setDayTime(day);
        list.setAdapter(adapter);

        final RequestParamBuilder params = new RequestParamBuilder();
        params.put("deptCode", (Object) extras.getString("deptCode"));
        params.put("day", day);
        params.put("attendStatus", (Object) state);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The TypeToken carries the list's generic type, so Gson parses the response as a
                // list of records rather than plain maps.
                RequestHelper.execute(SOSApplication.getInstance().getSyncHttpClient().post(AppConfig.getAttendReportUrl(),
                        params.buildWithKey("userStr"), new TypeToken<List<EmployeeDayRecord>>() {
                        }), new DataCallback<List<EmployeeDayRecord>>() {
                    @Override
                    public void onSuccess(final List<EmployeeDayRecord> records) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The records replace the adapter's items as the response gives
                                // them.
                                adapter.setItems(records);
                            }
                        });
                    }

                    @Override
                    public void onError(int errCode, final String errMsg) {
                        // On failure, the list stays empty and the error message is shown as a
                        // toast.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(SingleDayDetailListActivity.this, errMsg);
                            }
                        });
                    }
                });
            }
        }).start();
    }
}
