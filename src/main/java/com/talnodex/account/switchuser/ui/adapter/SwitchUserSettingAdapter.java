/*
 * Shows bound accounts as rows with an avatar, a department line and a name line built from the
 * account's status and telephone. BaseListAdapter holds the items and calls createViewHolder,
 * getLayoutResId and bindItem; every view type uses the same row layout. The current account shows
 * a mark instead of a delete button. Taps on delete are passed as row positions to the listener
 * set with setOnDeleteClickListener.
 */
package com.talnodex.account.switchuser.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.account.switchuser.entity.SwitchUserEntity;
import com.talnodex.common.adapter.BaseListAdapter;
import com.talnodex.mgm.R;
import com.talnodex.visit.util.AvatarLoader;

/**
 * Rows of bound accounts; the current account is marked and cannot be deleted.
 */
public class SwitchUserSettingAdapter extends BaseListAdapter <SwitchUserEntity, SwitchUserSettingAdapter.ViewHolder> {

    @Override
    protected SwitchUserSettingAdapter.ViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new SwitchUserSettingAdapter.ViewHolder(view);
    }

    /**
     * Optional; while it is null, delete taps do nothing.
     */
    private SwitchUserSettingAdapter.OnDeleteClickListener deleteListener;

    @Override
    protected void bindItem(SwitchUserSettingAdapter.ViewHolder holder, SwitchUserEntity entity, final int position) {
        AvatarLoader.loadAvatar(entity.getHead(), entity.getUid(), holder.head);
        holder.currentMark.setVisibility(entity.isCurrentUser() ? View.VISIBLE : View.GONE);
        holder.delete.setVisibility(!entity.isCurrentUser() ? View.VISIBLE : View.GONE);
        holder.info.setText(entity.getDepartment());
        // Disabled takes precedence over deleted: a disabled account gets the tingyong string in
        // parentheses, otherwise a deleted one gets yilizhi2 appended. The telephone always
        // follows in parentheses. For name A and telephone 123 with neither flag set, the text is
        // A(123); if the account is disabled, it is A(tingyong text)(123).
        StringBuilder resultName = new StringBuilder(entity.getName());
        if (entity.isDisabled()) {
            resultName.append("(");
            resultName.append(StringResources.getString(R.string.tingyong));
            resultName.append(")");
        }else if (entity.isDelete()) {
            resultName.append(StringResources.getString(R.string.yilizhi2));
        }
        resultName.append("(").append(entity.getTelephone()).append(")");
        holder.name.setText(resultName.toString());
        // The listener receives the position given to this bind call.
        holder.delete.setOnClickListener(v -> {
            if (deleteListener != null) {
                deleteListener.onDeleteClick(position);
            }
        });
    }

    @Override
    protected int getLayoutResId(int type) {
        return R.layout.switch_user_setting_item;
    }

    public void setOnDeleteClickListener(SwitchUserSettingAdapter.OnDeleteClickListener listener) {
        this.deleteListener = listener;
    }

    public SwitchUserSettingAdapter(Context context) {
        super(context);
    }



    /**
     * The fields are filled by ButterKnife.bind in the constructor, so they are usable as soon as
     * the holder exists.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.head)
        ImageView head;
        @BindView(R.id.current_mark)
        ImageView currentMark;
        @BindView(R.id.delete)
        ImageView delete;
        @BindView(com.talnodex.api.R.id.name)
        TextView name;
        @BindView(com.talnodex.R.id.info)
        TextView info;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * position is the row's position as it was when the row was last bound.
     */
    public interface OnDeleteClickListener {
        void onDeleteClick(int position);
    }

}
