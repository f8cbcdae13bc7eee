/*
 * Shows one report card on a home page and opens its detail screen when the card is tapped.
 * newInstance stores a report code and type; onCreate reads them, creates the presenter and
 * converts text sizes; onCreateView picks a layout from the same code and type and binds its
 * views. Loads are started by setUserVisibleHint, onActivityCreated, markVisible or forceRefresh,
 * and all of them pass through loadIfVisible. That method needs the card to be visible, the view
 * to be active and more than one second since the last load. The presenter answers through
 * showData, which caches the result and calls a binder chosen by the same branches as getLayoutId,
 * so the two choices must be kept in step.
 */
package com.talnodex.report.homepage;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.fragment.BaseBaseFragment;
import com.talnodex.entity.ReportConfig;
import com.talnodex.exreport.view.workexecute.WorkTrackMapActivity;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginManager;
import com.talnodex.purchase_sale_stock.order.data.enums.OrderListStatus;
import com.talnodex.purchase_sale_stock.order.page.order_list.SimpleOrderListActivity;
import com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.list.GoodsDeliverSummaryListActivity;
import com.talnodex.report.CustomLevelPieActivity;
import com.talnodex.report.CustomNewLevelPieActivity;
import com.talnodex.report.CustomerVisitedChartActivity;
import com.talnodex.report.ElectricFenceActivity;
import com.talnodex.report.GPSCollectChartActivity;
import com.talnodex.report.JXCCustomerOrderActivity;
import com.talnodex.report.JxcGoodSaleActivity;
import com.talnodex.report.LocationTrajectoryActivity;
import com.talnodex.report.NewCustomerRankChartActivity;
import com.talnodex.report.OrderReceiptActivity;
import com.talnodex.report.SaleProfitStatisticsActivity;
import com.talnodex.report.VisitCollectChartActivity;
import com.talnodex.report.VisitRankChartActivity;
import com.talnodex.report.plugin.entity.PluginReport;
import com.talnodex.report.plugin.entity.ReportItem;
import com.talnodex.report.entity.JxcSpsfHomePage;
import com.talnodex.report.firstpage.StockSummaryHelper;
import com.talnodex.report.firstpage.TimeRangeSelector;
import com.talnodex.report.module.ReportFilter;
import com.talnodex.report.module.attendance6point6.AttendanceReportActivity;
import com.talnodex.report.module.avgupdesk.AvgUpDeskActivity;
import com.talnodex.report.module.order.OrderAndBackStatisticalActivity;
import com.talnodex.report.module.project.ProjectReportChartActivity;
import com.talnodex.report.module.saleworkexecute.SaleWorkExecuteActivity;
import com.talnodex.report.module.sign.SignManageChartActivity;
import com.talnodex.report.permission.ReportTextFormatter;
import com.talnodex.report.permission.ReportViewInflater;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.DensityUtils;
import com.talnodex.util.NumberUtils;
import com.talnodex.util.PreferenceHelper;
import com.talnodex.work.entity.WorkItem;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 报表首页卡片
 *
 */

public class HomePageReportFragment extends BaseBaseFragment implements HomePageContract.HomePageView {
    //是否可见
    private boolean userVisible2;
    //上次加载时间
    private long lastLoadTime;

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView, so it exists only
     * while the view does.
     */
    private Unbinder unbinder;

    /**
     * Read from the "code" argument. For any non-plugin card it is compared with equals and used
     * in a string switch, so it must not be null there.
     */
    private String reportCode;
    /**
     * Read from the "type" argument. When it equals WorkItem.TYPE_PLUGIN it takes priority over
     * reportCode in layout choice, binding and click handling.
     */
    private String reportType;

    /**
     * Created once in readArguments, given the type before any load, and released in onDestroy.
     */
    private HomePagePresenter presenter;
    /**
     * Last non-null result from showData, kept so loadData can bind it again without a new
     * request. For plugin cards it is cast to PluginReport; for all other cards it is cast to
     * ReportConfig.
     */
    private Serializable data;

    final DecimalFormat format = new DecimalFormat("#.##");

    /**
     * ARGB color passed to ReportTextFormatter.buildValueText by the plugin binders for two, four,
     * five and six items.
     */
    final int valueColor = 0xfff5504b;

    /**
     * ARGB color applied only to the trailing dash that bindTrendLabel draws when a trend is
     * neither "1" nor "-1".
     */
    final int dashColor = 0xffdcdcdc;

    final int unitYi = 100000000;
    final int unitQianWan = 10000000;
    final int unitShiWan = 100000;
    final int unitWan = 10000;

   /**
    * These pixel defaults last only until readArguments replaces them with dip2px of 41, 35, 18,
    * 15 and 12 dp. Each default is twice its dp value; for example, 82 is twice 41.
    */
   private  int bigTextSize = 82;
    private  int mediumTextSize = 70;
    private  int textSize = 36;
    private  int smallTextSize = 30;
    private  int tinyTextSize = 24;

    @BindView(R.id.fl_progress)
    FrameLayout flProgress;

    /**
     * Kept only for plugin cards, because their item views are inflated later inside this view by
     * inflateCountView. For every other card type it stays null.
     */
    private   View rootView;

    /**
     * The card must be created through this factory, because readArguments reads the bundle
     * without a null check. The keys "code" and "type" must match the ones read there.
     */
    public static HomePageReportFragment newInstance(String reportCode, String type) {

        HomePageReportFragment fragment = new HomePageReportFragment();

        Bundle bundle = new Bundle();

        bundle.putString("code", reportCode);
        bundle.putString("type", type);

        fragment.setArguments(bundle);

        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be read here, before onCreateView, because getLayoutId needs reportType
        // and reportCode to pick the layout.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the container adds the returned view itself.
        View contentView = inflater.inflate(getLayoutId(), container, false);

        // ButterKnife fills the @BindView fields from this layout. Fields without @Nullable
        // (flProgress, tvTop, tvBottom) must exist in every layout, while the @Nullable ones are
        // present only in some of them.
        unbinder = ButterKnife.bind(this, contentView);

        setupListeners();

        setupViews();

        // The whole card is clickable through R.id.base_layout, so every layout from getLayoutId
        // needs a view with that id.
        contentView.findViewById(R.id.base_layout).setOnClickListener(new BaseLayoutClickListener());

        // Only the plugin layout is kept, since bindPluginReport inflates its item stub later and
        // needs this parent to find it.
        if(TextUtils.equals(WorkItem.TYPE_PLUGIN, reportType)){
            rootView = contentView;
        }

        return contentView;

    }

    /**
     * Plugin type is checked first, then specific codes; any code not listed gets the common
     * layout. For example, "F_PSI_ORDER_DEAL_STATUS" gives the six-value layout, and
     * "F_DATA_REPORT_REPORT" falls through to the common layout. Any change here must match the
     * branches in showData.
     */
    private int getLayoutId() {

        if(TextUtils.equals(WorkItem.TYPE_PLUGIN, reportType)){

            return R.layout.item_home_page_header_plugin;

        }else if(reportCode.equals("F_PSI_COMMODITY_STORE_SUM")){

            return R.layout.item_home_page_four_param;

        }else {

            if(reportCode.equals("F_PSI_SALE_STATIS") ||
                    reportCode.equals("F_PSI_CLASSIFY_SALE_STATIS") ||
                    reportCode.equals("F_PSI_CUSTOMER_ORDER_ROPORTION") ||
                    reportCode.equals("F_PSI_CUSTOMER_ORDER_STATIS")){

                return R.layout.item_home_page_header_common_2;
            }else if(reportCode.equals("F_PSI_ORDER_DEAL_STATUS")){

                return R.layout.item_home_page_header_common_6_value;

            }else{

                return R.layout.item_home_page_header_common;
            }
        }
    }

    /**
     * 视图初始化
     */
    private void setupViews() {

    }

    /**
     * 读取参数
     */
    private void readArguments() {

        // getArguments() is used without a null check, so the fragment has to come from
        // newInstance.
        Bundle b = getArguments();
        reportCode = b.getString("code");
        reportType = b.getString("type");

        // The presenter is created only if none exists yet, so this call never replaces an
        // existing presenter.
        if (presenter == null) {
            presenter = new HomePagePresenter(this);
        }
        // The type is given before the first loadReport call, which can happen only after the view
        // exists.
        presenter.setType(reportType);

        // getContext() is used here during onCreate, when the fragment is already attached. These
        // pixel values replace the field defaults before any binder runs.
        bigTextSize = DensityUtils.dip2px(getContext(), 41);
        mediumTextSize = DensityUtils.dip2px(getContext(), 35);
        textSize = DensityUtils.dip2px(getContext(), 18);
        smallTextSize = DensityUtils.dip2px(getContext(), 15);
        tinyTextSize = DensityUtils.dip2px(getContext(), 12);
    }

    /**
     * 设置监听
     */
    private void setupListeners() {

    }

    /**
     * 显示进度并加载报表数据
     */
    public void stopLoadMore() {

        // The overlay is shown first so the user sees progress until the presenter calls
        // hideProgress.
        showProgress();

        // The result comes back asynchronously through showData, and for plugin cards as well the
        // report code is the key passed to the presenter.
        presenter.loadReport(reportCode);
    }

    /**
     * presenter 回调显示数据
     *
     * @param data 数据
     */
    @Override
    public void showData(Serializable data) {

        // A null result is ignored, so both the cached data and what is on screen stay as they
        // were.
        if (data != null) {
            // The result is cached before binding, so a later loadData can bind it again even if
            // this binding throws.
            this.data = data;
            // This mirrors getLayoutId with one more case: "F_DATA_REPORT_REPORT" is inflated with
            // the common layout but bound by bindStyledThreeValues. Both that binder and
            // bindThreeValues fill the same tvMiddle views.
            if(TextUtils.equals(WorkItem.TYPE_PLUGIN, reportType)){
                // The cast requires the presenter to deliver a PluginReport for plugin-type cards;
                // any other object would throw ClassCastException here.
                bindPluginReport((PluginReport) data);
            }else if (reportCode.equals("F_PSI_COMMODITY_STORE_SUM")) {
                bindStockSummary((ReportConfig) data);
            } else if (reportCode.equals("F_PSI_SALE_STATIS") ||
                    reportCode.equals("F_PSI_CLASSIFY_SALE_STATIS") ||
                    reportCode.equals("F_PSI_CUSTOMER_ORDER_ROPORTION") ||
                    reportCode.equals("F_PSI_CUSTOMER_ORDER_STATIS")) {
                bindTwoValues((ReportConfig) data);
            } else if (reportCode.equals("F_PSI_ORDER_DEAL_STATUS")) {
                bindOrderDealStatus((ReportConfig) data);
            } else if(reportCode.equals("F_DATA_REPORT_REPORT")) {
                bindStyledThreeValues((ReportConfig) data);
            } else {
                bindThreeValues((ReportConfig) data);
            }
        }
    }

    /**
     * 绑定订单处理状态数据
     */
    private void bindOrderDealStatus(ReportConfig data) {

        // Uses the six-value layout. tv1 and tv2 are always filled, while tv3 to tv6 are shown
        // only when their field is present.
        bindHeader(data);

        // tv1 and tv2 are dereferenced without a check, so this binder must only run on the
        // six-value layout where they exist.
        tv1.setText(ReportValueFormatter.formatValue(data.getField1(), textSize, tinyTextSize));

        tv2.setText(ReportValueFormatter.formatValue(data.getField2(), textSize, tinyTextSize));

        // A null field hides its view with GONE so the slot collapses. VISIBLE is set again in the
        // other branch because an earlier binding may have hidden the view.
        if(data.getField3() == null){
            tv3.setVisibility(View.GONE);
        }else {
            tv3.setVisibility(View.VISIBLE);
            tv3.setText(ReportValueFormatter.formatValue(data.getField3(), textSize, tinyTextSize));
        }

        if(data.getField4() == null){
            tv4.setVisibility(View.GONE);
        }else {
            tv4.setVisibility(View.VISIBLE);
            tv4.setText(ReportValueFormatter.formatValue(data.getField4(), textSize, tinyTextSize));
        }

        if(data.getField5() == null){
            tv5.setVisibility(View.GONE);
        }else {
            tv5.setVisibility(View.VISIBLE);
            tv5.setText(ReportValueFormatter.formatValue(data.getField5(), textSize, tinyTextSize));
        }

        if(data.getField6() == null){
            tv6.setVisibility(View.GONE);
        }else {
            tv6.setVisibility(View.VISIBLE);
            tv6.setText(ReportValueFormatter.formatValue(data.getField6(), textSize, tinyTextSize));
        }

        // One shared listener picks the order-list status from the clicked view's id. tv3 to tv6
        // each map to a different waiting status, and any other id does nothing.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()){

                    case R.id.tv_3:
                        SimpleOrderListActivity.start(HomePageReportFragment.this.getActivity(), OrderListStatus.WAIT_ORDER_AUDIT);
                        break;

                    case R.id.tv_4:
                        SimpleOrderListActivity.start(HomePageReportFragment.this.getActivity(), OrderListStatus.WAIT_FINANCIAL_AUDIT);
                        break;

                    case R.id.tv_5:
                        SimpleOrderListActivity.start(HomePageReportFragment.this.getActivity(), OrderListStatus.WAIT_WAREHOUSE_OUT_AUDIT);
                        break;

                    case R.id.tv_6:
                        SimpleOrderListActivity.start(HomePageReportFragment.this.getActivity(), OrderListStatus.WAIT_ACKNOWLEDGEMENT_OF_SHIPPING);
                        break;

                    default:
                        break;
                }
            }
        };

        // Listeners are attached even to hidden views; a GONE view receives no clicks, so only the
        // shown statuses open a list.
        tv3.setOnClickListener(onClickListener);

        tv4.setOnClickListener(onClickListener);

        tv5.setOnClickListener(onClickListener);

        tv6.setOnClickListener(onClickListener);
    }

    @Nullable
    @BindView(R.id.tv_1)
    TextView tv1;

    @Nullable
    @BindView(R.id.tv_2)
    TextView tv2;

    @Nullable
    @BindView((R.id.tv_3))
    TextView tv3;

    @Nullable
    @BindView((R.id.tv_4))
    TextView tv4;

    @Nullable
    @BindView(R.id.tv_5)
    TextView tv5;

    @Nullable
    @BindView(R.id.tv_6)
    TextView tv6;

    /**
     * 绑定销售概况 两个参数
     */
    private void bindTwoValues(ReportConfig data) {
        // Used for the two-value layout. Values are sized with mediumTextSize, the larger size,
        // rather than textSize.
        bindHeader(data);

        tv1.setText(ReportValueFormatter.formatValue(data.getField1(),
                mediumTextSize, tinyTextSize));

        tv2.setText(ReportValueFormatter.formatValue(data.getField2(),
                mediumTextSize, tinyTextSize));
    }

    /**
     * Required binding, so every layout must contain tv_top; it holds the report name on every
     * card.
     */
    @BindView(R.id.tv_top)
    TextView tvTop;

    /**
     * Required binding, so every layout must contain tv_bottom. It shows the statistics scope, or
     * the plugin name for plugin cards.
     */
    @BindView(R.id.tv_bottom)
    TextView tvBottom;

    /**
     * Shared by all ReportConfig binders. It sets the title and then the scope line, which is the
     * localized label followed by getScopeOfStatistics().
     */
    private void bindHeader(ReportConfig data) {
        String reportName = data.getReportName();
        // A null or empty name clears the title, so no stale text from an earlier binding remains.
        if (TextUtils.isEmpty(reportName)) {
            tvTop.setText("");
        } else {
            tvTop.setText(reportName);
        }

        String text = getResources().getString(R.string.tongjifanwei) + data.getScopeOfStatistics();
        tvBottom.setText(text);
    }

    @Nullable
    @BindView(R.id.firstpage_line_chart_leftText1)
    TextView tvleftTop;
    @Nullable
    @BindView(R.id.firstpage_line_chart_leftText2)
    TextView tvLeftBottom;

    @Nullable
    @BindView(R.id.firstpage_line_chart_rightText1)
    TextView tvRightTop;
    @Nullable
    @BindView(R.id.firstpage_line_chart_rightText2)
    TextView tvRightBottom;

    /**
     * Field order differs from screen order: field1 is the beginning cost, field2 the in-storage
     * cost, field3 the out-storage cost and field4 the final cost. Each value string must parse as
     * a double; Double.valueOf throws on null or non-numeric text, and nothing here catches it.
     */
    private void bindStockSummary(ReportConfig data) {
        bindHeader(data);

        JxcSpsfHomePage jxcSpsfHomePage = new JxcSpsfHomePage();

        JxcSpsfHomePage.SummaryBean summary = new JxcSpsfHomePage.SummaryBean();

        // The value goes string to double to BigDecimal. For example, "1234.5" becomes 1234.5 and
        // then BigDecimal 1234.5, because BigDecimal.valueOf uses the double's shortest decimal
        // form.
        summary.setBeginningCost(BigDecimal.valueOf(Double.valueOf(data.getField1().getValue())));

        summary.setFinalCost(BigDecimal.valueOf(Double.valueOf(data.getField4().getValue())));

        summary.setInStorageCost(BigDecimal.valueOf(Double.valueOf(data.getField2().getValue())));

        summary.setOutStorageCost(BigDecimal.valueOf(Double.valueOf(data.getField3().getValue())));

        jxcSpsfHomePage.setSummary(summary);

        // The helper formats the loaded summary into four strings, which are placed as first at
        // left top, second at right top, third at left bottom and fourth at right bottom.
        StockSummaryHelper stockSummaryHelper = new StockSummaryHelper();

        stockSummaryHelper.load(jxcSpsfHomePage);

        tvleftTop.setText(stockSummaryHelper.getFirstValue());

        tvRightTop.setText(stockSummaryHelper.getSecondValue());

        tvLeftBottom.setText(stockSummaryHelper.getThirdValue());

        tvRightBottom.setText(stockSummaryHelper.getFourthValue());
    }

    /**
     * 绑定插件数据
     */
    private void bindPluginReport(PluginReport data) {

        // The title and subtitle are set before any item view is inflated, so the header stays
        // filled even if the item part fails.
        if(data != null){

            if (TextUtils.isEmpty(data.getReportName())) {
                tvTop.setText("");
            } else {
                tvTop.setText(data.getReportName());
            }

            if (TextUtils.isEmpty(data.getPluginName())) {
                tvBottom.setText("");
            } else {
                tvBottom.setText(data.getPluginName());
            }

            // The number of items chooses both the stub variant and the binder, and each binder
            // reads exactly that many entries.
            List<ReportItem> reportData = data.getReportData();

            try {

                // Lists of one to six items each get a matching stub and binder, and a null or
                // empty list inflates stub 0. A list with more than six items matches no case, so
                // no item view is inflated for it.
                if(!CollectionUtils.isEmpty(reportData)){

                    switch (reportData.size()){
                        case 1:
                            bindOneItem(reportData, inflateCountView(1, rootView));
                            break;
                        case 2:
                            bindTwoItems(reportData, inflateCountView(2, rootView));
                            break;
                        case 3:
                            bindThreeItems(reportData, inflateCountView(3, rootView));
                            break;
                        case 4:
                            bindFourItems(reportData, inflateCountView(4, rootView));
                            break;
                        case 5:
                            bindFiveItems(reportData, inflateCountView(5, rootView));
                            break;
                        case 6:
                            bindSixItems(reportData, inflateCountView(6, rootView));
                            break;
                    }
                }else{
                    inflateCountView(0, rootView);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes the item count, the bounds 0 and 6, and the id prefix "vs_count_" to
     * ReportViewInflater.inflateStub. It returns that method's view, in which each item binder
     * looks up its tv_ ids.
     */
    private View inflateCountView(int count, View rootView) throws Exception {

        return ReportViewInflater.inflateStub(count, 0, 6, "vs_count_", rootView);

    }

    /**
     * 绑定一个数据 大字显示
     */
    private void bindOneItem(List<ReportItem> data, View rootView) {

        TextView tvCount1 = (TextView) rootView.findViewById(R.id.tv_1);

        tvCount1.setText(ReportValueFormatter.formatSingleValue(data.get(0), smallTextSize));

        TextView tvName1 = (TextView) rootView.findViewById(R.id.tv_1_);

        String name1 = data.get(0).getName();

        if (!TextUtils.isEmpty(name1)) {
            tvName1.setText(name1 + " ");
        } else {
            tvName1.setText("");
        }

    }

    /**
     * 绑定两个数据显示
     */
    private void bindTwoItems(List<ReportItem> data, View rootView){

        TextView tvCount1 = (TextView) rootView.findViewById(R.id.tv_1);

        // Each text is built from the item's name, value, value type and trend with valueColor.
        // This binder passes the plain integers 35 and 12, while the four- to six-item binders
        // pass 18 and 10.
        tvCount1.setText(ReportTextFormatter.buildValueText((CharSequence) data.get(0).getName(), data.get(0).getValue(), "", data.get(0).getValueType(), data.get(0).getTrend(), valueColor, 35, 12));

        TextView tvCount2 = (TextView) rootView.findViewById(R.id.tv_2);

        tvCount2.setText(ReportTextFormatter.buildValueText((CharSequence) data.get(1).getName(), data.get(1).getValue(), "", data.get(1).getValueType(), data.get(1).getTrend(), valueColor, 35, 12));
    }

    /**
     * 绑定三个数据显示
     */
    private void bindThreeItems(List<ReportItem> data, View rootView){

        // Three items: the outer two use formatValue at textSize and tinyTextSize, and the middle
        // one uses formatSingleValue at smallTextSize.
        TextView tvCount1 = (TextView) rootView.findViewById(R.id.tv_1);

        tvCount1.setText(ReportValueFormatter.formatValue(data.get(0), textSize, tinyTextSize));

        TextView tvCount2 = (TextView) rootView.findViewById(R.id.tv_2);

        tvCount2.setText(ReportValueFormatter.formatSingleValue(data.get(1), smallTextSize));

        TextView tvCount3 = (TextView) rootView.findViewById(R.id.tv_3);

        tvCount3.setText(ReportValueFormatter.formatValue(data.get(2), textSize, tinyTextSize));

        // Only the middle item's name gets its own label, tv_2_; a null or empty name clears that
        // label.
        TextView tvName2 = (TextView) rootView.findViewById(R.id.tv_2_);

        String name2 = data.get(1).getName();

        if (!TextUtils.isEmpty(name2)) {
            tvName2.setText(name2);
        } else {
            tvName2.setText("");
        }

    }

    /**
     * 绑定四个数据显示
     */
    private void bindFourItems(List<ReportItem> data, View rootView){
        // Item i goes to view tv_(i+1); for example, data.get(3) fills tv_4. The list must hold at
        // least four entries, which the size switch in bindPluginReport ensures.
        TextView tvCount1 = (TextView) rootView.findViewById(R.id.tv_1);

        tvCount1.setText(ReportTextFormatter.buildValueText((CharSequence) data.get(0).getName(), data.get(0).getValue(), "", data.get(0).getValueType(), data.get(0).getTrend(), valueColor, 18, 10));

        TextView tvCount2 = (TextView) rootView.findViewById(R.id.tv_2);

        tvCount2.setText(ReportTextFormatter.buildValueText((CharSequence) data.get(1).getName(), data.get(1).getValue(), "", data.get(1).getValueType(), data.get(1).getTrend(), valueColor, 18, 10));

        TextView tvCount3 = (TextView) rootView.findViewById(R.id.tv_3);

        tvCount3.setText(ReportTextFormatter.buildValueText((CharSequence) data.get(2).getName(), data.get(2).getValue(), "", data.get(2).getValueType(), data.get(2).getTrend(), valueColor, 18, 10));

        TextView tvCount4 = (TextView) rootView.findViewById(R.id.tv_4);

        tvCount4.setText(ReportTextFormatter.buildValueText((CharSequence) data.get(3).getName(), data.get(3).getValue(), "", data.get(3).getValueType(), data.get(3).getTrend(), valueColor, 18, 10));

    }

    /**
     * 绑定五个数据显示
     */
    private void bindFiveItems(List<ReportItem> data, View rootView){

        // Same pattern as four items, extended to tv_5, with five entries ensured by the size
        // switch.
        TextView tvCount1 = (TextView) rootView.findViewById(R.id.tv_1);

        tvCount1.setText(ReportTextFormatter.buildValueText((CharSequence) data.get(0).getName(), data.get(0).getValue(), "", data.get(0).getValueType(), data.get(0).getTrend(),valueColor, 18, 10));

        TextView tvCount2 = (TextView) rootView.findViewById(R.id.tv_2);

        tvCount2.setText(ReportTextFormatter.buildValueText((CharSequence) data.get(1).getName(), data.get(1).getValue(), "", data.get(1).getValueType(), data.get(1).getTrend(), valueColor, 18, 10));

        TextView tvCount3 = (TextView) rootView.findViewById(R.id.tv_3);

        tvCount3.setText(ReportTextFormatter.buildValueText((CharSequence) data.get(2).getName(), data.get(2).getValue(), "", data.get(2).getValueType(), data.get(2).getTrend(), valueColor, 18, 10));

        TextView tvCount4 = (TextView) rootView.findViewById(R.id.tv_4);

        tvCount4.setText(ReportTextFormatter.buildValueText((CharSequence) data.get(3).getName(), data.get(3).getValue(), "", data.get(3).getValueType(), data.get(3).getTrend(), valueColor, 18, 10));

        TextView tvCount5 = (TextView) rootView.findViewById(R.id.tv_5);

        tvCount5.setText(ReportTextFormatter.buildValueText((CharSequence) data.get(4).getName(), data.get(4).getValue(), "", data.get(4).getValueType(), data.get(4).getTrend(), valueColor, 18, 10));
    }

    /**
     * 绑定六个数据显示
     */
    private void bindSixItems(List<ReportItem> data, View rootView){

        // Same pattern extended to tv_6, with six entries ensured by the size switch.
        TextView tvCount1 = (TextView) rootView.findViewById(R.id.tv_1);

        tvCount1.setText(ReportTextFormatter.buildValueText((CharSequence) data.get(0).getName(), data.get(0).getValue(), "", data.get(0).getValueType(), data.get(0).getTrend(), valueColor, 18, 10));

        TextView tvCount2 = (TextView) rootView.findViewById(R.id.tv_2);

        tvCount2.setText(ReportTextFormatter.buildValueText((CharSequence) data.get(1).getName(), data.get(1).getValue(), "", data.get(1).getValueType(), data.get(1).getTrend(), valueColor, 18, 10));

        TextView tvCount3 = (TextView) rootView.findViewById(R.id.tv_3);

        tvCount3.setText(ReportTextFormatter.buildValueText((CharSequence) data.get(2).getName(), data.get(2).getValue(), "", data.get(2).getValueType(), data.get(2).getTrend(), valueColor, 18, 10));

        TextView tvCount4 = (TextView) rootView.findViewById(R.id.tv_4);

        tvCount4.setText(ReportTextFormatter.buildValueText((CharSequence) data.get(3).getName(), data.get(3).getValue(), "", data.get(3).getValueType(), data.get(3).getTrend(), valueColor, 18, 10));

        TextView tvCount5 = (TextView) rootView.findViewById(R.id.tv_5);

        tvCount5.setText(ReportTextFormatter.buildValueText((CharSequence) data.get(4).getName(), data.get(4).getValue(), "", data.get(4).getValueType(), data.get(4).getTrend(), valueColor, 18, 10));

        TextView tvCount6 = (TextView) rootView.findViewById(R.id.tv_6);

        tvCount6.setText(ReportTextFormatter.buildValueText((CharSequence) data.get(5).getName(), data.get(5).getValue(), "", data.get(5).getValueType(), data.get(5).getTrend(), valueColor, 18, 10));
    }


    /**
     * The middle row views come from the common layout and are filled by bindThreeValues and
     * bindStyledThreeValues.
     */
    @Nullable
    @BindView(R.id.tv_middle_left)
    TextView tvMiddleLeft;

    @Nullable
    @BindView(R.id.tv_middle)
    TextView tvMiddle;

    @Nullable
    @BindView(R.id.tv_middle_right)
    TextView tvMiddleRight;

    @Nullable
    @BindView(R.id.tv_middle_bottom)
    TextView tvMiddleBottom;

    /**
     * Same structure as bindThreeValues, but the side values use formatStyledValue at
     * smallTextSize and tinyTextSize. field1, field2 and field3 must all be non-null, since each
     * is dereferenced without a check.
     */
    private void bindStyledThreeValues(ReportConfig data) {

        bindHeader(data);

        // When a side field has a percent, a second line with the comparison text is appended. For
        // example, percent "12" with trend "1" adds the prefix followed by "+12%".
        if(TextUtils.isEmpty(data.getField1().getPercent())) {

            tvMiddleLeft.setText(ReportValueFormatter.formatStyledValue(data.getField1(),
                    smallTextSize, tinyTextSize));

        }else {

            tvMiddleLeft.setText(ReportValueFormatter.formatStyledValue(data.getField1(),
                    smallTextSize, tinyTextSize).append("\n").append(buildTrendText(data.getField1().getTrend(), data.getField1().getPercent())));

        }

        // The middle value is always a single-size value at smallTextSize; its label and trend go
        // to tvMiddleBottom through bindTrendLabel.
        tvMiddle.setText(ReportValueFormatter.formatSingleValue(data.getField2(), smallTextSize));

        if(TextUtils.isEmpty(data.getField3().getPercent())) {

            tvMiddleRight.setText(ReportValueFormatter.formatStyledValue(data.getField3(), smallTextSize, tinyTextSize));

        }else {

            tvMiddleRight.setText(ReportValueFormatter.formatStyledValue(data.getField3(),
                    smallTextSize, tinyTextSize).append("\n").append(buildTrendText(data.getField3().getTrend(), data.getField3().getPercent())));

        }

        bindTrendLabel(tvMiddleBottom, data.getField2());

    }

    /**
     * Default binder for codes with no special layout. Its side values are shown at textSize and
     * tinyTextSize, with an optional trend line below each.
     */
    private void bindThreeValues(ReportConfig data) {

        bindHeader(data);

        if(TextUtils.isEmpty(data.getField1().getPercent())) {

            tvMiddleLeft.setText(ReportValueFormatter.formatValue(data.getField1(),
                    textSize, tinyTextSize));

        }else {

            tvMiddleLeft.setText(ReportValueFormatter.formatValue(data.getField1(),
                    textSize, tinyTextSize).append("\n").append(buildTrendText(data.getField1().getTrend(), data.getField1().getPercent())));

        }

        // Same middle handling as the styled variant: a single value at smallTextSize, with its
        // label set separately below.
        tvMiddle.setText(ReportValueFormatter.formatSingleValue(data.getField2(), smallTextSize));

        if(TextUtils.isEmpty(data.getField3().getPercent())) {

            tvMiddleRight.setText(ReportValueFormatter.formatValue(data.getField3(), textSize, tinyTextSize));

        }else {

            tvMiddleRight.setText(ReportValueFormatter.formatValue(data.getField3(),
                    textSize, tinyTextSize).append("\n").append(buildTrendText(data.getField3().getTrend(), data.getField3().getPercent())));

        }

        bindTrendLabel(tvMiddleBottom, data.getField2());

    }

    /**
     * 生成与上期相比的趋势文本
     */
    private SpannableString buildTrendText(String trendType, String percentage) {

        String text;
        String color;
        int textColor;

        if (trendType.equals("1")) {
            text = "+" + percentage + "%";
            color = "1";
            textColor = StringResources.getColor(com.talnodex.api.R.color.red);
        } else if (trendType.equals("-1")) {
            text = percentage + "%";
            color = "-1";
            textColor = StringResources.getColor(R.color.green_59d684);
        } else if (trendType.equals("-")) {
            text = trendType;
            color = "a";
            textColor = StringResources.getColor(R.color.gray);
        } else {
            text = StringResources.getString(R.string.chiping);
            color = "a";
            textColor = StringResources.getColor(R.color.gray);
        }

        // The visible text is the bishangqi string followed by the trend text. The color code
        // chosen above, the resolved color and a 10 dp size converted through the application
        // context are passed along with it.
        return ReportTextFormatter.buildColoredText("", StringResources.getString(R.string.bishangqi) + text, color, 0, textColor, DensityUtils.dip2px(SOSApplication.getAppContext(), 10));
    }


    /**
     * 绑定指标标题，存在趋势和指标名称的不同形式
     */
    private void bindTrendLabel(TextView textView, ReportItem item) {
        // There are two forms. Without a percent, the label is the name plus either an arrow icon
        // or a gray dash. With a percent, it is the name, a newline and the trend text from
        // buildTrendText.
        if (TextUtils.isEmpty(item.getPercent())) {
            String name2 = item.getName();
            if (!TextUtils.isEmpty(name2)) {
                // An empty name leaves the earlier text on the view unchanged rather than clearing
                // it.
                textView.setText(name2 + " ");
            }

            String trend = item.getTrend();
            if (!TextUtils.isEmpty(trend)) {
                if (TextUtils.equals("-1", trend)) {
                    // The arrow is set as the right compound drawable, so it follows the label
                    // text.
                    Drawable drawable = getContext().getResources().getDrawable(R.drawable.arrow_down);
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                } else if (TextUtils.equals("1", trend)) {
                    Drawable drawable = getContext().getResources().getDrawable(R.drawable.arrow_up);
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                } else {
                    // The dash is appended after a space and colored alone. For example, name
                    // "Sales" gives "Sales -", where indexOf("-") is 6, so the span covers 6 to 7.
                    String content = name2 + " -";
                    SpannableString style = new SpannableString(content);
                    style.setSpan(new ForegroundColorSpan(dashColor), content.indexOf("-"), content.indexOf("-") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(style);
                }
            }
        } else {
            textView.setText(new SpannableStringBuilder().append(item.getName()).append("\n").append(buildTrendText(item.getTrend(), item.getPercent())));
        }
    }

    /**
     * Not part of the view contract, and called only by stopLoadMore just before a request.
     */
    public void showProgress() {
        flProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        flProgress.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding releases the bound view fields. A new onCreateView binds them again and
        // replaces unbinder.
        unbinder.unbind();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This hint can arrive before the view exists; loadIfVisible then does nothing, and
        // onActivityCreated tries again once the view is active.
        super.setUserVisibleHint(isVisibleToUser);
        userVisible2 = isVisibleToUser;
        if (isVisibleToUser) {
            loadIfVisible();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This second entry point covers a card that was already marked visible before its view
        // existed.
        loadIfVisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            // The presenter is released only when the fragment itself is destroyed, not when its
            // view is, so it survives a view being recreated.
            presenter.release();
        }
    }


    /**
     * 标记为可见并尝试加载
     */
    public void markVisible() {
        // Acts only on a change from hidden to visible; further calls do nothing until
        // setUserVisibleHint(false) clears the flag.
        if (!userVisible2) {
            userVisible2 = true;
            loadIfVisible();
        }
    }

    //1秒钟只刷新一次，快速切换时
    private boolean isRefreshDue() {
        // For example, with lastLoadTime 10000, a call at 10800 gives 800, which is not over 1000,
        // so it is skipped; a call at 11001 is allowed. The initial value 0 lets the first check
        // pass.
        return System.currentTimeMillis() - lastLoadTime > 1000L;
    }

    /**
     * Consumed only inside loadData. If loadIfVisible refuses, because the card is hidden or
     * within one second of the last load, the flag stays set until the next load that passes.
     */
    private boolean forceRefresh = false; //强制刷新

    private void loadData() {
        // Without cached data or a forced refresh, a request is made; otherwise the cache is bound
        // again. The flag is cleared before the request, so one force gives one fetch.
        if (data == null || forceRefresh) {
            forceRefresh = false;
            stopLoadMore();
        } else {
            showData(data);
        }
    }

    private void loadIfVisible() {
        // The timestamp is updated before loading, even when only cached data is bound again, so
        // that rebinding also starts a new one-second window.
        if (userVisible2 && isViewActive() && isRefreshDue()) {
            lastLoadTime = System.currentTimeMillis();
            loadData();
        }
    }

    /**
     * 强制刷新
     */
    public void forceRefresh() {
        // The flag is set first so that, if loading is allowed right now, loadData sees it and
        // fetches instead of binding the cache.
        forceRefresh = true;
        loadIfVisible();
    }

    /**
     * Plugin cards open their mobile URL; other cards choose a detail screen from reportCode.
     * Codes not listed in the switch do nothing when tapped.
     */
    private class BaseLayoutClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            if(TextUtils.equals(WorkItem.TYPE_PLUGIN, reportType)){

                // Before the first result, data is null, so a tap does nothing. The cast assumes
                // the cached result is a PluginReport, as showData requires for plugin cards.
                if(data != null && !TextUtils.isEmpty(((PluginReport)data).getMobileUrl())){
                    PluginManager.openUrl(HomePageReportFragment.this.getActivity(), ((PluginReport) data).getMobileUrl());
                }

            }else{

                // A switch on a String throws NullPointerException when reportCode is null, so
                // non-plugin cards need a code.
                switch (reportCode){

                    case "F_LOCATION": //地点分布
                        Intent intent1 = new Intent(HomePageReportFragment.this.getActivity(), GPSCollectChartActivity.class);
                        HomePageReportFragment.this.startActivity(intent1);
                        break;

                    case "F_VISITS_STATIS": //拜访分布
                        Intent intent2 = new Intent(HomePageReportFragment.this.getActivity(), VisitCollectChartActivity.class);
                        HomePageReportFragment.this.startActivity(intent2);
                        break;

                    case "F_NEW_CUSTOMER": //新建客户
                        Intent intent3 = new Intent(HomePageReportFragment.this.getActivity(), CustomNewLevelPieActivity.class);
                        intent3.putExtra("level", StringResources.getString(R.string.quanbu));
                        HomePageReportFragment.this.startActivity(intent3);
                        break;

                    case "F_CUSTOMER_ALL": //全部客户统计
                        Intent intent4 = new Intent(HomePageReportFragment.this.getActivity(), CustomLevelPieActivity.class);
                        intent4.putExtra("level", StringResources.getString(R.string.quanbu));
                        HomePageReportFragment.this.startActivity(intent4);
                        break;

                    case "F_WORK_TRACK" : //工作轨迹
                        Intent intent5 = new Intent(HomePageReportFragment.this.getActivity(), WorkTrackMapActivity.class);
                        HomePageReportFragment.this.startActivity(intent5);
                        break;

                    case "F_CUSTOMER_VISITED"://被拜访的客户
                        Intent intent6 = new Intent(HomePageReportFragment.this.getActivity(), CustomerVisitedChartActivity.class);
                        HomePageReportFragment.this.startActivity(intent6);
                        break;

                    case "F_VISIT_RANKINGS"://拜访客户排名
                        Intent intent7 = new Intent(HomePageReportFragment.this.getActivity(), VisitRankChartActivity.class);
                        HomePageReportFragment.this.startActivity(intent7);
                        break;

                    case "F_NEW_CUSTOMER_RANKINGS"://新建客户排名
                        Intent intent8 = new Intent(HomePageReportFragment.this.getActivity(), NewCustomerRankChartActivity.class);
                        HomePageReportFragment.this.startActivity(intent8);
                        break;

                    case "F_SUBORDINATES_PLAN"://下属计划
                        Intent intent9 = new Intent(HomePageReportFragment.this.getActivity(), ProjectReportChartActivity.class);
                        HomePageReportFragment.this.startActivity(intent9);
                        break;

                    case "F_ATTENDANCD_STATIS": //签到考勤
                        Intent intent10 = new Intent(HomePageReportFragment.this.getActivity(), SignManageChartActivity.class);
                        HomePageReportFragment.this.startActivity(intent10);
                        break;

                    case "F_ATTEND_STATIS": //6+6考勤
                        Intent intent11 = new Intent(HomePageReportFragment.this.getActivity(), AttendanceReportActivity.class);
                        HomePageReportFragment.this.startActivity(intent11);
                        break;

                    case "F_EMPLOYEE_GEO_FENCE"://电子围栏
                        // The geo-fence preference flag is cleared before the fence screen is
                        // opened.
                        PreferenceHelper.setGeoFenceFlag(false);
                        Intent intent12 = new Intent(HomePageReportFragment.this.getActivity(), ElectricFenceActivity.class);
                        HomePageReportFragment.this.startActivity(intent12);
                        break;

                    case "F_EMPLOYEE_TRACK"://下属轨迹
                        // The employee-track preference flag is cleared before the trajectory
                        // screen is opened, in the same way as the geo-fence case.
                        PreferenceHelper.setEmployeeTrackFlag(false);
                        Intent intent13 = new Intent(HomePageReportFragment.this.getActivity(), LocationTrajectoryActivity.class);
                        HomePageReportFragment.this.startActivity(intent13);
                        break;

                    //订单统计
                    case "F_PSI_ORDER_STATIS":
                        // The detail screen receives the current month's start and end from
                        // TimeRangeSelector, along with the two integers 0 and 0 as given.
                        OrderAndBackStatisticalActivity.launch(HomePageReportFragment.this.getActivity(), 0, 0, TimeRangeSelector.getMonthStart(), TimeRangeSelector.getMonthEnd());
                        break;

                    //回款统计
                    case "F_PSI_RECEIPT_STATIS":
                        OrderReceiptActivity.start(HomePageReportFragment.this.getActivity(), TimeRangeSelector.getMonthStart(), TimeRangeSelector.getMonthEnd());
                        break;

                    //销售利润统计
                    case "F_PSI_SALE_PROFIT_STATIS":
                        SaleProfitStatisticsActivity.start(HomePageReportFragment.this.getActivity(), TimeRangeSelector.getMonthStart(), TimeRangeSelector.getMonthEnd());
                        break;

                    //存销售收发汇总表
                    case "F_PSI_COMMODITY_STORE_SUM":
                        // Uses the month range like the other stock and order entries, with 5 and
                        // 1 passed unchanged.
                        GoodsDeliverSummaryListActivity.start(HomePageReportFragment.this.getActivity(), 5, TimeRangeSelector.getMonthStart(), TimeRangeSelector.getMonthEnd(), 1);
                        break;

                    //商品分类销售统计
                    case "F_PSI_CLASSIFY_SALE_STATIS":

                        // The start and end text from TimeRangeSelector are parsed to long by
                        // NumberUtils. The same screen opens with 3 here and with 1 for
                        // "F_PSI_SALE_STATIS".
                        JxcGoodSaleActivity.start(HomePageReportFragment.this.getActivity(), null, null,
                                3, NumberUtils.parseLong(TimeRangeSelector.getStartTimeText()), NumberUtils.parseLong(TimeRangeSelector.getEndTimeText()));
                        break;

                    //商品销售统计
                    case "F_PSI_SALE_STATIS":

                        JxcGoodSaleActivity.start(HomePageReportFragment.this.getActivity(), null, null,
                                1, NumberUtils.parseLong(TimeRangeSelector.getStartTimeText()), NumberUtils.parseLong(TimeRangeSelector.getEndTimeText()));

                        break;

                    //客户交易排行
                    case "F_PSI_PER_CUSTOMERTRANSACTION":

                        // This entry and "F_PSI_CUSTOMER_ORDER_STATIS" both open the customer
                        // order screen with 2, while the proportion card passes 1.
                        JXCCustomerOrderActivity.start(HomePageReportFragment.this.getActivity(),
                                2,
                                NumberUtils.parseLong(TimeRangeSelector.getStartTimeText()),
                                NumberUtils.parseLong(TimeRangeSelector.getEndTimeText()));
                        break;

                    //订单金额统计
                    case "F_PSI_CUSTOMER_ORDER_STATIS":
                        JXCCustomerOrderActivity.start(HomePageReportFragment.this.getActivity(),
                                2,
                                NumberUtils.parseLong(TimeRangeSelector.getStartTimeText()),
                                NumberUtils.parseLong(TimeRangeSelector.getEndTimeText()));
                        break;

                    //订单金额占比统计
                    case "F_PSI_CUSTOMER_ORDER_ROPORTION":

                        JXCCustomerOrderActivity.start(HomePageReportFragment.this.getActivity(),
                                1,
                                NumberUtils.parseLong(TimeRangeSelector.getStartTimeText()),
                                NumberUtils.parseLong(TimeRangeSelector.getEndTimeText()));

                        break;

                    //销售工作执行率
                    case "F_HQT_SALE_WORK_EXECUTION":

                        // Opens with the current scope from ReportFilter, the parsed time range,
                        // an empty string and "1002".
                        SaleWorkExecuteActivity.start(HomePageReportFragment.this.getActivity(),
                                ReportFilter.getCurrentScope(),
                                NumberUtils.parseLong(TimeRangeSelector.getStartTimeText()),
                                NumberUtils.parseLong(TimeRangeSelector.getEndTimeText()),
                                "", "1002");
                        break;

                    case "F_DATA_REPORT_REPORT":

                        // The data-report preference flag is cleared before the screen is opened.
                        PreferenceHelper.setDataReportFlag(false);

                        // The window ends at today's end time and starts seven days earlier plus 1
                        // ms; 7L keeps the product in long. For example, with a day of 86400000
                        // ms, the start is end minus 604799999.
                        AvgUpDeskActivity.start(HomePageReportFragment.this.getActivity(), 3, 1L + (DensityUtil.getTodayEndTime() - 7L * DensityUtil.getOneDayMillis()), DensityUtil.getTodayEndTime());

                        break;

                    //退货统计
                    case "F_PSI_REFUND_STATIS":
                        // This code has an explicit case that does nothing, so tapping this card
                        // opens no screen.
                        break;
                }
            }
        }
    }
}
