/*
 * Lists fund account settings as rows, each with an enable checkbox, a confirm checkbox and an
 * edit link, and writes user toggles straight back into each FundSetting. bindViewHolder first
 * styles the row from isEnable and getPayment. It detaches old listeners before restoring checked
 * states, then attaches new ones. The "prepaidAccount" row is forced on and cannot be switched
 * off. Unchecking any other account marks it disabled and opens a close-account dialog, and edit
 * taps go to the listener set through setClickListener. When AppConfig.isEditEnabled() is false,
 * all three controls end up dimmed to 0.6 alpha and non-interactive.
 */
package com.talnodex.commodity.order.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.commodity.entity.CommodityOrder;
import com.talnodex.commodity.order.listener.FundSettingListener;
import com.talnodex.config.AppConfig;
import com.talnodex.mgm.R;
import com.talnodex.util.ToastHelper;
import com.talnodex.widget.dialog.CommonDialogBuilder;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;

import java.util.List;

/**
 * 设置资金账户adapter
 */
public class FundSettingAdapter extends BaseRecyclerAdapter<CommodityOrder.FundSetting> {

    /**
     * Receives edit taps. It stays null until setClickListener is called, and until then edit taps
     * do nothing.
     */
    private FundSettingListener listener;
    /**
     * The same object passed to the base class, kept as an Activity for the toast and the dialog.
     */
    private Activity activity;

    public FundSettingAdapter(Activity context, List<CommodityOrder.FundSetting> list) {
        super(context, list);
        this.activity = context;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_fund_setting;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType, ViewGroup parent) {
        return new FundSettingViewHolder(itemView);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, final int position, int viewType) {
        final CommodityOrder.FundSetting fund = getData().get(position);
        // Drives the initial styling. Enabled rows show and enable the edit link and confirm box.
        // Disabled rows make the edit link INVISIBLE, which keeps its space, and grey the name.
        boolean check = fund.isEnable();
        final String name = fund.getValue();
        final String key = fund.getKey();

        final FundSettingViewHolder viewHolder = (FundSettingViewHolder) holder;

        viewHolder.nameView.setText(fund.getCode() + " | " + name);
        viewHolder.descView.setText(fund.getDesc());
        if (check) {
            viewHolder.editView.setVisibility(View.VISIBLE);
            viewHolder.editView.setEnabled(true);
            viewHolder.nameView.setTextColor(Color.parseColor("#333333"));
            viewHolder.confirmBox.setEnabled(true);
        } else {
            viewHolder.editView.setVisibility(View.INVISIBLE);
            viewHolder.editView.setEnabled(false);
            viewHolder.nameView.setTextColor(Color.parseColor("#999999"));
            viewHolder.confirmBox.setEnabled(false);
        }

        // Cleared before setChecked so that restoring a recycled row's state does not run the
        // previous item's listener and rewrite that item's payment.
        viewHolder.confirmBox.setOnCheckedChangeListener(null);
        // Payment 0L shows the box checked and 1L shows it unchecked; any other value hides the
        // box. The confirm listener below writes only 0L or 1L.
        if (fund.getPayment() == 0L) {
            viewHolder.confirmBox.setChecked(true);
            viewHolder.confirmBox.setVisibility(View.VISIBLE);
            viewHolder.confirmBox.setTextColor(Color.parseColor("#333333"));
        } else if (fund.getPayment() == 1L) {
            viewHolder.confirmBox.setChecked(false);
            viewHolder.confirmBox.setVisibility(View.VISIBLE);
            viewHolder.confirmBox.setTextColor(Color.parseColor("#999999"));
        } else {
            viewHolder.confirmBox.setVisibility(View.GONE);
        }

        viewHolder.checkBox.setOnCheckedChangeListener(null);
        // The "prepaidAccount" row is shown checked with its controls enabled whatever isEnable
        // says. Background alpha 128 marks it as fixed.
        if (TextUtils.equals(key, "prepaidAccount")) {
            viewHolder.checkBox.setChecked(true);
            viewHolder.checkBox.setEnabled(true);
            viewHolder.checkBox.getBackground().setAlpha(128);
            viewHolder.confirmBox.setEnabled(true);
            viewHolder.editView.setVisibility(View.VISIBLE);
            viewHolder.editView.setEnabled(true);
        } else {
            viewHolder.checkBox.setChecked(check);
            viewHolder.checkBox.setEnabled(true);
            viewHolder.checkBox.getBackground().setAlpha(255);
        }

        // Captures the bind-time position and passes it to the listener unchanged.
        viewHolder.editView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onEditClick(viewHolder.editView, position, fund);
            }
        });

        viewHolder.confirmBox.setOnCheckedChangeListener((view, isChecked) -> {
            if (isChecked) {
                fund.setPayment(0L);
            } else {
                fund.setPayment(1L);
            }
        });

        // Checking writes enable 0L and unlocks the row; unchecking writes 1L, locks the row and
        // opens the close dialog. For "prepaidAccount", the uncheck is reverted with a toast
        // instead. Because this listener is still attached, setChecked(true) re-enters it with
        // isChecked true and writes 0L.
        viewHolder.checkBox.setOnCheckedChangeListener((checkBox, isChecked) -> {
            if (isChecked) {
                viewHolder.editView.setVisibility(View.VISIBLE);
                viewHolder.editView.setEnabled(true);
                viewHolder.confirmBox.setEnabled(true);
                fund.setEnable(0L);
            } else {
                if (TextUtils.equals(fund.getKey(), "prepaidAccount")) {
                    ToastHelper.show((Context) activity, fund.getValue() + StringResources.getString(R.string.bukeguanbi));
                    checkBox.setChecked(true);
                } else {
                    viewHolder.editView.setVisibility(View.INVISIBLE);
                    viewHolder.editView.setEnabled(false);
                    viewHolder.confirmBox.setEnabled(false);
                    fund.setEnable(1L);
                    showCloseAccountDialog(name, viewHolder.checkBox);
                }
            }
        });

        // Runs last, so it overrides every enabled state set above, including on the
        // "prepaidAccount" row.
        if (!AppConfig.isEditEnabled()) {
            viewHolder.checkBox.setEnabled(false);
            viewHolder.checkBox.setAlpha(0.6f);
            viewHolder.confirmBox.setEnabled(false);
            viewHolder.confirmBox.setAlpha(0.6f);
            viewHolder.editView.setClickable(false);
            viewHolder.editView.setAlpha(0.6f);
        }
    }

    /**
     * Caches the five row views. The name and edit ids come from com.talnodex.api.R; the others
     * come from this module's R.
     */
    class FundSettingViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private TextView nameView;
        private TextView descView;
        private CheckBox confirmBox;
        private TextView editView;

        public FundSettingViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.check);
            nameView = (TextView) itemView.findViewById(com.talnodex.api.R.id.name);
            descView = (TextView) itemView.findViewById(R.id.desc);
            confirmBox = (CheckBox) itemView.findViewById(R.id.confirm_cb);
            editView = (TextView) itemView.findViewById(com.talnodex.api.R.id.edit);
        }
    }

    /**
     * Fills the R.string.guanbitishi format with the account name. The positive listener re-checks
     * the box, which fires the checkbox listener and writes enable 0L back. No listeners are
     * attached here for the negative and neutral buttons.
     */
    public void showCloseAccountDialog(String name, CheckBox checkBox) {
        String format = StringResources.getString(R.string.guanbitishi);
        String message = String.format(format, name);

        new CommonDialogBuilder(activity)
                .setTitle(R.string.guanbizhanghu)
                .setMessage(message)
                .setNegativeButton(R.string.quxiao)
                .setNeutralButton(R.string.qingkongzhanghubingguanbi)
                .setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkBox.setChecked(true);
                    }
                }).show();

    }

    public void setClickListener(FundSettingListener listener) {
        this.listener = listener;
    }
}
