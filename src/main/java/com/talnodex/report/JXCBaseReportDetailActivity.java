package com.talnodex.report;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.entity.DateRange;
import com.talnodex.report.module.ReportFilter;
import com.talnodex.util.DateUtils;
import com.talnodex.widget._dialogactivity.SiftResultListener;
import com.talnodex.widget.popMenu.entity.MenuItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Base of the report detail screens: a title bar, a filter bar (time, department, more) over the
 * report, the report's filter, the time and department menus and the custom period picker. A screen
 * gives its layout, binds its views in {@link #initViews()} and loads in {@link #loadData()}.
 */
public abstract class JXCBaseReportDetailActivity extends UserTrackActivity {

    protected TextView mTvTitle;
    protected ImageView ivMenuPop;
    protected TextView tv_sift_time;
    protected TextView tv_sift_second;
    protected TextView tv_sift_third;
    protected View loading;

    protected ReportFilter reportFilter;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        reportFilter = getReportFilter();
        handleIntent(getIntent());
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void loadData();

    protected abstract ReportFilter getReportFilter();

    /**
     * Reads the screen's extras into the filter, before the views are set up.
     */
    protected void handleIntent(Intent intent) {
    }

    /**
     * A custom period has been picked into reportFilter.startEndTimeBean.
     */
    protected void onCustomTimeSelected() {
    }

    public void showLoading() {
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }

    /**
     * The report could not be loaded; the screen keeps what it shows.
     */
    public void onLoadFailed() {
    }

    protected boolean canShowRules() {
        return !isFinishing();
    }

    protected String formatTimeRange(long startTime, long endTime) {
        return DateUtils.formatDate(startTime) + "-" + DateUtils.formatDate(endTime);
    }

    /**
     * Where the filter's time stands in the time menu.
     */
    protected ArrayList<Integer> getSelectedIndexes(List<MenuItem> items) {
        ArrayList<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getName().equals(reportFilter.time)) {
                indexes.add(i);
            }
        }
        return indexes;
    }

    /**
     * Asks a start day and then an end day of at most maxDays days; the chosen period goes to
     * reportFilter.startEndTimeBean (start of the first day to the end of the last) and
     * {@link #onCustomTimeSelected()}. An end before the start, or too far after it, is refused.
     */
    protected void showTimePicker(final int maxDays) {
        final Calendar start = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                start.set(year, month, day, 0, 0, 0);
                start.set(Calendar.MILLISECOND, 0);
                final Calendar end = (Calendar) start.clone();
                new DatePickerDialog(JXCBaseReportDetailActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        end.set(year, month, day, 0, 0, 0);
                        end.add(Calendar.DAY_OF_MONTH, 1);
                        long days = (end.getTimeInMillis() - start.getTimeInMillis()) / (24L * 3600 * 1000);
                        if (days <= 0 || days > maxDays) {
                            return;
                        }
                        reportFilter.startEndTimeBean = new DateRange(start.getTimeInMillis(), end.getTimeInMillis() - 1);
                        onCustomTimeSelected();
                    }
                }, end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH)).show();
            }
        }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * A one-choice menu under a filter. Mode 1 lists the items and answers with the chosen name;
     * mode 11 lists the department tree of items (depth first, as ReportFilter counts it) and
     * answers with the chosen MenuItem. The answer goes to the screen's onSiftResult with flag.
     */
    protected void showSiftMenu(TextView anchor, List<MenuItem> items, final int mode, String subTitle, String title,
                                List<Integer> defaultIndexes, final int flag) {
        final List<MenuItem> entries = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        for (MenuItem item : items) {
            if (mode == 11) {
                flatten(item, 0, entries, names);
            } else if (item != null) {
                entries.add(item);
                names.add(item.getName());
            }
        }
        int checked = defaultIndexes == null || defaultIndexes.isEmpty() ? -1 : defaultIndexes.get(0);
        new AlertDialog.Builder(this).setTitle(title)
                .setSingleChoiceItems(names.toArray(new String[0]), checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (JXCBaseReportDetailActivity.this instanceof SiftResultListener) {
                            MenuItem item = entries.get(which);
                            Object chosen = mode == 11 ? item : item.getName();
                            ((SiftResultListener) JXCBaseReportDetailActivity.this).onSiftResult(
                                    new ArrayList<>(Collections.singletonList(chosen)), item.getName(), flag);
                        }
                    }
                }).show();
    }

    private static void flatten(MenuItem item, int depth, List<MenuItem> entries, List<String> names) {
        if (item == null) {
            return;
        }
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            name.append("    ");
        }
        entries.add(item);
        names.add(name.append(item.getName()).toString());
        if (item.getChildMenuItems() != null) {
            for (MenuItem child : item.getChildMenuItems()) {
                flatten(child, depth + 1, entries, names);
            }
        }
    }
}
