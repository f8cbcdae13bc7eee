/*
 * Shows a WareHouseFilterData as a filter row with a checkbox and a single-warehouse selector.
 * Ticking the box clears any chosen warehouse and disables the selector, and unticking enables it
 * again. Tapping the selector opens the warehouse picker with the current code. The host must pass
 * the picker's reply to onActivityResult, matching it by getRequestCode, which is the filter
 * index. complete reports the check flag and the selection together under the index. generateViews
 * must run before clear or onActivityResult, because both use mViewHolder.
 */
package com.talnodex.commonfilters.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.commonfilters.entity.model.CheckableResult;
import com.talnodex.commonfilters.entity.model.SelectedItem;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.warehouse_manage.base.SelectWarehouseActivity;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WareHouseFilterWrap implements FilterView {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final WareHouseFilterData mFilterData;

    private ViewHolder mViewHolder;

    public WareHouseFilterWrap(Context mContext, WareHouseFilterData mFilterData) {
        this.mFilterData = mFilterData;
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public void generateViews(LinearLayout container) {
        View view = mInflater.inflate(R.layout.view_filter_list_with_check, container, false);
        mViewHolder = new ViewHolder(mContext, view);
        mViewHolder.tvTitle.setText(mFilterData.getTitle());
        mViewHolder.setChecked(mFilterData.isChecked());
        mViewHolder.tvCheckBoxText.setText(mFilterData.getCheckBoxText());
        mViewHolder.tvSelector.setHint(mFilterData.getSelectText());
        // Posting defers the text until the view has been queued for attachment, since fitText is
        // handed tvSelector itself along with the gediqu string.
        mViewHolder.tvSelector.post(new Runnable() {
            @Override
            public void run() {
                mViewHolder.tvSelector.setText(DensityUtils.fitText(mFilterData.getSelectedNames(), StringResources.getString(R.string.gediqu), mViewHolder.tvSelector));
            }
        });

        mViewHolder.ivCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the box on drops the selected items, so right after a click the filter
                // never holds both the flag and a warehouse.
                boolean checkStatus = !mFilterData.isChecked();
                mFilterData.setChecked(checkStatus);
                if (checkStatus) {
                    mFilterData.clearSelectedItems();
                }
                mViewHolder.setChecked(checkStatus);
                // The selector is usable only while the box is unticked.
                mViewHolder.setEnabled(!checkStatus);
                mViewHolder.tvSelector.setText(DensityUtils.fitText(mFilterData.getSelectedNames(), StringResources.getString(R.string.gediqu), mViewHolder.tvSelector));
            }
        });
        mViewHolder.rlSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no selection the picker gets -2, the same fallback onActivityResult uses
                // for a missing code; otherwise only the first selected code is sent.
                long curWarehouse = CollectionUtils.isEmpty(mFilterData.getSelectedCodes()) ?
                        -2L : mFilterData.getSelectedCodes().get(0);
                SelectWarehouseActivity.startForResult((Activity) mContext, getRequestCode(), curWarehouse);
            }
        });

        // The enabled state follows the stored flag, so a row built while ticked starts disabled.
        mViewHolder.setEnabled(!mFilterData.isChecked());
        container.addView(view);
    }

    @Override
    public void clear() {
        // reset decides the flag and selection; the checkbox, text and enabled state are then
        // synced to whatever it left.
        mFilterData.reset();
        mViewHolder.setChecked(mFilterData.isChecked());
        mViewHolder.tvSelector.setText(DensityUtils.fitText(mFilterData.getSelectedNames(), StringResources.getString(R.string.gediqu), mViewHolder.tvSelector));
        mViewHolder.setEnabled(!mFilterData.isChecked());
    }

    @Override
    public Map complete() {
        HashMap<Integer, Object> ret = new HashMap<>();
        // Both the flag and the selection are reported under the filter index, even when the
        // selection is empty.
        CheckableResult checkableResult = new CheckableResult<>();
        checkableResult.setChecked(mFilterData.isChecked());
        checkableResult.setDatas(mFilterData.getSelectResult());
        ret.put(mFilterData.getIndex(), checkableResult);
        return ret;
    }

    @Override
    public void save() {

    }

    @Override
    public boolean testValid() {
        return true;
    }

    public int getRequestCode() {
        return mFilterData.getIndex();
    }

    public void onActivityResult(int resultCode, Intent data) {
        // A RESULT_OK reply replaces the selection with exactly one item, taken from the data and
        // name extras; a missing code falls back to -2.
        if (resultCode == Activity.RESULT_OK) {
            List<SelectedItem> selectedItems = new ArrayList<>();
            long warehouseCode = data.getLongExtra("data", -2L);
            String warehouseName = data.getStringExtra("name");
            selectedItems.add(new SelectedItem<>(warehouseCode, warehouseName));
            mFilterData.setSelectedItems(selectedItems);
            mViewHolder.tvSelector.setText(DensityUtils.fitText(mFilterData.getSelectedNames(), StringResources.getString(R.string.gediqu), mViewHolder.tvSelector));
        }
    }

    static class ViewHolder {

        private final Context mContext;
        private final List<View> mViewCache;

        @BindView(com.talnodex.api.R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.iv_check_box)
        ImageView ivCheckBox;
        @BindView(R.id.tv_check_box_text)
        TextView tvCheckBoxText;
        @BindView(R.id.tv_selector)
        TextView tvSelector;
        @BindView(R.id.rl_selector)
        RelativeLayout rlSelector;

        private static final int COLUMN = 3;

        ViewHolder(Context context, View view) {
            ButterKnife.bind(this, view);
            mContext = context;

            mViewCache = new ArrayList<>();
        }

        /**
         * The ticked icon comes from the api module's drawables and the unticked one from mgm's.
         */
        public void setChecked(boolean checked) {
            int icon = checked ? com.talnodex.api.R.drawable.checkbox_select : R.drawable.checkbox_unselect;
            ivCheckBox.setImageResource(icon);
        }

        /**
         * Disabling blocks taps on the selector row and switches its text to the hint color.
         */
        public void setEnabled(boolean enabled) {
            rlSelector.setEnabled(enabled);
            tvSelector.setTextColor(StringResources.getColor(enabled ? com.talnodex.api.R.color.common_text : R.color.hint_color));
        }
    }

}
