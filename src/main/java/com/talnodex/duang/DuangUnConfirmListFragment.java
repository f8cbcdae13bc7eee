/*
 * Lists the receivers who have not yet confirmed and, in remind mode, passes the checked ones to
 * the host activity. setData and setRemindMode can be called before the view exists: they store
 * their value in pending and remindMode, and onCreateView applies both once the adapter is built.
 * removeMember drops a confirmed member from the stored list and from the adapter's list. The
 * remind button turns the checked members into MenuItems and gives them to the activity if it
 * implements ReceiverSelectListener.
 */
package com.talnodex.duang;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.duang.adapter.DuangMemberAdapter;
import com.talnodex.duang.entity.DuangMember;
import com.talnodex.mgm.R;
import com.talnodex.widget.popMenu.entity.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 未确认的接收人; 提醒模式下勾选后点"提醒"交给宿主页面
 */
public class DuangUnConfirmListFragment extends Fragment {

    /**
     * 选好了要再次提醒的人(菜单项的 code 为员工编号)
     */
    public interface ReceiverSelectListener {
        void onReceiverSelected(ArrayList<MenuItem> receviers);
    }

    private TextView emptyView;
    private RecyclerView recyclerView;
    private TextView remindButton;
    private DuangMemberAdapter adapter;
    /**
     * Its own copy of the last data, kept so it can be applied again when the view is created or
     * recreated.
     */
    private List<DuangMember> pending;
    private boolean remindMode;

    public static DuangUnConfirmListFragment newInstance() {
        return new DuangUnConfirmListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_duang_unconfirm, container, false);
        emptyView = (TextView) view.findViewById(R.id.tv_no_confirmed);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_confirm);
        remindButton = (TextView) view.findViewById(R.id.tv_duang_remind);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DuangMemberAdapter(getActivity(), new ArrayList<DuangMember>());
        recyclerView.setAdapter(adapter);
        remindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifySelected();
            }
        });
        // Data that arrived before the view existed is applied now.
        if (pending != null) {
            setData(pending);
        }
        // Applied after the data, because setData on the adapter clears the selection anyway and
        // setRemindMode only needs to set visibility.
        setRemindMode(remindMode);
        return view;
    }

    public void setData(List<DuangMember> members) {
        // The caller's list is copied, so later changes to it do not reach this fragment; null is
        // kept as null.
        pending = members == null ? null : new ArrayList<>(members);
        // Before onCreateView there are no views, so the data is only stored.
        if (adapter == null) {
            return;
        }
        boolean empty = members == null || members.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        // The adapter gets a further copy, so pending and the adapter's list are separate lists;
        // removeMember therefore removes from both.
        adapter.setItems(empty ? new ArrayList<DuangMember>() : new ArrayList<>(members));
    }

    public void setRemindMode(boolean remindMode) {
        this.remindMode = remindMode;
        if (adapter != null) {
            adapter.setSelectable(remindMode);
            remindButton.setVisibility(remindMode ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 确认后从未确认中去掉
     */
    public void removeMember(DuangMember member) {
        if (pending != null) {
            pending.remove(member);
        }
        // Removal matches by equals; the list is redrawn only when the member was actually in it,
        // and an empty list switches to the empty view.
        if (adapter != null && adapter.getItems() != null && adapter.getItems().remove(member)) {
            adapter.notifyChanged();
            if (adapter.getItems().isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    private void notifySelected() {
        ArrayList<MenuItem> receivers = new ArrayList<>();
        // getSelected returns a copy in the order the boxes were checked.
        for (DuangMember member : adapter.getSelected()) {
            // Each MenuItem carries the member's user code, which the listener uses as the
            // employee code.
            receivers.add(new MenuItem(true, member.getName(), member.getUserCode()));
        }
        // Nothing happens when no member is checked or when the host activity does not implement
        // the listener.
        if (!receivers.isEmpty() && getActivity() instanceof ReceiverSelectListener) {
            ((ReceiverSelectListener) getActivity()).onReceiverSelected(receivers);
        }
    }
}
