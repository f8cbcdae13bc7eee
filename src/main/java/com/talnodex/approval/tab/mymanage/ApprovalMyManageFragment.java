/*
 * Hosts the "my managed" approval list. A reusable list fragment is nested into a container and
 * given a search header, an adapter that builds ApprovalItemHolder rows, and an interceptor that
 * switches a status layer by list outcome. The presenter created in onCreate drives paging and
 * filters, and its load runs once the activity is created. This fragment's own load asks the
 * presenter to show the filter, which calls back setFilterItems and then stopLoadMore to prepare
 * and launch the common filter screen under request code 0x5001. The filter callback feeds
 * applyFilter on the presenter, and item taps open the detail screen under 0x5002.
 */
package com.talnodex.approval.tab.mymanage;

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
import com.talnodex.base.fragment.BaseFragment;
import com.talnodex.base.ui.listener.ItemClickListener;
import com.talnodex.commonfilters.entity.FilterItem;
import com.talnodex.commonfilters.launcher.CommonFilterLauncher;
import com.talnodex.commonfilters.ui.FilterCallback;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListAdapter;
import com.talnodex.common.page.data.custom.list.DataListCallback;
import com.talnodex.common.page.data.custom.list.DataListFragment;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.common.page.data.custom.list.ViewHolderFactory;
import com.talnodex.lib.common.utils.DensityUtil;
import com.talnodex.module.approval.R;
import com.talnodex.widget.page_status.HLayerFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我管理的审批列表页面，支持搜索和筛选
 */
public class ApprovalMyManageFragment extends BaseFragment implements MyManageContract.ListContract, ItemClickListener {

    private ApprovalMyManagePresenter presenter;
    private DataListFragment listFragment;
    private FrameLayout containerLayout;
    private HLayerFrameLayout statusLayer;
    private FragmentManager childFragmentManager;
    private CommonFilterLauncher filterController;

    /**
     * The item is cast to ApprovalProcess because the adapter built below only creates
     * ApprovalItemHolder rows; any other item type would throw ClassCastException here.
     */
    @Override
    public void onItemClick(int i, Object o) {
        handleItemClick(i, (ApprovalProcess) o);
    }

    public static ApprovalMyManageFragment newInstance() {
        Bundle args = new Bundle();
        ApprovalMyManageFragment fragment = new ApprovalMyManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before onCreateView, because initViews calls
        // presenter.initList. The child fragment manager captured here is also used there.
        initPresenter();
    }


    private void initPresenter() {
        presenter = new ApprovalMyManagePresenter(this);
        childFragmentManager = getChildFragmentManager();

        filterController = new CommonFilterLauncher();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.approval_common_list_fragment, container, false);

        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after initViews, so the list loader that load reloads is already wired to the list
        // fragment.
        presenter.load();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwarded so that the presenter reloads the list whenever the tab is shown again after
        // its first load.
        presenter.onHiddenChanged(hidden);
    }

    private void initViews(View view) {
        containerLayout = view.findViewById(R.id.fl_fragment_container);
        statusLayer = view.findViewById(R.id.fl_status);

        // After recreation, the child fragment manager may already hold the earlier list fragment
        // in this container. Reusing it avoids adding a second list fragment on top.
        Fragment toDoFragment = childFragmentManager.findFragmentById(R.id.fl_fragment_container);
        if(toDoFragment != null && toDoFragment instanceof DataListFragment) {
            listFragment = (DataListFragment) toDoFragment;
        } else {
            listFragment = DataListFragment.newInstanceWithTag("我发起的审批");
            childFragmentManager.beginTransaction().add(R.id.fl_fragment_container, listFragment).commit();
        }
        // Runs the pending add now rather than later, so the list fragment is attached by the time
        // the header, adapter and interceptor below are set on it.
        childFragmentManager.executePendingTransactions();

        View headerView = getLayoutInflater().inflate(R.layout.view_search_bar, null, false);
        TextView searchEdit = headerView.findViewById(R.id.et_search);
        searchEdit.setHint(R.string.shenpisousuo_hint);
        // The header is fixed at 40 dp, converted to pixels with the application context. Tapping
        // it opens the search screen instead of accepting input in place.
        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(ApprovalServiceLocator.getApplicationContext(), 40.0F)));
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSearch();
            }
        });
        listFragment.addHeaderView(headerView);

        DataListAdapter dataListAdapter = new DataListAdapter(ApprovalServiceLocator.getApplicationContext()).setDefaultLayoutRes(R.layout.item_approval_summary_list).setViewHolderFactory(new ViewHolderFactory() {
            @Override
            public ItemViewHolder createViewHolder(View itemView, int viewType) {
                return new ApprovalItemHolder(itemView, ApprovalMyManageFragment.this);
            }
        });
        listFragment.setAdapter(dataListAdapter);

        // Each override picks a status layer for its outcome: 0 for data, 1 for empty and 2 for
        // error. It then delegates to super, so the default list handling still runs and its
        // return value is kept.
        listFragment.setInterceptor(new DataListCallback<DataItem>() {
            @Override
            protected boolean showData(List<DataItem> items) {
                statusLayer.setLayer(0);
                return super.showData(items);
            }

            @Override
            protected boolean showEmpty() {
                statusLayer.setLayer(1);
                return super.showEmpty();
            }

            @Override
            protected boolean showError(int code, String desc) {
                statusLayer.setLayer(2);
                return super.showError(code, desc);
            }
        });

        presenter.initList(listFragment);
    }

    public void openSearch() {
        ApprovalSearchActivity.start(this, ApprovalListType.WOGUANLIDE, -1);
    }

    public void openProcessDetail(int position, ApprovalProcess process) {
        // Request code 0x5002 has no case in onActivityResult, so a result from the detail screen
        // only reaches the superclass.
        ApprovalHelper.openApprovalDetailForResult(this, 0x5002, position, Long.toString(process.getProcessId()));
    }

    @Override
    public void setFilterItems(ArrayList<FilterItem> filterItems) {
        // Registers this fragment and the callback with the launcher under the
        // "ApprovalMyManageList" key. On filtering, the callback passes both the filter map and
        // the launcher's current items to the presenter, which stores them and reloads.
        filterController.prepareFromFragment(this, new FilterCallback() {
            @Override
            public void onFilter(Map map) {
                presenter.applyFilter(map, filterController.getEntity().getData());
            }
        }, filterItems, "ApprovalMyManageList");
    }

    @Override
    public void stopLoadMore() {
        // Starts the filter screen under request code 0x5001, the one code that onActivityResult
        // hands back to the launcher.
        filterController.startWithRequestCode(0x5001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 0x5001 is routed to the filter launcher; any other request code stops at the
        // superclass call above.
        switch (requestCode) {
            case 0x5001: {
                filterController.handleActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    public void handleItemClick(int position, ApprovalProcess approvalProcess) {
        openProcessDetail(position, approvalProcess);
    }

    @Override
    public void load() {
        // Only an active view opens the filter. The presenter's showFilter then calls
        // setFilterItems followed by stopLoadMore on this fragment.
        if (isViewActive()) {
            presenter.showFilter();
        }
    }

    @Override
    public boolean canLoad() {
        // The null check covers calls made before onCreate has created the presenter. The result
        // is true only once an applied filter reports that it has criteria.
        return presenter != null && presenter.hasFilter();
    }
}
