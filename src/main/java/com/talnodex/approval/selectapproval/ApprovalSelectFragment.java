/*
 * Shows one page of selectable approvals with a search header, filters and a status layer. The
 * host activity must implement ApprovalPresenter; onCreate reads the type and page position,
 * derives per-page request codes and builds the presenter, then onCreateView sets up the child
 * DataListFragment, adapter and state interceptor before handing the list to the presenter. Taps
 * toggle items in the ApprovalSelectManager instance, capped at 50, and each change is reported to
 * the host. Search and filter screens reply through onActivityResult, matched by the per-page
 * codes.
 */
package com.talnodex.approval.selectapproval;

import android.app.Activity;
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

import com.talnodex.StringResources;
import com.talnodex.approval.ApprovalServiceLocator;
import com.talnodex.approval.data.entity.ApprovalListType;
import com.talnodex.approval.data.entity.ApprovalProcess;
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
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.module.approval.R;
import com.talnodex.widget.page_status.HLayerFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ApprovalSelectFragment extends BaseFragment implements
        ApprovalSelectContract.FilterView, ItemClickListener {
    private static final String ARG_TYPE = "args_type";
    private static final String ARG_POSITION = "args_position";

    /**
     * Host activity, set in onAttach; selection, search and filter outcomes are reported to it.
     */
    private ApprovalSelectContract.ApprovalPresenter callback;

    private FragmentManager childFragmentManager;
    private CommonFilterLauncher filterHelper;

    private FrameLayout container;
    private HLayerFrameLayout statusLayer;

    private ApprovalListType approvalType;
    private DataListFragment listFragment;
    private DataListAdapter listAdapter;
    private ApprovalSelectPresenter presenter;

    /**
     * Page index from the arguments; it offsets both request codes.
     */
    private int position;
    private int filterRequestCode;
    private int searchRequestCode;


    /**
     * The same bundle is also handed to ApprovalSelectPresenter in initFromArguments.
     */
    public static ApprovalSelectFragment newInstance(ApprovalListType type, int position) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_TYPE, type);
        args.putInt(ARG_POSITION, position);
        ApprovalSelectFragment fragment = new ApprovalSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to an activity that does not implement ApprovalPresenter throws a
        // RuntimeException.
        if (activity instanceof ApprovalSelectContract.ApprovalPresenter) {
            callback = (ApprovalSelectContract.ApprovalPresenter) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before onCreateView, because initViews needs the presenter and child fragment
        // manager set here.
        initFromArguments();
    }

    private void initFromArguments() {
        Bundle args = getArguments();
        approvalType = (ApprovalListType) args.getSerializable(ARG_TYPE);
        position = args.getInt(ARG_POSITION);

        // Offsetting by position keeps codes apart per page: position 0 gives 0x1001 and 0x2001,
        // position 2 gives 0x1003 and 0x2003.
        filterRequestCode = position + 0x1001;
        searchRequestCode = position + 0x2001;

        presenter = new ApprovalSelectPresenter(this, args);
        childFragmentManager = getChildFragmentManager();

        filterHelper = new CommonFilterLauncher();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.approval_common_list_fragment, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onLazyLoad() {
        presenter.refresh();
    }

    private void initViews(View view) {
        container = (FrameLayout) view.findViewById(R.id.fl_fragment_container);
        statusLayer = (HLayerFrameLayout) view.findViewById(R.id.fl_status);

        // After recreation the child fragment manager may already hold the list fragment, so it is
        // reused instead of adding a second one.
        Fragment fragment = childFragmentManager.findFragmentById(R.id.fl_fragment_container);
        if (fragment == null || !(fragment instanceof DataListFragment)) {
            listFragment = DataListFragment.newInstanceWithTag("");
            childFragmentManager.beginTransaction()
                    .add(R.id.fl_fragment_container, listFragment)
                    .commit();
        } else {
            listFragment = (DataListFragment) fragment;
        }
        // Runs the add now, so the list fragment is in place before the header, adapter and
        // interceptor below are set on it.
        childFragmentManager.executePendingTransactions();

        //添加搜索headerView
        View headerView = getLayoutInflater().inflate(R.layout.view_search_bar, null, false);
        TextView etSearch = (TextView) headerView.findViewById(R.id.et_search);
        etSearch.setHint(R.string.shenpisousuo_hint);
        // The header spans the width and is 40dp high, converted to pixels.
        headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(ApprovalServiceLocator.getApplicationContext(), 40.0f)));
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });
        listFragment.addHeaderView(headerView);


        //创建适配器
        listAdapter = new DataListAdapter(ApprovalServiceLocator.getApplicationContext())
                .setDefaultLayoutRes(R.layout.item_select_approval_summary_list)
                .setViewHolderFactory(new ViewHolderFactory() {
                    @Override
                    public ItemViewHolder createViewHolder(View view, int viewType) {
                        // Each row holder gets this fragment as its click listener and the
                        // presenter.
                        return new ApprovalItemViewHolder(view, ApprovalSelectFragment.this, presenter);

                    }
                });
        listFragment.setAdapter(listAdapter);

        // Maps list states onto statusLayer layers, 0 for data, 1 for loading, 2 for error, then
        // lets the default handling run.
        listFragment.setInterceptor(new DataListCallback<DataItem>() {
            @Override
            protected boolean showData(List<DataItem> items) {
                statusLayer.setLayer(0);
                return super.showData(items);
            }

            @Override
            protected boolean showLoading() {
                statusLayer.setLayer(1);
                return super.showLoading();
            }

            @Override
            protected boolean showError(int reason, String msg) {
                statusLayer.setLayer(2);
                return super.showError(reason, msg);
            }
        });

        // Called last, once adapter and interceptor are attached.
        presenter.initList(listFragment);
    }

    public void openSearch() {
        // The search screen replies with searchRequestCode, handled in onActivityResult.
        ApprovalSelectSearchActivity.start(this, approvalType, searchRequestCode);
    }

    @Override
    public void showFilters(ArrayList<FilterItem> filterItemList) {
        filterHelper.prepareFromFragment(ApprovalSelectFragment.this, new FilterCallback() {
            @Override
            public void onFilter(Map entity) {
                // Passes the chosen filter map together with the launcher entity's data to the
                // presenter.
                presenter.applyFilter(entity, filterHelper.getEntity().getData());
            }
        }, filterItemList, "ApprovalMyManageList");
    }

    @Override
    public void onItemClick(int position, Object obj) {
        // The clicked object is cast to ApprovalProcess, so rows must carry that type.
        toggleSelection(position, (ApprovalProcess) obj);
    }

    @Override
    public void onFilterClick() {
        filterHelper.startWithRequestCode(filterRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The launcher applies the filter result, then the host is told to cancel.
        if (requestCode == filterRequestCode) {
            // 筛选
            filterHelper.handleActivityResult(requestCode, resultCode, data);
            callback.onCancel();
        } else if(requestCode == searchRequestCode){
            // 搜索界面回传
            if (Activity.RESULT_OK == resultCode) {
                // RESULT_OK makes the host refresh; any other result redraws this list and asks
                // the host to confirm.
                callback.onRefresh();
            } else {
                refreshList();
                callback.onConfirm();
            }

        }
    }

    /**
     * 选中或者去掉选中某条审批，最多可选50条
     */
    public void toggleSelection(int position, ApprovalProcess process) {
        ApprovalSelectManager selectManager = ApprovalSelectManager.getInstance();
        // Selection lives in the ApprovalSelectManager instance, not in this fragment; removing is
        // always allowed.
        if (selectManager.isSelected(process)) {
            selectManager.removeSelectedItem(process);
        } else {
            // With 50 already selected, adding a 51st shows a toast and returns before the row
            // redraw and host update.
            if (selectManager.getSelectedCount() >= 50) {
                ToastUtils.show(ApprovalServiceLocator.getApplicationContext(),
                        String.format(StringResources.getString(R.string.zuiduokexuan_regx), 50));
                return;
            }
            selectManager.addSelectedItem(process);
        }
        // Only the tapped row is redrawn, then the host is told the selection changed.
        listAdapter.notifyItemChanged(position);
        callback.onConfirm();
    }

    public void stopLoadMore() {
        // Skipped when the view is not active; otherwise the presenter confirms the selection.
        if (!isViewActive()) {
            return;
        }

        presenter.confirmSelection();
    }

    public boolean isLoading(){
        // Returns false before the presenter exists, otherwise whatever hasActiveFilter reports.
        return presenter == null ? false : presenter.hasActiveFilter();
    }

    /**
     * 刷新列表展现
     */
    public void refreshList() {
        // listAdapter is set only in initViews, so this needs the view created first.
        listAdapter.notifyDataSetChanged();
    }
}
