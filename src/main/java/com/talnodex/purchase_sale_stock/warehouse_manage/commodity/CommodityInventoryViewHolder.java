/*
 * Shows one commodity inventory row in a list. ButterKnife.bind fills the view fields in the
 * constructor. Outside detail mode the constructor then swaps the in-transit and available-amount
 * fields and labels, so later writes through those names land in the other slot. bind() takes each
 * DataItem and keeps its raw CommodityInventoryItem in currentItem. It resets all styling and
 * highlights the sort column through applyOrderHighlight, then writes the name, warehouse or model
 * code, limits and amounts. A tap on the row goes to itemClickListener with the current item, and
 * a tap on the settings icon goes to actionListener.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.commodity;

import android.support.constraint.Group;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.StringResources;
import com.talnodex.base.ui.listener.ItemClickListener;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.lib.common.utils.StringUtils;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.warehouse_manage.commodity.model.CommodityInventoryItem;
import com.talnodex.purchase_sale_stock.warehouse_manage.entity.CommoditySpec;
import com.talnodex.util.NumberUtils;

import java.util.List;

public class CommodityInventoryViewHolder extends ItemViewHolder {

    @BindView(R.id.commodity_item_name)
    TextView commodityItemName;
    @BindView(R.id.commodity_item_settings)
    ImageView commodityItemSettings;
    @BindView(R.id.commodity_item_warehouse)
    TextView commodityItemWarehouse;
    @BindView(R.id.commodity_item_ztl)
    TextView commodityItemZtl;
    @BindView(R.id.commodity_item_ygl)
    TextView commodityItemYgl;
    @BindView(R.id.commodity_item_kcl)
    TextView commodityItemKcl;
    @BindView(R.id.commodity_item_kykcl)
    TextView commodityItemKykcl;
    @BindView(R.id.commodity_item_down_limit)
    TextView commodityItemDownLimit;
    @BindView(R.id.commodity_item_up_limit)
    TextView commodityItemUpLimit;
    @BindView(R.id.commodity_item_kcl_lable)
    TextView commodityItemKclLable;
    @BindView(R.id.commodity_item_ygl_lable)
    TextView commodityItemYglLable;
    @BindView(R.id.commodity_item_kykcl_lable)
    TextView commodityItemKykclLable;
    @BindView(R.id.commodity_item_ztl_lable)
    TextView commodityItemZtlLable;
    @BindView(R.id.commodity_item_down_limit_lable)
    TextView commodityItemDownLimitLable;
    @BindView(R.id.commodity_item_up_limit_lable)
    TextView commodityItemUpLimitLable;
    @BindView(R.id.group_all)
    Group groupAll;
    @BindView(R.id.img_alert_up)
    ImageView imgAlertUp;
    @BindView(R.id.img_alert_down)
    ImageView imgAlertDown;

    /**
     * Fixed for the holder's life; it decides both the constructor's field swap and which branch
     * bind takes.
     */
    private final boolean detailMode;
    private final ItemClickListener<CommodityInventoryItem> itemClickListener;

    /**
     * Replaced on every bind and read by both click paths; it is null until the first bind.
     */
    private CommodityInventoryItem currentItem;

    /**
     * Called with no null check in onViewClicked, so it must be non-null whenever the settings
     * icon can be tapped.
     */
    private final ViewClickListener actionListener;

    public interface ViewClickListener {
        void onCommodityClick(CommodityInventoryItem commodityInventoryItem, int position);
    }


    /**
     * itemClickListener may be null, and then row taps are ignored.
     */
    public CommodityInventoryViewHolder(View itemView, boolean detailMode, ItemClickListener<CommodityInventoryItem> itemClickListener, ViewClickListener actionListener) {
        super(itemView);
        this.detailMode = detailMode;
        this.itemClickListener = itemClickListener;
        this.actionListener = actionListener;

        // The listener reads currentItem at tap time, so it reports whichever item was bound last,
        // not the one present at construction.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(getAdapterPosition(), currentItem);
                }
            }
        });

        // This must run before the swap below, because the swap reads the fields it fills.
        ButterKnife.bind(this, itemView);

        if (!detailMode) {
            // Outside detail mode the in-transit slot shows the available amount instead
            TextView temp;

            temp = commodityItemZtlLable;
            commodityItemZtlLable = commodityItemKykclLable;
            commodityItemKykclLable = temp;

            temp = commodityItemZtl;
            commodityItemZtl = commodityItemKykcl;
            commodityItemKykcl = temp;

            // After the swap, commodityItemKykclLable holds the in-transit label view and
            // commodityItemZtlLable holds the available label view, so this copies the available
            // label's text into the in-transit slot's label.
            commodityItemKykclLable.setText(commodityItemZtlLable.getText());
        }
    }

    @Override
    protected void bind(DataItem item, int position) {
        // The DataItem's raw object must be a CommodityInventoryItem, otherwise this cast throws.
        CommodityInventoryItem commodityInventoryItem = (CommodityInventoryItem) item.getRaw();
        currentItem = commodityInventoryItem;

        // Recycled holders keep the previous row's bold and colours, so every styled view is reset
        // here before this row's limit checks can turn some of them red.
        applyOrderHighlight(commodityInventoryItem);

        List<CommoditySpec> list = commodityInventoryItem.getSpec();
        // Each spec value is followed by '-', and deleteCharAt drops the last one; for example,
        // name "Tea" with specs "Red" and "Large" becomes "Tea【Red-Large】".
        if (StringUtils.isNotEmpty(list)) {
            StringBuilder sb = new StringBuilder();
            sb.append(commodityInventoryItem.getCommodityName());
            sb.append('【');
            for (CommoditySpec spec : list) {
                sb.append(spec.getSpecVal().getVal());
                sb.append('-');
            }
            sb.deleteCharAt(sb.length() - 1);
            sb.append('】');
            commodityItemName.setText(sb.toString());
        } else {
            commodityItemName.setText(commodityInventoryItem.getCommodityName());
        }

        if (!detailMode) {
            commodityItemWarehouse.setText(commodityInventoryItem.getModelCode());
            // In this mode the limit values and alert icons are not written, and only groupAll's
            // visibility is changed.
            this.groupAll.setVisibility(View.GONE);
        } else {
            // For example, warehouse "North" and model code "A1" give "North_A1".
            commodityItemWarehouse.setText(commodityInventoryItem.getWarehouseName() + "_" + commodityInventoryItem.getModelCode());
            commodityItemSettings.setVisibility(View.VISIBLE);
            // Both icons are hidden first, so on a recycled row each one shows only if its own
            // check below fires.
            imgAlertUp.setVisibility(View.GONE);
            imgAlertDown.setVisibility(View.GONE);

            String upperLimit = commodityInventoryItem.getUpperLimit();
            String lowerLimit = commodityInventoryItem.getLowerLimit();
            String upperText, lowerText;
            // With neither limit set, both show "-" and the storage amount is never parsed.
            if (TextUtils.isEmpty(upperLimit) && TextUtils.isEmpty(lowerLimit)) {
                upperText = "-";
                lowerText = "-";
            } else {
                double storageAmount = NumberUtils.parseDouble(commodityInventoryItem.getStorageAmount());
                if (TextUtils.isEmpty(upperLimit)) {
                    upperText = "-";
                } else {
                    double upperLimitValue = NumberUtils.parseDouble(upperLimit);
                    upperText = commodityInventoryItem.getUpperLimitShow();
                    // The comparison is strict: storage 120 against upper limit 100 turns the
                    // storage, upper-limit texts and labels red and shows the up icon, while
                    // storage 100 leaves them as styled.
                    if (storageAmount > upperLimitValue) {
                        commodityItemKcl.setTextColor(StringResources.getColor(com.talnodex.api.R.color.main_red));
                        commodityItemKclLable.setTextColor(StringResources.getColor(com.talnodex.api.R.color.main_red));
                        commodityItemUpLimit.setTextColor(StringResources.getColor(com.talnodex.api.R.color.main_red));
                        imgAlertUp.setVisibility(View.VISIBLE);
                        commodityItemUpLimitLable.setTextColor(StringResources.getColor(com.talnodex.api.R.color.main_red));
                    }
                }

                if (TextUtils.isEmpty(lowerLimit)) {
                    lowerText = "-";
                } else {
                    double lowerLimitValue = NumberUtils.parseDouble(lowerLimit);
                    lowerText = commodityInventoryItem.getLowerLimitShow();
                    // This mirrors the upper check; for example, storage 5 against lower limit 10
                    // turns the storage and lower-limit views red and shows the down icon, and it
                    // runs after the upper check, so both can fire on one row.
                    if (storageAmount < lowerLimitValue) {
                        commodityItemKcl.setTextColor(StringResources.getColor(com.talnodex.api.R.color.main_red));
                        commodityItemKclLable.setTextColor(StringResources.getColor(com.talnodex.api.R.color.main_red));
                        commodityItemDownLimit.setTextColor(StringResources.getColor(com.talnodex.api.R.color.main_red));
                        imgAlertDown.setVisibility(View.VISIBLE);
                        commodityItemDownLimitLable.setTextColor(StringResources.getColor(com.talnodex.api.R.color.main_red));
                    }
                }
            }

            commodityItemUpLimit.setText(upperText);
            commodityItemDownLimit.setText(lowerText);

            // The in-transit amount is written only in detail mode, where no swap has happened.
            commodityItemZtl.setText(commodityInventoryItem.getTransmitAmountShow());
        }

        commodityItemYgl.setText(commodityInventoryItem.getPreOrderAmountShow());

        commodityItemKcl.setText(commodityInventoryItem.getStorageAmountShow());

        // In non-detail mode commodityItemKykcl is the swapped reference, so this write fills the
        // view that detail mode uses for the in-transit amount.
        commodityItemKykcl.setText(commodityInventoryItem.getAvailableAmountShow());
    }

    /**
     * Every bound amount and label is first set back to not bold and grey_6. Then only the pair
     * matching getOrderColmn is bolded and turned black. An unknown or null column leaves
     * everything grey, and because the fields are swapped outside detail mode, "availableAmount"
     * highlights the view showing the available amount.
     */
    private void applyOrderHighlight(CommodityInventoryItem commodityInventoryItem) {
        commodityItemKcl.getPaint().setFakeBoldText(false);
        commodityItemKclLable.getPaint().setFakeBoldText(false);

        commodityItemKykcl.getPaint().setFakeBoldText(false);
        commodityItemKykclLable.getPaint().setFakeBoldText(false);

        commodityItemYgl.getPaint().setFakeBoldText(false);
        commodityItemYglLable.getPaint().setFakeBoldText(false);

        commodityItemZtl.getPaint().setFakeBoldText(false);
        commodityItemZtlLable.getPaint().setFakeBoldText(false);

        commodityItemUpLimit.getPaint().setFakeBoldText(false);
        commodityItemUpLimitLable.getPaint().setFakeBoldText(false);

        commodityItemDownLimit.getPaint().setFakeBoldText(false);
        commodityItemDownLimitLable.getPaint().setFakeBoldText(false);

        commodityItemKcl.setTextColor(StringResources.getColor(R.color.grey_6));
        commodityItemKykcl.setTextColor(StringResources.getColor(R.color.grey_6));
        commodityItemYgl.setTextColor(StringResources.getColor(R.color.grey_6));
        commodityItemZtl.setTextColor(StringResources.getColor(R.color.grey_6));
        commodityItemUpLimit.setTextColor(StringResources.getColor(R.color.grey_6));
        commodityItemDownLimit.setTextColor(StringResources.getColor(R.color.grey_6));

        commodityItemKclLable.setTextColor(StringResources.getColor(R.color.grey_6));
        commodityItemKykclLable.setTextColor(StringResources.getColor(R.color.grey_6));
        commodityItemYglLable.setTextColor(StringResources.getColor(R.color.grey_6));
        commodityItemZtlLable.setTextColor(StringResources.getColor(R.color.grey_6));
        commodityItemUpLimitLable.setTextColor(StringResources.getColor(R.color.grey_6));
        commodityItemDownLimitLable.setTextColor(StringResources.getColor(R.color.grey_6));

        // The string is compared with equals on the constant, so a null column matches no branch
        // instead of throwing.
        String orderColmn = commodityInventoryItem.getOrderColmn();
        if ("storageAmount".equals(orderColmn)) {
            commodityItemKcl.getPaint().setFakeBoldText(true);
            commodityItemKclLable.getPaint().setFakeBoldText(true);
            commodityItemKcl.setTextColor(StringResources.getColor(com.talnodex.api.R.color.black));
            commodityItemKclLable.setTextColor(StringResources.getColor(com.talnodex.api.R.color.black));
        } else if ("availableAmount".equals(orderColmn)) {
            commodityItemKykcl.getPaint().setFakeBoldText(true);
            commodityItemKykclLable.getPaint().setFakeBoldText(true);
            commodityItemKykcl.setTextColor(StringResources.getColor(com.talnodex.api.R.color.black));
            commodityItemKykclLable.setTextColor(StringResources.getColor(com.talnodex.api.R.color.black));
        } else if ("upperLimit".equals(orderColmn)) {
            commodityItemUpLimit.getPaint().setFakeBoldText(true);
            commodityItemUpLimitLable.getPaint().setFakeBoldText(true);
            commodityItemUpLimit.setTextColor(StringResources.getColor(com.talnodex.api.R.color.black));
            commodityItemUpLimitLable.setTextColor(StringResources.getColor(com.talnodex.api.R.color.black));
        } else if ("lowerLimit".equals(orderColmn)) {
            commodityItemDownLimit.getPaint().setFakeBoldText(true);
            commodityItemDownLimitLable.getPaint().setFakeBoldText(true);
            commodityItemDownLimit.setTextColor(StringResources.getColor(com.talnodex.api.R.color.black));
            commodityItemDownLimitLable.setTextColor(StringResources.getColor(com.talnodex.api.R.color.black));
        } else if ("preOrderAmount".equals(orderColmn)) {
            commodityItemYgl.getPaint().setFakeBoldText(true);
            commodityItemYglLable.getPaint().setFakeBoldText(true);
            commodityItemYgl.setTextColor(StringResources.getColor(com.talnodex.api.R.color.black));
            commodityItemYglLable.setTextColor(StringResources.getColor(com.talnodex.api.R.color.black));
        } else if ("transmitAmount".equals(orderColmn)) {
            commodityItemZtl.getPaint().setFakeBoldText(true);
            commodityItemZtlLable.getPaint().setFakeBoldText(true);
            commodityItemZtl.setTextColor(StringResources.getColor(com.talnodex.api.R.color.black));
            commodityItemZtlLable.setTextColor(StringResources.getColor(com.talnodex.api.R.color.black));
        }
    }

    /**
     * This reports the row's current position and last bound item to actionListener.
     */
    @OnClick(R.id.commodity_item_settings)
    public void onViewClicked() {
        actionListener.onCommodityClick(currentItem, getAdapterPosition());
    }
}
