/*
 * Renders each delivery record of an order as a card with three parts: a state line, a nested
 * detail list built from the record's warehouse-out and delivery data, and a collapsible goods
 * list. The ship-confirm permission is checked once, in the constructor. The read-only flag is
 * read on every bind, so a setReadOnly change shows only after rows are bound again. Tapping a
 * warehouse-out detail row opens the out-record screen if the user may manage that warehouse, and
 * tapping an express-number row asks the presenter to load logistics for the record.
 */
package com.talnodex.commodity.order.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.commodity.entity.DetailItem;
import com.talnodex.commodity.entity.DeliveryOrderInfo;
import com.talnodex.commodity.order.presenter.OrderDeliveryPresenter;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.warehouse_manage.in_out_storage.InOutWarehouseRecordDetailActivity;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.purchase_sale_stock.warehouse_manage.permission.WarehousePermissionManager;
import com.talnodex.util.DateUtils;
import com.talnodex.util.NumberFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OutRecordAdapter extends BaseQuickAdapter<DeliveryOrderInfo.DeliverRecord, BaseViewHolder> {

    /**
     * Gates the freight row in buildDetailItems, and only has an effect when the record's freight
     * is non-null.
     */
    private boolean showFreight;
    private boolean readOnly;
    /**
     * Result of the F_PSI_ORDER / SHIP_CONFIRM check for the given enterprise, fixed for the
     * adapter's lifetime.
     */
    private boolean canShipConfirm;
    private Context context;
    /**
     * Compared with 12 in convert to decide whether the add-delivery action appears.
     */
    private int goodsCount;
    private OrderDeliveryPresenter presenter;

    public OutRecordAdapter(Context context, OrderDeliveryPresenter presenter, int goodsCount, @Nullable List<DeliveryOrderInfo.DeliverRecord> data, String entCode, String enterpriseUid, boolean showFreight) {
        super(R.layout.item_out_report, data);

        this.context = context;
        this.presenter = presenter;
        this.goodsCount = goodsCount;
        this.showFreight = showFreight;

        canShipConfirm = AuthorityManager.getInstance().checkPermission("F_PSI_ORDER",
                "SHIP_CONFIRM", enterpriseUid, entCode);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeliveryOrderInfo.DeliverRecord item) {
        // With out info, the state line gets the formatted out time and the out-record label in
        // front, e.g. "<time> <label>\n<state label>:<state name>"; without it, the line is the
        // state alone.
        String state = StringResources.getString(R.string.zhuangtai)+":" + item.getStateName();
        String stateString;
        if(item.getOutInfo() != null){
            stateString = DateUtils.formatDateTime(item.getOutInfo().getOutTime())
                    +" " + StringResources.getString(R.string.chukcujilu)+"\n" + state;
        }else{
            stateString = state;
        }
        // Updating freight requires out info plus either no delivery info or delivery info whose
        // send id is empty.
        boolean canUpdateFreight = item.getOutInfo() != null && (item.getDeliveryInfo() == null || TextUtils.isEmpty(item.getDeliveryInfo().getSendId()));
        helper.setText(R.id.state_tv, stateString);
        RecyclerView rv = (RecyclerView) helper.getView(R.id.out_common_rv);
        RecyclerView listRv = (RecyclerView) helper.getView(R.id.out_goods_rv);
        final TextView arrowDownTv = (TextView) helper.getView(R.id.arrow_down_tv);
        View llWuLiuTitle = helper.getView(R.id.ll_wuliu_title);
        TextView tvWuLiuGongSi = (TextView) helper.getView(R.id.tv_wuliugongsi);
        TextView tvWuLiuDanHao = (TextView) helper.getView(R.id.tv_wuliudanhao);
        TextView tvWuLiuInfo = (TextView) helper.getView(R.id.tv_wuliuxinxi);

        // Both inner lists have nested scrolling disabled, so they do not dispatch nested scroll
        // events to the outer scrolling parent.
        rv.setNestedScrollingEnabled(false);
        listRv.setNestedScrollingEnabled(false);

        // The add-delivery action is shown, and its tap routed to the item-child listener, only
        // when all four conditions hold: permission, freight updatable, not read-only, and more
        // than 12 goods. For example, exactly 12 goods hides it even with full permission.
        if(canShipConfirm && canUpdateFreight && !isReadOnly() && goodsCount > 12){
            helper.addOnClickListener(R.id.add_deliver_tv);
            helper.setGone(R.id.add_deliver_tv, true);
        }else{
            helper.setGone(R.id.add_deliver_tv, false);
        }
        // These taps are delivered to the adapter's item-child click listener, which the owner of
        // this adapter sets.
        helper.addOnClickListener(R.id.list_rl);
        helper.addOnClickListener(R.id.outgoing_more_iv);
        // The logistics title and info views are hidden on every bind, and nothing in this adapter
        // shows them again.
        llWuLiuTitle.setVisibility(View.GONE);
        tvWuLiuInfo.setVisibility(View.GONE);
        // Fresh layout managers, and below fresh adapters, are set on every bind, so the inner
        // lists show only this record's data.
        rv.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        listRv.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));

        // The detail list and top header appear when either out info or delivery info exists; a
        // record with neither hides both.
        if(item.getOutInfo() != null || item.getDeliveryInfo() != null){
            rv.setVisibility(View.VISIBLE);
            helper.setGone(R.id.top_rl, true);

            List<DetailItem> detailItems = buildDetailItems(item);
            OrderInfoAdapter infoAdapter = new OrderInfoAdapter(detailItems);
            // A tap inside the detail list is resolved to the DetailItem at that index, and a null
            // item is ignored.
            infoAdapter.setOnItemChildClickListener((baseQuickAdapter, view, index) -> {
                DetailItem detailItem = (DetailItem) baseQuickAdapter.getItem(index);
                if (detailItem == null) {
                    return;
                }
                if (detailItem.isWarehouseOutInfo()) {
                    // getOutInfo() is non-null here, because buildDetailItems creates
                    // warehouse-out rows only inside its out-info branch.
                    long warehouseId = item.getOutInfo().getWarehouseId();
                    if (WarehousePermissionManager.getInstance().hasPermission(warehouseId, "MANAGE")) {
                        // The extra holds the warehouse-out id as a decimal string, written by
                        // buildDetailItems.
                        InOutWarehouseRecordDetailActivity.start(context, 2, Long.parseLong(detailItem.getExtra()), 0L);
                    } else {
                        ToastUtils.show(context, StringResources.getString(R.string.wuquanchakan));
                    }
                }
                if (detailItem.isExpressNo()) {
                    presenter.loadLogistics(item);
                }
            });
            rv.setAdapter(infoAdapter);
        }else{
            rv.setVisibility(View.GONE);
            helper.setGone(R.id.top_rl,false);
        }

        listRv.setAdapter(new DeliverListAdapter(item.getList()));

        // Toggles the goods list; the arrow drawn at the right of arrowDownTv points down while
        // the list is hidden and up while it is shown.
        helper.setOnClickListener(R.id.list_rl, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listRv.getVisibility() == View.VISIBLE) {
                    listRv.setVisibility(View.GONE);
                    Drawable nav_down = context.getResources().getDrawable(R.drawable.figures_customer_down);
                    // setCompoundDrawables draws with the drawable's existing bounds, so the
                    // bounds are set to its minimum size first.
                    nav_down.setBounds(0, 0, nav_down.getMinimumWidth(), nav_down.getMinimumHeight());
                    arrowDownTv.setCompoundDrawables(null, null, nav_down, null);
                }else {
                    listRv.setVisibility(View.VISIBLE);
                    listRv.requestFocus();
                    Drawable nav_down = context.getResources().getDrawable(R.drawable.figures_customer_up);
                    nav_down.setBounds(0, 0, nav_down.getMinimumWidth(), nav_down.getMinimumHeight());
                    arrowDownTv.setCompoundDrawables(null, null, nav_down, null);
                }
            }
        });
    }

    /**
     * Builds the rows of the nested detail list in display order, warehouse-out fields first and
     * delivery fields second. Empty out fields are skipped, while the delivery section fills a
     * missing company, express number or remark with the zanwu text.
     */
    private List<DetailItem> buildDetailItems(DeliveryOrderInfo.DeliverRecord record) {
        String comment = record.getComment();
        String operatorName = record.getOperatorName();
        long operatorTime = record.getOperateTime();
        DeliveryOrderInfo.OutInfo outInfo = record.getOutInfo();
        DeliveryOrderInfo.DeliveryInfo deliveryInfo = record.getDeliveryInfo();


        List<DetailItem> details = new ArrayList<>();
        if (outInfo != null) {
            String warehouseOutCode = outInfo.getWarehouseOutCode();
            if(!TextUtils.isEmpty(warehouseOutCode)){
                DetailItem warehouseOutInfo = new DetailItem(StringResources.getString(R.string.chukubianhao_),
                        warehouseOutCode);
                // Marks the row as a warehouse-out link and stores the out id as its extra, which
                // the click handler in convert parses back with Long.parseLong.
                warehouseOutInfo.setExtraAndType(String.valueOf(outInfo.getWarehouseOutId()),
                        DetailItem.DetailItemType.WAREHOUSE_OUT_INFO);
                details.add(warehouseOutInfo);
            }
            String warehouseName = outInfo.getWarehouseName();
            if(!TextUtils.isEmpty(warehouseName)){
                details.add(new DetailItem(StringResources.getString(R.string.suoshucangku_), warehouseName));
            }
            long outTime = outInfo.getOutTime();
            if (outTime != 0) {
                details.add(new DetailItem(StringResources.getString(R.string.chukushijian_), DateUtils.formatDateTime(outTime)));
            }
            // In read-only mode the operator is folded into the remark instead of getting separate
            // rows. Remark "Urgent", operator "op" and time t give "Urgent(op <t>)", and a null
            // remark gives just "(op <t>)".
            if (isReadOnly()) {
                comment = comment == null ? formatOperator(operatorName, operatorTime) : (comment + formatOperator(operatorName, operatorTime));
            }
            // An empty remark adds no row; this happens, for example, in read-only mode with no
            // remark, no operator name and a zero time.
            if (!TextUtils.isEmpty(comment)) {
                details.add(new DetailItem(StringResources.getString(R.string.beizhu_), comment));
            }
            if (!TextUtils.isEmpty(operatorName) && !isReadOnly()) {
                details.add(new DetailItem(StringResources.getString(R.string.caozuoren), operatorName));
            }
            if (operatorTime != 0 && !isReadOnly()) {
                details.add(new DetailItem(StringResources.getString(R.string.caozuoshijian), DateUtils.formatDateTime(operatorTime)));
            }
        }

        // Delivery rows appear only outside read-only mode, and only when the record itself
        // reports isDeliveryInfo as true.
        if (deliveryInfo != null && !isReadOnly() && record.isDeliveryInfo()) {
            long deliveryDate = deliveryInfo.getDeliveryDate();
            if (deliveryDate != 0) {
                details.add(new DetailItem(StringResources.getString(R.string.fahuoshijian_), DateUtils.formatDateTime(deliveryDate)));
            }
            String expressEntName = deliveryInfo.getExpressEntName();
            if (!TextUtils.isEmpty(expressEntName)) {
                details.add(new DetailItem(StringResources.getString(R.string.wuliugongsi_), expressEntName));
            } else {
                details.add(new DetailItem(StringResources.getString(R.string.wuliugongsi_), StringResources.getString(R.string.zanwu)));
            }

            String expressNo = deliveryInfo.getExpressNo();
            if (!TextUtils.isEmpty(expressNo)) {
                DetailItem expressNoItem = new DetailItem(StringResources.getString(R.string.wuliudanhao_), expressNo);
                // The express row becomes queryable only when the order config enables logistics.
                // Its extra is then "company,number", e.g. "ExpressCo,123".
                if (ConfigCache.loadOrderConfig().isEnableLogistics()) {
                    expressNoItem.setExtraAndType(expressEntName + "," + expressNo, DetailItem.DetailItemType.QUERYABLE_EXPRESS_NO);
                }
                details.add(expressNoItem);
            } else {
                details.add(new DetailItem(StringResources.getString(R.string.wuliudanhao_), StringResources.getString(R.string.zanwu)));
            }

            String deliveryComment = deliveryInfo.getComments();
            if (!TextUtils.isEmpty(deliveryComment)) {
                details.add(new DetailItem(StringResources.getString(R.string.wuliubeizhu_), deliveryComment));
            } else {
                details.add(new DetailItem(StringResources.getString(R.string.wuliubeizhu_), StringResources.getString(R.string.zanwu)));
            }

            BigDecimal freight = deliveryInfo.getFreight();
            // Shown only when the adapter was built with showFreight and the value is non-null;
            // NumberFormatter does the formatting.
            if (showFreight && freight != null) {
                details.add(new DetailItem(StringResources.getString(R.string.yunfei_), NumberFormatter.format(freight, 2, true)));
            }
        }
        return details;

    }

    /**
     * Returns "" when there is neither a name nor a time. Otherwise it returns "(name time)" with
     * any missing part left blank, e.g. name "op" and time 0 give "(op )".
     */
    private String formatOperator(String operatorName, long operatorTime) {
        if (TextUtils.isEmpty(operatorName) && operatorTime == 0) {
            return "";
        }
        return "(" + (TextUtils.isEmpty(operatorName) ? "" : operatorName)
                + " " + (operatorTime == 0 ? "" : DateUtils.formatDateTime(operatorTime)) + ")";
    }

    /**
     * Does not refresh the list, so the new mode applies only to rows bound after this call.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isReadOnly() {
        return readOnly;
    }
}
