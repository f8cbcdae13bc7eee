/*
 * Shows the cart items of a new order as list rows, one row per CartItem, in list order. The
 * constructor reads display settings from the hosting context once: price visibility, free-order
 * mode, invoice type, buy mode and customer code, plus the custom discount for a create view. Each
 * view holder reads its own number and price precision when it is built. onCreateViewHolder
 * inflates a row and gives it a listener that packs those settings and the tapped item into
 * comment parameters and opens the comment screen. onBindViewHolder passes the item at the
 * position to bindItem, which fills texts, the image, visibility and click handlers.
 */
package com.talnodex.commodity.order.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.talnodex.commodity.entity.CommodityUnit;

import com.talnodex.StringResources;
import com.talnodex.commodity.detail.CommodityDetailLauncher;
import com.talnodex.commodity.entity.CommentParamsEntity;
import com.talnodex.commodity.order.activity.AddCommodityCommentActivity;
import com.talnodex.commodity.order.view.CommodityCreateView;
import com.talnodex.commodity.order.view.CommodityCartView;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CustomizeDiscount;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.OrderMethod;
import com.talnodex.purchase_sale_stock.order.format.OrderDisplayHelper;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.util.NumberFormatter;
import com.talnodex.widget.dialog.AlertDialogHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 新建订单
 */
public class OrderCommodityItem4CreateAdapter extends RecyclerView.Adapter<OrderCommodityItem4CreateAdapter.CommodityViewHolder> {

    /**
     * Used to inflate rows, load images, show the price dialog and open other screens. The comment
     * path casts it to Activity, so that path needs an Activity host.
     */
    private Context context;
    /**
     * The constructor replaces this with the caller's list, keeping the reference. The list must
     * not be null, because getItemCount reads its size.
     */
    private List<CartItem> cartItems = new ArrayList<>();
    /**
     * Used only outside free-order mode: if true, a struck-through original price shows when the
     * current price is lower.
     */
    private boolean showOriginalPrice = false;
    /**
     * Selects the free order method for comments, and the free-label and price-dialog branch in
     * bindItem.
     */
    private boolean freeOrderMode = false;
    private CustomizeDiscount customizeDiscount;
    /**
     * Any nonzero value picks the tax-inclusive labels in the price dialog.
     */
    private int taxIncluded;
    private boolean isBuy;
    private String customerCode;

    public OrderCommodityItem4CreateAdapter(Context context, List<CartItem> data) {
        this.context = context;
        this.cartItems = data;
        // When the context is not a CommodityCartView, the flags stay false, taxIncluded
        // stays 0 and customerCode and customizeDiscount stay null.
        if (context instanceof CommodityCartView) {
            showOriginalPrice = ((CommodityCartView) context).isPriceVisible();
            freeOrderMode = ((CommodityCartView) context).isExpandEnabled();
            taxIncluded= ((CommodityCartView) context).getInvoiceType();
            isBuy = ((CommodityCartView) context).isBuyMode();
            customerCode = ((CommodityCartView) context).getCustomerCode();
            // This check sits inside the outer one, so the discount is set only when the context
            // passes both checks.
            if (context instanceof CommodityCreateView) {
                customizeDiscount = ((CommodityCreateView) context).getCartCalculate();
            }
        }
    }

    @Override
    public CommodityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The time is measured around inflating and building the holder, and logged in
        // milliseconds before the holder is returned.
        long start = System.currentTimeMillis();
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_commodity, parent, false);
        CommodityViewHolder viewHolder = new CommodityViewHolder(context, view);
        // Every new holder gets its own listener. The listener reads the adapter's settings when
        // it is clicked, not when it is created.
        viewHolder.setCommentListener(new CommentClickListener() {
            @Override
            public void onCommentClick(CartItem item) {
                CommentParamsEntity entity = new CommentParamsEntity();
                entity.setBuy(isBuy);
                entity.setCommodity(true);
                entity.setCustomerCode(customerCode);
                // Free-order mode maps to ORDER_MODE_FREE; any other mode maps to
                // ORDER_MODE_SYSTEM.
                entity.setOrderMethod(freeOrderMode ? OrderMethod.ORDER_MODE_FREE : OrderMethod.ORDER_MODE_SYSTEM);
                // The three discount values come from the discount object taken in the
                // constructor.
                entity.setCustomizeDiscountAmount(customizeDiscount.customizeDiscountAmount);
                entity.setCustomizeDiscountRate(customizeDiscount.customizeDiscountRate);
                entity.setCustomizeDiscountType(customizeDiscount.customizeDiscountType);
                entity.setModelId(item.getModelId());
                entity.setUnitId(item.getUnitId());
                entity.setNum(item.getNum());
                entity.setComment(item.getComment());
                // The item's current comment is passed as the starting text, and the model id is
                // passed as a string.
                AddCommodityCommentActivity.launchWithParams((Activity) context, true, entity, item.getComment(), item.getModelId() + "", 2);
            }
        });
        Logger.log("ModifyOrderAdapter---ModifyOrderItemAdapter", "onBindViewHolder -- lasts:" + (System.currentTimeMillis() - start));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CommodityViewHolder viewHolder, int position) {
        Logger.log("ModifyOrderAdapter---ModifyOrderItemAdapter-onBindViewHolder", position + "");
        // The adapter position is used directly as the list index.
        viewHolder.bindItem(cartItems.get(position));
    }

    @Override
    public int getItemCount() {
        return cartItems.size();
    }

    /**
     * 获取商品单位
     */
    private String getUnitName(CartItem item) {
        // Scans the item's units in order and returns the name of the first unit whose id equals
        // the item's unit id. Example: unit id 3 with units {1: box, 3: piece} gives piece. No
        // match gives "", so the quantity text ends with a bare space. The unit list must not be
        // null.
        long unitId = item.getUnitId();

        List<CommodityUnit> units = item.getUnitList();
        for(CommodityUnit unit : units)
        {
            if(unitId == unit.getUnitId())
                return unit.getUnitName();
        }
        return "";
    }

    /**
     * Holds one row's views and its precision settings. bindItem resets every view it toggles, so
     * a recycled holder carries nothing over from its previous item.
     */
    class CommodityViewHolder extends RecyclerView.ViewHolder {

        public void setCommentListener(CommentClickListener commentListener) {
            this.commentListener = commentListener;
        }

        /**
         * Set by the adapter right after construction. Comment taps do nothing while this is null.
         */
        private CommentClickListener commentListener;

        /**
         * One listener per holder, shared by the price field, the price label and the free label.
         * It reads the CartItem from the tapped view's tag, which bindItem sets, so it describes
         * the item bound last. The message has two lines: the system price and the current price,
         * both formatted with priceScale.
         */
        private View.OnClickListener priceClickListener = v -> {
            Object tag = v.getTag();
            if (tag != null && tag instanceof CartItem) {
                StringBuilder msg = new StringBuilder();
                msg.append(taxIncluded!=0 ? StringResources.getString(R.string.xiadanshixitongdingjiahanshui) :StringResources.getString(R.string.xiadanshixitongdingjia))
                        .append(NumberFormatter.format((((CartItem) tag).getOriginalPrice()), this.priceScale, true, true))
                        .append("\n")
                        .append(taxIncluded!=0 ? StringResources.getString(R.string.dangqiandingjiahanshui):StringResources.getString(R.string.dangqiandingjia))
                        .append(NumberFormatter.format(((CartItem) tag).getCurrentUnitPrice(), this.priceScale, true, true));
                if (((CartItem) tag).getOriginalPrice().signum() != 0) {
                    msg.append(" ").append("(")
                            .append(NumberFormatter.format(((CartItem) tag).getCurrentUnitPrice().multiply(new BigDecimal(100)).divide(((CartItem) tag).getOriginalPrice(), 4, 4), 2, false, false)).append("%")
                            .append(")");
                }
                // The percentage is current * 100 / original at scale 4 with rounding mode 4 (half
                // up). Example: 8 and 10 give 80.0000, shown with two decimals. With a zero original
                // price the percentage is left out.
                AlertDialogHelper.showMessage(context, msg.toString());
            }
        };

        @BindView(R.id.goods_iv)
        ImageView goodsIv;
        @BindView(R.id.delete_iv)
        ImageView deleteIv;
        @BindView(R.id.goods_name_tv)
        TextView goodsNameTv;
        @BindView(R.id.goods_unit_tv)
        TextView goodsUnitTv;
        @BindView(R.id.goods_order_tv)
        TextView goodsOrderTv;
        @BindView(R.id.number_et)
        EditText numberEt;
        @BindView(R.id.price_label)
        TextView priceLabel;
        @BindView(R.id.free_label)
        TextView freeLabel;
        @BindView(R.id.price_et)
        EditText priceEt;
        @BindView(R.id.original_price_et)
        TextView original_price_et;
        @BindView(R.id.weight)
        TextView weight;
        @BindView(R.id.sum_money_et)
        EditText sumMoneyEt;
        @BindView(R.id.comment)
        TextView comment;
        @BindView(R.id.special_account_label)
        TextView specialAccountLabel;
        @BindView(R.id.approve_price_et)
        EditText approvePriceEt;

        /**
         * These stay 0, so values show with no decimals, when the context is not an
         * CommodityCartView.
         */
        private int numberScale, priceScale;

        /**
         * Precision comes from the constructor's context argument, not from the adapter field.
         */
        public CommodityViewHolder(Context context, View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            if (context instanceof CommodityCartView) {
                priceScale = ((CommodityCartView) context).getPricePrecision();
                numberScale = ((CommodityCartView) context).getAmountPrecision();
            }
        }

        /**
         * Fills the row for one item. The quantity is formatted with 0 to numberScale decimals and
         * followed by the unit name.
         */
        public void bindItem(CartItem item) {
            //handle commodity view click
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The customer code is read again at click time. It stays empty when the
                    // context is not a CommodityCartView.
                    String customerCode = "";
                    ConfigCache.loadCommodityConfig().isEnableCommodityImages();
                    if (context instanceof CommodityCartView) {
                        customerCode = ((CommodityCartView) context).getCustomerCode();
                    }
                    CommodityDetailLauncher.start(context, "" + item.getModelId(), customerCode);
                }
            });
            //handle commodity name, unit, commodity photo
            goodsNameTv.setText(item.getCommodityName());
            String url = item.getCommodityPicUrl();
            ImageLoader.with(context).load(url).placeholder(R.drawable.icon_commodity_default).into(goodsIv);
            String specDesc = OrderDisplayHelper.getCartSpecDesc(item);
            // An empty spec description hides the spec line completely.
            if (TextUtils.isEmpty(specDesc)) {
                goodsUnitTv.setVisibility(View.GONE);
            } else {
                goodsUnitTv.setVisibility(View.VISIBLE);
                goodsUnitTv.setText(specDesc);
            }
            goodsOrderTv.setText(item.getModelCode());
            //handle num
            numberEt.setText(NumberFormatter.formatWithScaleRange(item.getNum(), 0, numberScale, false, true) + " " + getUnitName(item));
            numberEt.setBackground(null);
            //handle price
            priceEt.setText(NumberFormatter.format((item.getCurrentUnitPrice()), priceScale, true, true));
            priceEt.setBackground(null);
            //limit click
            priceEt.setTag(item);
            // These tags let the shared price listener find the item. They are set on every bind,
            // whatever the branch below.
            priceLabel.setTag(item);
            freeLabel.setTag(item);
            //handle original price
            if (freeOrderMode) {
                // In free-order mode the original price line is hidden. The free label and the
                // price dialog appear only when compareTo finds the prices unequal, so 8.0 and
                // 8.00 count as equal.
                original_price_et.setVisibility(View.GONE);
                //当前单价和原价不相等时 才会有点击事件
                boolean priceNotEqual = !(item.getCurrentUnitPrice().compareTo(item.getOriginalPrice()) == 0);
                if (priceNotEqual) {
                    freeLabel.setVisibility(View.VISIBLE);
                    //点击单价显示原价和系统单价
                    priceEt.setOnClickListener(priceClickListener);
                    priceLabel.setOnClickListener(priceClickListener);
                    freeLabel.setOnClickListener(priceClickListener);
                } else {
                    // Listeners are cleared here so a recycled row that showed a changed price no
                    // longer opens the dialog.
                    freeLabel.setVisibility(View.GONE);
                    priceEt.setOnClickListener(null);
                    priceLabel.setOnClickListener(null);
                    freeLabel.setOnClickListener(null);
                }
            } else if (showOriginalPrice) {
                // Shown only when the current price is strictly lower. Example: current 8 against
                // original 10 shows it; 10 against 10, or 12 against 10, hides it.
                original_price_et.setVisibility(item.getCurrentUnitPrice().compareTo(item.getOriginalPrice()) < 0 ? View.VISIBLE : View.GONE);
                original_price_et.setText(NumberFormatter.format(item.getOriginalPrice(), priceScale, true, true));
                // setFlags replaces all paint flags, leaving only strike-through and
                // anti-aliasing.
                original_price_et.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {
                original_price_et.setVisibility(View.GONE);
            }
            //handle total price
            sumMoneyEt.setText(OrderDisplayHelper.formatAmount(item.getSubtotal()));
            sumMoneyEt.setBackground(null);
            //handle weight
            weight.setVisibility(View.GONE);
            //handle comment
            comment.setText(item.getComment());
            // INVISIBLE hides the delete icon but, unlike GONE, keeps its space in the layout.
            deleteIv.setVisibility(View.INVISIBLE);
            // The lambda captures the item of this bind, so a tap passes the item the row now
            // shows.
            comment.setOnClickListener(v -> {
                if (null != commentListener) {
                    commentListener.onCommentClick(item);
                }
            });
            //handle special account
            specialAccountLabel.setVisibility(View.GONE);
            //handle approve price
            approvePriceEt.setVisibility(View.GONE);
        }
    }


    /**
     * Invoked with the row's item when its comment text is tapped.
     */
    interface CommentClickListener {
        void onCommentClick(CartItem item);
    }

}
