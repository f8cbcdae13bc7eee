/*
 * Shows a report table of per-row counts, with a summary block (highest, average and lowest values
 * with their department names, plus three totals), a fixed left column and a horizontally
 * scrollable body under four sortable column headers. Filter state lives in two places kept in
 * step by hand: reportFilter drives the on-screen labels and queryParams is what loadData sends to
 * presenter.loadReport. The presenter answers through showReport. handleIntent seeds both from the
 * extras written by start(), and each filter callback (time, department, customer level) updates
 * both, refreshes the labels and reloads. Tapping a left-column row either reopens this screen
 * scoped to that row's code or opens contact details for it.
 */
package com.talnodex.report.module.avgupdesk;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.mapapi.BMapManager;
import com.talnodex.StringResources;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.contact.DataManagerFactory;
import com.talnodex.customer.data.entity.CustomerType;
import com.talnodex.db.entity.Department;
import com.talnodex.entity.DateRange;
import com.talnodex.mgm.R;
import com.talnodex.report.JXCBaseReportDetailActivity;
import com.talnodex.report.firstpage.AvgUpDeskCard;
import com.talnodex.report.module.ReportFilter;
import com.talnodex.report.module.avgupdesk.adapter.AvgDeptAdapter;
import com.talnodex.report.module.avgupdesk.adapter.AvgUpDeskAdapter;
import com.talnodex.report.module.avgupdesk.model.AvgQueryParams;
import com.talnodex.report.module.avgupdesk.model.AvgUpDeskReport;
import com.talnodex.report.permission.ReportAuthority;
import com.talnodex.report.permission.TimeUtil;
import com.talnodex.report.view.ObservableHoriScrollView;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.DensityUtils;
import com.talnodex.widget.MyNestedListView;
import com.talnodex.widget._dialogactivity.SiftResultListener;
import com.talnodex.widget._dialogactivity.fragment.BaseDialogFragment;
import com.talnodex.widget.popMenu.entity.MenuItem;
import com.hyphenate.util.TimeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 平均上柜数统计
 *
 */
public class AvgUpDeskActivity extends JXCBaseReportDetailActivity implements AvgUpdeskPresenter.AvgUpdeskView, SiftResultListener {


    /**
     * These view fields are filled by AvgUpDeskActivity_ViewBinding; each lookup there is a
     * required one, so a layout missing any of these ids fails at bind time.
     */
    @BindView(R.id.top_activity_name)
    TextView topActivityName;
    @BindView(R.id.iv_rule)
    ImageView ivRule;
    @BindView(R.id.tv_avg_high)
    TextView tvAvgHigh;
    @BindView(R.id.tv_avg_num)
    TextView tvAvgNum;
    @BindView(R.id.tv_avg_low)
    TextView tvAvgLow;
    @BindView(R.id.tv_customer_num)
    TextView tvCustomerNum;
    @BindView(R.id.tv_sum_updesk)
    TextView tvSumUpdesk;
    @BindView(R.id.tv_num_no_updesk)
    TextView tvNumNoUpdesk;
    @BindView(R.id.corner)
    TextView corner;
    @BindView(R.id.ll_topTitle)
    LinearLayout llTopTitle;
    @BindView(R.id.topTitleScroll)
    ObservableHoriScrollView topTitleScroll;
    @BindView(R.id.lv_left_title)
    MyNestedListView lvLeftTitle;
    @BindView(R.id.lv_content)
    MyNestedListView lvContent;
    @BindView(R.id.ohsv_content)
    ObservableHoriScrollView ohsvContent;
    @BindView(R.id.ll_high)
    LinearLayout llHigh;
    @BindView(R.id.ll_low)
    LinearLayout llLow;

    /**
     * Adapter for the frozen left column; it receives the same item list as the body adapter so
     * row positions line up.
     */
    private AvgDeptAdapter deptAdapter;

    /**
     * Adapter for the scrollable body; it gets titleWidth so its cells match the header widths
     * built in buildTopTitles.
     */
    private AvgUpDeskAdapter adapter;

    /**
     * Last report handed to showReport, kept even when incomplete; null until the first delivery,
     * which the row-click guard relies on.
     */
    private AvgUpDeskReport report;

    /**
     * Header sort icons; initViews gives each one 12dp square bounds, which setCompoundDrawables
     * needs because it draws with the drawable's own bounds.
     */
    private Drawable sortUp;
    private Drawable sortDown;
    private Drawable sortUnable;

    /**
     * Request parameters sent on every loadData; handleIntent, onSiftResult, onCustomTimeSelected
     * and onCustomerTypesSelected all write into its filter.
     */
    private AvgQueryParams queryParams = new AvgQueryParams();

    /**
     * Created at field initialisation with this activity as its view, and detached in onDestroy.
     */
    private AvgUpdeskPresenter presenter = new AvgUpdeskPresenter(this);
    private BaseDialogFragment ruleDialog;
    private List<String> titles = new ArrayList<>();
    /**
     * Fixed column width, 130dp converted to pixels, shared by the header cells and the body
     * adapter.
     */
    private int titleWidth = DensityUtil.dip2px(BMapManager.getContext(), 130.0F);


    /**
     * Opens the screen with only a time choice, leaving the department and customer-level filters
     * unset.
     */
    public static void start(Context context, int time, long startTime, long endTime) {
        start(context, time, startTime, endTime, null, null);
    }

    /**
     * @param context
     * @param time          时间菜单的索引
     * @param startTime
     * @param endTime
     * @param deptCode
     * @param customerlevel
     */
    public static void start(Context context, int time, long startTime, long endTime, String deptCode, ArrayList<CustomerType> customerlevel) {
        Intent intent = new Intent(context, AvgUpDeskActivity.class);
        // The range is sent only when both bounds are non-zero; otherwise handleIntent reads 0 for
        // each through the getLongExtra default.
        if (endTime != 0 && startTime != 0) {
            intent.putExtra(AVG_INTENT_STARTTIME, startTime);
            intent.putExtra(AVG_INTENT_ENDTIME, endTime);
        }
        intent.putExtra(AVG_INTENT_TIME, time);
        // An empty code is left out so handleIntent skips its department branch and the inherited
        // department stays.
        if (!TextUtils.isEmpty(deptCode)) {
            intent.putExtra(AVG_INTENT_DEPTCODE, deptCode);
        }
        // The list is read back in handleIntent with getSerializableExtra.
        if (customerlevel != null) {
            intent.putExtra(AVG_INTENT_CUSTOMERLEVEL, customerlevel);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
    }

    /**
     * Gives the base class the filter object owned by the presenter.
     */
    @Override
    protected ReportFilter getReportFilter() {
        return presenter.getReportFilter();
    }

    @Override
    protected void initViews() {

        mTvTitle.setText(StringResources.getString(R.string.pingjunshangguishutongji));
        ivRule.setVisibility(View.VISIBLE);
        ivRule.setImageResource(R.drawable.sign_chart_drawable);
        ivMenuPop.setVisibility(View.GONE);


        // Both adapters start empty; showReport fills them once data arrives.
        deptAdapter = new AvgDeptAdapter(this, new ArrayList<AvgUpDeskReport.AvgItem>());
        lvLeftTitle.setAdapter(deptAdapter);
        adapter = new AvgUpDeskAdapter(this, new ArrayList<AvgUpDeskReport.AvgItem>(), reportFilter, titleWidth);
        lvContent.setAdapter(adapter);
        syncScrolling(lvLeftTitle, lvContent, topTitleScroll, ohsvContent);

        lvLeftTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 never opens anything, and a click whose position lies beyond the
                // current list is ignored, which also covers clicks made before any report has
                // arrived.
                if (i == 0 || report == null || report.getList() == null || report.getList().size() <= i) {
                    return;
                }
                // Both times stay 0 when no range is set, so start() then omits them from the
                // intent.
                long startTime = 0;
                long endTime = 0;
                if (reportFilter.startEndTimeBean != null) {
                    startTime = reportFilter.startEndTimeBean.startTime;
                    endTime = reportFilter.startEndTimeBean.endTime;
                }
                AvgUpDeskReport.AvgItem item = report.getList().get(i);
                // Only rows the left adapter treats as departments react. A row flagged "y"
                // reopens this screen for its code and carries over the time menu index, range and
                // customer levels. Any other department row opens contact details for the same
                // code.
                boolean isDept = deptAdapter != null && deptAdapter.isDept(item);

                if (isDept) {
                    if ("y".equals(item.getIsDept())) {
                        start(AvgUpDeskActivity.this, presenter.getMenuIndex(reportFilter.time), startTime, endTime, item.getCode(), reportFilter.customerlevels);
                    } else {
                        ContactInfoActivity.start(AvgUpDeskActivity.this, item.getCode());
                    }
                }

            }
        });

        // Both lists are given the screen height in pixels whenever the body list's height differs
        // from it.
        int screenHeight = DensityUtils.getScreenSize(SOSApplication.getAppContext()).y;
        if (lvContent.getHeight() != screenHeight) {
            lvLeftTitle.setHeight(screenHeight);
            lvContent.setHeight(screenHeight);
        }

        // Bounds are set once here so every header rebuild can reuse the same three drawables.
        sortUp = ContextCompat.getDrawable(this, R.drawable.sort_up);
        sortUp.setBounds(0, 0, DensityUtils.dip2px(SOSApplication.getAppContext(), 12.0F), DensityUtils.dip2px(SOSApplication.getAppContext(), 12.0F));
        sortDown = ContextCompat.getDrawable(this, R.drawable.sort_down);
        sortDown.setBounds(0, 0, DensityUtils.dip2px(SOSApplication.getAppContext(), 12.0F), DensityUtils.dip2px(SOSApplication.getAppContext(), 12.0F));
        sortUnable = ContextCompat.getDrawable(this, R.drawable.sort_unable);
        sortUnable.setBounds(0, 0, DensityUtils.dip2px(SOSApplication.getAppContext(), 12.0F), DensityUtils.dip2px(SOSApplication.getAppContext(), 12.0F));
        // Labels are refreshed before the first request, so they show the current filter while it
        // is pending.
        updateFilterLabels();
        loadData();
    }

    /**
     * Links the two halves of the table: the header and body scroll views copy each other's
     * horizontal offset, and the left and body lists copy each other's vertical position, with
     * leftDriving and rightDriving deciding which list may lead.
     */
    private void syncScrolling(final MyNestedListView left, final MyNestedListView content, final ObservableHoriScrollView ohs1, final ObservableHoriScrollView ohs2) {

        ohs2.setOnScrollListener(new ObservableHoriScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableHoriScrollView view, int x, int y, int oldx, int oldy) {
                // The body's horizontal offset is pushed to the header, and the listener below
                // does the reverse, so a drag on either keeps the columns aligned.
                ohs1.scrollTo(x, y);
            }
        });
        ohs1.setOnScrollListener(new ObservableHoriScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableHoriScrollView view, int x, int y, int oldx, int oldy) {
                ohs2.scrollTo(x, y);
            }
        });
        //屏蔽过顶过底阴影
        left.setOverScrollMode(View.OVER_SCROLL_NEVER);
        content.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // A touch drag on the left list makes it the leader (leftDriving true, rightDriving
        // false). The body's onScroll then does not copy back, which stops the two lists from
        // echoing each other. When the left list goes idle, rightDriving is set back to true so a
        // later drag on the body can lead.
        left.addScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    rightDriving = false;
                    leftDriving = true;
                } else if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    rightDriving = true;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Child 0 is the first visible row. Its top, which can be negative when the row is
                // partly scrolled off, is passed on so the other list is offset by the same pixels
                // and not only the same row. The child is null when the list is empty.
                View view = absListView.getChildAt(0);

                if (view != null) {
                    if(leftDriving){
                        content.setSelectionFromTop(firstVisibleItem, view.getTop());
                    }

                }
            }
        });

        // Mirror of the left listener: a drag on the body makes it the leader and turns
        // leftDriving off until the body goes idle.
        content.addScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    leftDriving = false;
                    rightDriving = true;
                } else if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    leftDriving = true;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View view = absListView.getChildAt(0);

                if (view != null) {
                    if(rightDriving){
                        left.setSelectionFromTop(firstVisibleItem, view.getTop());
                    }
                }
            }
        });


    }

    //解决滚动冲突，单纯让手指谁在那个条目上就相应谁的监听

    boolean leftDriving = false;
    /**
     * Both flags start false, so neither list copies its position to the other until some touch
     * drag starts.
     */
    boolean rightDriving = false;

    /**
     * Sends the shared queryParams; the result comes back through showReport.
     */
    @Override
    protected void loadData() {
        presenter.loadReport(queryParams);
    }

    @OnClick(R.id.iv_rule)
    void showRules() {
        // An existing dialog found under the tag is reused, so repeated taps do not stack new
        // instances.
        if (canShowRules()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            ruleDialog = (BaseDialogFragment) fragmentManager.findFragmentByTag("TAG_SIGN_FORMULA");
            if (ruleDialog == null) {
                ruleDialog = AvgUpDeskDialogFragment.newInstance();
            }
            ruleDialog.show(fragmentManager, "TAG_SIGN_FORMULA");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_avg_up_desk;
    }

    @Override
    public void onLoadFailed() {

    }

    @OnClick(R.id.rl_sift_time)
    void onTimeClick() {
        // The menu opens with the current choice preselected; the picked entry comes back to
        // onSiftResult as flag 1.
        ArrayList<MenuItem> items = presenter.getMenuItems();
        ArrayList<Integer> defaultIndexes = getSelectedIndexes((List) items);
        this.showSiftMenu(tv_sift_time, items, 1, null, StringResources.getString(R.string.shijian), defaultIndexes, 1);
    }

    @OnClick(R.id.rl_sift_state)
    void onFilterClick() {
        // The department menu is fetched once and cached on reportFilter. The department code
        // falls back to the function's authority only when none is set yet.
        if (reportFilter.departmentMenuItem == null) {
            reportFilter.departmentMenuItem = DataManagerFactory.createDataManager().getDepartmentMenuItem(presenter.getFunctionCode());
            if (TextUtils.isEmpty(reportFilter.code)) {
                reportFilter.code = ReportAuthority.describeAuthority(presenter.getFunctionCode());
            }
        }
        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(reportFilter.departmentMenuItem);
        ArrayList<Integer> defaultIndexes = reportFilter.getDepartmentIndexes(reportFilter.code, reportFilter.departmentMenuItem);
        this.showSiftMenu(tv_sift_second, items, 11, null, StringResources.getString(R.string.bumen), defaultIndexes, 2);
    }

    @OnClick(R.id.rl_sift_sift)
    void onSiftClick() {
        // Customer-level selection is handed to the presenter.
        presenter.applyCustomerFilter(reportFilter.getFilterType());
    }

    @Override
    protected void onCustomTimeSelected() {
        // Relies on reportFilter.startEndTimeBean already holding the picked range; the label
        // switches to the custom name so updateFilterLabels formats the range.
        reportFilter.time = ReportFilter.getCustomTimeName();
        DateRange startEndTimeBean = reportFilter.startEndTimeBean;
        updateFilterLabels();
        queryParams.getFilter().setStartTime(startEndTimeBean.startTime);
        queryParams.getFilter().setEndTime(startEndTimeBean.endTime);
        showLoading();
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class handles the result first, then the presenter sees it.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached before the base teardown runs.
        presenter.detach();
        super.onDestroy();
    }

    private void updateFilterLabels() {
        // A custom time shows the formatted range; any other choice shows its menu name.
        if (ReportFilter.getCustomTimeName().equals(reportFilter.time)) {
            DateRange startEndTimeBean = reportFilter.startEndTimeBean;
            String time = formatTimeRange(startEndTimeBean.startTime, startEndTimeBean.endTime);
            tv_sift_time.setText(time);
        } else {
            tv_sift_time.setText(reportFilter.time);
        }
        tv_sift_second.setText(reportFilter.department);
        // The third label reads null as no filter. One level shows its name, and any other count
        // shows the count plus unit and category words, e.g. 3 levels give "3" followed by the two
        // words, and an empty list gives "0" the same way.
        if (reportFilter.customerlevels == null) {
            tv_sift_third.setText(StringResources.getString(R.string.shaixuan));
        } else {
            if (reportFilter.customerlevels.size() == 1) {
                tv_sift_third.setText(reportFilter.customerlevels.get(0).getName());
            } else {
                tv_sift_third.setText(reportFilter.customerlevels.size() + StringResources.getString(com.talnodex.api.R.string.ge) + StringResources.getString(R.string.fenlei));
            }
        }
    }

    @Override
    public void onSiftResult(List objects, String department, int flag) {
        // Flag 1 carries a time name and flag 2 a department menu item. Any other flag, or an
        // empty department result, still relabels and reloads with unchanged parameters.
        if (flag == 1) {
            String time = (String) objects.get(0);
            // Choosing the custom entry only opens the picker and returns without loading;
            // onCustomTimeSelected does the reload after a range is picked.
            if (ReportFilter.getCustomTimeName().equals(time)) {
                showTimePicker(31);
                return;
            }
            reportFilter.time = time;
            // A named period is turned into concrete bounds, which are stored both for the labels
            // and for the request.
            TimeInfo timeInfo = TimeUtil.getTimeInfo(reportFilter.time, false);
            reportFilter.startEndTimeBean = new DateRange(timeInfo.getStartTime(), timeInfo.getEndTime());
            queryParams.getFilter().setStartTime(timeInfo.getStartTime());
            queryParams.getFilter().setEndTime(timeInfo.getEndTime());
        } else if (flag == 2 && objects != null && objects.size() > 0) {
            // The chosen item's code becomes both the label code and the request's organisation
            // code.
            reportFilter.isDept = true;
            MenuItem item = (MenuItem) objects.get(0);
            reportFilter.department = item.getName();
            reportFilter.code = item.getCode();
            queryParams.getFilter().setOrgCode(item.getCode());
        }

        updateFilterLabels();
        showLoading();
        loadData();

    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // A null list clears the level codes, while a non-null list is reduced to its codes, one
        // per entry.
        if (intent.hasExtra(AVG_INTENT_CUSTOMERLEVEL)) {
            ArrayList<CustomerType> customerlevels = (ArrayList<CustomerType>) intent.getSerializableExtra(AVG_INTENT_CUSTOMERLEVEL);
            reportFilter.customerlevels = customerlevels;
            if (customerlevels != null) {
                List<String> codes = new ArrayList<>();
                for (CustomerType item : customerlevels) {
                    codes.add(item.getCode());
                }
                queryParams.getFilter().setCustLevelCode(codes);
            } else {
                queryParams.getFilter().setCustLevelCode(null);
            }

        }
        if (intent.hasExtra(AVG_INTENT_TIME)) {
            int time = intent.getIntExtra(AVG_INTENT_TIME, 0);
            List<MenuItem> items = presenter.getMenuItems();
            // The index is wrapped by the menu size, e.g. index 5 with 4 items picks item 1.
            MenuItem item = items.get(time % items.size());
            reportFilter.time = item.getName();

            long startTime = intent.getLongExtra(AVG_INTENT_STARTTIME, 0);
            long endTime = intent.getLongExtra(AVG_INTENT_ENDTIME, 0);
            // Only the custom entry uses the range from the intent, with 0 for any bound start()
            // did not send; named periods are recomputed here.
            if (ReportFilter.getCustomTimeName().equals(reportFilter.time)) {
                reportFilter.startEndTimeBean = new DateRange(startTime, endTime);
                queryParams.getFilter().setStartTime(startTime);
                queryParams.getFilter().setEndTime(endTime);
            } else {
                TimeInfo timeInfo = TimeUtil.getTimeInfo(reportFilter.time, false);
                reportFilter.startEndTimeBean = new DateRange(timeInfo.getStartTime(), timeInfo.getEndTime());
                queryParams.getFilter().setStartTime(timeInfo.getStartTime());
                queryParams.getFilter().setEndTime(timeInfo.getEndTime());
            }

        }
        if (intent.hasExtra(AVG_INTENT_DEPTCODE)) {
            reportFilter.code = intent.getStringExtra(AVG_INTENT_DEPTCODE);
            // If no department matches the code, the label keeps its previous name, but the
            // request still uses the code.
            Department department = DataManagerFactory.createDepartmentRepository().findByCode(reportFilter.code);
            if (department != null) {
                reportFilter.department = department.getName();
            }
            queryParams.getFilter().setOrgCode(intent.getStringExtra(AVG_INTENT_DEPTCODE));
        }
        updateFilterLabels();
    }

    @Override
    public void onCustomerTypesSelected(ArrayList<CustomerType> items) {
        // Null clears the level filter; otherwise the request carries one code per selected type.
        if (items != null) {
            List<String> codes = new ArrayList<>();
            for (CustomerType item : items) {
                codes.add(item.getCode());
            }
            queryParams.getFilter().setCustLevelCode(codes);
        } else {
            queryParams.getFilter().setCustLevelCode(null);
        }

        reportFilter.customerlevels = items;
        updateFilterLabels();
        loadData();
    }

    @Override
    public void showReport(AvgUpDeskReport report) {
        this.report = report;
        // The report is stored before this check, so an incomplete one is still what row clicks
        // and sorting see, while the views keep their previous contents.
        if (this.report == null || this.report.getAverage() == null || this.report.getTotal() == null || this.report.getList() == null) {
            return;
        }
        // The highest and lowest rows are hidden when their value is empty; otherwise the value
        // and a shortened department name share two lines.
        if (!TextUtils.isEmpty(this.report.getAverage().getHighest())) {
            llHigh.setVisibility(View.VISIBLE);
            tvAvgHigh.setText(this.report.getAverage().getHighest() + "\n" + AvgUpDeskCard.truncateDeptName(this.report.getAverage().getHighestDept()));
        } else {
            llHigh.setVisibility(View.GONE);
        }
        tvAvgNum.setText(this.report.getAverage().getAvg());
        if (!TextUtils.isEmpty(this.report.getAverage().getLowest())) {
            llLow.setVisibility(View.VISIBLE);
            tvAvgLow.setText(this.report.getAverage().getLowest() + "\n" + AvgUpDeskCard.truncateDeptName(this.report.getAverage().getLowestDept()));
        } else {
            llLow.setVisibility(View.GONE);
        }
        tvCustomerNum.setText(this.report.getTotal().getTotalCustNum());
        tvNumNoUpdesk.setText(this.report.getTotal().getNoReportCustNum());
        tvSumUpdesk.setText(this.report.getTotal().getTotalProductNum());


        // Left rows, headers and body are filled in this order from the same list. buildTopTitles
        // reads this.report for the sort state, so it must run after the field is set.
        List<AvgUpDeskReport.AvgItem> items = this.report.getList();
        setLeftItems(items);
        buildTopTitles(titleWidth);
        setContentItems(items);
    }

    private void setLeftItems(List<AvgUpDeskReport.AvgItem> items) {
        deptAdapter.setItems(items);
    }

    private void setContentItems(List<AvgUpDeskReport.AvgItem> items) {

        adapter.setData(items, reportFilter, titleWidth);

    }

    /**
     * Rebuilds the four headers from scratch on each call. The header whose index equals the
     * report's sort index shows up when sortFlag is 1 and down otherwise, and every other header
     * shows the neutral icon. Tapping a header asks the report to sort by that column and then
     * redraws through showReport.
     */
    private void buildTopTitles(final int width) {
        titles.clear();
        llTopTitle.removeAllViews();
        titles.add(StringResources.getString(R.string.pingjunshangguishu));
        titles.add(StringResources.getString(R.string.shangguizongchanpinshu));
        titles.add(StringResources.getString(R.string.zongkehushu));
        titles.add(StringResources.getString(R.string.weishangbaokehushu));
        // -1 matches no header, so every icon is neutral when there is no report.
        int sortIndex = report != null ? report.getSortIndex() : -1;
        for (int i = 0, size = titles.size(); i < size; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.table_textview_title, null);
            final TextView title = (TextView) view;
            title.setText(titles.get(i));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
            if (sortIndex == i) {
                if (report.getSortFlag() == 1) {
                    title.setCompoundDrawables(null, null, sortUp, null);
                } else {
                    title.setCompoundDrawables(null, null, sortDown, null);
                }
            } else {
                title.setCompoundDrawables(null, null, sortUnable, null);
            }

            llTopTitle.addView(title, layoutParams);

            final int finalI = i;
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // report is non-null here because headers are built only from showReport,
                    // after its null checks.
                    report.sort(finalI);
                    showReport(report);
                }
            });

        }
    }


    /**
     * Extra keys shared by start(), which writes them, and handleIntent, which reads them.
     */
    private static final String AVG_INTENT_DEPTCODE = "AVG_INTENT_DEPTCODE";
    private static final String AVG_INTENT_TIME = "AVG_INTENT_TIME";
    private static final String AVG_INTENT_STARTTIME = "AVG_INTENT_STARTTIME";
    private static final String AVG_INTENT_ENDTIME = "AVG_INTENT_ENDTIME";
    private static final String AVG_INTENT_CUSTOMERLEVEL = "AVG_INTENT_CUSTOMERLEVEL";
}
