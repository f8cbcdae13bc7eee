/*
 * Lists schedules for a customer, for a keyword search, or for today's calendar, chosen by the
 * fragment arguments on each load. The customer and keyword paths fetch earlier and later results
 * synchronously on a pooled thread, sort each part by start time, and post the joined list to the
 * UI thread. The calendar path uses repository callbacks for today's schedules and the per-type
 * counts. show rebuilds the schedules list and the adapter rows in the same order, which is what
 * lets a tapped row index its schedule.
 */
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

import com.talnodex.StringResources;
import com.talnodex.base.ThreadPools;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.mgm.R;
import com.talnodex.visit.VisitCallbackFilter;
import com.talnodex.visit.activity.VisitDetailActivityNew;
import com.talnodex.visit.entity.CalendarDayScheduleList;
import com.talnodex.visit.entity.RelatedScheduleResult;
import com.talnodex.visit.entity.ScheduleCount;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.entity.SearchScheduleResult;
import com.talnodex.visit.event.VisitRefreshEvent;
import com.talnodex.visit.http.VisitScheduleHttp;
import com.talnodex.visit.remote.ScheduleRepository;
import com.talnodex.visit.schedule.ScheduleDataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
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
    /**
     * newInstance sets only the customer code and keyword; the followers flag must be added to the
     * arguments by the caller, and otherwise it reads as false.
     */
    public static final String ARG_CUSTOMER_CODE = "customerCode";
    public static final String ARG_KEYWORD = "keyword";
    public static final String ARG_FOLLOWERS = "isFollowers";

    /**
     * 本地日程数据, 由 DI 注入(可为 null)
     */
    ScheduleDataSource dataSource;

    /**
     * 日程类型的代码与名称, 与日程筛选的类型一致
     */
    private static final long[] TYPE_CODES = {1, 5, 2, 3, 4};
    /**
     * Paired by index with TYPE_CODES, so both arrays must keep the same length and order; this
     * order is also the order in which counts are shown.
     */
    private static final int[] TYPE_NAMES = {R.string.baifang, R.string.xianlubaifang, R.string.renwu, R.string.huiyi, R.string.peixun};

    /**
     * Kept in the same order as the adapter rows, so a row position indexes the schedule drawn in
     * that row.
     */
    private final List<ScheduleEntity> schedules = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;
    private TextView countView;
    /**
     * Created in onCreateView; load and onDestroyView both use it without a null check.
     */
    private ScheduleRepository repository;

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
        // Injection runs before super.onAttach, so dataSource is set before the rest of the
        // lifecycle.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule_list, container, false);
        emptyView = (TextView) view.findViewById(R.id.tv_empty);
        countView = (TextView) view.findViewById(R.id.tv_schedule_count);
        // Must exist before onViewCreated calls load.
        repository = new ScheduleRepository(inflater.getContext());
        ListView listView = (ListView) view.findViewById(R.id.lv_schedules);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The row position equals the index in schedules because show fills both from the
                // same loop.
                VisitDetailActivityNew.start(getActivity(), schedules.get(position));
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so refresh events reach only a
        // fragment whose view exists.
        EventBus.getDefault().register(this);
        load();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // Paired with the repository created in onCreateView for this view.
        repository.cancelAll();
        super.onDestroyView();
    }

    public void onEventMainThread(VisitRefreshEvent event) {
        load();
    }

    private void load() {
        // Missing arguments read as an empty Bundle, so every key comes back null or false and the
        // calendar path runs.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        final String customerCode = args.getString(ARG_CUSTOMER_CODE);
        final String keyword = args.getString(ARG_KEYWORD);
        final boolean followers = args.getBoolean(ARG_FOLLOWERS, false);
        Calendar day = Calendar.getInstance();
        // Truncates now to 00:00:00.000 of the current day in the default time zone; every path
        // queries from this instant.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        final long today = day.getTimeInMillis();
        // Today's calendar is shown only when both are empty; the followers flag has an effect
        // only on this path.
        if (TextUtils.isEmpty(customerCode) && TextUtils.isEmpty(keyword)) {
            loadCalendar(today, followers);
            return;
        }
        // The customer and keyword fetches return their results directly, so they run on a pooled
        // thread and hand the list back through post.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                final List<ScheduleEntity> data = new ArrayList<>();
                boolean failed;
                // A customer code takes precedence over a keyword when both are set.
                if (!TextUtils.isEmpty(customerCode)) {
                    repository.resetRelatedEarlier();
                    repository.resetRelatedLater();
                    RelatedScheduleResult earlier = repository.fetchRelatedEarlier(today, customerCode);
                    RelatedScheduleResult later = repository.fetchRelatedLater(today, customerCode);
                    // Either side failing discards both, so the list ends up empty with the
                    // network error toast instead of showing half the results.
                    failed = earlier == null || later == null;
                    if (!failed) {
                        // Earlier results first, then later ones; each addDays call sorts only its
                        // own part, so the two parts are joined, not merged.
                        addDays(data, earlier.getItems());
                        addDays(data, later.getItems());
                    }
                } else {
                    repository.resetKeywordStart();
                    repository.onStop();
                    RemoteResult<SearchScheduleResult> earlier = repository.fetchKeywordSearchStart(false, today, keyword);
                    RemoteResult<SearchScheduleResult> later = repository.fetchKeywordSearchEnd(false, today, keyword);
                    // A null result or null converted data on either side counts as a failure.
                    failed = earlier == null || later == null || earlier.getConvertedData() == null || later.getConvertedData() == null;
                    if (!failed) {
                        addDays(data, earlier.getConvertedData().getItem());
                        addDays(data, later.getConvertedData().getItem());
                    }
                }
                // Copied into a final local so the posted Runnable can read it.
                final boolean error = failed;
                post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure show still runs with the empty list, which clears the old
                        // rows.
                        if (error) {
                            ToastUtils.show(getActivity(), StringResources.getString(R.string.net_error));
                        }
                        show(data);
                    }
                });
            }
        });
    }

    /**
     * 按时间排好的日程: 每项以时间为键
     */
    private static void addDays(List<ScheduleEntity> into, List<HashMap<Long, ArrayList<ScheduleEntity>>> days) {
        // Flattens every day map's lists in map iteration order, then sorts by start time. For
        // example, 9:00 and 8:00 in the same part end up as 8:00, 9:00. Collections.sort is
        // stable, so equal start times keep their collected order, and null days add nothing.
        List<ScheduleEntity> found = new ArrayList<>();
        if (days != null) {
            for (HashMap<Long, ArrayList<ScheduleEntity>> day : days) {
                for (ArrayList<ScheduleEntity> schedules : day.values()) {
                    found.addAll(schedules);
                }
            }
        }
        Collections.sort(found, new Comparator<ScheduleEntity>() {
            @Override
            public int compare(ScheduleEntity a, ScheduleEntity b) {
                return Long.compare(a.getStartTime(), b.getStartTime());
            }
        });
        into.addAll(found);
    }

    /**
     * 今天的日程(isFollowers 时含下属的)与本月各类日程的数量: 日程仓库按个人设置决定是否含已完成和已撤销的;
     * 回调在请求线程上, 转到界面线程显示
     */
    private void loadCalendar(long today, boolean followers) {
        // The same filter instance is passed to both the list request and the count request.
        VisitCallbackFilter filter = new VisitCallbackFilter();
        repository.resetScheduleCache();
        repository.searchSchedules(followers, today, filter, new VisitScheduleHttp.CalendarCallback() {
            @Override
            public void onSuccess(final CalendarDayScheduleList data) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // A null reply shows an empty list.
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
                // A network error goes through onFailure, so it shows the same toast with the
                // generic network error text.
                onFailure(StringResources.getString(R.string.net_error));
            }
        });
        repository.loadScheduleSummary(followers, today, filter, new VisitScheduleHttp.ScheduleCountCallback() {
            @Override
            public void onSuccess(final List<ScheduleCount> counts) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        showCounts(counts);
                    }
                });
            }

            // Count failures are ignored, and countView keeps whatever it showed before.
            @Override
            public void onFailure(String errorDesc) {
            }

            @Override
            public void onError() {
            }
        });
    }

    private void showCounts(List<ScheduleCount> counts) {
        // The reply can arrive after the fragment is detached, and getString needs an attached
        // fragment.
        if (!isAdded()) {
            return;
        }
        StringBuilder text = new StringBuilder();
        // The outer loop over TYPE_CODES fixes the display order, and unknown types and zero
        // counts are skipped. For example, counts {type 2: 3, type 1: 1} show code 1's name with
        // 1, then two spaces, then code 2's name with 3.
        for (int i = 0; i < TYPE_CODES.length; i++) {
            for (ScheduleCount count : counts) {
                if (count.getScheduleType() == TYPE_CODES[i] && count.getCount() > 0) {
                    text.append(text.length() == 0 ? "" : "  ").append(getString(TYPE_NAMES[i])).append(' ').append(count.getCount());
                }
            }
        }
        // An empty text hides the count line entirely.
        countView.setText(text);
        countView.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    private void post(Runnable runnable) {
        // With no activity the runnable is dropped, so late replies do not run.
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
        // Month-day and time without a year, so a row reads like 03-05 09:30 - 03-05 10:00.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        List<String> rows = new ArrayList<>();
        for (ScheduleEntity schedule : schedules) {
            // All-day is the string "1"; any other value, null included, shows the start-to-end
            // range.
            String time = "1".equals(schedule.getIsAllday()) ? getString(R.string.quantian)
                    : format.format(new Date(schedule.getStartTime())) + " - " + format.format(new Date(schedule.getEndTime()));
            // Each row shows the name and the time on two lines.
            rows.add(schedule.getName() + "\n" + time);
        }
        adapter.clear();
        adapter.addAll(rows);
        // The empty view shows only when no schedules remain after the reload.
        emptyView.setVisibility(schedules.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
