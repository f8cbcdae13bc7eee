/*
 * Shows the transacted approvals list inside a child DataListFragment, with a search bar header, a
 * status layer that follows loading state, and a filter screen. onCreate builds the presenter and
 * filter launcher. onCreateView then creates or reuses the list fragment, configures it and hands
 * it to presenter.bindList, which has to happen before onLazyLoad calls presenter.load. Filtering
 * is a round trip: load asks the presenter for filter items, the presenter calls back
 * setFilterItems to prepare the launcher and stopLoadMore to start it, and the launcher's result
 * reaches presenter.showFilters, which rebuilds the query filter and reloads.
 */
package com.talnodex.approval.tab.myapproval.transacted;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.approval.ApprovalHelper;
import com.talnodex.approval.ApprovalServiceLocator;
import com.talnodex.approval.data.entity.ApprovalListType;
import com.talnodex.approval.data.entity.ApprovalProcess;
import com.talnodex.approval.tab.ApprovalSearchActivity;
import com.talnodex.approval.tab.myapproval.MyApprovalItemViewHolder;
import com.talnodex.base.fragment.BaseFragment;
import com.talnodex.base.ui.listener.ItemClickListener;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListAdapter;
import com.talnodex.common.page.data.custom.list.DataListCallback;
import com.talnodex.common.page.data.custom.list.DataListFragment;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.common.page.data.custom.list.ViewHolderFactory;
import com.talnodex.commonfilters.entity.FilterItem;
import com.talnodex.commonfilters.launcher.CommonFilterLauncher;
import com.talnodex.commonfilters.ui.FilterCallback;
import com.talnodex.lib.common.utils.DensityUtil;
import com.talnodex.module.approval.R;
import com.talnodex.widget.page_status.HLayerFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransactedApprovalFragment extends BaseFragment implements TransactedApprovalContract.View2, ItemClickListener<ApprovalProcess> {

    private FrameLayout container;
    /**
     * The list interceptor switches this to layer 0 on loaded data, 1 while loading and 2 on
     * failure.
     */
    private HLayerFrameLayout statusLayer;

    /**
     * Taken in onCreate so initViews can find or add the list fragment with it.
     */
    private FragmentManager childFragmentManager;
    private DataListFragment listFragment;
    private TransactedApprovalPresenter presenter;
    /**
     * Shared by three methods: setFilterItems prepares it, stopLoadMore starts it with request
     * code 12801, and onActivityResult hands its result back.
     */
    private CommonFilterLauncher filterManager;

    public TransactedApprovalFragment() {
        // Required empty public constructor
    }

    /**
     * Attaches an empty argument bundle; this class never reads any arguments.
     */
    public static TransactedApprovalFragment newInstance() {
        Bundle args = new Bundle();
        TransactedApprovalFragment fragment = new TransactedApprovalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so initViews can rely on the presenter and the child fragment
        // manager already existing.
        initFields();
    }

    private void initFields() {
        presenter = new TransactedApprovalPresenter(this);
        childFragmentManager = getChildFragmentManager();
        filterManager = new CommonFilterLauncher();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.approval_common_list_fragment, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        container = view.findViewById(R.id.fl_fragment_container);
        statusLayer = view.findViewById(R.id.fl_status);

        // After recreation the child manager can already hold a restored DataListFragment in the
        // container, and reusing it avoids stacking a second list on top.
        Fragment fragment = childFragmentManager.findFragmentById(R.id.fl_fragment_container);
        if (fragment != null && fragment instanceof DataListFragment) {
            listFragment = (DataListFragment) fragment;
        } else {
            listFragment = DataListFragment.newInstanceWithTag("我的已办");
            childFragmentManager.beginTransaction().add(R.id.fl_fragment_container, listFragment).commit();
        }
        // commit() only schedules the add, so pending transactions are run here to apply it at
        // once, before the header, adapter and interceptor calls below.
        childFragmentManager.executePendingTransactions();

        // header view
        View searchBar = getLayoutInflater().inflate(R.layout.view_search_bar, null, false);
        ((TextView)searchBar.findViewById(R.id.et_search)).setHint(R.string.shenpisousuo_hint);
        // The header is inflated without a parent, so its full width and its 40 dp height,
        // converted to pixels by DensityUtil, are set explicitly.
        searchBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(ApprovalServiceLocator.getApplicationContext(), 40.0F)));
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });
        listFragment.addHeaderView(searchBar);

        // 初始化数据列表
        DataListAdapter adapter = new DataListAdapter(ApprovalServiceLocator.getApplicationContext())
                .setDefaultLayoutRes(R.layout.item_approval_summary_list)
                .setViewHolderFactory(new ViewHolderFactory() {
                    @Override
                    public ItemViewHolder createViewHolder(View itemView, int viewType) {
                        // viewType is ignored: every row gets a MyApprovalItemViewHolder with this
                        // fragment as its click listener, so taps arrive at onItemClick and go on
                        // to startDetail.
                        return new MyApprovalItemViewHolder(itemView, TransactedApprovalFragment.this);
                    }
                });
        listFragment.setAdapter(adapter);

        // 设置拦截器
        listFragment.setInterceptor(new DataListCallback<DataItem>() {
            @Override
            protected boolean onDataLoaded(List<DataItem> data) {
                statusLayer.setLayer(0);
                return super.onDataLoaded(data);
            }

            @Override
            protected boolean onLoading() {
                statusLayer.setLayer(1);
                return super.onLoading();
            }

            @Override
            protected boolean onLoadFailed(int errorCode, String message) {
                statusLayer.setLayer(2);
                return super.onLoadFailed(errorCode, message);
            }
        });

        // The presenter builds its page loader around this list, and presenter.load depends on
        // that loader existing.
        presenter.bindList(listFragment);
    }

    @Override
    public void onLazyLoad() {
        presenter.load();
    }

    public void openSearch() {
        // Opens search scoped to the WODEYIBAN list type, passing -1 through unchanged.
        ApprovalSearchActivity.start(this, ApprovalListType.WODEYIBAN, -1);
    }

    public void startDetail(int position, ApprovalProcess process) {
        // Sends request code 12802 with the row position and the process id as a decimal string.
        // onActivityResult has no case for 12802, so that result only reaches the superclass.
        ApprovalHelper.openApprovalDetailForResult(TransactedApprovalFragment.this, 12802, position, Long.toString(process.getProcessId()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the filter screen's code 12801 goes to the launcher; every other code takes the
        // default branch.
        switch (requestCode) {
            case 12801:
                filterManager.handleActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int position, ApprovalProcess item) {
        onItemSelected(position, item);
    }

    public void onItemSelected(int position, ApprovalProcess data) {
        startDetail(position, data);
    }

    @Override
    public void load() {
        // Works only while the view is active. It asks the presenter to push the filter items back
        // through setFilterItems and then stopLoadMore, which opens the filter screen.
        if(isViewActive()) {
            presenter.showFilterItems();
        }

    }

    @Override
    public boolean canLoad() {
        // False until onCreate has created the presenter; after that, true only when an applied
        // filter reports that it has a filter.
        return presenter == null ? false : presenter.hasFilter();
    }

    @Override
    public void stopLoadMore() {
        // Starts the filter screen prepared by setFilterItems under request code 12801, the code
        // that onActivityResult forwards back to the launcher.
        filterManager.startWithRequestCode(12801);
    }

    @Override
    public void setFilterItems(ArrayList<FilterItem> items) {
        // Must run before stopLoadMore starts the launcher. The callback passes the chosen values
        // and the launcher's current item data to presenter.showFilters, which stores them,
        // rebuilds the filter and reloads. The string key is passed to the launcher as it is.
        filterManager.prepareFromFragment(this, new FilterCallback() {
            @Override
            public void onFilter(Map result) {
                presenter.showFilters(result, filterManager.getEntity().getData());
            }
        }, items, "ApprovalToTransactList");
    }

    public void refresh() {
        if(isViewActive()) {
            // Passing false reloads only once the first load has happened; before that the call
            // does nothing.
            presenter.setLoading(false);
        }
    }

}
