/*
 * Shows order and return statistics on one screen with three tabs: tab 0 plots a trend line over
 * time, and tabs 1 and 2 show ranked bars or a share pie, with a form fragment below holding the
 * table. User choices (time range, department, metric group, series within the group, time unit,
 * display mode, sort direction, page) live per tab in tabItems and in the inherited reportFilter,
 * and loadData turns them into one presenter.loadStats request. The presenter answers through
 * onDataLoaded, which fills the summary rows, all three charts, the department trail and the form
 * fragment. The presenter also keeps one result per tab, read back through getStatResults, so
 * switching tabs or changing colours can redraw without a new request. The launch methods build an
 * Intent whose extras parseIntent reads back, so a tapped bar can open a narrower copy of this
 * screen for an employee, a department's direct customers or no-employee mode.
 */
package com.talnodex.report.module.order;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.db.entity.Department;
import com.talnodex.entity.DateRange;
import com.talnodex.im.utils.EmployeeFormatter;
import com.talnodex.lib.authority.data.entity.Scope2;
import com.talnodex.mgm.R;
import com.talnodex.organization.dao.DepartmentDao2;
import com.talnodex.contact.DataManagerFactory;
import com.talnodex.report.JXCBaseReportDetailActivity;
import com.talnodex.report.entity.OrderReportTabItem;
import com.talnodex.report.entity.TimeFilter;
import com.talnodex.report.module.ReportFilter;
import com.talnodex.report.module.order.model.OrderStatistics;
import com.talnodex.report.module.order.presenter.OrderStatPresenter;
import com.talnodex.report.permission.DecimalFormatter;
import com.talnodex.report.permission.ItemSelectDialog;
import com.talnodex.report.permission.ReportAuthority;
import com.talnodex.report.permission.TimeUtil;
import com.talnodex.report.view.BelowZeroHistogramView;
import com.talnodex.report.view.ChartData;
import com.talnodex.report.view.ChartHorizontalScrollView;
import com.talnodex.report.view.ColorSegment;
import com.talnodex.report.view.GFlowLayout;
import com.talnodex.report.view.ObservableHoriScrollView;
import com.talnodex.report.view.PieSlice;
import com.talnodex.report.view.ReportPieAndDataView;
import com.talnodex.report.view.RowView;
import com.talnodex.report.view.SwitchButton;
import com.talnodex.util.DateFormatUtils;
import com.talnodex.util.DensityUtils;
import com.talnodex.util.NumberFormatter;
import com.talnodex.util.NumberUtils;
import com.talnodex.widget.FlowRadioGroup;
import com.talnodex.widget.dialogfragment.helper.DialogShower;
import com.talnodex.widget.dialogfragment.listener.DialogCallback;
import com.talnodex.widget.popMenu.entity.MenuItem;
import com.talnodex.widget.thirdstatebutton.ThreeStateCheckbox;
import com.hyphenate.util.TimeInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrderAndBackStatisticalActivity extends JXCBaseReportDetailActivity
        implements CompoundButton.OnCheckedChangeListener, OrderFormView, SwitchButton.OnChangeListener, ThreeStateCheckbox.OnStateChangedListener {

    /**
     * Icon edge lengths in pixels, converted once from 8, 10 and 12 dp with the application
     * context when the class loads. Checkbox colour dots use the small size, sort icons the medium
     * size and radio button dots the large size.
     */
    private final static int smallIconSize = DensityUtils.dpToPx(SOSApplication.getAppContext(), 8);
    private final static int mediumIconSize = DensityUtils.dpToPx(SOSApplication.getAppContext(), 10);
    private final static int largeIconSize = DensityUtils.dpToPx(SOSApplication.getAppContext(), 12);

    @BindView(R.id.tab_view)
    SwitchButton tabView;
    @BindView(R.id.row_view_1)
    RowView rowView1;
    @BindView(R.id.row_view_2)
    RowView rowView2;
    /**
     * Department filter row, bound to rl_sift_state; initViews shows it only on the unfiltered
     * screen.
     */
    @BindView(R.id.rl_sift_state)
    RelativeLayout rl_sift_dep;
    @BindView(R.id.rl_sift_sift)
    RelativeLayout rl_sift_sift;
    @BindView(R.id.tv_select_linetype)
    TextView tvSelectLineType;
    @BindView(R.id.tv_select_time_unit)
    TextView tvSelectTimeUnit;
    @BindView(R.id.tv_select_display)
    TextView tvSelectDisplay;
    /**
     * Holds the three-state checkboxes of bar mode; selectFromIndex reads its children by series
     * position.
     */
    @BindView(R.id.ll_checkbox)
    GFlowLayout mFlowLayout;
    /**
     * Radio buttons for pie mode on tabs 1 and 2; a check here reloads the tab.
     */
    @BindView(R.id.pie_rg)
    FlowRadioGroup mPieRadioGroup;
    /**
     * Radio buttons for the trend line on tab 0; a check here only recolours and redraws.
     */
    @BindView(R.id.rg)
    FlowRadioGroup mRadioGroup;
    @BindView(R.id.dot_view)
    ChartHorizontalScrollView dotView;
    /**
     * Horizontal scroller around the bar chart; reaching its right edge loads the next page.
     */
    @BindView(R.id.hs_scrollview)
    ObservableHoriScrollView barScrollView;
    @BindView(R.id.bar_view)
    BelowZeroHistogramView barView;
    @BindView(R.id.report_pie_and_data_view)
    ReportPieAndDataView report_pie_and_data_view;
    @BindView(R.id.tv_avgline)
    TextView tvAvgLine;

    @BindView(R.id.tv_click_refresh)
    View click_refresh_btn;
    @BindView(R.id.click_refresh_parent)
    View click_refresh_layout;

    @BindView(R.id.fl_chart)
    FrameLayout flChart;

    /**
     * updateTabViews keeps only one of these three chart sections visible at a time.
     */
    @BindView(R.id.ll_line)
    LinearLayout llLine;
    @BindView(R.id.ll_bar)
    LinearLayout llBar;
    @BindView(R.id.ll_pie)
    LinearLayout llPie;
    /**
     * Department trail; it is hidden in direct-customer mode, when empty, or when the screen is
     * narrowed to a customer or employee.
     */
    @BindView(R.id.id_recyclerview_horizontal)
    RecyclerView hDeptRcView;
    /**
     * Trail ordered from the topmost permitted ancestor down to the selected department.
     * refreshDeptList clears and refills this same list, and the adapter's item clicks trim it.
     */
    private List<Department> deptList;
    private OrgTitleAdapter deptAdapter;
    /**
     * 如果跳转时带的员工编号参数不为空，则展示员工的统计
     */
    private String employeeCode;
    /**
     * 如果跳转时带的客户编号参数不为空，则展示客户的统计
     */
    private String customerCode;
    /**
     * 跳转时带的客户名称，用于标题展示
     */
    private String customerName;

    /**
     * Palette resolved once per instance. Green, orange, blue, red and purple follow the same
     * order as the checkbox and radio button drawables, so getColorForIndex(i) matches the i-th
     * button.
     */
    private int lightGreyColor = StringResources.getColor(R.color.d2d0d0);
    private int greenColor = StringResources.getColor(R.color._04B339);
    private int orangeColor = StringResources.getColor(R.color.fb9b27);
    private int blueColor = StringResources.getColor(R.color.light_blue);
    private int redColor = StringResources.getColor(R.color.f85346);
    private int purpleColor = StringResources.getColor(R.color._9086f3);

    /**
     * Current colours of the bar series and the trend line. onStateChanged and onCheckedChanged
     * replace them with the colour of the chosen series.
     */
    private int barColor = blueColor;
    private int lineColor = blueColor;
    private int greyColor = StringResources.getColor(R.color.grey);
    /**
     * Set from the key_isnoemp extra. It is sent to the presenter and form as "1" or "0", and it
     * switches the title to the no-employee wording.
     */
    private boolean noEmployee = false;
    /**
     * Metric groups for the line-type picker. Each value is the key that getMetricValue,
     * refreshCheckboxes, refreshRadioGroup and computeSeriesIndex switch on, so reordering the
     * entries changes which series they pick.
     */
    private ItemSelectDialog.SelectItem[] orderTypeItems = {
            new ItemSelectDialog.SelectItem(StringResources.getString(R.string.dingtuihuojine), 0),
            new ItemSelectDialog.SelectItem(StringResources.getString(R.string.dingdanshoukuantongji), 1),
            new ItemSelectDialog.SelectItem(StringResources.getString(R.string.dingtuihuoshuliang), 2),
            new ItemSelectDialog.SelectItem(StringResources.getString(R.string.dingtuidanshuliang), 3),
            new ItemSelectDialog.SelectItem(StringResources.getString(R.string.xiadankehushuliang), 4),
    };
    /**
     * The same groups without value 4. parseIntent swaps these into lineTypeMenu when a customer
     * code is given.
     */
    private ItemSelectDialog.SelectItem[] customerTypeItems = {
            new ItemSelectDialog.SelectItem(StringResources.getString(R.string.dingtuihuojine), 0),
            new ItemSelectDialog.SelectItem(StringResources.getString(R.string.dingdanshoukuantongji), 1),
            new ItemSelectDialog.SelectItem(StringResources.getString(R.string.dingtuihuoshuliang), 2),
            new ItemSelectDialog.SelectItem(StringResources.getString(R.string.dingtuidanshuliang), 3),
    };

    /**
     * Time unit choices for tab 0. The value is stored as the tab's second check index and sent to
     * the presenter plus one.
     */
    private ItemSelectDialog.SelectItem[] timeUnitItems = {
            new ItemSelectDialog.SelectItem(StringResources.getString(R.string.antian), 0),
            new ItemSelectDialog.SelectItem(StringResources.getString(R.string.anzhou), 1),
            new ItemSelectDialog.SelectItem(StringResources.getString(R.string.anyue), 2),
    };

    /**
     * Display modes for tabs 1 and 2: value 0 shows the bar chart with sortable checkboxes, and
     * value 1 shows the pie chart.
     */
    private ItemSelectDialog.SelectItem[] displayItems = {
            new ItemSelectDialog.SelectItem(StringResources.getString(R.string.paihang), 0),
            new ItemSelectDialog.SelectItem(StringResources.getString(R.string.zhanbi), 1),
    };

    private ItemSelectDialog lineTypeMenu = new ItemSelectDialog(orderTypeItems);
    private ItemSelectDialog timeUnitMenu = new ItemSelectDialog(timeUnitItems);
    private ItemSelectDialog displayMenu = new ItemSelectDialog(displayItems);
    /**
     * One state holder per tab, indexed by currentTab. Each holds the metric group (first), the
     * time unit or display mode (second), the series within the group (bottom), the sort type and
     * the page number.
     */
    private OrderReportTabItem[] tabItems = {
            new OrderReportTabItem(), new OrderReportTabItem(), new OrderReportTabItem()
    };
    /**
     * Issues the statistics requests and keeps the latest result per tab; loadData recreates it if
     * it is still null.
     */
    OrderStatPresenter presenter;
    /**
     * Index of the shown tab. It stays -1 until initViews sets it, and every tabItems lookup needs
     * it in 0..2, because Java's % keeps the sign of -1.
     */
    private int currentTab = -1;
    /**
     * Tab to open with, read from the key_type extra; it is honoured only when the screen is
     * unfiltered.
     */
    private int initialType = 0;
    private int defaultType = 1;
    /**
     * Table fragment under the charts. It shares sort state, column scroll, filter parameters and
     * bound data with this activity.
     */
    private OrderAndBackStatisticsFormFragment formFragment;
    /**
     * True while showing a department's direct customers. It hides the department trail, greys and
     * disables the department filter, and is sent to the presenter as "1".
     */
    private boolean directCustomer = false;

    /**
     * Opens the screen with no department, employee or customer narrowing and with both mode flags
     * off.
     */
    public static void launch(Context context, int defaultType, int defaultSortFilter, long start, long end) {
        launchWithCodes(context, defaultType, defaultSortFilter, start, end, null, null, null, null);
    }

    /**
     * Adds department, employee and customer narrowing, with direct-customer mode off.
     */
    public static void launchWithCodes(Context context, int defaultType, int defaultSortFilter, long start, long end, String departmentCode, String employeeCode, String customerCode, String customerName) {
        launchWithDirect(context, defaultType, defaultSortFilter, start, end, departmentCode, employeeCode, customerCode, customerName, false);
    }

    /**
     * Adds the direct-customer flag, with no-employee mode off.
     */
    public static void launchWithDirect(Context context, int defaultType, int defaultSortFilter, long start, long end, String departmentCode, String employeeCode, String customerCode, String customerName, boolean isDirectCustomer) {
        launchWithAll(context, defaultType, defaultSortFilter, start, end, departmentCode, employeeCode, customerCode, customerName, isDirectCustomer, false);
    }

    /**
     * Builds the Intent that parseIntent reads back. Empty or null codes and names are left out
     * rather than stored, so parseIntent's hasExtra check for the department only fires on a real
     * code. The time range is stored only when both ends are non-zero; with start 0, neither end
     * is stored. Both boolean flags are always written.
     */
    public static void launchWithAll(Context context, int defaultType, int defaultSortFilter, long start, long end, String departmentCode, String employeeCode, String customerCode, String customerName, boolean isDirectCustomer, boolean isNoEmployee) {
        Intent intent = new Intent(context, OrderAndBackStatisticalActivity.class);
        intent.putExtra("key_type", defaultType);
        intent.putExtra("key_firstcheck_index", defaultSortFilter);
        if (end != 0 && start != 0) {
            intent.putExtra("start", start);
            intent.putExtra("end", end);
        }
        if (!TextUtils.isEmpty(departmentCode)) {
            intent.putExtra("key_department_code", departmentCode);
        }
        if (!TextUtils.isEmpty(employeeCode)) {
            intent.putExtra("key_employee_code", employeeCode);
        }
        if (!TextUtils.isEmpty(customerCode)) {
            intent.putExtra("key_customer_code", customerCode);
        }
        if (!TextUtils.isEmpty(customerName)) {
            intent.putExtra("key_customer_name", customerName);
        }
        intent.putExtra("key_customer_isdirect", isDirectCustomer);
        intent.putExtra("key_isnoemp", isNoEmployee);
        context.startActivity(intent);
    }

    @Override
    protected void initContent(Bundle bundle) {
        // The presenter and the form fragment are wired before super.initContent runs. The form's
        // header is made sortable, and the fragment reports back through this activity as its
        // callback.
        presenter = new OrderStatPresenter(this);
        formFragment = (OrderAndBackStatisticsFormFragment) getSupportFragmentManager().findFragmentById(R.id.report_form_fragment);
        formFragment.setCallback(this);
        formFragment.mFvtop.setSortable(true);
        super.initContent(bundle);
        // Posted to the main loop, so the fragment's root view is read after the current
        // initialisation finishes, then kept in the inherited view field.
        nestedScrollView.post(new Runnable() {
            @Override
            public void run() {
                view = formFragment.getView();
            }
        });
    }

    @Override
    public void onScrollChanged(ObservableHoriScrollView view, int l, int t, int oldl, int oldt) {
        // Keeps the top header scroller and the form fragment in step. A scroll of the header
        // moves the form's columns; any other scroller drags the header to its x offset with y
        // held at 0. The header sync is skipped while mHsvTitleTop is null.
        if (view == mHsvTitleTop) {
            formFragment.scrollTo(l, t, oldl, oldt);
        } else if (mHsvTitleTop != null) {
            mHsvTitleTop.scrollTo(l, 0);
        }
    }

    @Override
    protected ReportFilter getFilterParams() {
        // Takes the filter from the presenter and mirrors its time and department text into the
        // filter labels. Empty values leave the labels as they were.
        ReportFilter reportFilter = presenter.getFilterParams();
        if (!TextUtils.isEmpty(reportFilter.time)) {
            tv_sift_time.setText(reportFilter.time);
        }
        if (!TextUtils.isEmpty(reportFilter.department)) {
            tv_sift_second.setText(reportFilter.department);
        }
        return reportFilter;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.report_order_and_back;
    }

    @OnClick(R.id.tv_check)
    void showRules() {
        // The same rules text is passed as both format arguments of tongjiguize_detail.
        String rulesList = presenter.getRulesText();
        String rulesMessage = StringResources.getString(R.string.tongjiguize_detail, rulesList, rulesList);
        DialogShower.showLongContentConfirm(getSupportFragmentManager(), StringResources.getString(R.string.tongjiguize), (CharSequence) rulesMessage,
                StringResources.getString(com.talnodex.api.R.string.zhidaole), (DialogCallback) null);
    }

    @OnClick(R.id.rl_sift_time)
    void onTimeClick() {
        // The checked indexes come from the presenter's own menu items. The last argument, 1,
        // equals the category that applySelection handles as a time pick; the department picker
        // passes 2.
        final ArrayList<MenuItem> menuList = presenter.getMenuItems();
        ArrayList<Integer> checkedList = getSelectedIndexes(menuList);
        showSiftMenu(tv_sift_time, menuList, 1, null, StringResources.getString(R.string.shijian), checkedList, 1);
    }

    @OnClick(2131427944)
    void onDeptClick() {
        // Department picking does nothing in direct-customer mode. The department menu tree for
        // F_PSI_ORDER_STATIS is fetched once and kept on reportFilter for later opens, and the
        // current reportFilter.code decides which entries start checked.
        if (!directCustomer) {
            if (reportFilter.departmentMenuItem == null) {
                reportFilter.departmentMenuItem = DataManagerFactory.createDataManager().getDepartmentMenuItem("F_PSI_ORDER_STATIS");
            }
            ArrayList<MenuItem> menuList = new ArrayList<>();
            menuList.add(reportFilter.departmentMenuItem);
            ArrayList<Integer> checkedList = reportFilter.getDeptCheckedIndexes(reportFilter.code, reportFilter.departmentMenuItem);
            showSiftMenu(tv_sift_second, menuList, 11, null, StringResources.getString(R.string.bumen), checkedList, 2);
        }
    }

    @Override
    public void onSelected(final List menuItemList, String last, int categoryId) {
        // Menu callback. It always passes false, so any department pick or non-default time pick
        // ends direct-customer mode.
        applySelection(menuItemList, last, categoryId, false);
    }

    public void applySelection(final List menuItemList, String last, int categoryId, boolean directCustomer) {
        // Category 1 carries the chosen time string as the first element. Picking the default
        // value hands off to onDefaultTimeSelected and returns before directCustomer, the filter
        // state or the reload below are touched.
        if (categoryId == 1) {
            String defaultTimeValue = (String) menuItemList.get(0);
            if (ReportFilter.getDefaultTimeValue().equals(defaultTimeValue)) {
                onDefaultTimeSelected();
                return;
            } else {
                reportFilter.time = defaultTimeValue;
                tv_sift_time.setText(reportFilter.time);
                // A custom range is parsed into start and end, so tab 0 can choose its time unit
                // for that span.
                TimeFilter timeFilter = ReportFilter.buildTimeFilter(reportFilter.time, reportFilter.startEndTimeBean);
                updateTimeUnit(timeFilter.getStartTime(), timeFilter.getEndTime());
            }
        } else if (categoryId == 2) {
            // Category 2 takes the first MenuItem as the new department. An empty or null list
            // keeps the previous department but still reloads.
            if (menuItemList != null && menuItemList.size() > 0) {
                reportFilter.isDept = true;
                MenuItem menuItem = (MenuItem) menuItemList.get(0);
                reportFilter.department = menuItem.getName();
                reportFilter.code = menuItem.getCode();
                tv_sift_second.setText(reportFilter.department);
            }
        }
        this.directCustomer = directCustomer;
        refreshFilterState();
        // Both flags are set, so paging on every tab restarts at page 1 after a filter change.
        loadData(true, true);
    }

    protected void loadData(boolean resetAll, boolean resetPage) {
        // Returns without sending anything while a request is in flight.
        if (loading) {
            return;
        }
        TimeFilter timeFilter = ReportFilter.buildTimeFilter(reportFilter.time, reportFilter.startEndTimeBean);
        // Indexes are sent one-based. Tab 0 sends its time unit as the second index, with the
        // third fixed at 1; tabs 1 and 2 send 1 as the second index and 2 as the third.
        int firstCheckIndex = tabItems[currentTab % tabItems.length].getFirstCheckIndex();
        firstCheckIndex += 1;
        int secondCheckIndex = 1;
        int thirdCheckIndex = 1;
        if (currentTab == 0) {  //如果是数据走势
            secondCheckIndex = tabItems[currentTab % tabItems.length].getSecondCheckIndex();
            secondCheckIndex += 1;
        } else {
            thirdCheckIndex = 2;
        }

        if (presenter == null) {
            presenter = new OrderStatPresenter(this);
        }

        // resetAll restarts paging on all three tabs, and resetPage only on the current one.
        // loadNextPage passes false for both, so its advanced page is kept.
        if (resetAll) {
            for (int i = 0; i < tabItems.length; i++) {
                tabItems[i].setPageNum(1);
            }
        }
        if (resetPage) {
            tabItems[currentTab % tabItems.length].setPageNum(1);
        }

        // orderBy packs the one-based metric group as tens and the one-based series as units:
        // group 2 with series 1 gives (2+1)*10 + (1+1) = 32. Sort type 2 maps to "desc" and any
        // other value to "asc".
        int orderBy = tabItems[currentTab % tabItems.length].getFirstCheckIndex() + 1;
        orderBy = orderBy * 10 + tabItems[currentTab % tabItems.length].getBottomCheckIndex() + 1;
        String orderCond = tabItems[currentTab % tabItems.length].getBottomSortType() == 2 ? "desc" : "asc";
        // The direct-customer and no-employee flags travel as the strings "1" and "0". The
        // department, customer and employee codes may be null.
        presenter.loadStats(currentTab, resetAll, resetPage, timeFilter, firstCheckIndex, secondCheckIndex,
                thirdCheckIndex, orderBy, orderCond, reportFilter.code, customerCode, employeeCode,
                directCustomer ? "1" : "0", noEmployee ? "1" : "0", tabItems[currentTab % tabItems.length].getPageNum());
    }

    private void updateTimeUnit(long start, long end) {
        // Only tab 0 uses a time unit. Ranges under 90 days select unit index 0 and longer ones
        // index 2, so a 30-day range gets 0 and a 120-day range gets 2. The picker label is then
        // refreshed to match.
        if (currentTab == 0) {
            if (DateFormatUtils.daysBetween(start, end) < 90) {
                tabItems[currentTab % tabItems.length].setSecondCheckIndex(0);
            } else {
                tabItems[currentTab % tabItems.length].setSecondCheckIndex(2);
            }

            timeUnitMenu.setItemText(tvSelectTimeUnit, tabItems[currentTab % tabItems.length].getSecondCheckIndex());
        }
    }

    @Override
    protected void initFilters() {
        // Starts from the default time value and labels it with the formatted default start and
        // end. It then resolves the tab 0 time unit for that span and loads every tab's first
        // page.
        reportFilter.time = ReportFilter.getDefaultTimeValue();
        DateRange dateRange = reportFilter.startEndTimeBean;
        String time = formatTimeRange(dateRange.startTime, dateRange.endTime);
        tv_sift_time.setText(time);
        refreshFilterState();
        updateTimeUnit(reportFilter.startEndTimeBean.startTime, reportFilter.startEndTimeBean.endTime);
        loadData(true, true);
    }

    private double getMetricValue(int key, int selectedIndex, OrderStatistics.StatRecord table) {
        // Reads one number from a record: key is the metric group (as in orderTypeItems) and
        // selectedIndex is the series inside it. Groups 0 and 1 have three series, group 2 has
        // five, and groups 3 and 4 have two; any key or index outside these returns 0.
        double result = 0;
        switch (key) {
            case 0:
                if (selectedIndex == 0) {
                    result = table.getOrderAmount();
                } else if (selectedIndex == 1) {
                    result = table.getReturnAmount();
                } else if (selectedIndex == 2) {
                    result = table.getSumAmount();
                }
                break;
            case 1:
                if (selectedIndex == 0) {
                    result = table.getPayAmount();
                } else if (selectedIndex == 1) {
                    result = table.getReceivedAmount();
                } else if (selectedIndex == 2) {
                    result = table.getWaitPayAmount();
                }
                break;
            case 2:
                if (selectedIndex == 0) {
                    result = table.getOrderGoodsNum();
                } else if (selectedIndex == 1) {
                    result = table.getReturnGoodsNum();
                } else if (selectedIndex == 2) {
                    result = table.getSumGoodsNum();
                } else if (selectedIndex == 3) {
                    result = table.getOrderModelNum();
                } else if (selectedIndex == 4) {
                    result = table.getOrderGiveawayNum();
                }
                break;
            case 3:
                if (selectedIndex == 0) {
                    result = table.getOrderNum();
                } else if (selectedIndex == 1) {
                    result = table.getReturnNum();
                }
                break;
            case 4:
                if (selectedIndex == 0) {
                    result = table.getOrderCustomerNum();
                } else if (selectedIndex == 1) {
                    result = table.getReturnCustomerNum();
                }
                break;
        }
        return result;
    }

    private void renderBarChart(OrderStatistics data) {
        // Null data leaves the bar view as it was.
        if (data != null) {
            final ChartData chartData = new ChartData(false);
            ArrayList labels = new ArrayList<>();
            ArrayList valueTexts = new ArrayList<>();
            ArrayList values = new ArrayList<>();
            // The top of the scale starts at the average, floored at 1, and rises to the largest
            // value; the bottom starts at 0 and falls to the most negative value. For example,
            // values 5, -3 and 12 with average 4 give max 12 and min -3.
            double max = Math.max(1.0, data.getAverage());
            BigDecimal total = new BigDecimal(0);
            double min = 0;

            List<OrderStatistics.StatRecord> tables = data.getTableDataList().getRecords();
            for (OrderStatistics.StatRecord item : tables) {
                double itemValue = getMetricValue(tabItems[currentTab % tabItems.length].getFirstCheckIndex(), tabItems[currentTab % tabItems.length].getBottomCheckIndex(), item);
                if (itemValue > max) {
                    max = itemValue;
                }
                if (itemValue < min) {
                    min = itemValue;
                }
            }

            List<BelowZeroHistogramView.HistogramItem> items = new ArrayList<>();
            for (OrderStatistics.StatRecord item : tables) {
                double itemValue = getMetricValue(tabItems[currentTab % tabItems.length].getFirstCheckIndex(), tabItems[currentTab % tabItems.length].getBottomCheckIndex(), item);
                // The total is summed as BigDecimal from the raw doubles and is only used for the
                // average segment below.
                total = total.add(new BigDecimal(itemValue));
                labels.add(item.getLabel());
                valueTexts.add(DecimalFormatter.formatValue(itemValue));
                values.add(itemValue);

                BelowZeroHistogramView.HistogramItem bar = new BelowZeroHistogramView.HistogramItem();
                List<Double> positiveValues = new ArrayList();
                // A bar whose value is zero or below stores its magnitude in negativeValues with
                // an empty positive list, so -3 becomes a bar of 3 below the axis.
                if (itemValue > 0) {
                    positiveValues.add(itemValue);
                    bar.positiveValues = positiveValues;
                    /**
                     * Either positive values or negative values are populated
                     */
                } else {
                    List<Double> negativeValues = new ArrayList();
                    negativeValues.add(0 - itemValue);
                    bar.negativeValues = negativeValues;
                    bar.positiveValues = new ArrayList();
                }
                items.add(bar);
            }

            //给各自指标添加均值线
            if (data.getTableDataList().getRecords().size() > 0) {
                ArrayList<ColorSegment> color_segments = new ArrayList<>();
                // The segment sits at the mean of the plotted values, truncated to int: a total of
                // 14 over 3 records gives 4.
                ColorSegment segment = new ColorSegment((int) (total.doubleValue() / data.getTableDataList().getRecords().size()), StringResources.getColor(R.color.light_red));
                color_segments.add(segment);
                chartData.setSegments(color_segments);
            }

            BelowZeroHistogramView.HistogramData histogramData = new BelowZeroHistogramView.HistogramData();
            histogramData.setValueLabels(valueTexts);
            histogramData.setValues(values);
            histogramData.setLabels(labels);
            histogramData.setItems(items);
            histogramData.setMax(max);
            // The histogram takes the negative extent as a positive size, so a min of -3 becomes
            // 3.
            histogramData.setMin(0 - min);
            histogramData.setAverage(data.getAverage());

            // Positive bars use the current barColor, and negative bars use grey.
            barView.setPositiveStartColorArr(new int[]{barColor});
            barView.setPositiveEndColorArr(new int[]{barColor});
            barView.setNegativeStartColorArr(new int[]{greyColor});
            barView.setNegativeEndColorArr(new int[]{greyColor});
            barView.setDataList(histogramData);
        }
    }

    private void renderDotChart(OrderStatistics data) {
        final ChartData chartData = new ChartData(false);
        chartData.setLineColor(lineColor);
        chartData.setShowPoints(true);
        ArrayList labels = new ArrayList<>();
        ArrayList valueTexts = new ArrayList<>();
        ArrayList highlights = new ArrayList();
        ArrayList values = new ArrayList();
        for (OrderStatistics.StatRecord item : data.getTableDataList().getRecords()) {
            // Total rows are left out of the trend line. Metrics always come from tab 0's state,
            // since only tab 0 shows this chart. Missing labels become a single space, so the
            // labels stay aligned with the values.
            if (item.getIsTotal() == 1) continue;
            double itemValue = getMetricValue(tabItems[0].getFirstCheckIndex(), tabItems[0].getBottomCheckIndex(), item);
            if (item.getLabel() == null) {
                item.setLabel(" ");
            }
            labels.add(item.getLabel());
            valueTexts.add(DecimalFormatter.formatValue(itemValue));
            values.add((float) itemValue);
            highlights.add(false);
        }
        //给折线添加均值线
        if (values.size() > 0) {
            ArrayList scaleValues = new ArrayList<>();
            // Values are rescaled to integers from 0 to 1000 for drawing. With a negative minimum,
            // min..max maps onto 0..1000, so -10, 0 and 30 become 0, 250 and 1000. Otherwise each
            // value is divided by the maximum, so 10, 20 and 40 become 250, 500 and 1000. All-zero
            // input divides 0 by 0, and the resulting NaN casts to 0.
            Float max = (Float) Collections.max(values);
            Float min = (Float) Collections.min(values);

            if (min < 0) {
                for (Float value : (ArrayList<Float>) values) {
                    double scaledValue = ((double) value.floatValue() - min) / (max - min) * 1000.0;
                    scaleValues.add((int) scaledValue);
                }
            } else {
                for (Float value : (ArrayList<Float>) values) {
                    double scaledValue = (double) value.floatValue() / max * 1000.0;
                    scaleValues.add((int) scaledValue);
                }
            }

            // The average line sits at the mean scaled value, (0 + 250 + 1000) / 3 = 416 in the
            // first example, and is drawn only when that mean is above 0. Its caption is the int
            // sum of the raw values divided by their count in integer arithmetic.
            int sum = 0;
            for (Integer value : (ArrayList<Integer>) scaleValues) {
                sum += value;
            }
            int avg = sum / scaleValues.size();
            if (avg > 0) {
                ArrayList<ColorSegment> color_segments = new ArrayList<>();
                int totalTex = 0;
                for (Float valueTex : (ArrayList<Float>) values) {
                    totalTex += valueTex;
                }

                String averageTex = String.valueOf(totalTex / values.size());
                ColorSegment segment = new ColorSegment(avg, lightGreyColor, averageTex);
                color_segments.add(segment);
                if (color_segments.size() > 0) {
                    chartData.setSegments(color_segments);
                }
            }
            // With no non-total rows, the chart gets no values and no average segment.
            chartData.setValues(scaleValues);
        }

        chartData.setXLabels(labels);
        chartData.setValueTexts(valueTexts);
        chartData.setHighlights(highlights);

        // Fill and shadow reuse the line's RGB with an alpha of 76 out of 255.
        int fillColor = Color.argb(76, Color.red(lineColor), Color.green(lineColor), Color.blue(lineColor));
        chartData.setFillColor(fillColor);
        int shadowColor = Color.argb(76, Color.red(lineColor), Color.green(lineColor), Color.blue(lineColor));
        chartData.setShadowColor(shadowColor);
        chartData.setTextColor(0xff999999);

        dotView.setData(chartData, 0, false);
    }

    private void renderPieChart(OrderStatistics data) {
        List<OrderStatistics.RateItem> items = data.getRateSummary();
        // A null summary is treated as empty, which gives an empty pie and an empty list.
        if (items == null) {
            items = new ArrayList<>();
        }
        List<ReportPieAndDataView.ListItem> listDate = new ArrayList<>();
        ArrayList<PieSlice> pieSlices = new ArrayList<>();
        int[] colors = NumberFormatter.generateColors(items.size());
        float sum = 0;
        for (int i = 0; i < items.size(); i++) {
            OrderStatistics.RateItem rateItem = items.get(i);
            String value = String.valueOf(rateItem.getValue());
            // Rates arrive as fractions and are shown as percentages, so 0.25 becomes 25.0 before
            // formatting. Each slice is sized by the absolute percentage, so a negative rate still
            // gets a slice of its magnitude.
            String rateItemRate = String.valueOf(rateItem.getRate() * 100.0);
            listDate.add(new ReportPieAndDataView.ListItem(colors[i], rateItem.getLabel(), DecimalFormatter.formatDecimal(NumberUtils.toDouble(value)), DecimalFormatter.formatDecimal(NumberUtils.toDouble(rateItemRate)) + "%"));

            float rate = Math.abs(NumberUtils.toFloat(rateItemRate));
            sum += rate;
            PieSlice slice = new PieSlice(rate, colors[i]);
            pieSlices.add(slice);
        }
        // When every rate is zero, or there are none, the slices are dropped so no empty pie is
        // drawn; the list rows are kept.
        if (Float.compare(sum, 0) == 0) {
            pieSlices.clear();
        }
        report_pie_and_data_view.setPieDate(pieSlices);
        report_pie_and_data_view.setListDate(listDate);
    }

    private void renderSummaryViews(OrderStatistics data) {
        // Hands the current filter, tab and narrowing flags to the form fragment before binding.
        // The bar chart and summary are then drawn again from the fragment's own data and card,
        // after onDataLoaded drew them from the raw result, so these later draws are what stays on
        // screen.
        formFragment.setReportParams(reportFilter);
        formFragment.setDimension(currentTab);
        formFragment.setCustomerCode(customerCode);
        formFragment.setEmployeeCode(employeeCode);
        formFragment.setForceDirect(directCustomer);
        formFragment.setForceNoEmp(noEmployee);
        formFragment.bindData(data);
        // The tab's second index is passed as the period index; on tab 0 this is the time unit.
        formFragment.setPeriodIndex(tabItems[currentTab % tabItems.length].getSecondCheckIndex());

        OrderStatistics content2 = formFragment.getData();
        renderBarChart(content2);

        OrderStatistics.SummaryCard top = formFragment.getCard();

        showSummary(top);
        formFragment.refreshSortIndicator();
        refreshContent();
    }

    private void showSummary(OrderStatistics.SummaryCard content) {
        if (content != null) {
            // Without a customer, the first row shows order figures and the second row return
            // figures. With a customer, the amounts go in the first row and the document counts in
            // the second, and customer counts are left out. A null card leaves both rows
            // unchanged.
            int textSize = DensityUtils.dpToPx(this, 11);
            String code = customerCode;
            if (TextUtils.isEmpty(code)) {
                List<CharSequence> rowList_1 = new ArrayList<>();
                rowList_1.add(presenter.formatStatItem(StringResources.getString(R.string.dinghuodanbi), textSize, content.getOrderNum()));
                rowList_1.add(presenter.formatStatItem(StringResources.getString(R.string.dinghuokehushu), textSize, content.getOrderCustomerNum()));
                rowList_1.add(presenter.formatStatItem(StringResources.getString(R.string.dinghuojine), textSize, content.getOrderAmount()));
                rowView1.setContent(rowList_1);

                List<CharSequence> rowList_2 = new ArrayList<>();
                rowList_2.add(presenter.formatStatItem(StringResources.getString(R.string.tuihuodanbi), textSize, content.getReturnNum()));
                rowList_2.add(presenter.formatStatItem(StringResources.getString(R.string.tuihuokehushu), textSize, content.getReturnCustomerNum()));
                rowList_2.add(presenter.formatStatItem(StringResources.getString(R.string.tuihuojine), textSize, content.getReturnAmount()));
                rowView2.setContent(rowList_2);
            } else {
                List<CharSequence> rowList_1 = new ArrayList<>();
                rowList_1.add(presenter.formatStatItem(StringResources.getString(R.string.dinghuojine), textSize, content.getOrderAmount()));
                rowList_1.add(presenter.formatStatItem(StringResources.getString(R.string.tuihuojine), textSize, content.getReturnAmount()));
                rowList_1.add(presenter.formatStatItem(StringResources.getString(R.string.dingtuihuojineheji), textSize, content.getTotalAmount()));
                rowView1.setContent(rowList_1);

                List<CharSequence> rowList_2 = new ArrayList<>();
                rowList_2.add(presenter.formatStatItem(StringResources.getString(R.string.dinghuodanbi), textSize, content.getOrderNum()));
                rowList_2.add(presenter.formatStatItem(StringResources.getString(R.string.tuihuodanbi), textSize, content.getReturnNum()));
                rowView2.setContent(rowList_2);
            }
        }
    }

    @Override
    public void onDataLoaded(OrderStatistics content) {
        // Null results are ignored. Filters and buttons are refreshed first, then the three charts
        // and the department trail. The form fragment comes last, because renderSummaryViews
        // redraws the bars and summary from it, and its column is then scrolled to the selected
        // series.
        if (content != null) {
            updateFilterViews();
            updateButtonState();
            OrderStatistics.SummaryCard zhuyaozhibiao = content.getCard();
            showSummary(zhuyaozhibiao);//显示主要统计信息

            renderDotChart(content);
            renderPieChart(content);
            renderBarChart(content);

            refreshDeptList();
            renderSummaryViews(content);
            syncFormIndex();
        }
    }

    @Override
    public void onTabSelected(int tabIndex) {
        // Reselecting the current tab does nothing. A new tab reuses the presenter's stored result
        // for it when one exists; otherwise page 1 of that tab is requested, and the other tabs
        // keep their pages.
        if (currentTab != tabIndex) {
            currentTab = tabIndex;
            updateTabViews(UPDATE_DEFAULT);
            if (presenter.getStatResults()[currentTab % 3] == null) {
                loadData(false, true);
            } else {
                onDataLoaded(presenter.getStatResults()[currentTab % 3]);
            }
        }
    }

    /**
     * Modes for updateTabViews. UPDATE_REFRESH only toggles visibility and labels; the other two
     * also rebuild the radio group or checkboxes for the current metric group.
     */
    private final static int UPDATE_REFRESH = 0;
    private final static int UPDATE_DEFAULT = 1;
    private final static int UPDATE_SELECT = 2;

    private void updateTabViews(int option) {
        // The second check index means different things per tab: the time unit on tab 0, and the
        // display mode (0 bar, 1 pie) on tabs 1 and 2.
        switch (currentTab) {
            case 0:
                // Tab 0 shows the line chart, with one radio button per series of the chosen
                // group.
                if (option != UPDATE_REFRESH) {
                    refreshRadioGroup(mRadioGroup, tabItems[currentTab % tabItems.length].getFirstCheckIndex(), 2, tabItems[currentTab % tabItems.length].getBottomCheckIndex());
                }
                lineTypeMenu.setItemText(tvSelectLineType, tabItems[currentTab % tabItems.length].getFirstCheckIndex());
                timeUnitMenu.setItemText(tvSelectTimeUnit, tabItems[currentTab % tabItems.length].getSecondCheckIndex());

                llLine.setVisibility(View.VISIBLE);
                llBar.setVisibility(View.GONE);
                llPie.setVisibility(View.GONE);
                tvAvgLine.setVisibility(View.GONE);
                tvSelectTimeUnit.setVisibility(View.VISIBLE);
                tvSelectDisplay.setVisibility(View.GONE);
                break;
            case 1:
            case 2:
                lineTypeMenu.setItemText(tvSelectLineType, tabItems[currentTab % tabItems.length].getFirstCheckIndex());
                displayMenu.setItemText(tvSelectDisplay, tabItems[currentTab % tabItems.length].getSecondCheckIndex());

                llLine.setVisibility(View.GONE);
                tvSelectTimeUnit.setVisibility(View.GONE);
                tvSelectDisplay.setVisibility(View.VISIBLE);
                // Bar mode uses three-state checkboxes that also set the sort direction; pie mode
                // uses a radio group.
                if (tabItems[currentTab % tabItems.length].getSecondCheckIndex() == 0) {
                    if (option != UPDATE_REFRESH) {
                        refreshCheckboxes(tabItems[currentTab % tabItems.length].getFirstCheckIndex(), 2, tabItems[currentTab % tabItems.length].getBottomCheckIndex(), tabItems[currentTab % tabItems.length].getBottomSortType());
                    }
                    llBar.setVisibility(View.VISIBLE);
                    llPie.setVisibility(View.GONE);
                    tvAvgLine.setVisibility(View.VISIBLE);
                } else {
                    if (option != UPDATE_REFRESH) {
                        refreshRadioGroup(mPieRadioGroup, tabItems[currentTab % tabItems.length].getFirstCheckIndex(), 2, tabItems[currentTab % tabItems.length].getBottomCheckIndex());
                    }
                    llBar.setVisibility(View.GONE);
                    llBar.setVisibility(View.GONE);
                    llPie.setVisibility(View.VISIBLE);
                    tvAvgLine.setVisibility(View.GONE);
                }
                break;
        }
        // Requests a redraw of the chart container after the visibilities change.
        flChart.postInvalidate();
    }

    @Override
    protected void parseIntent(Intent intent) {
        // Reads the launch extras. With a department code, the department name is looked up
        // locally, and the label falls back to empty when the code is not found.
        super.parseIntent(intent);
        initialType = intent.getIntExtra("key_type", 0);
        if (intent.hasExtra("key_department_code")) {
            reportFilter.code = intent.getStringExtra("key_department_code");
            Department department = DataManagerFactory.createDepartmentRepository().findByCode(reportFilter.code);
            reportFilter.department = department != null ? department.getName() : "";
            tv_sift_second.setText(reportFilter.department);
        }
        employeeCode = intent.getStringExtra("key_employee_code");
        customerCode = intent.getStringExtra("key_customer_code");
        customerName = intent.getStringExtra("key_customer_name");
        directCustomer = intent.getBooleanExtra("key_customer_isdirect", false);
        noEmployee = intent.getBooleanExtra("key_isnoemp", false);
        // An employee takes over the filter label and the title. A customer only relabels the
        // filter and switches the metric picker to the four customer groups, so group 4 cannot be
        // chosen there.
        if (!TextUtils.isEmpty(employeeCode)) {
            String employeeName = EmployeeFormatter.getEmployeeName(employeeCode);
            reportFilter.department = employeeName;
            mTvTitle.setText(employeeName + StringResources.getString(R.string.dingtuihuotongji));
        } else if (!TextUtils.isEmpty(customerCode)) {
            reportFilter.department = customerName;
            lineTypeMenu = new ItemSelectDialog(customerTypeItems);
        }
    }

    private boolean isUnfiltered() {
        // True only when no employee, no customer and no no-employee mode are set and
        // ReportAuthority.isPsiOrderOwnOnly() is false. In that case the department filter and the
        // tab switch are shown.
        return TextUtils.isEmpty(employeeCode) && TextUtils.isEmpty(customerCode) && !noEmployee && !ReportAuthority.isPsiOrderOwnOnly();
    }

    /**
     * True when the department or one above it (getParentCodes) matches a department code in the report's
     * authority scopes. No scopes or no codes give false.
     */
    private boolean hasAuthority(String code) {
        List<Scope2> orderReportScopeList = AuthorityManager.getInstance().getScopes("F_PSI_ORDER_STATIS");
        // The search stops at the first match; null codes and null scope entries never match.
        for (String newCode : DepartmentDao2.getParentCodes(code, true)) {
            //判断过滤后的人员部门是否有权限
            for (Scope2 auth : orderReportScopeList) {
                if (newCode != null && auth != null && newCode.equals(auth.getDeptCode())) {
                    return true;
                }
            }
        }
        return false;
    }

    //刷新部门列表
    private void refreshDeptList() {
        // Direct-customer mode hides the trail without rebuilding it.
        if (directCustomer) {
            hDeptRcView.setVisibility(View.GONE);
        } else {
            hDeptRcView.setVisibility(View.VISIBLE);
            // Each code from getParentCodes is kept only if its department is known locally and
            // passes hasAuthority; other codes are left out of the trail.
            List<String> codes = DepartmentDao2.getParentCodes(reportFilter.code, true);
            if (deptList == null) {
                deptList = new ArrayList<>();
            }
            deptList.clear();

            for (String code : codes) {
                Department department = DataManagerFactory.createDepartmentRepository().findByCode(code);
                if (department != null) {
                    //判断过滤后的人员部门是否有权限
                    if (hasAuthority(code)) {
                        // Inserting at the front turns the near-to-far parents into a trail from the top.
                        deptList.add(0, department);
                    }
                }
            }

            // The trail is hidden when nothing is left or when the screen is narrowed to a
            // customer or employee, and in that case no adapter is built.
            if (deptList.size() == 0 || !TextUtils.isEmpty(customerCode) || !TextUtils.isEmpty(employeeCode)) {
                hDeptRcView.setVisibility(View.GONE);
                return;
            }
            hDeptRcView.setVisibility(View.VISIBLE);
            hDeptRcView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            deptAdapter = new OrgTitleAdapter(this, deptList);
            hDeptRcView.setAdapter(deptAdapter);
            deptAdapter.setItemListener(new OrgTitleAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position, Department department) {
                    // Tapping the last entry does nothing. Tapping an earlier one calls removeItem
                    // for positions from the end down to the tapped one, never position 0, and
                    // then filters on it through onSelected. With A, B, C, D and B tapped,
                    // positions 3 and 2 are removed and B becomes the department.
                    if (position != deptList.size() - 1) {
                        for (int j = deptList.size() - 1; j > 0; j--) {
                            if (department.equals(deptList.get(j))) {
                                break;
                            }
                            deptAdapter.removeItem(j);
                        }
                        List<MenuItem> deptData = new ArrayList<>();
                        MenuItem menuItem = new MenuItem();
                        menuItem.setCode(department.getCode());
                        menuItem.setName(department.getName());
                        deptData.add(menuItem);
                        onSelected(deptData, department.getName(), 2);
                    }
                }
            });
        }
    }

    /**
     * Stores the group and series for the current tab and rebuilds the selectors. Passing false
     * for isDispatch lets selectFromIndex change the selection without a request.
     */
    private void selectCheckIndex(int key, int selectedIndex, boolean isDispatch) {
        tabItems[currentTab % tabItems.length].setFirstCheckIndex(key);
        tabItems[currentTab % tabItems.length].setBottomCheckIndex(selectedIndex);
        updateTabViews(UPDATE_SELECT);
        if (isDispatch) {
            loadData(false, true);
        }
    }

    @Override
    protected void initViews() {
        mTvTitle.setText(R.string.dingtuihuotongji);
        // The title is set several times, and the last matching case wins: direct-customer over
        // no-employee, over customer, over employee, over the plain title.
        if (directCustomer) {
            tv_sift_second.setTextColor(StringResources.getColor(R.color.grey));
        }
        if (!TextUtils.isEmpty(employeeCode)) {
            String employeeName = EmployeeFormatter.getEmployeeName(employeeCode);
            mTvTitle.setText(employeeName + StringResources.getString(R.string.dingtuihuotongji));
        }

        if (!TextUtils.isEmpty(customerCode)) {
            // The customer title has two lines: the fixed heading, then the customer name in grey
            // at 12 dp.
            SpannableStringBuilder tnb = new SpannableStringBuilder();
            SpannableString cn = new SpannableString(StringResources.getString(R.string.kehu) + StringResources.getString(R.string.dingtuihuotongji));
            SpannableString cnCustomerName = new SpannableString(customerName);
            cnCustomerName.setSpan(new ForegroundColorSpan(StringResources.getColor(R.color.grey)), 0, cnCustomerName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            cnCustomerName.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(SOSApplication.getAppContext(), 12)), 0, cnCustomerName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tnb.append(cn).append("\n").append(cnCustomerName);
            mTvTitle.setSingleLine(false);
            mTvTitle.setMaxLines(2);
            mTvTitle.setText(tnb);
        }
        if (noEmployee) {
            mTvTitle.setText(StringResources.getString(R.string.wuyejiguishuren) + StringResources.getString(R.string.dingtuihuotongji));
        }
        if (directCustomer) {
            mTvTitle.setText(StringResources.getString(R.string.bumenzhishu) + StringResources.getString(R.string.dingtuihuo));
        }
        rl_sift_sift.setVisibility(View.GONE);
        // Department filtering is enabled only on the unfiltered screen; narrowed screens turn
        // isDept off.
        if (isUnfiltered()) {
            rl_sift_dep.setVisibility(View.VISIBLE);
            reportFilter.isDept = true;
        } else {
            rl_sift_dep.setVisibility(View.GONE);
            reportFilter.isDept = false;
        }

        // Narrowed screens hide the tab switch and always show tab 0. Only unfiltered screens
        // honour key_type and listen for tab changes.
        if (isUnfiltered()) {
            tabView.setTextSize(13);
            currentTab = initialType;
            tabView.setCurrentPosition(currentTab);
            tabView.setOnChangeListener(this);
        } else {
            tabView.setVisibility(View.GONE);
            currentTab = 0;
        }
        updateTabViews(UPDATE_DEFAULT);
        refreshDeptList();
        lineTypeMenu.bindSelectListener(this, tvSelectLineType, 0, new ItemSelectDialog.ItemSelectListener() {
            @Override
            public void onClick(ItemSelectDialog.SelectItem item) {
                // Groups 0 to 2 start on series 2 and groups 3 and 4 on series 0; the request is
                // sent at once.
                int selectedIndex = 2;
                switch (item.getValue()) {
                    case 0:
                    case 1:
                    case 2:
                        selectedIndex = 2;
                        break;
                    case 3:
                        selectedIndex = 0;
                        break;
                    case 4:
                        selectedIndex = 0;
                        break;
                    default:
                        selectedIndex = 0;
                        break;
                }
                selectCheckIndex(item.getValue(), selectedIndex, true);
            }
        });

        timeUnitMenu.bindSelectListener(this, tvSelectTimeUnit, 0, new ItemSelectDialog.ItemSelectListener() {
            @Override
            public void onClick(ItemSelectDialog.SelectItem item) {
                // A new time unit reloads the current tab from page 1.
                tabItems[currentTab % tabItems.length].setSecondCheckIndex(item.getValue());
                loadData(false, true);
            }
        });

        displayMenu.bindSelectListener(this, tvSelectDisplay, 0, new ItemSelectDialog.ItemSelectListener() {
            @Override
            public void onClick(ItemSelectDialog.SelectItem item) {
                // Switching between bar and pie only rebuilds the layout and selectors; no new
                // request is made.
                tabItems[currentTab % tabItems.length].setSecondCheckIndex(item.getValue());
                updateTabViews(UPDATE_DEFAULT);
            }
        });

        barScrollView.setOnScrollListener(new ObservableHoriScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(ObservableHoriScrollView scrollView, int x, int y, int oldx, int oldy) {
                // We take the first child in the scrollview
                View view = scrollView.getChildAt(0);
                // Paging happens only while no request is running, so one scroll stop cannot fire
                // two page loads at once.
                int diff = view.getRight() - (scrollView.getWidth() + scrollView.getScrollX());
                // if diff is zero, then the right edge has been reached
                if (diff == 0 && !loading) {
                    loadNextPage();
                }
            }
        });

        // Initial bar colours; renderBarChart overwrites them with barColor and grey on each draw.
        barView.setPositiveStartColorArr(new int[]{StringResources.getColor(R.color.bar_gift)});
        barView.setPositiveEndColorArr(new int[]{StringResources.getColor(R.color.bar_gift)});
        barView.setHistogramItemClickListener(new BelowZeroHistogramView.OnHistogramItemClickListener() {
            @Override
            public void onItemClick(int posIndex) {
                // A tapped bar drills down from the stored result of the current tab.
                OrderAndBackStatisticalActivity.this.onItemClick(presenter.getStatResults()[currentTab], posIndex, reportFilter, currentTab, directCustomer);
            }
        });

        dotView.setScrollPosListener(new ChartHorizontalScrollView.OnScrollPosListener() {
            @Override
            public void onScrollPosChanged(int x, int y) {
                // The trend chart loads further pages in the same way as the bar scroller.
                View view = dotView.getChildAt(0);
                int diff = view.getRight() - (dotView.getWidth() + dotView.getScrollX());
                // if diff is zero, then the right edge has been reached
                if (diff == 0 && !loading) {
                    loadNextPage();
                }
            }
        });
        // Shows whatever card the form fragment already holds, then requests the first page for
        // every tab.
        showSummary(formFragment.getCard());
        loadData(true, true);
    }

    public void onItemClick(OrderStatistics data, int index, ReportFilter reportFilter, int currentTab, boolean directCustomer) {
        // Indexes past the end of the record list are ignored. A non-default time string is parsed
        // again into the start and end passed to the new screen; with the default time, the stored
        // range is used.
        List<OrderStatistics.StatRecord> tables = data.getTableDataList().getRecords();
        if (tables.size() > index) {
            OrderStatistics.StatRecord statRecord = tables.get(index);
            if (!ReportFilter.getDefaultTimeValue().equals(reportFilter.time)) {
                TimeInfo timeInfo = TimeUtil.parseTimeRange(reportFilter.time, false);
                reportFilter.startEndTimeBean = new DateRange(timeInfo.getStartTime(), timeInfo.getEndTime());
            }
            // Only tabs 1 and 2 drill down. On tab 1, a no-employee row opens no-employee mode for
            // the current department. An existing department opens its direct-customer view when
            // flagged, and otherwise filters this screen to it. An employee code opens tab 0 for
            // that employee. On tab 2, every row opens tab 0, either in no-employee mode or for
            // the row's employee code.
            switch (currentTab) {
                case 1:
                    if (statRecord.getIsNoEmp() == 1) {
                        launchWithAll(this, currentTab, 0, reportFilter.startEndTimeBean.startTime, reportFilter.startEndTimeBean.endTime, reportFilter.code, null, null, null, directCustomer, true);
                        break;
                    } else if (OrderAndBackStatisticsFormFragment.isDeptExist(statRecord.getCode())) {
                        if (statRecord.getIsDirect() == 1) {
                            launchWithDirect(this, currentTab, 0, reportFilter.startEndTimeBean.startTime, reportFilter.startEndTimeBean.endTime, statRecord.getCode(), null, null, null, true);
                        } else if (statRecord.getIsNoEmp() == 1) {
                            launchWithAll(this, currentTab, 0, reportFilter.startEndTimeBean.startTime, reportFilter.startEndTimeBean.endTime, statRecord.getCode(), null, null, null, directCustomer, true);
                        } else {
                            List menuItemList = new ArrayList();
                            MenuItem menuItem = new MenuItem();
                            menuItem.setCode(statRecord.getCode());
                            menuItem.setName(statRecord.getLabel());
                            menuItemList.add(menuItem);
                            onSelected(menuItemList, statRecord.getLabel(), 2);//2:部门
                        }
                    } else if (OrderAndBackStatisticsFormFragment.isEmployeeCode(statRecord.getCode())) { //如果是员工，则下钻到员工
                        launchWithAll(this, 0, 0, reportFilter.startEndTimeBean.startTime, reportFilter.startEndTimeBean.endTime, reportFilter.code, statRecord.getCode(), null, null, directCustomer, false);
                    }
                    break;
                case 2:
                    if (statRecord.getIsNoEmp() == 1) {
                        launchWithAll(this, 0, 0, reportFilter.startEndTimeBean.startTime, reportFilter.startEndTimeBean.endTime, reportFilter.code, null, null, null, false, true);
                    } else {
                        launchWithAll(this, 0, 0, reportFilter.startEndTimeBean.startTime, reportFilter.startEndTimeBean.endTime, reportFilter.code, statRecord.getCode(), null, null, directCustomer, false);
                    }

                    break;
            }
        }
    }

    @Override
    protected void loadNextPage() {
        // Advances the current tab's page and requests it without resetting any paging.
        int nextPage = tabItems[currentTab % tabItems.length].getPageNum();
        nextPage += 1;
        tabItems[currentTab % tabItems.length].setPageNum(nextPage);
        loadData(false, false);
    }

    /**
     * Compute index by top and bottom
     */
    private int computeSeriesIndex() {
        // Flattens group and series into one column index. The groups start at 0, 3, 6, 11 and 13,
        // and tabs 1 and 2 first add one to the series. Tab 1, group 2, series 1 gives 1+1+6 = 8;
        // an unknown group gives 0.
        int bottomCheckIndex = tabItems[currentTab % tabItems.length].getBottomCheckIndex();
        int topCheckIndex = tabItems[currentTab % tabItems.length].getFirstCheckIndex();
        if (currentTab == 1 || currentTab == 2) {
            bottomCheckIndex += 1;
        }
        switch (topCheckIndex) {
            case 0: //金额
                break;
            case 1: //收款统计
                bottomCheckIndex += 3;
                break;
            case 2: //订退货数量
                bottomCheckIndex += 6;
                break;
            case 3: //订退单数量
                bottomCheckIndex += 11;
                break;
            case 4: //下单客户数量
                bottomCheckIndex += 13;
                break;
            default:
                bottomCheckIndex = 0;
                break;
        }
        return bottomCheckIndex;
    }

    /**
     * Compute top and bottom
     */
    private int[] splitIndex(int index) {
        // Reverses the group offsets of computeSeriesIndex without the tab 1 and 2 shift: 0-2 is
        // group 0, 3-5 group 1, 6-10 group 2, 11-12 group 3, and 13 and up group 4. For example,
        // 12 gives {3, 1}.
        return (index < 3) ? new int[]{0, index} : (index < 6) ? new int[]{1, index - 3}
                : (index < 11) ? new int[]{2, index - 6} : (index < 13) ? new int[]{3, index - 11} : new int[]{4, index - 13};
    }

    private void refreshCheckboxes(int key, int startIndex, int selectedIndex, int sortFlag) {
        // A startIndex of 1 keeps existing checkboxes. The calls in this class pass 2, so they
        // always rebuild.
        if (startIndex == 1 && mFlowLayout.getChildCount() != 0) return;
        mFlowLayout.removeAllViews();
        LinearLayout.LayoutParams layoutPrams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutPrams.rightMargin = DensityUtils.dpToPx(SOSApplication.getAppContext(), 10);
        // Adds one checkbox per series, in the order getMetricValue uses. Each has its colour dot
        // on the left and the three-state sort icon on the right.
        switch (key) {
            case 0: //金额
                mFlowLayout.addView(createCheckbox(getCheckboxDrawable(0),
                        StringResources.getDrawable(R.drawable.checkbox_three_state), StringResources.getString(R.string.dinghuojine)), layoutPrams);
                mFlowLayout.addView(createCheckbox(getCheckboxDrawable(1),
                        StringResources.getDrawable(R.drawable.checkbox_three_state), StringResources.getString(R.string.tuihuojine)), layoutPrams);
                mFlowLayout.addView(createCheckbox(getCheckboxDrawable(2),
                        StringResources.getDrawable(R.drawable.checkbox_three_state), StringResources.getString(R.string.dingtuihuojineheji)), layoutPrams);
                break;
            case 1: //收款统计
                mFlowLayout.addView(createCheckbox(getCheckboxDrawable(0),
                        StringResources.getDrawable(R.drawable.checkbox_three_state), StringResources.getString(R.string.dingdanjine)), layoutPrams);
                mFlowLayout.addView(createCheckbox(getCheckboxDrawable(1),
                        StringResources.getDrawable(R.drawable.checkbox_three_state), StringResources.getString(R.string.yishoujine)), layoutPrams);
                mFlowLayout.addView(createCheckbox(getCheckboxDrawable(2),
                        StringResources.getDrawable(R.drawable.checkbox_three_state), StringResources.getString(R.string.daishoujine)), layoutPrams);
                break;
            case 2: //订退货数量
                mFlowLayout.addView(createCheckbox(getCheckboxDrawable(0),
                        StringResources.getDrawable(R.drawable.checkbox_three_state), StringResources.getString(R.string.dinghuoshuliang)), layoutPrams);
                mFlowLayout.addView(createCheckbox(getCheckboxDrawable(1),
                        StringResources.getDrawable(R.drawable.checkbox_three_state), StringResources.getString(R.string.tuihuoshuliang)), layoutPrams);
                mFlowLayout.addView(createCheckbox(getCheckboxDrawable(2),
                        StringResources.getDrawable(R.drawable.checkbox_three_state), StringResources.getString(R.string.dingtuihuoshuliangheji)), layoutPrams);
                mFlowLayout.addView(createCheckbox(getCheckboxDrawable(3),
                        StringResources.getDrawable(R.drawable.checkbox_three_state), StringResources.getString(R.string.dingdanmaipinshuliang)), layoutPrams);
                mFlowLayout.addView(createCheckbox(getCheckboxDrawable(4),
                        StringResources.getDrawable(R.drawable.checkbox_three_state), StringResources.getString(R.string.dingdanzengpinshuliang)), layoutPrams);
                break;
            case 3: //订退单数量
                mFlowLayout.addView(createCheckbox(getCheckboxDrawable(0),
                        StringResources.getDrawable(R.drawable.checkbox_three_state), StringResources.getString(R.string.dingdanshuliang)), layoutPrams);
                mFlowLayout.addView(createCheckbox(getCheckboxDrawable(1),
                        StringResources.getDrawable(R.drawable.checkbox_three_state), StringResources.getString(R.string.tuidanshuliang)), layoutPrams);
                break;
            case 4: //下单客户数量
                mFlowLayout.addView(createCheckbox(getCheckboxDrawable(0),
                        StringResources.getDrawable(R.drawable.checkbox_three_state), StringResources.getString(R.string.dinghuokehushu)), layoutPrams);
                mFlowLayout.addView(createCheckbox(getCheckboxDrawable(1),
                        StringResources.getDrawable(R.drawable.checkbox_three_state), StringResources.getString(R.string.tuihuokehushu)), layoutPrams);
                break;
            default:
                break;
        }
        // Only the selected series shows a sort direction, checked for sortFlag 2. The rest go to
        // the third state, and the form is given the matching column and direction.
        for (int i = 0; i < mFlowLayout.getChildCount(); i++) {
            ThreeStateCheckbox checkbox = (ThreeStateCheckbox) mFlowLayout.getChildAt(i);
            if (selectedIndex == i) {
                checkbox.setCheckedState(sortFlag == 2, false);
                formFragment.setSortState(computeSeriesIndex(), sortFlag);
            } else {
                checkbox.setThirdState(true, false);
            }
        }
    }

    private void refreshRadioGroup(FlowRadioGroup group, int key, int sortFlag, int selectedIndex) {
        // A sortFlag of 1 keeps existing buttons. The callers here pass 2, so they always rebuild.
        if (sortFlag == 1 && group.getChildCount() != 0) return;
        group.removeAllViews();
        LinearLayout.LayoutParams layoutPrams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutPrams.rightMargin = DensityUtils.dpToPx(SOSApplication.getAppContext(), 10);
        switch (key) {
            case 0: //金额
                group.addView(createRadioButton(StringResources.getDrawable(R.drawable.radio_button_green), StringResources.getString(R.string.dinghuojine)),
                        layoutPrams);
                group.addView(createRadioButton(StringResources.getDrawable(R.drawable.radio_button_orange), StringResources.getString(R.string.tuihuojine)),
                        layoutPrams);
                group.addView(createRadioButton(StringResources.getDrawable(R.drawable.radio_button_blue), StringResources.getString(R.string.dingtuihuojineheji)),
                        layoutPrams);
                break;
            case 1: //收款统计
                group.addView(createRadioButton(StringResources.getDrawable(R.drawable.radio_button_green), StringResources.getString(R.string.dingdanjine)),
                        layoutPrams);
                group.addView(createRadioButton(StringResources.getDrawable(R.drawable.radio_button_orange), StringResources.getString(R.string.yishoujine)),
                        layoutPrams);
                group.addView(createRadioButton(StringResources.getDrawable(R.drawable.radio_button_blue), StringResources.getString(R.string.daishoujine)),
                        layoutPrams);
                break;
            case 2: //订退货数量
                group.addView(createRadioButton(StringResources.getDrawable(R.drawable.radio_button_green), StringResources.getString(R.string.dinghuoshuliang)),
                        layoutPrams);
                group.addView(createRadioButton(StringResources.getDrawable(R.drawable.radio_button_orange), StringResources.getString(R.string.tuihuoshuliang)),
                        layoutPrams);
                group.addView(createRadioButton(StringResources.getDrawable(R.drawable.radio_button_blue), StringResources.getString(R.string.dingtuihuoshuliangheji)),
                        layoutPrams);
                group.addView(createRadioButton(StringResources.getDrawable(R.drawable.radio_button_red), StringResources.getString(R.string.dingdanmaipinshuliang)),
                        layoutPrams);
                group.addView(createRadioButton(StringResources.getDrawable(R.drawable.radio_button_purple), StringResources.getString(R.string.dingdanzengpinshuliang)),
                        layoutPrams);
                break;
            case 3: //订退单数量
                group.addView(createRadioButton(StringResources.getDrawable(R.drawable.radio_button_green), StringResources.getString(R.string.dingdanshuliang)),
                        layoutPrams);
                group.addView(createRadioButton(StringResources.getDrawable(R.drawable.radio_button_orange), StringResources.getString(R.string.tuidanshuliang)),
                        layoutPrams);
                break;
            case 4: //下单客户数量
                group.addView(createRadioButton(StringResources.getDrawable(R.drawable.radio_button_green), StringResources.getString(R.string.dinghuokehushu)),
                        layoutPrams);
                group.addView(createRadioButton(StringResources.getDrawable(R.drawable.radio_button_orange), StringResources.getString(R.string.tuihuokehushu)),
                        layoutPrams);
                break;
            default:
                break;
        }
        // The selected button is checked with its listener detached, so a rebuild does not run
        // onCheckedChanged and start a reload or redraw. Unchecking the others may fire the
        // listener, but it ignores unchecked events.
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) group.getChildAt(i);
            if (selectedIndex == i) {
                radioButton.setOnCheckedChangeListener(null);
                radioButton.setChecked(true);
                radioButton.setOnCheckedChangeListener(this);
            } else {
                radioButton.setChecked(false);
            }
        }
    }

    private RadioButton createRadioButton(Drawable drawable, String text) {
        RadioButton radioButton = new RadioButton(this);
        // The platform radio circle is replaced by a transparent drawable, and the coloured dot on
        // the left, sized largeIconSize, marks the series. The text colour follows the checked
        // state.
        radioButton.setBackground(null);
        radioButton.setButtonDrawable(new ColorDrawable(0));
        radioButton.setChecked(false);
        int iconSize = largeIconSize;
        if (drawable != null) {
            drawable.setBounds(0, 0, iconSize, iconSize);
        }
        radioButton.setCompoundDrawables(drawable, null, null, null);
        radioButton.setText(text);
        radioButton.setTextSize(12);
        int colors[] = new int[]{StringResources.getColor(com.talnodex.api.R.color.common_content), StringResources.getColor(R.color.bottom_text)};
        int states[][] = new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        radioButton.setTextColor(colorStateList);
        radioButton.setPadding(
                radioButton.getPaddingLeft(),
                radioButton.getPaddingTop(),
                DensityUtils.dpToPx(SOSApplication.getAppContext(), 10),
                radioButton.getPaddingBottom());
        radioButton.setOnCheckedChangeListener(this);
        return radioButton;
    }

    private ThreeStateCheckbox createCheckbox(Drawable drawable, Drawable iconDrawable, String text) {
        // Styled the same bare way as the radio buttons, but with two icons: the series dot at
        // smallIconSize and the sort icon at mediumIconSize.
        ThreeStateCheckbox checkbox = new ThreeStateCheckbox(this);
        checkbox.setBackground(null);
        checkbox.setButtonDrawable(new ColorDrawable(0));
        checkbox.setChecked(false);
        if (drawable != null) {
            drawable.setBounds(0, 0, smallIconSize, smallIconSize);
        }
        if (iconDrawable != null) {
            iconDrawable.setBounds(0, 0, mediumIconSize, mediumIconSize);
        }
        checkbox.setCompoundDrawablePadding(DensityUtils.dpToPx(SOSApplication.getAppContext(), 3));
        checkbox.setCompoundDrawables(drawable, null, iconDrawable, null);
        checkbox.setText(text);
        checkbox.setThirdColor(StringResources.getColor(com.talnodex.api.R.color.common_content));
        checkbox.setDefaultColor(StringResources.getColor(R.color.bottom_text));
        checkbox.setmOnStateChangedListener(this);
        checkbox.setTextSize(12);
        checkbox.setPadding(
                checkbox.getPaddingLeft(),
                checkbox.getPaddingTop(),
                DensityUtils.dpToPx(SOSApplication.getAppContext(), 6),
                checkbox.getPaddingBottom());
        return checkbox;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a newly checked button counts. Its position in its parent is the series index,
        // falling back to 0 if not found, and the form sorts that column in direction 2. A pie
        // button reloads the tab; a line button recolours the trend and redraws the stored result.
        if (isChecked) {
            ViewGroup radioGroup = (ViewGroup) buttonView.getParent();
            int selectedIndex = 0;
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                if (radioGroup.getChildAt(i) == buttonView) {
                    selectedIndex = i;
                    break;
                }
            }
            tabItems[currentTab % tabItems.length].setBottomCheckIndex(selectedIndex);
            formFragment.setSortState(computeSeriesIndex(), 2);
            if (buttonView.getParent() != null && buttonView.getParent() == mPieRadioGroup) {
                loadData(false, true);
            } else {
                lineColor = getColorForIndex(selectedIndex);
                onDataLoaded(presenter.getStatResults()[currentTab % 3]);
            }
        }
    }

    private Drawable getCheckboxDrawable(int i) {
        // Index 4, and any value outside 0 to 3, gives the purple checkbox drawable.
        Drawable drawable;
        switch (i) {
            case 0:
                drawable = StringResources.getDrawable(R.drawable.checkbox_green);
                break;
            case 1:
                drawable = StringResources.getDrawable(R.drawable.checkbox_orange);
                break;
            case 2:
                drawable = StringResources.getDrawable(R.drawable.checkbox_blue);
                break;
            case 3:
                drawable = StringResources.getDrawable(R.drawable.checkbox_red);
                break;
            default:
                drawable = StringResources.getDrawable(R.drawable.checkbox_three_purple);
                break;
        }
        return drawable;
    }

    /**
     * Same order as getCheckboxDrawable; any index outside 0 to 3 gives purple.
     */
    private int getColorForIndex(int i) {
        int color;
        switch (i) {
            case 0:
                color = greenColor;
                break;
            case 1:
                color = orangeColor;
                break;
            case 2:
                color = blueColor;
                break;
            case 3:
                color = redColor;
                break;
            default:
                color = purpleColor;
                break;
        }
        return color;
    }

    /**
     * Scrolls the form fragment to the column of the selected series.
     */
    private void syncFormIndex() {
        if (formFragment != null) {
            formFragment.scrollToColumn(computeSeriesIndex());
        }
    }

    @Override
    public void onStateChanged(ThreeStateCheckbox checkbox, @Nullable Boolean status) {
        // Finds the changed checkbox's position and returns every other checkbox to the third
        // state, so only one column is sorted at a time.
        ViewGroup parent = (ViewGroup) checkbox.getParent();
        int symbolIndex = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) == checkbox) {
                symbolIndex = i;
            } else if (parent.getChildAt(i) instanceof ThreeStateCheckbox) {
                ((ThreeStateCheckbox) parent.getChildAt(i)).setThirdState(true, false);
            }
        }
        tabItems[currentTab % tabItems.length].setBottomCheckIndex(symbolIndex);
        // A null status means the third state, so only the series index is stored and no request
        // is made. Otherwise true sorts descending (2) and false ascending (1). The tab then
        // reloads from page 1 and the stored result is redrawn at once; the new barColor is set
        // after that redraw, so it applies from the next bar draw.
        if (status != null) {
            tabItems[currentTab % tabItems.length].setBottomSortType(status ? 2 : 1);
            loadData(false, true);
            onDataLoaded(presenter.getStatResults()[currentTab % 3]);
            formFragment.setSortState(computeSeriesIndex(), status ? 2 : 1);
            barColor = getColorForIndex(symbolIndex);
        }
    }

    /**
     * Selects a flattened column index, so 12 becomes group 3, series 1, and state 2 means
     * descending. The selectors are rebuilt without a request, so mFlowLayout must then hold a
     * checkbox at that position, which happens only in bar mode. If the checkbox already shows the
     * wanted direction, onStateChanged is called directly; otherwise its checked state is set to
     * that direction.
     */
    public void selectFromIndex(int startIndex, int state) {
        int[] keys = splitIndex(startIndex);
        selectCheckIndex(keys[0], keys[1], false);
        ThreeStateCheckbox checkbox = (ThreeStateCheckbox) mFlowLayout.getChildAt(keys[1]);
        boolean isDesc = state == 2;
        if (checkbox.isChecked() == isDesc) {
            onStateChanged(checkbox, isDesc);
        } else {
            ((ThreeStateCheckbox) mFlowLayout.getChildAt(keys[1])).setChecked(state == 2);
        }
    }
}
