/*
 * Lists the giveaway items of an order as rows, one per GiveAwayBean, in list order. The
 * constructor reads the quantity precision from the hosting context. onCreateViewHolder inflates
 * the giveaway row layout. onBindViewHolder passes the item at each position to bindItem. That
 * fills name, image, spec text, model code and quantity with unit, hides the weight line, and sets
 * a tap that opens the commodity detail screen.
 */
package com.talnodex.commodity.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.commodity.detail.CommodityDetailLauncher;
import com.talnodex.commodity.order.activity.OrderCommodityList4CreateActivity;
import com.talnodex.commodity.order.view.CommodityCartView;
import com.talnodex.commodity.order.entity.ModifyOrderEntityFromNet;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.format.OrderDisplayHelper;
import com.talnodex.util.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

public class OrderCommodityPresentItem4CreateAdapter extends RecyclerView.Adapter<OrderCommodityPresentItem4CreateAdapter.CommodityViewHolder> {
    private Context context;
    /**
     * Replaced by the constructor's argument, keeping the reference. It must not be null, because
     * getItemCount reads its size.
     */
    private List<ModifyOrderEntityFromNet.GiveAwayBean> items = new ArrayList<>();
    private boolean showOriginalPrice = false;
    private int decimalScale;

    public OrderCommodityPresentItem4CreateAdapter(Context context, List<ModifyOrderEntityFromNet.GiveAwayBean> data) {
        this.context = context;
        this.items = data;
        if (context instanceof CommodityCartView) {
            showOriginalPrice = ((CommodityCartView) context).isPriceVisible();
            // The number scale from the settings is used for the quantity. It stays 0 when the
            // context is not a CommodityCartView.
            decimalScale = ((CommodityCartView) context).getAmountPrecision();
        }
    }

    @Override
    public CommodityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        long start = System.currentTimeMillis();
        // Timing covers inflating and building the holder, and is logged in milliseconds.
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_commodity_presenters_detail, parent, false);
        CommodityViewHolder viewHolder = new CommodityViewHolder(view);
        Logger.log("ModifyOrderAdapter---ModifyOrderItemAdapter", "onBindViewHolder -- lasts:" + (System.currentTimeMillis() - start));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CommodityViewHolder viewHolder, int position) {
        Logger.log("ModifyOrderAdapter---ModifyOrderItemAdapter-onBindViewHolder", position + "");
        // The adapter position is used directly as the list index.
        viewHolder.bindItem(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class CommodityViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.goods_iv)
        ImageView goodsIv;
        @BindView(R.id.goods_name_tv)
        TextView goodsNameTv;
        @BindView(R.id.goods_unit_tv)
        TextView goodsUnitTv;
        @BindView(R.id.goods_order_tv)
        TextView goodsOrderTv;
        @BindView(R.id.number_et)
        EditText numberEt;
        @BindView(R.id.weight)
        TextView weight;
        @BindView(R.id.unit_et)
        EditText unitEt;
        @BindView(R.id.commodity_layout)
        LinearLayout commodityLayout;

        public CommodityViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * A new row listener is set on each bind, so a recycled row opens the detail screen for
         * its current item.
         */
        public void bindItem(ModifyOrderEntityFromNet.GiveAwayBean item) {
            //handle commodity view click
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String customerCode = "";
                    // Unlike the cart adapter, the customer code is read only from this activity
                    // type. Any other host passes an empty code.
                    if (context instanceof OrderCommodityList4CreateActivity) {
                        customerCode = ((OrderCommodityList4CreateActivity) context).getCustomerCode();
                    }
                    CommodityDetailLauncher.start(context, String.valueOf(item.getModelId()), customerCode);
                }
            });
            //handle commodity name, unit, commodity photo
            goodsNameTv.setText(item.getCommodityName());
            String url = item.getCommodityPicUrl();
            ImageLoader.with(context).load(url).placeholder(R.drawable.icon_commodity_default).into(goodsIv);
            // The spec text is set even when it is empty; the line is not hidden.
            goodsUnitTv.setText(OrderDisplayHelper.joinSpecInfoValues(item.getSpecList()));
            goodsOrderTv.setText(item.getModelCode());
            //handle num
            numberEt.setText(NumberFormatter.formatWithScale(item.getNum(), decimalScale, false) + " " + item.getUnitName());
            // The quantity above is formatted with the single decimalScale and followed by the
            // item's own unit name.
            numberEt.setBackground(null);
            //handle weight
            weight.setVisibility(View.GONE);
        }
    }
}
