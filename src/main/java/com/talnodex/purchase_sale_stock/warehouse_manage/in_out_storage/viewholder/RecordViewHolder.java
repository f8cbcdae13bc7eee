/*
 * Binds one RecordDetailBean into a list row: commodity name and serial number, optionally with a
 * search keyword colored, plus a signed and colored quantity, the warehouse name and a type label.
 * setKeyword and setHighlighted only affect later bindEntity calls, so they must be set before the
 * row is bound.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.in_out_storage.viewholder;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.base.ui.listener.ItemClickListener;
import com.talnodex.common.page.data.custom.list.EntityViewHolder;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.warehouse_manage.entity.RecordDetailBean;

public class RecordViewHolder extends EntityViewHolder<RecordDetailBean> {
    private TextView nameView;
    private TextView numView;
    private TextView serialNumView;
    private TextView warehouseView;
    private TextView typeView;
    private String keyword;
    private boolean highlighted = false;

    public RecordViewHolder(View itemView, ItemClickListener<RecordDetailBean> clickListener) {
        super(itemView, clickListener);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        numView = (TextView) itemView.findViewById(R.id.tv_num);
        serialNumView = (TextView) itemView.findViewById(R.id.tv_serial_num);
        warehouseView = (TextView) itemView.findViewById(R.id.tv_warehouse);
        typeView = (TextView) itemView.findViewById(R.id.tv_type);
    }

    @Override
    protected void bindEntity(RecordDetailBean entity, int position) {
        nameView.setText(highlightText(entity.getCommodityName()));
        // Type 1 gets color _1db299 and a + sign; any other type gets main_red and a - sign. For
        // example, type 1 with a num that prints as 5 shows "+5". getNum() must be non-null.
        if (1 == entity.getType()) {
            numView.setTextColor(StringResources.getColor(R.color._1db299));
        } else {
            numView.setTextColor(StringResources.getColor(com.talnodex.api.R.color.main_red));
        }
        numView.setText((1 == entity.getType() ? "+" : "-") + entity.getNum().toString());
        serialNumView.setText(highlightText(entity.getSerialNum()));
        warehouseView.setText(entity.getWarehouseName());
        typeView.setText(entity.getTypeName(entity.getType()));
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    private SpannableString highlightText(String str) {
        // Highlighting needs the flag on and both keyword and text non-empty. A null str becomes
        // an empty string.
        if (!highlighted || TextUtils.isEmpty(keyword) || TextUtils.isEmpty(str)) {
            return new SpannableString(str == null ? "" : str);
        }

        // Only the first, case-sensitive match is colored. For example, str "AB1234" with keyword
        // "12" gives index 2 and a span from 2 to 4, with the end exclusive.
        int index = str.indexOf(keyword);
        if (index != -1) {
            SpannableString spannableString = new SpannableString(str);
            ForegroundColorSpan colorSpan =
                    new ForegroundColorSpan(StringResources.getColor(R.color.light_red));
            spannableString.setSpan(colorSpan, index, index + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        } else {
            return new SpannableString(str);
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
