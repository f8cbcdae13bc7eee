/*
 * Shows WOFAQIDE approvals in a child DataListFragment, with a search bar header, a status layer
 * that follows loading state, and a filter screen. onCreate creates the presenter and filter
 * launcher, and onCreateView builds the list and binds it to the presenter. onActivityCreated then
 * runs the first load, which needs the list bound just before it. Showing the fragment again after
 * it was hidden reloads through setLoading. For filtering, load goes to presenter.showFilterItems,
 * which calls setFilterItems to prepare the launcher and stopLoadMore to start it under 8193. The
 * result comes back through onActivityResult and reaches presenter.showFilters, which reloads with
 * the new filter.
 */
package com.talnodex.approval.tab.myinitiate;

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

public class ApprovalMyInitiateFragment extends BaseFragment implements MyInitiateContract.View2, ItemClickListener<ApprovalProcess> {

    private FrameLayout container;
    /**
     * The interceptor switches this to layer 0 on data, 1 while loading and 2 on failure.
     */
    private HLayerFrameLayout statusLayer;

    private FragmentManager childFragmentManager;
    private DataListFragment listFragment;
    /**
     * Prepared in setFilterItems, started in stopLoadMore and fed results in onActivityResult, so
     * all three must use this one instance.
     */
    private CommonFilterLauncher filterManager;
    private MyInitiateContract.Presenter presenter;

    public ApprovalMyInitiateFragment() {
        // Required empty public constructor
    }

    public static ApprovalMyInitiateFragment newInstance() {
        Bundle args = new Bundle();
        ApprovalMyInitiateFragment fragment = new ApprovalMyInitiateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate comes before onCreateView, so initViews can rely on the presenter and the child
        // manager.
        initFields();
    }

    private void initFields() {
        presenter = new MyInitiatePresenter(this);
        childFragmentManager = getChildFragmentManager();
        filterManager = new CommonFilterLauncher();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.approval_common_list_fragment, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so bindList has already created the page loader that load
        // reloads.
        presenter.load();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding passes true and does nothing. Showing again passes false, which reloads once the
        // first load has run.
        presenter.setLoading(hidden);
    }

    private void initViews(View view) {
        container = view.findViewById(R.id.fl_fragment_container);
        statusLayer = view.findViewById(R.id.fl_status);

        // A DataListFragment restored into the container after recreation is reused instead of
        // adding another.
        Fragment fragment = childFragmentManager.findFragmentById(R.id.fl_fragment_container);
        if (fragment != null && fragment instanceof DataListFragment) {
            listFragment = (DataListFragment) fragment;
        } else {
            listFragment = DataListFragment.newInstanceWithTag("我发起的审批");
            childFragmentManager.beginTransaction().add(R.id.fl_fragment_container, listFragment).commit();
        }
        // Applies the scheduled add right away, before the header, adapter and interceptor are set
        // on the list fragment.
        childFragmentManager.executePendingTransactions();

        // header view
        View searchBar = getLayoutInflater().inflate(R.layout.view_search_bar, null, false);
        ((TextView)searchBar.findViewById(R.id.et_search)).setHint(R.string.shenpisousuo_hint);
        // Inflated without a parent, so the width and the 40 dp height, converted to pixels by
        // DensityUtil, are given here.
        searchBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(ApprovalServiceLocator.getApplicationContext(), 40.0F)));
        // The whole header is the click target for opening search.
        searchBar.setOnClickListener(v-> openSearch());
        listFragment.addHeaderView(searchBar);

        // 初始化数据列表
        DataListAdapter adapter = new DataListAdapter(ApprovalServiceLocator.getApplicationContext())
                .setDefaultLayoutRes(R.layout.item_approval_summary_list)
                .setViewHolderFactory(new ViewHolderFactory() {
                    @Override
                    public ItemViewHolder createViewHolder(View itemView, int viewType) {
                        // Every view type gets a MyInitiateViewHolder with this fragment as its
                        // listener, so row taps reach onItemClick.
                        return new MyInitiateViewHolder(itemView, ApprovalMyInitiateFragment.this);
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

        // Creates the presenter's page loader; load cannot run before this.
        presenter.bindList(listFragment);
    }

    public void openSearch() {
        // Search is scoped to the WOFAQIDE list type, and -1 is passed on unchanged.
        ApprovalSearchActivity.start(this, ApprovalListType.WOFAQIDE, -1);
    }

    public void startDetail(int position, ApprovalProcess process) {
        // Request code 8194 goes with the position and the process id as a decimal string;
        // onActivityResult only acts on 8193.
        ApprovalHelper.openApprovalDetailForResult(ApprovalMyInitiateFragment.this, 8194, position, Long.toString(process.getProcessId()));
    }

    @Override
    public void setFilterItems(ArrayList<FilterItem> items) {
        filterManager.prepareFromFragment(this, new FilterCallback() {
            @Override
            public void onFilter(Map result) {
                // Hands the chosen values and the launcher's item data to the presenter, which
                // stores them, rebuilds its filter and reloads.
                presenter.showFilters(result, filterManager.getEntity().getData());
            }
        }, items, "ApprovalMyInitiateList");
    }

    @Override
    public void stopLoadMore() {
        // Opens the filter screen that setFilterItems prepared. Its result returns under 8193.
        filterManager.startWithRequestCode(8193);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 8193 is forwarded to the filter launcher; all other codes fall through.
        switch (requestCode) {
            case 8193:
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
        // Skipped while the view is inactive; otherwise it starts the filter round trip.
        if(isViewActive()) {
            presenter.showFilterItems();
        }
    }

    @Override
    public boolean canLoad() {
        // False before onCreate creates the presenter; afterwards it reflects whether a filter is
        // applied.
        return presenter == null ? false : presenter.hasFilter();
    }
}
