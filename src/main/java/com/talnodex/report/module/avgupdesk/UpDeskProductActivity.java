/*
 * Lists report records for one department and time range, page by page, and opens a record's
 * detail page on tap. start packs the department, time range, customer levels, name, product count
 * and include-sub flag into the Intent. onCreate reads them back, builds the header text and list
 * fragment, then reloads the list. The fragment's presenter asks PageLoader for each page;
 * PageLoader posts all filters to the product list URL and wraps every returned record in a
 * DataItem. ItemViewHolder renders a record and forwards taps to onItemClick. A status layout
 * switches between data, loading and error layers as the list reports its state.
 */
package com.talnodex.report.module.avgupdesk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.ui.listener.ItemClickListener;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListCallback;
import com.talnodex.common.page.data.custom.list.DataListFragment;
import com.talnodex.common.page.data.custom.list.DataListAdapter;
import com.talnodex.common.page.data.custom.list.DataListPresenter;
import com.talnodex.common.page.data.custom.list.DataLoader;
import com.talnodex.common.page.data.custom.list.EntityViewHolder;
import com.talnodex.common.page.data.custom.list.ViewHolderFactory;
import com.talnodex.config.AppConfig;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginManager;
import com.talnodex.report.module.avgupdesk.model.PagedResult;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateUtils;
import com.talnodex.util.request.RequestHelper;
import com.talnodex.widget.page_status.HLayerFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UpDeskProductActivity extends UserTrackActivity implements ItemClickListener<PagedResult.ReportRecord> {

    @BindView(R.id.title_bar)
    TitleBarView mTitleBar;
    @BindView(R.id.tv_dexcribe)
    TextView tvDescribe;
    @BindView(R.id.fl_fragment_container)
    FrameLayout flFragmentContainer;
    @BindView(R.id.fl_status)
    HLayerFrameLayout flStatus;

    private Activity mContext;
    private FragmentManager fragmentManager;
    private LayoutInflater inflater;

    private DataListFragment listFragment;
    private DataListPresenter pageController;
    private DataListAdapter listAdapterBuilder;

    /**
     * Time range from the Intent; both stay 0 unless the caller passed two non-zero times.
     */
    private long startTime;
    private long endTime;
    private ArrayList<String> customerLevels;
    private String deptCode;
    /**
     * Starts as an empty string, so the header shows no department name when the extra is absent.
     */
    private String deptName = "";
    private String productNum;
    /**
     * "1" leaves the R.string.bumenzhishu text out of the header; the value is also sent unchanged
     * as includeSub on every page request.
     */
    private String includeSub;

    @Override
    public void onItemClick(int position, PagedResult.ReportRecord reportRecord) {
        openRecordDetail(position, reportRecord);
    }

    /**
     * The start and end times are added only as a pair and only when both are non-zero; otherwise
     * readIntent falls back to 0 for both. Empty strings and a null level list are left out, while
     * includeSub is always added, even when null.
     */
    public static void start(Activity context, String deptCode, long startTime, long endTime, ArrayList<String> customerLevels, String deptName, String productNum, String includeSub) {
        Intent intent = new Intent(context, UpDeskProductActivity.class);
        if (0 != endTime && 0 != startTime) {
            intent.putExtra("AVG_INTENT_STARTTIME", startTime);
            intent.putExtra("AVG_INTENT_ENDTIME", endTime);
        }
        if (!TextUtils.isEmpty(deptCode)) {
            intent.putExtra("AVG_INTENT_DEPTCODE", deptCode);
        }
        if (null != customerLevels) {
            intent.putExtra("AVG_INTENT_CUSTOMERLEVEL", customerLevels);
        }
        if (!TextUtils.isEmpty(deptName)) {
            intent.putExtra("AVG_INTENT_DEPTNAME", deptName);
        }
        if (!TextUtils.isEmpty(productNum)) {
            intent.putExtra("AVG_INTENT_PRODUCTNUM", productNum);
        }
        intent.putExtra("AVG_INTENT_INCLUDESUB", includeSub);
        context.startActivity(intent);
    }

    /**
     * Builds the detail URL from the record's id, its data source as a string, its reporter and
     * its report time, then opens it through PluginManager.
     */
    public void openRecordDetail(int position, PagedResult.ReportRecord data) {
        String url = AppConfig.getRecordDetailUrl(data.getDataId(), String.valueOf(data.getDataSource()), data.getReporter(), data.getReportTime());
        PluginManager.openUrl(this, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isIntentValid()) {
            finish();
        } else {
            // Order matters: readIntent sets fragmentManager and the header fields that initViews
            // uses, and initViews creates pageController, which loadData needs.
            readIntent();
            initViews();
            loadData();
        }
    }

    private boolean isIntentValid() {
        return true;
    }

    /**
     * Also captures the context, fragment manager and inflater used later. Absent extras keep the
     * field defaults: null for the level list, code and count, 0 for the times and "" for the
     * name. includeSub is read directly and can be null.
     */
    private void readIntent() {
        mContext = this;
        fragmentManager = getSupportFragmentManager();
        inflater = LayoutInflater.from(mContext);
        Intent intent = getIntent();
        if (intent.hasExtra("AVG_INTENT_CUSTOMERLEVEL")) {
            customerLevels = (ArrayList<String>) intent.getSerializableExtra("AVG_INTENT_CUSTOMERLEVEL");
        }
        startTime = intent.getLongExtra("AVG_INTENT_STARTTIME", 0);
        endTime = intent.getLongExtra("AVG_INTENT_ENDTIME", 0);
        if (intent.hasExtra("AVG_INTENT_DEPTCODE")) {
            deptCode = intent.getStringExtra("AVG_INTENT_DEPTCODE");
        }
        if (intent.hasExtra("AVG_INTENT_DEPTNAME")) {
            deptName = intent.getStringExtra("AVG_INTENT_DEPTNAME");
        }
        if (intent.hasExtra("AVG_INTENT_PRODUCTNUM")) {
            productNum = intent.getStringExtra("AVG_INTENT_PRODUCTNUM");
        }
        includeSub = intent.getStringExtra("AVG_INTENT_INCLUDESUB");
    }

    private void initViews() {
        setContentView(R.layout.activity_updesk_product);
        ButterKnife.bind(this);
        // Header example: the start date, "-", the end date, a line break, then the department
        // name. When includeSub is not "1", the R.string.bumenzhishu text follows the name. Then
        // come the R.string.shangguizongchanpinshu text, ":" and productNum.
        tvDescribe.setText(DateUtils.formatDate(startTime) + "-" +
                DateUtils.formatDate(endTime) + "\n" + deptName + ("1".equals(includeSub) ? "" : StringResources.getString(R.string.bumenzhishu)) + StringResources.getString(R.string.shangguizongchanpinshu) + ":" + productNum);
        mTitleBar.setTitle(StringResources.getString(R.string.shangguizongchanpinshu));
        mTitleBar.setLeftClickListener(new TitleBarView.ClickCallback() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Reuses a DataListFragment the manager already holds in the container, such as one
        // restored after recreation, instead of adding a second one.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_fragment_container);
        if (null != fragment && fragment instanceof DataListFragment) {
            listFragment = (DataListFragment) fragment;
        } else {
            listFragment = DataListFragment.newInstance();
            fragmentManager.beginTransaction().add(R.id.fl_fragment_container, listFragment).commit();
        }
        // Runs the pending add immediately, so the fragment is in place before the adapter,
        // interceptor and presenter are set on it.
        fragmentManager.executePendingTransactions();
        // Every row uses item_list_updesk_product and an ItemViewHolder whose click listener is
        // this activity.
        listAdapterBuilder = new DataListAdapter(this).setDefaultLayoutRes(R.layout.item_list_updesk_product)
                .setViewHolderFactory(new ViewHolderFactory() {
                    @Override
                    public com.talnodex.common.page.data.custom.list.ItemViewHolder createViewHolder(View view, int viewType) {
                        return new ItemViewHolder(view, UpDeskProductActivity.this);
                    }
                });
        listFragment.setAdapter(listAdapterBuilder);
        //向Frame注册回调，接收数据显示器的状态信息
        listFragment.setInterceptor(new DataListCallback<PagedResult.ReportRecord>() {
            @Override
            protected boolean showData(List<DataItem> datas) {
                flStatus.setLayer(0);
                return super.showData(datas);
            }

            @Override
            protected boolean showLoading() {
                flStatus.setLayer(1);
                return super.showLoading();
            }

            @Override
            protected boolean showError(int errorCode, String errorMsg) {
                flStatus.setLayer(2);
                return super.showError(errorCode, errorMsg);
            }
        });
        // 绑定数据加载器，以实现分页功能；同时绑定显示器，以调节数据加载流程
        pageController = new DataListPresenter(1, 30, new PageLoader());
        pageController.attachView(listFragment);
        listFragment.setPresenter(pageController);
    }

    /**
     * Every request carries the same department, time range, customer levels and includeSub, so
     * only pageNum and pageSize differ between pages. On success each record becomes a DataItem
     * whose only non-null argument is the record. Errors are passed on with their code and message
     * unchanged.
     */
    private class PageLoader implements DataLoader {
        @Override
        public void loadPage(int pageNum, final int pageSize, final DataCallback<List<DataItem>> callback) {
            RequestParamBuilder params = new RequestParamBuilder();
            params.put("pageNum", pageNum);
            params.put("pageSize", pageSize);
            params.put("orgCode", (Object) deptCode);
            params.put("startTime", startTime);
            params.put("endTime", endTime);
            params.put("custLevelCode", customerLevels);
            params.put("includeSub", (Object) includeSub);
            RequestHelper.execute(SOSApplication.getInstance().getSyncHttpClient().post(AppConfig.getUpDeskProductListUrl(), params.build(), PagedResult.class), new DataCallback<PagedResult>() {
                @Override
                public void onSuccess(PagedResult result) {
                    callback.onSuccess(CollectionUtils.convertList(result.getRecords(), new CollectionUtils.Converter<PagedResult.ReportRecord, DataItem>() {
                        @Override
                        public DataItem convert(int idx, PagedResult.ReportRecord reportRecord) {
                            return new DataItem(null, null, reportRecord);
                        }
                    }));
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    callback.onError(errCode, errMsg);
                }
            });
        }
    }

    /**
     * Relies on pageController having been created in initViews.
     */
    private void loadData() {
        pageController.reload();
    }

    /**
     * Looks up its four text views once, when created; the super constructor receives the listener
     * that gets taps on the row.
     */
    private class ItemViewHolder extends EntityViewHolder<PagedResult.ReportRecord> {
        TextView customerName;
        TextView addressView;
        TextView timeView;
        TextView productNumView;
        protected ItemViewHolder(View view, ItemClickListener<PagedResult.ReportRecord> onClickListener) {
            super(view, onClickListener);
            customerName = (TextView) view.findViewById(R.id.tv_customername);
            productNumView = (TextView) view.findViewById(R.id.tv_updesk_num);
            addressView = (TextView) view.findViewById(R.id.tv_address);
            timeView = (TextView) view.findViewById(R.id.tv_time);
        }

        @Override
        protected void bindEntity(PagedResult.ReportRecord data, int position) {
            customerName.setText(data.getCustName());
            productNumView.setText(data.getProductNum());
            addressView.setText(data.getPoiName());
            // The time line is the formatted report time, a space, the reporter, and the
            // R.string.tijiao text appended directly.
            String reportTime = DateUtils.formatDateTime(data.getReportTime());
            reportTime = reportTime + " " + data.getReporter() + StringResources.getString(R.string.tijiao);
            timeView.setText(reportTime);
        }
    }
}
