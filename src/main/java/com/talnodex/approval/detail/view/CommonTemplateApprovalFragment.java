/*
 * Hosts a paged approval list in a child fragment and wires it to a list presenter built from this
 * fragment's arguments. The factory packs an index, template id and time range into the arguments,
 * and onCreate hands that Bundle to ApprovalListPresenter. onCreateView reuses or adds a
 * DataListFragment, gives it an adapter and a status interceptor, and binds it to the presenter;
 * onActivityCreated then triggers the first refresh. Tapping a row opens the approval detail for
 * that process id, and count updates from the presenter go to the host activity, which must
 * implement ListCountListener.
 */
package com.talnodex.approval.detail.view;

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

import com.talnodex.approval.ApprovalHelper;
import com.talnodex.approval.ApprovalServiceLocator;
import com.talnodex.approval.data.entity.ApprovalProcess;
import com.talnodex.approval.detail.mvp.ApprovalListContract;
import com.talnodex.approval.detail.mvp.ApprovalListPresenter;
import com.talnodex.approval.tab.myapproval.MyApprovalItemViewHolder;
import com.talnodex.base.fragment.BaseFragment;
import com.talnodex.base.ui.listener.ItemClickListener;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListAdapter;
import com.talnodex.common.page.data.custom.list.DataListCallback;
import com.talnodex.common.page.data.custom.list.DataListFragment;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.common.page.data.custom.list.ViewHolderFactory;
import com.talnodex.commonfilters.core.FilterManager;
import com.talnodex.module.approval.R;
import com.talnodex.widget.page_status.HLayerFrameLayout;

import java.util.List;

public class CommonTemplateApprovalFragment extends BaseFragment implements ApprovalListContract.ListView2, ItemClickListener {
    /**
     * Set from the host activity in onAttach; showCount forwards every count update through it.
     */
    private ApprovalListContract.ListCountListener listener;
    private FrameLayout container;

    /**
     * The whole arguments Bundle is passed unchanged to ApprovalListPresenter in initPresenter, so
     * these four keys are the only inputs this fragment gives the presenter.
     */
    public static CommonTemplateApprovalFragment newInstance(int index, String templateId, String startTime, String endTime) {
        Bundle bundle = new Bundle();
        bundle.putInt("args_index", index);
        bundle.putString("args_approval_id", templateId);
        bundle.putString("args_start_time", startTime);
        bundle.putString("args_end_time", endTime);
        CommonTemplateApprovalFragment fragment = new CommonTemplateApprovalFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An unsuitable host fails at attach time with a RuntimeException, instead of failing
        // later when showCount runs with no listener.
        if (activity instanceof ApprovalListContract.ListCountListener) {
            listener = (ApprovalListContract.ListCountListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The presenter and child fragment manager must exist before onCreateView, because
        // initViews uses both.
        initPresenter();

    }

    /**
     * All five are set in onCreate or onCreateView and reused for the rest of the fragment's life.
     */
    private ApprovalListContract.ListActions presenter;
    private DataListFragment listFragment;
    private FragmentManager fragmentManager;
    private HLayerFrameLayout statusLayout;
    private FilterManager filterManager;

    private void initPresenter() {
        Bundle bundle = getArguments();
        presenter = new ApprovalListPresenter(this, bundle);
        // The child manager keeps the list fragment nested in this one, so it is restored together
        // with this fragment.
        fragmentManager = getChildFragmentManager();
        filterManager = new FilterManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.approval_common_list_fragment, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        container = view.findViewById(R.id.fl_fragment_container);
        statusLayout = view.findViewById(R.id.fl_status);
        // After recreation the child manager may already hold the restored DataListFragment in the
        // container; reusing it prevents a second list from being added on top.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_fragment_container);
        if (fragment != null && fragment instanceof DataListFragment) {
            listFragment = (DataListFragment) fragment;
        } else {
            listFragment = DataListFragment.newInstanceWithTag("待办审批");
            fragmentManager.beginTransaction().add(R.id.fl_fragment_container, listFragment).commit();
        }
        // Runs the add at once, so the list fragment is attached before the adapter, interceptor
        // and presenter binding below are applied to it.
        fragmentManager.executePendingTransactions();
        // Every row uses the same summary layout and a MyApprovalItemViewHolder that reports to
        // this fragment, which is how row taps reach onItemClick.
        DataListAdapter adapter = new DataListAdapter(ApprovalServiceLocator.getApplicationContext())
                .setDefaultLayoutRes(R.layout.item_approval_summary_list)
                .setViewHolderFactory(new ViewHolderFactory() {
                    @Override
                    public ItemViewHolder createViewHolder(View itemView, int viewType) {
                        return new MyApprovalItemViewHolder(itemView, CommonTemplateApprovalFragment.this);
                    }
                });
        listFragment.setAdapter(adapter);
        // Switch the status layer: 0 when data arrives, 1 when empty, 2 on error
        listFragment.setInterceptor(new DataListCallback<DataItem>() {
            @Override
            protected boolean onDataLoaded(List<DataItem> alist) {
                // Each callback switches the layer first and then returns the base result, so the
                // list's default handling still runs.
                statusLayout.setLayer(0);
                return super.onDataLoaded(alist);
            }

            @Override
            protected boolean onEmpty() {
                statusLayout.setLayer(1);
                return super.onEmpty();
            }

            @Override
            protected boolean onError(int code, String message) {
                statusLayout.setLayer(2);
                return super.onError(code, message);
            }
        });
        // Binding comes last, once the adapter and interceptor are in place.
        presenter.bindList(listFragment);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        // The first load starts only here, after onCreateView has bound the list to the presenter.
        presenter.refresh();
    }


    public void openApproval(ApprovalProcess item) {
        // The process id is passed as a decimal string, with this fragment as the target for the
        // result.
        ApprovalHelper.openApprovalDetailForResult(CommonTemplateApprovalFragment.this, 0, -1, Long.toString(item.getProcessId()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onItemClick(int position, Object item) {
        // The cast assumes every list item is an ApprovalProcess; any other type throws
        // ClassCastException.
        ApprovalProcess processItem = (ApprovalProcess) item;
        onAttachmentItemClick(position, processItem);
    }

    public void onAttachmentItemClick(int position, ApprovalProcess item) {
        openApproval(item);
    }

    @Override
    public void showCount(int offset, int count) {
        // Offset and count pass to the host unchanged.
        listener.onCountChanged(offset, count);
    }
}
