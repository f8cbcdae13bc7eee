/*
 * Shows the copied-to-me approvals list. onCreateView reuses or adds a DataListFragment, gives it
 * a search header and an adapter whose rows report clicks back here, and adds a callback that
 * switches statusLayer by load state. The presenter, created in onCreate for CHAOSONGWODEQUANBU,
 * delivers its results to that list fragment. After the first load in onActivityCreated, a reload
 * is triggered when the tab is shown again, on return from a detail opened here, or through
 * load().
 */
package com.talnodex.approval.tab.copytome;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.approval.ApprovalHelper;
import com.talnodex.approval.ApprovalServiceLocator;
import com.talnodex.approval.data.entity.ApprovalListType;
import com.talnodex.approval.data.entity.ApprovalProcess;
import com.talnodex.approval.tab.ApprovalListPresenter;
import com.talnodex.approval.tab.ApprovalSearchActivity;
import com.talnodex.approval.tab.ApprovalTabContract;
import com.talnodex.base.fragment.BaseFragment;
import com.talnodex.base.ui.listener.ItemClickListener;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListAdapter;
import com.talnodex.common.page.data.custom.list.DataListCallback;
import com.talnodex.common.page.data.custom.list.DataListFragment;
import com.talnodex.lib.common.utils.DensityUtil;
import com.talnodex.module.approval.R;
import com.talnodex.widget.page_status.HLayerFrameLayout;

import java.util.List;

/**
 * 抄送我的: all approvals copied to the user, with the search header of the other list tabs. It
 * reloads each time it is shown again, so what was read in the detail leaves the unread badge.
 */
public class ApprovalCopyToMeFragment extends BaseFragment
        implements ApprovalTabContract.TitleProvider, ApprovalTabContract.ListStatus, ItemClickListener<ApprovalProcess> {

    private HLayerFrameLayout statusLayer;
    private ApprovalListPresenter presenter;
    /**
     * Set after the first load; until then, onHiddenChanged and onActivityResult skip reloading,
     * so no reload can run ahead of the first load.
     */
    private boolean loaded;

    public static ApprovalCopyToMeFragment newInstance() {
        ApprovalCopyToMeFragment fragment = new ApprovalCopyToMeFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ApprovalListPresenter(this, ApprovalListType.CHAOSONGWODEQUANBU);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.approval_common_list_fragment, container, false);
        statusLayer = view.findViewById(R.id.fl_status);

        // After recreation, the child manager may already hold the list fragment; reusing it
        // avoids adding a second one to the container.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fl_fragment_container);
        DataListFragment listFragment;
        if (fragment instanceof DataListFragment) {
            listFragment = (DataListFragment) fragment;
        } else {
            listFragment = DataListFragment.newInstanceWithTag("抄送我的审批");
            getChildFragmentManager().beginTransaction().add(R.id.fl_fragment_container, listFragment).commit();
        }
        // Runs the pending add now, because commit only schedules it, so the list fragment is
        // added before the header and adapter are set on it.
        getChildFragmentManager().executePendingTransactions();

        // Inflated without a parent, so it has no layout params; they are set below to full width
        // and 40dp high.
        View searchBar = inflater.inflate(R.layout.view_search_bar, null, false);
        ((TextView) searchBar.findViewById(R.id.et_search)).setHint(R.string.shenpisousuo_hint);
        searchBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(ApprovalServiceLocator.getApplicationContext(), 40.0F)));
        // Tapping the bar opens ApprovalSearchActivity for the same list type.
        searchBar.setOnClickListener(v -> ApprovalSearchActivity.start(this, ApprovalListType.CHAOSONGWODEQUANBU, -1));
        listFragment.addHeaderView(searchBar);

        // Each row's holder receives this fragment as its click listener, which leads to
        // onItemClick.
        listFragment.setAdapter(new DataListAdapter(ApprovalServiceLocator.getApplicationContext())
                .setDefaultLayoutRes(R.layout.item_approval_summary_list)
                .setViewHolderFactory((itemView, viewType) -> new CopyToMeViewHolder(itemView, this)));
        listFragment.setInterceptor(new DataListCallback<DataItem>() {
            @Override
            protected boolean onDataLoaded(List<DataItem> data) {
                // Each callback sets the status layer and then hands the event to the default
                // handling and returns its result: layer 0 when data arrives, 1 while loading and
                // 2 on failure.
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
        presenter.setListener(listFragment);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load happens here, once the view and the presenter's listener exist, because
        // onActivityCreated follows onCreateView.
        presenter.load();
        loaded = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires only on show and hide, so switching back to this tab reloads, but
        // the first display does not.
        if (!hidden && loaded) {
            presenter.reload();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x3001 is the request code onItemClick passes when it opens a detail, so only returns
        // from those details reload the list, whatever the result code.
        if (requestCode == 0x3001 && loaded) {
            presenter.reload();
        }
    }

    @Override
    public void onItemClick(int position, ApprovalProcess item) {
        // Passes the process id as text, with the row position beside it.
        ApprovalHelper.openApprovalDetailForResult(this, 0x3001, position, Long.toString(item.getProcessId()));
    }

    @Override
    public String getKeyword() {
        // No keyword: this list is never narrowed by search text from here.
        return null;
    }

    /**
     * The copied list has no filter: the title's filter icon reloads it.
     */
    @Override
    public void load() {
        // Reloads only while isViewActive reports true; otherwise the call does nothing.
        if (isViewActive()) {
            presenter.reload();
        }
    }

    @Override
    public boolean canLoad() {
        return false;
    }
}
