package com.talnodex.visit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.util.request.RequestHelper;
import com.talnodex.visit.activity.VisitDetailActivityNew;
import com.talnodex.visit.entity.CalendarDayScheduleList;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.event.VisitRefreshEvent;
import com.talnodex.visit.http.VisitScheduleHttp;
import com.talnodex.visit.schedule.ScheduleDataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import dagger.android.support.AndroidSupportInjection;
import de.greenrobot.event.EventBus;

/**
 * 日程列表. 参数决定列出哪些日程: "customerCode" 某客户的日程, "keyword" 按关键字搜索,
 * "isFollowers" 为 true 时下属的日程, 都没有时为我今天的日程. 点日程打开拜访/日程详情,
 * 收到 VisitRefreshEvent 时重新加载.
 */
public class ScheduleListFragment extends Fragment {
    public static final String ARG_CUSTOMER_CODE = "customerCode";
    public static final String ARG_KEYWORD = "keyword";
    public static final String ARG_FOLLOWERS = "isFollowers";

    /**
     * 本地日程数据, 由 DI 注入(可为 null)
     */
    ScheduleDataSource dataSource;

    private final List<ScheduleEntity> schedules = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    public static ScheduleListFragment newInstance(String customerCode, String keyword) {
        ScheduleListFragment fragment = new ScheduleListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CUSTOMER_CODE, customerCode);
        args.putString(ARG_KEYWORD, keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule_list, container, false);
        emptyView = (TextView) view.findViewById(R.id.tv_empty);
        ListView listView = (ListView) view.findViewById(R.id.lv_schedules);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                VisitDetailActivityNew.start(getActivity(), schedules.get(position));
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        load();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void onEventMainThread(VisitRefreshEvent event) {
        load();
    }

    private void load() {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        final String customerCode = args.getString(ARG_CUSTOMER_CODE);
        final String keyword = args.getString(ARG_KEYWORD);
        final boolean followers = args.getBoolean(ARG_FOLLOWERS, false);
        final String url;
        final RequestParamBuilder builder = new RequestParamBuilder();
        if (!TextUtils.isEmpty(customerCode)) {
            url = AppConfig.getCustomerScheduleUrl();
            builder.put("customerCode", customerCode);
        } else if (!TextUtils.isEmpty(keyword)) {
            url = AppConfig.getSearchScheduleByKeyUrl();
            builder.put("keyword", keyword);
        } else {
            Calendar day = Calendar.getInstance();
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            long startTime = day.getTimeInMillis();
            day.add(Calendar.DAY_OF_MONTH, 1);
            long endTime = day.getTimeInMillis();
            if (!followers) {
                loadCalendar(startTime, endTime);
                return;
            }
            url = AppConfig.getEmployeeScheduleUrl();
            builder.put("startTime", String.valueOf(startTime));
            builder.put("endTime", String.valueOf(endTime));
            builder.put("followers", "1");
        }
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                RequestHelper.handleResult(SOSApplication.getInstance().getSyncHttpClient().postGenericObject(url,
                        builder.build(), new TypeToken<List<ScheduleEntity>>() {
                        }), new DataCallback<List<ScheduleEntity>>() {
                    @Override
                    public void onSuccess(final List<ScheduleEntity> data) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                show(data);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errCode, final String error) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(getActivity(), error);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 我今天的日程: 日历日程请求(VisitScheduleHttp), 已完成和已撤销的也列出; 回调在请求线程上, 转到界面线程显示
     */
    private void loadCalendar(long startTime, long endTime) {
        VisitScheduleHttp.fetchCalendarSchedules(getActivity(), false, startTime, endTime, true, true, null, null,
                50, 1, null, null, false, false, new VisitScheduleHttp.CalendarCallback() {
                    @Override
                    public void onSuccess(final CalendarDayScheduleList data) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                show(data == null ? null : data.getItem());
                            }
                        });
                    }

                    @Override
                    public void onFailure(final String errorDesc) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(getActivity(), errorDesc);
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        onFailure(StringResources.getString(R.string.net_error));
                    }
                });
    }

    private void post(Runnable runnable) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    private void show(List<ScheduleEntity> data) {
        if (!isAdded()) {
            return;
        }
        schedules.clear();
        if (data != null) {
            schedules.addAll(data);
        }
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        List<String> rows = new ArrayList<>();
        for (ScheduleEntity schedule : schedules) {
            String time = "1".equals(schedule.getIsAllday()) ? getString(R.string.quantian)
                    : format.format(new Date(schedule.getStartTime())) + " - " + format.format(new Date(schedule.getEndTime()));
            rows.add(schedule.getName() + "\n" + time);
        }
        adapter.clear();
        adapter.addAll(rows);
        emptyView.setVisibility(schedules.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
