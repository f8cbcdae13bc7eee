/*
 * Shows one page of Duang members in a RecyclerView, with an empty-state text in its place when
 * there are none. The adapter starts empty in onViewCreated; the owning pager adapter fills it
 * through setData and prepends single members through addItem. setData, addItem and
 * getUnconfirmedCount do nothing once detached, checked by both its own flag and isDetached().
 */
package com.talnodex.duang;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.duang.adapter.DuangMemberAdapter;
import com.talnodex.duang.entity.DuangMember;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 展示动态人员列表的Fragment
 *
 */
public class DuangConfirmListFragment extends Fragment {

    /**
     * Tracked by hand because isDetached() reports only an explicit detach, not the loss of the
     * activity link that onDetach marks.
     */
    boolean detached;
    private TextView emptyView;
    private RecyclerView recyclerView;
    private DuangMemberAdapter adapter;
    private FragmentActivity activity;

    public static DuangConfirmListFragment newInstance() {
        DuangConfirmListFragment fragment = new DuangConfirmListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_duang_confirm, container, false);
        emptyView = (TextView) view.findViewById(R.id.tv_no_confirmed);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_confirm);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVerticalScrollBarEnabled(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ArrayList<DuangMember> members = new ArrayList<>();
        // onAttach runs before onViewCreated, so activity is already set here.
        adapter = new DuangMemberAdapter(activity, members);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (FragmentActivity) context;
        detached = false;
    }

    @Override
    public void onDetach() {
        detached = true;
        super.onDetach();
    }

    /*设置和展示数据*/
    public void setData(List<DuangMember> datas) {
        // Views are bound in onCreateView, so setData must not run before the view exists.
        if (detached || isDetached()) {
            return;
        }
        if (datas != null && datas.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Sorts the caller's list in place by DuangMember's natural order before passing it to
            // the adapter.
            Collections.sort(datas);
            this.adapter.setItems(datas);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public int getUnconfirmedCount() {
        int count = 0;
        // Returns the adapter's item count, or 0 when detached, without an adapter or empty.
        if (detached || isDetached() || adapter == null || adapter.getItems() == null || adapter.getItemSize() <= 0) {
            return count;
        }
        return adapter.getItemSize();
    }

    public void addItem(DuangMember member) {
        if (detached || isDetached() || adapter == null || adapter.getItems() == null) {
            return;
        }
        // Duplicates are found with contains, so by DuangMember.equals, and ignored. New members
        // go to the top rather than into sorted position.
        if (adapter.getItems().contains(member)) {
            return;
        }
        adapter.getItems().add(0, member);
        adapter.notifyChanged();
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }
}
