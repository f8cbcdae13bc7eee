/*
 * Lists the units of a commodity as rows with a checkbox and a label, and reports taps by row
 * position. The checkbox mirrors each unit's checked flag. Non-minimum units get their exchange
 * rate in the minimum unit appended to the name. The click listener is handed to each holder when
 * it is created, so it must be set before the list first creates its rows.
 */
package com.talnodex.commodity.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.talnodex.commodity.entity.CommodityUnit;

import com.talnodex.mgm.R;

import java.util.List;

public class ModifyOrderUnitAdapter extends RecyclerView.Adapter<ModifyOrderUnitAdapter.UnitViewHolder> {
    private Context context;
    private List<CommodityUnit> units;
    private OnItemClickListener listener;
    /**
     * Appended after the exchange rate in non-minimum rows; an empty or null value leaves only the
     * unit name.
     */
    private String minUnitName;

    public ModifyOrderUnitAdapter(Context context, List<CommodityUnit> units, String minUnitName){
        this.context = context;
        this.units = units;
        this.minUnitName = minUnitName;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public UnitViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = View.inflate(context, R.layout.item_modify_unit, null);
        // The holder keeps the listener it gets here, so a later setOnItemClickListener call does
        // not reach holders that already exist.
        return new UnitViewHolder(itemView, listener);
    }

    @Override
    public void onBindViewHolder(UnitViewHolder unitViewHolder, int i) {
        unitViewHolder.bind(units.get(i), i);
    }

    @Override
    public int getItemCount() {
        return units.size();
    }

    class UnitViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.cb_sift_select)
        CheckBox cbSiftSelect;
        @BindView(R.id.unit_info)
        TextView unitInfo;
        private View rootView;
        private OnItemClickListener clickListener;

        public UnitViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            rootView = itemView;
            this.clickListener = listener;
            ButterKnife.bind(this, itemView);
        }

        public void bind(final CommodityUnit commodityUnit, final int position){
            // Reset on every bind so a recycled row reports its current position rather than the
            // one it was created for.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onClick(position);
                }
            });
            cbSiftSelect.setChecked(commodityUnit.isChecked());
            // The unit counts as the minimum unit only when getIsMinUnit is exactly "y"; any other
            // value, null included, goes to the branch with the exchange rate.
            if ("y".equals(commodityUnit.getIsMinUnit()))
                unitInfo.setText(commodityUnit.getUnitName());
            else {
                // For example, a unit named "box" with exchange rate 12 and minUnitName "pcs"
                // shows "box（12pcs）" with full-width brackets, while an empty minUnitName shows
                // just "box".
                if(TextUtils.isEmpty(minUnitName))
                    unitInfo.setText(commodityUnit.getUnitName());
                else
                    unitInfo.setText(commodityUnit.getUnitName() + "（" +
                            commodityUnit.getExchangeRate() + minUnitName + "）");
            }
        }
    }

    public interface OnItemClickListener{
        void onClick(int position);
    }
}
