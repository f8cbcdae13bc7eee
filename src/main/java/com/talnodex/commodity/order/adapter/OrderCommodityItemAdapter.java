/*
 * Shows an order's line items in a RecyclerView, with existing order commodities first and newly
 * added cart items after them, all in one shared row layout. The constructor reads display and
 * permission flags once from the hosting context when it implements OrderCommoditySettings, plus
 * ItemBundleProvider. Every bind then reads those flags to choose visibility, text, backgrounds
 * and click handlers. Row taps open the commodity detail screen. Number, price and subtotal taps
 * build ModifyOrderItemParams and start ModifyOrderItemActivity for a result, and comment taps
 * start AddCommodityCommentActivity. Delete taps call ModifyOrderActivity, but only after checking
 * that more than one live item remains across orderGroups.
 */
package com.talnodex.commodity.order.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.talnodex.commodity.entity.CommodityUnit;

import com.talnodex.StringResources;
import com.talnodex.commodity.detail.CommodityDetailLauncher;
import com.talnodex.commodity.entity.CartItemDetail;
import com.talnodex.commodity.entity.CommodityInfo;
import com.talnodex.commodity.entity.ModifyCommodityEntity;
import com.talnodex.commodity.order.activity.AddCommodityCommentActivity;
import com.talnodex.commodity.order.activity.ModifyOrderActivity;
import com.talnodex.commodity.order.activity.ModifyOrderItemActivity;
import com.talnodex.commodity.order.activity.OrderCommodityListActivity;
import com.talnodex.commodity.order.dialog.ChangePriceDialog;
import com.talnodex.commodity.order.contract.ItemBundleProvider;
import com.talnodex.commodity.order.view.OrderCommoditySettings;
import com.talnodex.commodity.order.entity.CollapseOrderData;
import com.talnodex.commodity.order.entity.ModifyOrderEntityFromNet;
import com.talnodex.log.Logger;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem;
import com.talnodex.purchase_sale_stock.order.data.enums.CodeVersion;
import com.talnodex.purchase_sale_stock.order.format.OrderDisplayHelper;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.util.NumberFormatter;
import com.talnodex.widget.span.CenteredImageSpan;
import com.talnodex.widget.dialog.AlertDialogHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderCommodityItemAdapter extends RecyclerView.Adapter<OrderCommodityItemAdapter.CommodityViewHolder> {

    /**
     * Items already on the order. They take adapter positions 0 through size-1, ahead of
     * cartItems. The constructor replaces this list with the caller's list instead of copying it,
     * so changes the caller makes show up after a notify.
     */
    private List<ModifyOrderEntityFromNet.Commodity> commodities = new ArrayList<>();

    /**
     * Newly added cart rows. They follow the commodities in position order, and like commodities
     * this is the caller's own list.
     */
    private List<CartItemDetail> cartItems = new ArrayList<>();
    private Context context;
    /**
     * Comes from isPriceHidden(). When true, rows show no edit or delete controls and input
     * backgrounds are removed.
     */
    private boolean readOnly;
    private boolean approveMode;
    private String unitSuffix;
    private int pricePrecision;
    private int numberPrecision;
    private CodeVersion orderData;

    private boolean showComment;
    private boolean priceEditable;
    private boolean changePriceAllowed;
    /**
     * Groups of commodities, new cart items and giveaways across the whole order. isSingleItemLeft
     * counts live items across these groups, not just the rows shown by this adapter.
     */
    private List<CollapseOrderData> orderGroups;
    private boolean pricingLocked;
    private boolean showPrices;
    private boolean showOriginalPrice;

    private int priceIncludesTax;//底价是否含税，非0为含税

    /**
     * Stores the caller's lists and snapshots every flag from the context. If the context does not
     * implement OrderCommoditySettings, all flags stay false or 0 and orderGroups, orderData and
     * unitSuffix stay null. Flags are not read again later, so a change in the host needs a new
     * adapter.
     */
    public OrderCommodityItemAdapter(Context context, List<ModifyOrderEntityFromNet.Commodity> commodities, List<CartItemDetail> cartItems) {
        this.context = context;
        this.commodities = commodities;
        this.cartItems = cartItems;

        if (context instanceof OrderCommoditySettings) {
            readOnly = ((OrderCommoditySettings) context).isPriceHidden();
            approveMode = ((OrderCommoditySettings) context).isSpecialOrder();
            unitSuffix = ((OrderCommoditySettings) context).getWeightUnit();
            pricePrecision = ((OrderCommoditySettings) context).getPricePrecision();
            numberPrecision = ((OrderCommoditySettings) context).getAmountPrecision();
            showComment = ((OrderCommoditySettings) context).isNormalOrder();
            priceEditable = ((OrderCommoditySettings) context).isAutoPromotionOff();
            changePriceAllowed = ((OrderCommoditySettings) context).isApprovalEnabled();
            orderGroups = ((OrderCommoditySettings) context).getOrderItems();
            // pricingLocked comes from a second interface, so a host can implement
            // OrderCommoditySettings without it. In that case the flag stays false, which leaves
            // delete allowed.
            if (context instanceof ItemBundleProvider) {
                pricingLocked = ((ItemBundleProvider) context).isNewOrder();
            }
            showPrices = ((OrderCommoditySettings) context).isEditable();
            showOriginalPrice = ((OrderCommoditySettings) context).hasModifications();

            priceIncludesTax = ((OrderCommoditySettings) context).getInvoiceType();

            orderData = ((OrderCommoditySettings) context).getOrderData();
        }

    }


    @Override
    public CommodityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The start time is used only by the debug log below to measure inflation and holder setup
        // time.
        long start = System.currentTimeMillis();
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_commodity, parent, false);

        CommodityViewHolder commodityViewHolder = new CommodityViewHolder(view);
        // Each holder gets its own anonymous listener. The listener captures the adapter's flags
        // and context, so the same flag values apply to every row.
        commodityViewHolder.setListener(new CommodityListener() {
            @Override
            public void onCommodityEdit(ModifyOrderEntityFromNet.Commodity commodity) {
                //组装数据
                ModifyOrderItemActivity.ModifyOrderItemParams params = new ModifyOrderItemActivity.ModifyOrderItemParams();
                // These four values are copied into the params for both kinds of row alike. The
                // tax flag becomes a boolean: any non-zero priceIncludesTax, for example 1 or 2,
                // counts as true.
                params.setFromOrderVerfy(pricingLocked);
                params.setSpecialOrder(!readOnly && approveMode);
                params.setCodeVersion(orderData);
                params.setHasTaxRate(priceIncludesTax != 0);
                // Mode and entities are filled only when the host can look up a CommodityInfo by
                // model id. In the both() case the giveaway bean becomes the present entity. The
                // sales entity prefers the order commodity over the cart item, and is left unset
                // if both are null. If neither both() nor onlyCommodity() holds, no mode is set,
                // but the storage limit is still copied.
                if (context instanceof ItemBundleProvider) {
                    CommodityInfo commodityInfo = ((ItemBundleProvider) context).findCommodityInfo(commodity.getModelId());
                    if (commodityInfo.both()) {
                        params.setMode(ModifyOrderItemActivity.ItemMode.MIXED);
                        params.setPresentEntity(new ModifyCommodityEntity(commodityInfo.getGiveAwayBean()));
                        CartItemDetail cartItemDetail = commodityInfo.getCartItem();
                        ModifyOrderEntityFromNet.Commodity commodity1 = commodityInfo.getCommodity();
                        if (commodity1 != null) {
                            params.setSalesEntity(new ModifyCommodityEntity(commodity1));
                        } else if (cartItemDetail != null) {
                            params.setSalesEntity(new ModifyCommodityEntity(cartItemDetail));
                        }
                    } else if (commodityInfo.onlyCommodity()) {
                        params.setMode(ModifyOrderItemActivity.ItemMode.COMMODITY);
                        CartItemDetail cartItemDetail = commodityInfo.getCartItem();
                        ModifyOrderEntityFromNet.Commodity commodity1 = commodityInfo.getCommodity();
                        if (commodity1 != null) {
                            params.setSalesEntity(new ModifyCommodityEntity(commodity1));
                        } else if (cartItemDetail != null) {
                            params.setSalesEntity(new ModifyCommodityEntity(cartItemDetail));
                        }
                    }
                    params.setStorageLimit(commodityInfo.getStorageLimit());
                }

                Intent intent = new Intent();
                intent.setClass(context, ModifyOrderItemActivity.class);
                intent.putExtra("param", params);
                // The edit screen opens only from an Activity context, with request code 1, and
                // the host's onActivityResult picks up the result. With any other context nothing
                // happens.
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, 1);
                }
            }

            // Same steps as onCommodityEdit, except the lookup key is the model id of the wrapped
            // CartItem. The local variables carry a suffix only to avoid shadowing the
            // cartItemDetail parameter.
            @Override
            public void onCartItemEdit(CartItemDetail cartItemDetail) {
                //组装数据
                ModifyOrderItemActivity.ModifyOrderItemParams params = new ModifyOrderItemActivity.ModifyOrderItemParams();
                params.setFromOrderVerfy(pricingLocked);
                params.setSpecialOrder(!readOnly && approveMode);
                params.setCodeVersion(orderData);
                params.setHasTaxRate(priceIncludesTax != 0);
                if (context instanceof ItemBundleProvider) {
                    CommodityInfo commodityInfo = ((ItemBundleProvider) context).findCommodityInfo(cartItemDetail.getCartItem().getModelId());
                    if (commodityInfo.both()) {
                        params.setMode(ModifyOrderItemActivity.ItemMode.MIXED);
                        params.setPresentEntity(new ModifyCommodityEntity(commodityInfo.getGiveAwayBean()));
                        CartItemDetail cartItemDetail1 = commodityInfo.getCartItem();
                        ModifyOrderEntityFromNet.Commodity commodity1 = commodityInfo.getCommodity();
                        if (commodity1 != null) {
                            params.setSalesEntity(new ModifyCommodityEntity(commodity1));
                        } else if (cartItemDetail1 != null) {
                            params.setSalesEntity(new ModifyCommodityEntity(cartItemDetail1));
                        }
                    } else if (commodityInfo.onlyCommodity()) {
                        params.setMode(ModifyOrderItemActivity.ItemMode.COMMODITY);
                        CartItemDetail cartItemDetail1 = commodityInfo.getCartItem();
                        ModifyOrderEntityFromNet.Commodity commodity1 = commodityInfo.getCommodity();
                        if (commodity1 != null) {
                            params.setSalesEntity(new ModifyCommodityEntity(commodity1));
                        } else if (cartItemDetail1 != null) {
                            params.setSalesEntity(new ModifyCommodityEntity(cartItemDetail1));
                        }
                    }
                    params.setStorageLimit(commodityInfo.getStorageLimit());
                }

                Intent intent = new Intent();
                intent.setClass(context, ModifyOrderItemActivity.class);
                intent.putExtra("param", params);
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, 1);
                }

            }

            @Override
            public void onCommodityComment(ModifyOrderEntityFromNet.Commodity commodity) {
                // Casts context to Activity with no check, so comment taps require an Activity
                // host. Request code 2 and the model id as a string identify the item for the
                // returned comment.
                AddCommodityCommentActivity.launch((Activity) context,
                        commodity.getComment(),
                        commodity.getModelId() + "", 2);
            }

            @Override
            public void onCartItemComment(CartItemDetail cartItemDetail) {
                // Passes the extra "fromCartItem" business code so the result can be told apart
                // from an order commodity comment that shares request code 2.
                AddCommodityCommentActivity.launchWithBusinessCode((Activity) context,
                        cartItemDetail.getCartItem().getComment(),
                        cartItemDetail.getCartItem().getModelId() + "", 2, "fromCartItem");
            }
        });

        Logger.debug("ModifyOrderAdapter---ModifyOrderItemAdapter", "onBindViewHolder -- lasts:" + (System.currentTimeMillis() - start));
        return commodityViewHolder;
    }

    @Override
    public void onBindViewHolder(CommodityViewHolder holder, int position) {
        Logger.debug("ModifyOrderAdapter---ModifyOrderItemAdapter-onBindViewHolder", position + "");
        // Positions split at commodities.size(). For example, with 3 commodities and 2 cart items,
        // positions 0 to 2 bind commodities and position 4 binds cartItems.get(4 - 3) =
        // cartItems.get(1).
        if (position < commodities.size()) {
            holder.bindCommodity(commodities.get(position));
        } else {
            holder.bindCartItem(cartItems.get(position - commodities.size()));
        }
    }

    @Override
    public int getItemCount() {
        // The total must match the split in onBindViewHolder, or cartItems.get would go out of
        // range.
        return commodities.size() + cartItems.size();
    }

    /**
     * Callbacks from a row to the adapter. The holder calls them only while its listener is
     * non-null.
     */
    interface CommodityListener {
        void onCommodityEdit(ModifyOrderEntityFromNet.Commodity commodity);

        void onCartItemEdit(CartItemDetail cartItemDetail);

        void onCommodityComment(ModifyOrderEntityFromNet.Commodity commodity);

        void onCartItemComment(CartItemDetail cartItemDetail);
    }

    /**
     * One reusable row. Because RecyclerView recycles holders across both item kinds, each bind
     * method sets every view state it relies on in both branches of its conditions. Otherwise
     * values left over from a previous item would remain visible.
     */
    class CommodityViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.commodity_layout)
        LinearLayout commodity_layout;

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

        @BindView(R.id.special_account_label)
        TextView specialAccountLabel;

        @BindView(R.id.approve_price_et)
        EditText approvePriceEt;

        @BindView(R.id.comment)
        TextView comment;

        @BindView(R.id.comment_label)
        TextView commentLabel;

        @BindView(R.id.new_label)
        TextView new_label;

        /**
         * Set once in onCreateViewHolder. Until then the click lambdas below do nothing.
         */
        private CommodityListener listener;

        public void setListener(CommodityListener listener) {
            this.listener = listener;
        }

        public CommodityViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the generated binding, so the views are non-null
            // before either bind method runs.
            ButterKnife.bind(this, itemView);
        }

        /**
         * Binds an existing order commodity. The flags decide editability, price visibility, the
         * price-adjust hint, the special amount field and delete behaviour. Some values are
         * written back onto the commodity: specDesc is cached, and specialAmount is updated when a
         * price change is confirmed.
         */
        public void bindCommodity(final ModifyOrderEntityFromNet.Commodity commodity) {
            // Only commodities hide this label. Cart item rows leave it as it is.
            new_label.setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConfigCache.loadCommodityConfig().isEnableCommodityImages();
                    // Hosts that are not OrderCommoditySettings pass an empty customer code to the
                    // detail screen.
                    String customerCode = context instanceof OrderCommoditySettings ? (((OrderCommoditySettings) context).getCustomerCode()) : "";
                    CommodityDetailLauncher.launch(context, commodity.getModelId() + "", customerCode);
                }
            });
            // Soft-deleted or read-only rows clear the three edit listeners, so a recycled row
            // cannot keep a handler from an editable item.
            if (readOnly || commodity.isSoftDelete()) {
                numberEt.setOnClickListener(null);
                priceEt.setOnClickListener(null);
                sumMoneyEt.setOnClickListener(null);
            } else {
                numberEt.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onCommodityEdit(commodity);
                    }
                });
                priceEt.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onCommodityEdit(commodity);
                    }
                });
                sumMoneyEt.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onCommodityEdit(commodity);
                    }
                });
            }
            // Quantity is formatted with numberPrecision and followed by the unit name found by
            // unitId. If no unit matches, the text ends in a space, for example "5 ".
            numberEt.setText(NumberFormatter.formatDecimal(commodity.getModifiedNum(), 0, numberPrecision, false, true) + " " + getUnitName(commodity));
            if (readOnly) {
                numberEt.setBackground(null);
                numberEt.setTextColor(ContextCompat.getColor(context, R.color.grey));
            } else {
                // A red-stroked box marks a quantity beyond the storage limit, and the text turns
                // main_red to match.
                numberEt.setBackground(commodity.isBeyondStorageLimit() ? context.getResources().getDrawable(R.drawable.shape_rect_stroke_gray3_red) : context.getResources().getDrawable(R.drawable.shape_rect_stroke_gray3));
                numberEt.setTextColor(commodity.isBeyondStorageLimit() ? ContextCompat.getColor(context, com.talnodex.api.R.color.main_red) : ContextCompat.getColor(context, R.color.grey));
            }
            // Without price permission, both fields show the same no-authority text instead of
            // numbers.
            if (showPrices) {
                priceEt.setText(NumberFormatter.formatDecimal(commodity.getModifiedUnitPrice(), pricePrecision));
                sumMoneyEt.setText(OrderDisplayHelper.formatAmount(commodity.getModifiedSubtotal()));
            } else {
                priceEt.setText(R.string.price_un_authority);
                sumMoneyEt.setText(R.string.price_un_authority);
            }
            priceEt.setBackground(readOnly ? null : context.getResources().getDrawable(R.drawable.shape_rect_stroke_gray3));
            sumMoneyEt.setBackground(readOnly ? null : context.getResources().getDrawable(R.drawable.shape_rect_stroke_gray3));
            // Comment editing is offered only when showComment is true. An existing comment is
            // still shown even when editing is off.
            comment.setOnClickListener(showComment ? v -> {
                if (listener != null) {
                    listener.onCommodityComment(commodity);
                }
            } : null);
            comment.setText(commodity.getComment());
            if (TextUtils.isEmpty(commodity.getComment())) {
                commentLabel.setVisibility(showComment ? View.VISIBLE : View.GONE);
                comment.setVisibility(showComment ? View.VISIBLE : View.GONE);
            } else {
                commentLabel.setVisibility(View.VISIBLE);
                comment.setVisibility(View.VISIBLE);
            }

            goodsNameTv.setText(commodity.getCommodityName());

            //首次绑定时拼接规格描述并缓存到商品上
            if (commodity.getSpecDesc() == null) {
                // Joins each spec value followed by "-" and trims the last dash. For example,
                // values Red and L give "Red-L-", which becomes "Red-L". An empty list gives ""
                // because there is nothing to trim, and a null list also caches "". Since specDesc
                // is no longer null afterwards, later binds reuse the cached value.
                StringBuilder specName = new StringBuilder();
                List<ModifyOrderEntityFromNet.Commodity.SpecInfoBean> specList = commodity.getSpecList();
                if (specList != null) {
                    for (ModifyOrderEntityFromNet.Commodity.SpecInfoBean commoditySpec : specList) {
                        specName.append(commoditySpec.getSpecVal() + "-");
                    }
                    String spec = specName.toString();
                    if (spec.endsWith("-")) {
                        spec = spec.substring(0, spec.length() - 1);
                    }
                    commodity.setSpecDesc(spec);
                } else {
                    commodity.setSpecDesc("");
                }
            }

            ImageLoader.with(context).load(commodity.getCommodityPicUrl()).placeholder(R.drawable.icon_commodity_default).into(goodsIv);
            goodsUnitTv.setVisibility(View.VISIBLE);
            goodsUnitTv.setText(commodity.getSpecDesc());
            goodsOrderTv.setText(commodity.getModelCode());
            // The tags carry the bound item to priceDetailListener, which reads the prices from
            // whichever object it finds.
            priceEt.setTag(commodity);
            priceLabel.setTag(commodity);
            freeLabel.setTag(commodity);

            if (showOriginalPrice) {
                original_price_et.setVisibility(View.GONE);
                // compareTo ignores scale, so 10.0 and 10.00 count as unadjusted. Only a real
                // difference in value shows the hint label and enables the price-detail dialog.
                boolean priceAdjusted = commodity.getModifiedUnitPrice().compareTo(commodity.getOriginalPrice()) != 0;
                if (priceAdjusted) {
                    freeLabel.setVisibility(View.VISIBLE);
                    priceLabel.setOnClickListener(priceDetailListener);
                    freeLabel.setOnClickListener(priceDetailListener);
                } else {
                    freeLabel.setVisibility(View.GONE);
                    priceLabel.setOnClickListener(null);
                    freeLabel.setOnClickListener(null);
                }
            } else {
                if (readOnly) {
                    // compareTo returns -1 only when the modified price is strictly lower. For
                    // example, 8 against an original 10 shows a struck-through 10, while 12
                    // against 10 keeps the field hidden.
                    boolean discount = commodity.getModifiedUnitPrice().compareTo(commodity.getOriginalPrice()) == -1;
                    original_price_et.setVisibility(discount ? View.VISIBLE : View.GONE);
                    original_price_et.setBackground(null);
                    if (showPrices) {
                        original_price_et.setText(NumberFormatter.formatDecimal(commodity.getOriginalPrice(), pricePrecision));
                    } else {
                        original_price_et.setText(R.string.price_un_authority);
                    }
                    // setFlags replaces all paint flags, leaving only strike-through and
                    // anti-aliasing on this view's text.
                    original_price_et.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else {
                    original_price_et.setVisibility(View.GONE);
                }
            }

            // Four cases decide the special amount field. approveMode with readOnly false hides
            // it, and approveMode with readOnly true shows it. Outside approveMode, priceEditable
            // hides it and otherwise it shows. In the last case the amount is formatted even
            // without showPrices.
            if (approveMode) {
                if (!readOnly) {
                    approvePriceEt.setVisibility(View.GONE);
                    specialAccountLabel.setVisibility(View.GONE);
                } else {
                    approvePriceEt.setVisibility(View.VISIBLE);
                    specialAccountLabel.setVisibility(View.VISIBLE);
                    if (showPrices) {
                        approvePriceEt.setText(OrderDisplayHelper.formatAmount(commodity.getSpecialAmount()));
                    } else {
                        approvePriceEt.setText(R.string.price_un_authority);
                    }
                    // When changing the price is not allowed, the boxed background and the click
                    // handler are both removed. This keeps a recycled row from staying editable.
                    if (!changePriceAllowed) {
                        approvePriceEt.setBackground(null);
                        approvePriceEt.setOnClickListener(null);
                    } else {
                        approvePriceEt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChangePriceDialog dialog = new ChangePriceDialog(context);
                                // The dialog opens prefilled with the current special amount at 2
                                // decimals and limits input to 2 decimals. On confirm, the parsed
                                // value is written straight onto the commodity object. An
                                // OrderCommodityListActivity host is then asked to refresh. Both
                                // callbacks return true.
                                dialog.setInputText(NumberFormatter.formatDecimal(commodity.getSpecialAmount(), 2, false))
                                        .setListener(new ChangePriceDialog.OnPriceConfirmListener() {
                                            @Override
                                            public boolean onConfirm(String text) {
                                                BigDecimal price = NumberFormatter.parseDecimal(text);
                                                commodity.setSpecialAmount(price);
                                                if (context instanceof OrderCommodityListActivity) {
                                                    ((OrderCommodityListActivity) context).refreshExpandState();
                                                }
                                                return true;
                                            }

                                            @Override
                                            public boolean onCancel(String text) {
                                                return true;
                                            }
                                        })
                                        .setMaxDecimals(2);
                                dialog.show();
                            }
                        });
                    }
                }
            } else {
                if (priceEditable) {
                    approvePriceEt.setVisibility(View.GONE);
                    specialAccountLabel.setVisibility(View.GONE);
                } else {
                    approvePriceEt.setVisibility(View.VISIBLE);
                    specialAccountLabel.setVisibility(View.VISIBLE);
                    approvePriceEt.setText(OrderDisplayHelper.formatAmount(commodity.getSpecialAmount()));
                    if (!changePriceAllowed) {
                        approvePriceEt.setBackground(null);
                        approvePriceEt.setOnClickListener(null);
                    } else {
                        // Same dialog flow as the approve branch above, reached when automatic
                        // promotion is on and changing the price is allowed.
                        approvePriceEt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChangePriceDialog dialog = new ChangePriceDialog(context);
                                dialog.setInputText(NumberFormatter.formatDecimal(commodity.getSpecialAmount(), 2, false))
                                        .setListener(new ChangePriceDialog.OnPriceConfirmListener() {
                                            @Override
                                            public boolean onConfirm(String text) {
                                                BigDecimal price = NumberFormatter.parseDecimal(text);
                                                commodity.setSpecialAmount(price);
                                                if (context instanceof OrderCommodityListActivity) {
                                                    ((OrderCommodityListActivity) context).refreshExpandState();
                                                }
                                                return true;
                                            }

                                            @Override
                                            public boolean onCancel(String text) {
                                                return true;
                                            }
                                        })
                                        .setMaxDecimals(2);
                                dialog.show();
                            }
                        });
                    }
                }
            }
            // The weight text is only set when the row is not read-only. Its visibility is never
            // set back to visible here, so a recycled row hidden once stays hidden.
            if (readOnly) {
                weight.setVisibility(View.GONE);
            } else {
                // The subtotal weight is weight × modifiedMinNum, formatted to 2 decimals with the
                // commodity's own weight unit. For example, a weight of 0.5 and a modifiedMinNum
                // of 12 give 6.0 followed by the unit.
                weight.setText(String.format(StringResources.getString(R.string.zhongliangxiaoji1), NumberFormatter.formatDecimal(new BigDecimal(commodity.getWeight()).multiply(commodity.getModifiedMinNum()), 2, false) + commodity.getWeightUnit()));
            }
            // Soft-deleted rows get the normal-state background colour, and all other rows get
            // white.
            commodity_layout.setBackgroundResource(commodity.isSoftDelete() ? com.talnodex.api.R.color.bg_item_normal_state : com.talnodex.api.R.color.white);
            bindDeleteButton(deleteIv, commodity);
        }

        /**
         * Binds a newly added cart item. It differs from bindCommodity in several ways: the name
         * has an icon prefix, the special amount field is always hidden, there is no original
         * price line, weight comes from getTotalWeight with unitSuffix, and delete permission is
         * not checked against hasOut or pricingLocked.
         */
        public void bindCartItem(final CartItemDetail cartItemDetail) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String customerCode = "";
                    // The customer code comes from either of two concrete host activities. With
                    // any other host it stays empty.
                    if (context instanceof OrderCommodityListActivity) {
                        customerCode = ((OrderCommodityListActivity) context).getCustomerCode();
                    } else if (context instanceof ModifyOrderActivity) {
                        customerCode = ((ModifyOrderActivity) context).getCustomerCode();
                    }
                    CommodityDetailLauncher.launch(context, cartItemDetail.getCartItem().getModelId() + "", customerCode);
                }
            });
            if (readOnly || cartItemDetail.isSoftDelete()) {
                numberEt.setOnClickListener(null);
                priceEt.setOnClickListener(null);
                sumMoneyEt.setOnClickListener(null);
            } else {
                numberEt.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onCartItemEdit(cartItemDetail);
                    }
                });
                priceEt.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onCartItemEdit(cartItemDetail);
                    }
                });
                sumMoneyEt.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onCartItemEdit(cartItemDetail);
                    }
                });
            }
            comment.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCartItemComment(cartItemDetail);
                }
            });

            CartItem cartItem = cartItemDetail.getCartItem();

            // The name gets two leading spaces and the first one is replaced by the new-commodity
            // icon span over [0,1). The second space separates the icon from the name.
            CenteredImageSpan span = new CenteredImageSpan(context, R.drawable.order_new_commodity);

            String name = "  " + cartItem.getCommodityName();

            SpannableString spannedName = new SpannableString(name);
            spannedName.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            goodsNameTv.setText(spannedName);

            String specUrl = cartItem.getCommodityPicUrl();

            ImageLoader.with(context).load(specUrl).into(goodsIv);

            // If the spec text is empty, the unit line is hidden. Otherwise it is shown, resetting
            // any earlier hidden state.
            String specName = OrderDisplayHelper.getCartSpecDesc(cartItem);
            if (TextUtils.isEmpty(specName)) {
                goodsUnitTv.setVisibility(View.GONE);
            } else {
                goodsUnitTv.setVisibility(View.VISIBLE);
                goodsUnitTv.setText(specName);
            }
            goodsOrderTv.setText(cartItem.getModelCode());

            numberEt.setText(NumberFormatter.formatDecimal(cartItemDetail.getNum(), 0, numberPrecision, false, true) + " " + getUnitName(cartItemDetail));
            if (readOnly) {
                numberEt.setBackground(null);
                numberEt.setTextColor(ContextCompat.getColor(context, R.color.grey));
            } else {
                numberEt.setBackground(cartItemDetail.isBeyondStorageLimit() ? context.getResources().getDrawable(R.drawable.shape_rect_stroke_gray3_red) : context.getResources().getDrawable(R.drawable.shape_rect_stroke_gray3));
                numberEt.setTextColor(cartItemDetail.isBeyondStorageLimit() ? ContextCompat.getColor(context, com.talnodex.api.R.color.main_red) : ContextCompat.getColor(context, R.color.grey));
            }

            // Cart items never show the special account label or the approve price field, whatever
            // the mode.
            specialAccountLabel.setVisibility(View.GONE);
            approvePriceEt.setVisibility(View.GONE);

            if (showPrices) {
                priceEt.setText(NumberFormatter.formatDecimal(cartItemDetail.getPrice(), pricePrecision));
            } else {
                priceEt.setText(R.string.price_un_authority);
            }
            priceEt.setBackground(readOnly ? null : context.getResources().getDrawable(R.drawable.shape_rect_stroke_gray3));

            // Only the labels are tagged, because only they get priceDetailListener. Here the
            // comparison is between getPrice and getUnitPrice.
            priceLabel.setTag(cartItemDetail);
            freeLabel.setTag(cartItemDetail);
            if (showOriginalPrice) {
                original_price_et.setVisibility(View.GONE);
                boolean priceAdjusted = cartItemDetail.getPrice().compareTo(cartItemDetail.getUnitPrice()) != 0;
                if (priceAdjusted) {
                    freeLabel.setVisibility(View.VISIBLE);
                    priceLabel.setOnClickListener(priceDetailListener);
                    freeLabel.setOnClickListener(priceDetailListener);
                } else {
                    freeLabel.setVisibility(View.GONE);
                    priceLabel.setOnClickListener(null);
                    freeLabel.setOnClickListener(null);
                }
            } else {
                original_price_et.setVisibility(View.GONE);
            }
            if (showPrices) {
                sumMoneyEt.setText(OrderDisplayHelper.formatAmount(cartItemDetail.getTotalMoney()));
            } else {
                sumMoneyEt.setText(R.string.price_un_authority);
            }

            sumMoneyEt.setBackground(readOnly ? null : context.getResources().getDrawable(R.drawable.shape_rect_stroke_gray3));

            if (!approveMode) {
                approvePriceEt.setVisibility(View.GONE);
                specialAccountLabel.setVisibility(View.GONE);
            }

            // The total weight is joined directly with unitSuffix from the host settings, so a
            // null suffix prints as "null".
            weight.setText(String.format(StringResources.getString(R.string.zhongliangxiaoji1), cartItemDetail.getTotalWeight() + unitSuffix));

            comment.setText(cartItemDetail.getCartItem().getComment());
            commodity_layout.setBackgroundResource(cartItemDetail.isSoftDelete() ? com.talnodex.api.R.color.bg_item_normal_state : com.talnodex.api.R.color.white);
            // In read-only mode the delete button is hidden. Otherwise its icon switches between
            // recovery for soft-deleted items and delete for live ones.
            deleteIv.setVisibility(readOnly ? View.GONE : View.VISIBLE);
            deleteIv.setImageResource(cartItemDetail.isSoftDelete() ? R.drawable.recovery : R.drawable.delete_dark_gray);
            deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Soft-deleting the last live item across all groups is refused, while
                    // restoring a soft-deleted one is always allowed. The toggle only takes effect
                    // with a ModifyOrderActivity host.
                    if (isSingleItemLeft() && !cartItemDetail.isSoftDelete()) {
                        AlertDialogHelper.showMessage(context, StringResources.getString(R.string.zhishaobaoliuyigezengpinhuozheshangpin));
                    } else {
                        if (context instanceof ModifyOrderActivity) {
                            ((ModifyOrderActivity) context).toggleCartItemDelete(cartItemDetail);
                        }
                    }
                }
            });
            comment.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCartItemComment(cartItemDetail);
                }
            });
        }

        /**
         * Shared by priceLabel and freeLabel. It reads the item from the tapped view's tag and
         * shows the original price, the current price and their ratio in an alert.
         */
        private View.OnClickListener priceDetailListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object object = v.getTag();
                // Returns without a dialog when no item has been tagged onto the view.
                if (object == null) {
                    return;
                }
                StringBuilder messageTitle = new StringBuilder();

                BigDecimal afterAdjust;
                BigDecimal originalPrice;
                // Any tag that is not a Commodity is cast to CartItemDetail, so tags on these
                // labels must be one of those two types.
                if (object instanceof ModifyOrderEntityFromNet.Commodity) {
                    afterAdjust = ((ModifyOrderEntityFromNet.Commodity) object).getModifiedUnitPrice();
                    originalPrice = ((ModifyOrderEntityFromNet.Commodity) object).getOriginalPrice();
                } else {
                    afterAdjust = ((CartItemDetail) object).getPrice();
                    originalPrice = ((CartItemDetail) object).getUnitPrice();
                }
                // The two label texts are picked by whether priceIncludesTax is non-zero. Both
                // prices are formatted with pricePrecision.
                messageTitle.append(priceIncludesTax != 0 ? StringResources.getString(R.string.xiadanshixitongdingjiahanshui) : StringResources.getString(R.string.xiadanshixitongdingjia))
                        .append(NumberFormatter.formatDecimal(originalPrice, pricePrecision, true, true));
                messageTitle.append("\n")
                        .append(priceIncludesTax != 0 ? StringResources.getString(R.string.dangqiandingjiahanshui) : StringResources.getString(R.string.dangqiandingjia))
                        .append(NumberFormatter.formatDecimal(afterAdjust, pricePrecision, true, true));
                // A zero original price skips the ratio, because BigDecimal.divide would throw on
                // a zero divisor. For example, a current price of 8 against an original of 10
                // gives 800 / 10 = 80.0000, which is formatted to 2 decimals and shown as a
                // percentage.
                if (originalPrice.signum() != 0) {
                    messageTitle.append(" ").append("(")
                            .append(NumberFormatter.formatDecimal(afterAdjust.multiply(new BigDecimal(100)).divide(originalPrice, 4, BigDecimal.ROUND_HALF_UP), 2, false, false))
                            .append("%").append(")");
                }

                AlertDialogHelper.showMessage(context, messageTitle.toString());
            }
        };
    }

    /**
     * Read-only hides the button and stops there. A commodity that has gone out, or any commodity
     * while pricingLocked, gets the forbidden icon and a tap only explains why, choosing the
     * message by hasOut. Otherwise the button toggles soft delete under the last-item rule.
     */
    private void bindDeleteButton(ImageView deleteButton, final ModifyOrderEntityFromNet.Commodity commodity) {
        if (readOnly) {
            deleteButton.setVisibility(View.GONE);
            return;
        }
        boolean hasChukuFahuo = commodity.hasOut();
        boolean forbidenDelete = hasChukuFahuo || pricingLocked;
        deleteButton.setVisibility(View.VISIBLE);
        if (forbidenDelete) {
            deleteButton.setImageResource(R.drawable.delete_forbidden);
            deleteButton.setOnClickListener(v -> {
                AlertDialogHelper.showMessage(context, commodity.hasOut() ? StringResources.getString(R.string.buxushanchuyijingchukufahuodeshangpin) : StringResources.getString(R.string.buyuxushanchudingdanzhongdeshangpin));
            });
        } else {
            deleteButton.setImageResource(commodity.isSoftDelete() ? R.drawable.recovery : R.drawable.delete_dark_gray);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSingleItemLeft() && !commodity.isSoftDelete()) {
                        AlertDialogHelper.showMessage(context, StringResources.getString(R.string.zhishaobaoliuyigezengpinhuozheshangpin));
                    } else {
                        if (context instanceof ModifyOrderActivity) {
                            ((ModifyOrderActivity) context).toggleCommodityDelete(commodity);
                        }
                    }
                }
            });
        }
    }

    /**
     * Counts items that are not soft-deleted across all groups, covering commodities, new cart
     * items and giveaways. Each group's three lists must be non-null.
     */
    private boolean isSingleItemLeft() {
        int left = 0;
        for (CollapseOrderData group : orderGroups) {
            List<ModifyOrderEntityFromNet.Commodity> commodityList = group.getCommodityList();
            for (ModifyOrderEntityFromNet.Commodity commodity : commodityList) {
                if (!commodity.isSoftDelete()) {
                    left++;
                }
            }
            List<CartItemDetail> newList = group.getNewList();
            for (CartItemDetail cartItemDetail : newList) {
                if (!cartItemDetail.isSoftDelete()) {
                    left++;
                }
            }
            List<ModifyOrderEntityFromNet.GiveAwayBean> giveawayList = group.getGiveawayList();
            for (ModifyOrderEntityFromNet.GiveAwayBean giveAwayBean : giveawayList) {
                if (!giveAwayBean.isSoftDelete()) {
                    left++;
                }
            }
        }
        // Returns true at 0 or 1. For example, one live commodity plus one soft-deleted cart item
        // counts as 1, so deleting that commodity is refused.
        return left <= 1;
    }

    /**
     * Searches the commodity's unit list for the selected unitId. The first match wins, and "" is
     * returned when nothing matches.
     */
    private String getUnitName(ModifyOrderEntityFromNet.Commodity commodity) {
        long unitId = commodity.getUnitId();
        List<CommodityUnit> units = commodity.getUnitList();
        for (CommodityUnit unit : units) {
            if (unit.getUnitId() == unitId) {
                return unit.getUnitName();
            }
        }
        return "";
    }

    /**
     * Same lookup for a cart row. The unit id comes from the detail, while the list comes from the
     * wrapped CartItem.
     */
    private String getUnitName(CartItemDetail cartItemDetail) {
        long unitId = cartItemDetail.getUnitId();
        List<CommodityUnit> units = cartItemDetail.getCartItem().getUnitList();
        for (CommodityUnit unit : units) {
            if (unit.getUnitId() == unitId) {
                return unit.getUnitName();
            }
        }
        return "";
    }
}
