/*
 * Shows a paged list of a customer's overdue entries. start passes the customer code. onCreate
 * reads it and wires a DataListFragment to a DataListPresenter, whose loader posts the code and
 * page values to the overdue list endpoint and turns each returned entry into a DataItem. Rows are
 * drawn by CustomerOverDueListViewHolder. An interceptor switches the status frame between its
 * data, empty and error layers. onStart reloads the list each time the activity starts.
 */
package com.talnodex.customer.page.detail.relatedwork;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.ui.BaseActivity;
import com.talnodex.base.ui.listener.ItemClickListener;
import com.talnodex.commodity.detail.CommodityDetailLauncher;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListAdapter;
import com.talnodex.common.page.data.custom.list.DataListCallback;
import com.talnodex.common.page.data.custom.list.DataListFragment;
import com.talnodex.common.page.data.custom.list.DataListPresenter;
import com.talnodex.common.page.data.custom.list.DataLoader;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.common.page.data.custom.list.ViewHolderFactory;
import com.talnodex.config.AppConfig;
import com.talnodex.customer.page.detail.relatedwork.entity.OverdueListResult;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.page_status.HLayerFrameLayout;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class OverDueListActivity extends BaseActivity {
    private FragmentManager fragmentManager;

    private DataListFragment listFragment;
    private Activity activity;
    private String customerCode;
    /**
     * Created in initViews; onStart calls reload on it, which depends on onCreate having run
     * initViews first.
     */
    private DataListPresenter dataLoader;

    @BindView(R.id.fl_status)
    HLayerFrameLayout flStatus;
    @BindView(com.talnodex.api.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    /**
     * The code goes under customer_code, the key that initData reads.
     */
    public static void start(Activity activity, String customerCode) {
        Intent i = new Intent(activity, OverDueListActivity.class);
        i.putExtra("customer_code", customerCode);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!canShow()) {
            finish();
            return;
        }
        initData();
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on every start, so coming back from a commodity detail screen refreshes the
        // entries.
        this.refreshList();
    }

    private void refreshList() {
        dataLoader.reload();
    }

    /**
     * Returns true, so onCreate never takes its finish branch.
     */
    private boolean canShow() {
        return true;
    }

    private void initData() {
        activity = this;
        fragmentManager = getSupportFragmentManager();
        // Null if the activity is opened without start's extra; the loader then sends a null
        // customerCode.
        customerCode = getIntent().getStringExtra("customer_code");
    }

    private void initViews() {
        setContentView(R.layout.activity_overdue_list);
        // Binding has to follow setContentView, because it looks up the title, back and status
        // views in the inflated layout.
        ButterKnife.bind(this);
        tvTitle.setText(R.string.yuqimingxi);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OverDueListActivity.this.finish();
            }
        });
        // After recreation the fragment manager restores the earlier DataListFragment into the
        // container; reusing it avoids adding a second list on top.
        Fragment target = fragmentManager.findFragmentById(R.id.fl_fragment_container);
        if (target != null && target instanceof DataListFragment) {
            listFragment = (DataListFragment) target;
        } else {
            listFragment = DataListFragment.newInstanceWithTag(
                    StringResources.getString(R.string.yuqimingxi));
            fragmentManager.beginTransaction().add(R.id.fl_fragment_container, listFragment)
                    .commit();
        }
        // Runs the pending add right away, so listFragment is attached before the interceptor,
        // adapter and presenter are set on it.
        fragmentManager.executePendingTransactions();
        // Each callback switches the status frame (layer 0 for data, 1 for empty, 2 for error),
        // then lets the default handling decide the return value.
        listFragment.setInterceptor(new DataListCallback<DataItem>() {
            @Override
            protected boolean onData(List<DataItem> data) {
                flStatus.setLayer(0);
                return super.onData(data);
            }

            @Override
            protected boolean onEmpty() {
                flStatus.setLayer(1);
                return super.onEmpty();
            }

            @Override
            protected boolean onError(int code, String msg) {
                flStatus.setLayer(2);
                return super.onError(code, msg);
            }
        });
        listFragment.setAdapter(new DataListAdapter(this).setDefaultLayoutRes(R.layout.item_overdue)
                .setViewHolderFactory(new ViewHolderFactory() {
                    @Override
                    public ItemViewHolder createViewHolder(View itemView, int viewType) {
                        CustomerOverDueListViewHolder vh = new CustomerOverDueListViewHolder(itemView);
                        vh.setActivity(OverDueListActivity.this);
                        // A row click opens the commodity detail screen for the code the holder
                        // reports, with 2 as the third argument.
                        vh.setOnItemClickListener(new ItemClickListener<String>() {
                            @Override
                            public void onItemClick(int position, String code) {
                                CommodityDetailLauncher.start(OverDueListActivity.this, code, 2);
                            }
                        });
                        return vh;
                    }
                }));
        // The loader gets the page number and size from the presenter and sends them as pageNum
        // and pageSize, together with the customer code and queryAll true.
        dataLoader = new DataListPresenter(1, 100, new DataLoader() {
            @Override
            public void loadPage(int pageNo, int pageSize, final DataCallback<List<DataItem>> callback) {
                RequestParams params = RequestParamBuilder.create()
                        .put("customerCode", (Object) customerCode)
                        .put("queryAll", true)
                        .put("pageNum", pageNo)
                        .put("pageSize", pageSize)
                        .build();
                SOSApplication.getInstance().getHttpClient().post(AppConfig.getCustomerOverdueListUrl(),
                        params, new RemoteResultHandler<OverdueListResult>() {
                            @Override
                            protected void onSuccess(RemoteResult<OverdueListResult> remoteResult, String requestParams) {
                                // A response that is unsuccessful or has no data is reported as a
                                // failure with the server's result code and description.
                                if (!remoteResult.isSuccess() || remoteResult.getConvertedData() == null) {
                                    callback.onFailure(remoteResult.getResultCode(), remoteResult.getDesc());
                                    return;
                                }
                                // Each overdue entry becomes a DataItem made of its customer code
                                // and name, with the entry itself kept as the payload.
                                callback.onSuccess(CollectionUtils.convertList(remoteResult.getConvertedData().getList(), new CollectionUtils.Converter<OverdueListResult.OverdueItem, DataItem>() {
                                    @Override
                                    public DataItem convert(int index, OverdueListResult.OverdueItem checkApprovalItem) {
                                        return new DataItem(checkApprovalItem.getCustomerCode(), checkApprovalItem.getCustomerName(), checkApprovalItem);
                                    }
                                }));
                            }

                            @Override
                            protected void onFailure(int errorType, boolean connectState, String errorMsg) {
                                callback.onFailure(errorType, errorMsg);
                            }

                        });
            }
        });
        // Links the two both ways: the presenter gets the fragment as its view, and the fragment
        // gets the presenter.
        dataLoader.attachView(listFragment);
        listFragment.setPresenter(dataLoader);
    }
}
