/*
 * Sets up the title bar, a this-month filter for the user's organization and the requested level,
 * adds the chart fragment, then queries the report on a background thread. The reply returns on
 * the UI thread, where show picks the selected level's display name and hands toReport's pieces to
 * the fragment. Picking a slice changes selectedLevel and reloads. switchMap swaps the charts for
 * a lazily made map fragment in the same container. filter and selectedLevel are shared by the
 * query, the map and the customer lists.
 */
package com.talnodex.report;

import android.os.Bundle;
import android.support.annotation.VisibleForTesting;
import android.view.View;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.deprecated._customer.bean.CustomerLevelItem;
import com.talnodex.entity.CustomerStatistics;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.report.map.customer.CustomerDistrictFromNetFragment;
import com.talnodex.report.module.ReportFilter;
import com.talnodex.report.module.customer.CustomerLevelBarFragment;
import com.talnodex.report.permission.ReportColors;
import com.talnodex.report.view.ChartData;
import com.talnodex.report.view.PieEntry;
import com.talnodex.util.request.RequestHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All customers of the user's department this month (the customer-level card opens it, extra
 * "level": a level code, else all levels): the totals, the daily trend and, over all levels, the
 * pie of the levels; a slice narrows the report to its level, a list row or the added count lists
 * those customers. The title's right button switches between the charts and the map of the
 * customers (CustomerDistrictFromNetFragment).
 */
public class CustomLevelPieActivity extends UserTrackActivity {

    /**
     * Built once in onCreate: load reads its code and times, show overwrites its customerlevel,
     * and switchMap passes it to the map.
     */
    private ReportFilter filter;
    /** The level code shown, or ReportFilter.getAllLevelCode(). */
    private String selectedLevel;
    private CustomerLevelBarFragment fragment;
    private CustomerDistrictFromNetFragment mapFragment;
    private TitleBarView titleBar;
    /**
     * The levels of the latest shown reply; empty when that reply had none.
     */
    private List<CustomerStatistics.LevelItem> levels = new ArrayList<>();
    /** Counts the loads started; only the latest one's reply is shown. */
    private int loadCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ends setup early when the base activity declines creation; nothing below runs, not even
        // the layout.
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_custom_level_pie);
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle(StringResources.getString(newCustomersOnly() ? R.string.customer_new_level_report : R.string.customer_level_report));
        titleBar.setLeftClickListener(new TitleBarView.ClickCallback() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setRightTextContent(StringResources.getString(R.string.customer_map));
        titleBar.setRightClickListener(new TitleBarView.ClickCallback() {
            @Override
            public void onClick(View view) {
                switchMap();
            }
        });
        UserInfo user = UserInfo.getUserInfo();
        filter = new ReportFilter(ReportFilter.defaultType(), ReportFilter.getThisMonth(), user.getOrgName(), user.getOrgCode(), true, false);
        String level = getIntent().getStringExtra("level");
        // Null, empty and the localized all-levels label all mean every level and map to
        // getAllLevelCode; any other string is used as a level code unchanged.
        selectedLevel = level == null || level.isEmpty() || StringResources.getString(R.string.quanbu).equals(level)
                ? ReportFilter.getAllLevelCode() : level;
        fragment = new CustomerLevelBarFragment();
        // commitNow attaches the fragment synchronously, so it exists before any reply calls
        // updateReport on it.
        getSupportFragmentManager().beginTransaction().add(R.id.report_level_container, fragment).commitNow();
        load();
    }

    private void load() {
        // Each load takes a new number, and a reply is shown only if its number still equals
        // loadCount when it reaches the UI thread. Example: loads 1 and 2 are both running; if 1
        // answers last, 1 != 2 and it is dropped, so an older reply cannot overwrite a narrowed
        // level.
        final int request = ++loadCount;
        // Parameters are read before the thread starts, so a later change to selectedLevel does
        // not alter a request already under way.
        final RequestParamBuilder params = new RequestParamBuilder();
        params.put("deptCode", (Object) filter.code);
        params.put("levelCode", (Object) selectedLevel);
        params.put("newOnly", newCustomersOnly() ? "1" : "0");
        params.put("startTime", filter.startEndTimeBean.startTime);
        params.put("endTime", filter.startEndTimeBean.endTime);
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestHelper.execute(SOSApplication.getInstance().getSyncHttpClient().post(
                        AppConfig.getReportUrl("customerTotalReport"), params.buildWithKey("userStr"), CustomerStatistics.class),
                        new DataCallback<CustomerStatistics>() {
                            @Override
                            public void onSuccess(final CustomerStatistics statistics) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (request == loadCount) {
                                            show(statistics);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError(int errCode, final String errMsg) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Errors skip the loadCount check, so even an overtaken
                                        // load shows its message.
                                        ToastUtils.show(CustomLevelPieActivity.this, errMsg);
                                    }
                                });
                            }
                        });
            }
        }).start();
    }

    private void show(CustomerStatistics statistics) {
        // Drops the reply if the activity began closing while the request ran.
        if (isFinishing() || statistics == null) {
            return;
        }
        levels = statistics.getCustomerLevel() == null ? new ArrayList<CustomerStatistics.LevelItem>() : statistics.getCustomerLevel();
        // Reset to the all-levels name first, then set to the name of the item whose code equals
        // selectedLevel. If no item matches, it stays the all-levels name. Example: selectedLevel
        // "B" with items A and B takes B's getLevel.
        filter.customerlevel = ReportFilter.getAllLevel();
        for (CustomerStatistics.LevelItem level : levels) {
            if (level.getLevelCode().equals(selectedLevel)) {
                filter.customerlevel = level.getLevel();
            }
        }
        fragment.updateReport(toReport(statistics), filter);
    }

    /** The pieces the level fragment shows: SUMMARY, DAYSTREND and PIEDATA (list items, slices). */
    @VisibleForTesting
    static HashMap<String, Object> toReport(CustomerStatistics statistics) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("SUMMARY", statistics.getSummary());
        // With no trend data the map simply has no DAYSTREND key.
        if (statistics.getDayTotalTrend() != null && !statistics.getDayTotalTrend().isEmpty()) {
            ChartData trend = new ChartData();
            List<String> days = new ArrayList<>();
            List<String> totals = new ArrayList<>();
            for (CustomerStatistics.TrendItem day : statistics.getDayTotalTrend()) {
                days.add(day.getDay());
                int total = 0;
                if (day.getData() != null) {
                    for (CustomerStatistics.LevelItem level : day.getData()) {
                        // A day's total sums its levels' totalCount strings; example: "3", "5" and
                        // "0" give 8. A non-numeric count makes parseInt throw
                        // NumberFormatException out of toReport.
                        total += Integer.parseInt(level.getTotalCount());
                    }
                }
                totals.add(String.valueOf(total));
            }
            trend.setXLabels(days);
            trend.setValues(totals);
            data.put("DAYSTREND", trend);
        }
        ArrayList<CustomerLevelItem> items = new ArrayList<>();
        ArrayList<PieEntry> slices = new ArrayList<>();
        List<CustomerStatistics.LevelItem> levels = statistics.getCustomerLevel();
        for (int i = 0; levels != null && i < levels.size(); i++) {
            CustomerStatistics.LevelItem level = levels.get(i);
            // Colors cycle by index; with 5 colors, the sixth level (i = 5) reuses the first. Item
            // and slice of one level share a color, and i is passed on to the item.
            int color = ReportColors.colors[i % ReportColors.colors.length];
            float count = Float.parseFloat(level.getTotalCount());
            items.add(new CustomerLevelItem(level.getLevelCode(), level.getLevel(), count, level.getPercent(), color, i));
            // Every level gets a list item, but only counts above zero get a slice. Slices can
            // therefore be fewer than items, and their positions need not line up.
            if (count > 0) {
                slices.add(new PieEntry(level.getLevelCode(), count, color));
            }
        }
        // Raw ArrayList: index 0 holds the list items and index 1 the slices, in that order.
        ArrayList<ArrayList> pie = new ArrayList<>();
        pie.add(items);
        pie.add(slices);
        data.put("PIEDATA", pie);
        return data;
    }

    /** Whether the report counts only the customers entered in the period (CustomNewLevelPieActivity). */
    protected boolean newCustomersOnly() {
        return false;
    }

    /** Shows the customers' map in place of the charts, or the charts again. */
    private void switchMap() {
        // True when the map was never made or is hidden, so this tap shows the map.
        boolean showMap = mapFragment == null || mapFragment.isHidden();
        if (mapFragment == null) {
            mapFragment = new CustomerDistrictFromNetFragment();
            // The first tap creates the map in the same container and hides the charts in one
            // synchronous transaction.
            getSupportFragmentManager().beginTransaction().add(R.id.report_level_container, mapFragment).hide(fragment).commitNow();
        } else if (showMap) {
            getSupportFragmentManager().beginTransaction().show(mapFragment).hide(fragment).commitNow();
        } else {
            getSupportFragmentManager().beginTransaction().hide(mapFragment).show(fragment).commitNow();
        }
        if (showMap) {
            // The map reloads with the current filter and level each time it is shown; 576 or 569
            // is chosen by newCustomersOnly.
            mapFragment.loadReport(filter, newCustomersOnly() ? 576 : 569, getQueryParams());
        }
        // The right button names the view the next tap switches to.
        titleBar.setRightTextContent(showMap ? ReportFilter.getChartMenuName() : StringResources.getString(R.string.customer_map));
    }

    /** The level the customer lists are asked for. */
    public String getQueryParams() {
        return selectedLevel;
    }

    public String getSelectedLevel() {
        return selectedLevel;
    }

    /** A slice narrows the report to its level. */
    public void onPieItemSelected(String levelCode) {
        // Always reloads, even for the level already shown. A hidden map picks up the new level
        // the next time switchMap shows it.
        selectedLevel = levelCode;
        load();
    }
}
