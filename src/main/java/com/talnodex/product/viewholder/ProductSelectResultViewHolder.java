/*
 * Binds one row of the selected-product list: the product name and, only when a spec name exists,
 * the spec line. A tap on the icon posts a ProductSelectedHolder carrying this row's result to the
 * default EventBus. The item's raw object must be a ProductSelectedResult, or the cast fails.
 */
package com.talnodex.product.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.mgm.R;
import com.talnodex.product.entity.ProductSelectedHolder;
import com.talnodex.product.entity.ProductSelectedResult;

import de.greenrobot.event.EventBus;

/**
 * 已选产品列表的一行：产品名、规格名，点击图标移除该项
 */
public class ProductSelectResultViewHolder extends ItemViewHolder {

    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_spec)
    TextView tvSpec;

    public ProductSelectResultViewHolder(View itemView) {
        super(itemView);
        // Binding in the constructor fills the annotated views before bind first uses them.
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void bind(DataItem item, int position) {
        final ProductSelectedResult result = (ProductSelectedResult) item.getRaw();
        tvName.setText(result.getProductName());
        // Both branches set visibility because a recycled holder keeps the visibility left by its
        // previous row.
        if (TextUtils.isEmpty(result.getSpecName())) {
            tvSpec.setVisibility(View.GONE);
        } else {
            tvSpec.setVisibility(View.VISIBLE);
            tvSpec.setText(result.getSpecName());
        }
        // A new listener is set on every bind, so a recycled row posts the result it currently
        // shows, not an earlier one.
        ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductSelectedHolder holder = new ProductSelectedHolder();
                holder.setProductSelectedResult(result);
                EventBus.getDefault().post(holder);
            }
        });
    }
}
