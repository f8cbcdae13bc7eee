/*
 * Shows a single-choice dialog of commodity units and reports the picked unit's index in the
 * original list. When an owner is given and it is not a refund, units not permitted for ordering
 * are left out. positions maps each shown row back to its index in units. Nothing is shown for a
 * null or empty list.
 */
package com.talnodex.purchase_sale_stock.goods;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.page.cart.update.CartType;

import java.util.ArrayList;
import java.util.List;

import cn.talnodex.commodity.entity.CommodityUnit;

/**
 * 选择商品单位的对话框: 列出可下单的单位(退货时列出全部单位), 当前单位为选中项;
 * 选中后回调该单位在 units 中的位置。
 */
public class GoodsUnitPicker {

    private GoodsUnitPicker() {
    }

    public static void show(Context context, CartType owner, final List<CommodityUnit> units, long selectedUnitId,
                            final OnUnitSelectedListener listener) {
        if (units == null || units.isEmpty()) {
            return;
        }
        final List<Integer> positions = new ArrayList<>();
        List<String> names = new ArrayList<>();
        int checked = -1;
        for (int i = 0; i < units.size(); i++) {
            CommodityUnit unit = units.get(i);
            // With a null owner every unit is listed. For units [box (not orderable), piece, pack]
            // and a non-refund owner, the rows are piece and pack and positions is [1, 2].
            if (owner != null && !owner.isRefund() && !unit.isPermitOrder()) {
                continue;
            }
            // checked is a row number, not a unit index. If the selected id is filtered out or
            // absent it stays -1 and no row is pre-checked; if ids repeat, the last match wins.
            if (unit.getUnitId() == selectedUnitId) {
                checked = positions.size();
            }
            positions.add(i);
            names.add(unit.getUnitName());
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.xuanzedanwei)
                .setSingleChoiceItems(names.toArray(new String[0]), checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            // Turns the tapped row back into a unit index; tapping row 0 in the
                            // example above reports 1.
                            listener.onUnitSelected(positions.get(which));
                        }
                    }
                })
                .show();
    }

    public interface OnUnitSelectedListener {
        void onUnitSelected(int position);
    }
}
