package com.talnodex.report;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.entity.DateRange;
import com.talnodex.mgm.R;
import com.talnodex.report.module.ReportFilter;
import com.talnodex.report.view.FormView;
import com.talnodex.report.view.ObservableHoriScrollView;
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
public abstract class JXCBaseReportDetailActivity extends UserTrackActivity implements ObservableHoriScrollView.OnScrollListener {

    protected TextView mTvTitle;
    protected ImageView ivMenuPop;
    protected TextView tv_sift_time;
    protected TextView tv_sift_second;
    protected TextView tv_sift_third;
    protected View loadingView;
    protected NestedScrollView nestedScrollView;
    /**
     * A header row that scrolls with the screen's table, when the screen has one.
     */
    protected ObservableHoriScrollView mHsvTitleTop;
    /**
     * The screen's table, once it is laid out.
     */
    protected View view;
    /**
     * A request of the screen is running.
     */
    protected boolean loading;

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
        initContent(savedInstanceState);
    }

    /**
     * The layout is bound: takes the filter, reads the extras and sets up the views.
     */
    protected void initContent(Bundle savedInstanceState) {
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

    protected void loadData() {
    }

    /**
     * The report's filter; a screen gives it here or in {@link #getFilterParams()}.
     */
    protected ReportFilter getReportFilter() {
        return getFilterParams();
    }

    protected ReportFilter getFilterParams() {
        return null;
    }

    /**
     * Reads the screen's extras into the filter, before the views are set up.
     */
    protected void handleIntent(Intent intent) {
        parseIntent(intent);
    }

    /**
     * A period handed in ("start", "end") becomes the filter's custom period.
     */
    protected void parseIntent(Intent intent) {
        if (intent.hasExtra("start") && intent.hasExtra("end")) {
            reportFilter.startEndTimeBean = new DateRange(intent.getLongExtra("start", 0), intent.getLongExtra("end", 0));
            reportFilter.time = ReportFilter.getDefaultTimeValue();
            refreshFilterState();
        }
    }

    /**
     * A custom period has been picked into reportFilter.startEndTimeBean.
     */
    protected void onCustomTimeSelected() {
        initFilters();
    }

    /**
     * The custom period was chosen in the time menu: asks its days.
     */
    protected void onDefaultTimeSelected() {
        showTimePicker(366);
    }

    /**
     * The filter's custom period is set: the screen shows and loads it.
     */
    protected void initFilters() {
    }

    /**
     * The filter bar shows the filter: the period (its days when custom) and the department.
     */
    protected void refreshFilterState() {
        if (ReportFilter.getDefaultTimeValue().equals(reportFilter.time) && reportFilter.startEndTimeBean != null) {
            tv_sift_time.setText(formatTimeRange(reportFilter.startEndTimeBean.startTime, reportFilter.startEndTimeBean.endTime));
        } else if (reportFilter.time != null) {
            tv_sift_time.setText(reportFilter.time);
        }
        if (reportFilter.department != null && tv_sift_second != null) {
            tv_sift_second.setText(reportFilter.department);
        }
    }

    protected void updateFilterViews() {
        refreshFilterState();
    }

    /**
     * The rules button shows while the screen can open the rules.
     */
    protected void updateButtonState() {
        View rules = findViewById(R.id.iv_rule);
        if (rules != null) {
            rules.setVisibility(canShowRules() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The report is shown: the reload panel goes.
     */
    protected void refreshContent() {
        View reload = findViewById(R.id.click_refresh_parent);
        if (reload != null) {
            reload.setVisibility(View.GONE);
        }
    }

    /**
     * The next page of the report's list is wanted.
     */
    protected void loadNextPage() {
    }

    @Override
    public void onScrollChanged(ObservableHoriScrollView view, int x, int y, int oldx, int oldy) {
    }

    public void showLoading() {
        loading = true;
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        loading = false;
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void showMessage(String message) {
        if (message != null && !isFinishing()) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A request failed: the reload panel shows.
     */
    public void onRequestFailed() {
        loading = false;
        View reload = findViewById(R.id.click_refresh_parent);
        if (reload != null) {
            reload.setVisibility(View.VISIBLE);
        }
        onLoadFailed();
    }

    public void showError() {
        onRequestFailed();
    }

    /**
     * The report could not be loaded; the screen keeps what it shows.
     */
    public void onLoadFailed() {
    }

    /**
     * A filter menu's choice (flag: which menu); a screen that listens for sift results gets it.
     */
    public void onSelected(List menuItemList, String last, int flag) {
        if (this instanceof SiftResultListener) {
            ((SiftResultListener) this).onSiftResult(menuItemList, last, flag);
        }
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
                        long days = Math.round((end.getTimeInMillis() - start.getTimeInMillis()) / (24d * 3600 * 1000));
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
                        MenuItem item = entries.get(which);
                        Object chosen = mode == 11 ? item : item.getName();
                        onSelected(new ArrayList<>(Collections.singletonList(chosen)), item.getName(), flag);
                    }
                }).show();
    }

    /**
     * Taps on a report table: the column and row of the cell tapped.
     */
    public interface ColumnClickListener {
        /**
         * The cell at (column, row) was tapped.
         */
        default void onColumnClick(int column, int row) {
            onCellClick(column, row);
        }

        default void onCellClick(int column, int row) {
        }
    }

    /**
     * Tells a table's tapped cell, from the tap's place and the table's cell size.
     */
    public static class SortTouchListener implements View.OnTouchListener {
        private final ColumnClickListener listener;

        public SortTouchListener(ColumnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && v instanceof FormView) {
                FormView form = (FormView) v;
                int column = (int) (event.getX() / Math.max(1, form.getItemWidth()));
                int row = (int) (event.getY() / Math.max(1, form.getItemHeight()));
                listener.onColumnClick(column, row);
                v.performClick();
            }
            return true;
        }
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
