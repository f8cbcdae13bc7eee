/*
 * Binds DuangMember rows: the name, the confirm time for confirmed members and, in selectable
 * mode, a checkbox. Checked members are kept in the selected list by object, so a check survives
 * scrolling and rebinding. setItems clears the selection with the items, setSelectable(false)
 * clears it when leaving selectable mode, and getSelected hands out a copy.
 */
package com.talnodex.duang.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talnodex.duang.entity.DuangMember;
import com.talnodex.mgm.R;
import com.talnodex.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 必达接收人列表; 提醒模式下每行可勾选
 */
public class DuangMemberAdapter extends RecyclerView.Adapter<DuangMemberAdapter.MemberHolder> {
    private final FragmentActivity activity;
    private List<DuangMember> items;
    private boolean selectable;
    /**
     * Membership is tested with contains and remove, so it depends on DuangMember equality.
     */
    private final List<DuangMember> selected = new ArrayList<>();

    public DuangMemberAdapter(FragmentActivity activity, List<DuangMember> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setItems(List<DuangMember> items) {
        this.items = items;
        // Cleared because old selections belong to the previous list.
        selected.clear();
        notifyDataSetChanged();
    }

    public List<DuangMember> getItems() {
        return items;
    }

    /**
     * A null list counts as zero rows.
     */
    public int getItemSize() {
        return items == null ? 0 : items.size();
    }

    public void notifyChanged() {
        notifyDataSetChanged();
    }

    /**
     * 进入/退出勾选; 退出时清空已选
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        if (!selectable) {
            selected.clear();
        }
        notifyDataSetChanged();
    }

    public List<DuangMember> getSelected() {
        // A copy, so callers cannot change the selection through it.
        return new ArrayList<>(selected);
    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberHolder(LayoutInflater.from(activity).inflate(R.layout.item_duang_member, parent, false));
    }

    @Override
    public void onBindViewHolder(MemberHolder holder, int position) {
        final DuangMember member = items.get(position);
        holder.nameView.setText(member.getName());
        // Unconfirmed members and confirm times of 0 or less get an empty string, so a recycled
        // row does not keep another member's time.
        holder.timeView.setText(member.isConfirmed() && member.getConfirmTime() > 0
                ? NetworkUtil.formatTime(member.getConfirmTime(), "MM-dd HH:mm") : "");
        holder.checkBox.setVisibility(selectable ? View.VISIBLE : View.GONE);
        // The listener is removed before setChecked, so restoring the state of a recycled row does
        // not fire the previous member's listener and change the selection.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(selected.contains(member));
        // The listener fires only on a real change, so each member is added once per check and
        // removed on uncheck.
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                selected.add(member);
            } else {
                selected.remove(member);
            }
        });
    }

    @Override
    public int getItemCount() {
        return getItemSize();
    }

    /**
     * Caches the row's views once, so binding does not look them up again.
     */
    static class MemberHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView timeView;
        final CheckBox checkBox;

        MemberHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_duang_member_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_duang_member_time);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_duang_member);
        }
    }
}
