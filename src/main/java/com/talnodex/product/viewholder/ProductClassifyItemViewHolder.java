/*
 * Shows one product row in a selectable product list: the product name, a checkbox icon whose
 * image reflects full, partial or no selection, and a nested list of the product's standards. The
 * constructor binds the views and builds the nested list once. Each bind then refills that list's
 * backing data and rewires the checkbox click for the current item. A click counts only when the
 * holder is selectable or the product has no standards. It then flips the product's select flag,
 * redraws the icon, posts a ProductNode on the default EventBus and calls the optional select
 * listener.
 */
package com.talnodex.product.viewholder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.mgm.R;
import com.talnodex.product.adapter.ProductStandardAdapter;
import com.talnodex.product.entity.ProductModel;
import com.talnodex.product.entity.ProductNode;
import com.talnodex.product.entity.ProductStandard;
import com.talnodex.purchase_sale_stock.goods.page.select.multi_unit.list.CommodityModelListMultiUnitViewHolder;
import com.talnodex.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ProductClassifyItemViewHolder extends ItemViewHolder {

    @BindView(R.id.iv_select)
    ImageView ivSelect;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.standard_list)
    RecyclerView standardList;

    /**
     * Created once in initRecyclerView with standardItems as its data; bind only hands it the
     * current product and position and asks it to redraw.
     */
    private ProductStandardAdapter adapter;
    private List<ProductStandard> standardItems;
    private final Context context;
    private boolean selectable;
    private CommodityModelListMultiUnitViewHolder.OnSelectChangeListener selectListener;


    public ProductClassifyItemViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        // Binding must come before initRecyclerView, which configures standardList and would find
        // it null otherwise.
        ButterKnife.bind(this, itemView);
        initRecyclerView();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    protected void bind(final DataItem item, final int position) {
        final ProductModel product = (ProductModel) item.getRaw();
        tvName.setText(product.getName());
        // Outside selectable mode, only products without standards get a live checkbox: a product
        // with two standards shows the disabled icon and its clicks do nothing. Partial selection
        // is checked first, so it wins over isSelect.
        if (selectable || CollectionUtils.isEmpty(product.getProductStandardList())) {
            if (product.isPartSelect()) {
                ivSelect.setImageDrawable(StringResources.getDrawable(R.drawable.checkbox_org_noall));
            } else if (product.isSelect()) {
                ivSelect.setImageDrawable(StringResources.getDrawable(R.drawable.checkbox_org));
            } else {
                ivSelect.setImageDrawable(StringResources.getDrawable(R.drawable.checkbox__org_hl));
            }
        } else {
            ivSelect.setImageDrawable(StringResources.getDrawable(R.drawable.check_disable));
        }
        List<ProductStandard> productStandardList = product.getProductStandardList();
        if (CollectionUtils.isEmpty(productStandardList)) {
            standardList.setVisibility(View.GONE);
        } else {
            standardList.setVisibility(View.VISIBLE);
            // The same list instance given to the adapter's constructor is cleared and refilled
            // rather than replaced, and only then is the adapter notified.
            standardItems.clear();
            standardItems.addAll(productStandardList);
            adapter.setPosition(position);
            adapter.setProduct(product);
            adapter.notifyDataSetChanged();
        }
        // A new listener is set on every bind, so a recycled holder acts on the product and
        // position captured here rather than on those of an earlier row.
        ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectable || CollectionUtils.isEmpty(product.getProductStandardList())) {
                    boolean selected = !product.isSelect();
                    product.setSelect(selected);
                    updateSelectIcon(selected);
                    adapter.notifyDataSetChanged();
                    ProductNode node = new ProductNode(product);
                    node.setPosition(position);
                    EventBus.getDefault().post(node);
                    if (selectListener != null) {
                        selectListener.onSelectChanged(position, selected, item);
                    }
                }
            }
        });
    }

    private void updateSelectIcon(boolean b) {
        ivSelect.setImageDrawable(StringResources.getDrawable(b ? R.drawable.checkbox_org : R.drawable.checkbox__org_hl));
    }

    private void initRecyclerView() {
        standardItems = new ArrayList<>();
        adapter = new ProductStandardAdapter(context, standardItems);
        standardList.setLayoutManager(new LinearLayoutManager(context));
        standardList.setNestedScrollingEnabled(false);
        standardList.setAdapter(adapter);
    }

}
