/*
 * Lists switchable user accounts as rows of avatars, built on BaseListAdapter and inflating
 * switchuser_menu_item. BaseListAdapter calls createViewHolder, getLayoutResId and bindItem.
 * bindItem casts each element to SwitchUserEntity and loads its avatar from the head and uid.
 * Every row except the last shows a divider.
 */
package com.talnodex.usercenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.account.switchuser.entity.SwitchUserEntity;
import com.talnodex.common.adapter.BaseListAdapter;
import com.talnodex.mgm.R;
import com.talnodex.visit.util.AvatarLoader;

public class SwitchUserAdapter extends BaseListAdapter {

    public SwitchUserAdapter(Context context) {
        super(context);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.head)
        ImageView head;

        @BindView(R.id.divider)
        View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    protected ViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new ViewHolder(itemView);
    }

    protected void bindViewHolder(ViewHolder holder,final  SwitchUserEntity entity, final int position) {
        AvatarLoader.loadAvatar(entity.getHead(),entity.getUid(), holder.head);
        
        // Both branches set the visibility because a holder bound earlier as the last row may
        // later be bound at another position. With 4 items, only position 3 hides its divider.
        if (position == getItemCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutResId(int viewType) {
        return R.layout.switchuser_menu_item;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder,final Object obj, final int position) {
        // Each element must be a SwitchUserEntity, otherwise this cast throws.
        bindViewHolder((ViewHolder) holder, (SwitchUserEntity) obj, position);
    }


}
