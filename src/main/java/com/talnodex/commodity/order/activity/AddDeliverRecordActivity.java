/*
 * Adds or edits a delivery record for an order: carrier, tracking number, shipping time, note and,
 * when enabled, freight. start passes a DeliverParams through the intent; initData reads it, and
 * initLayout sets up the views and the freight input filter. fillDeliveryInfo prefills an existing
 * record and, for new records, asks the DeliveryInfoPresenter for freight figures. Confirm checks
 * the input, builds a DeliveryInfo and hands it to the presenter as an edit, a shipment or an
 * order submission. The presenter answers through the DeliveryView callbacks, and carrier picks
 * come back through onCompanySelected.
 */
package com.talnodex.commodity.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.StringResources;
import com.talnodex.base.callback.DateRangeListener;
import com.talnodex.base.picker.datepicker.DatePickerDialogs;
import com.talnodex.commodity.entity.DeliveryInfo;
import com.talnodex.commodity.entity.DeliveryOrderInfo;
import com.talnodex.commodity.entity.ExpressConfig;
import com.talnodex.commodity.order.OrderRecordHelper;
import com.talnodex.commodity.order.view.DeliveryView;
import com.talnodex.commodity.order.event.OrderEventType;
import com.talnodex.commodity.order.entity.FreightInfo;
import com.talnodex.commodity.order.presenter.DeliveryInfoPresenter;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.format.OrderDisplayHelper;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.scan.view.impl.ScanLoginInfoActivity;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DecimalParser;
import com.talnodex.util.DateUtils;
import com.talnodex.util.NumberUtils;
import com.talnodex.util.TemplateSortComparator;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddDeliverRecordActivity extends BaseActivity implements DeliveryView, LoadingDialog.OnSelectListener {
    @BindView(R.id.comment_et)
    EditText commentEt;
    @BindView(R.id.top_activity_name)
    TextView topActivityName;
    @BindView(R.id.company_et)
    EditText companyEt;
    @BindView(R.id.order_num_et)
    EditText orderNumEt;
    @BindView(R.id.time_tv)
    TextView timeTv;
    @BindView(R.id.top_right_text)
    TextView topRightText;
    @BindView(R.id.right_iv)
    ImageView rightIv;
    @BindView(R.id.add_delver_record_rl)
    RelativeLayout addDelverRecordRl;
    @BindView(R.id.cl_freight_edit_root)
    View clFreightEditRoot;
    @BindView(R.id.tv_btn_freight)
    TextView tvBtnFreight;
    @BindView(R.id.tv_freight_desc)
    TextView tvFreightDesc;
    @BindView(R.id.et_freight)
    EditText etFreight;
    @BindView(R.id.cl_freight_desc_root)
    View clFreightDescRoot;
    @BindView(R.id.iv_company)
    ImageView ivCompany;

    public static void start(Context context, DeliverParams params) {
        Intent intent = new Intent(context, AddDeliverRecordActivity.class);
        intent.putExtra("params", params);
        context.startActivity(intent);
    }

    /**
     * Configured carriers, loaded and sorted on the first list open and reused afterwards; null
     * until then.
     */
    private List<ExpressConfig.ExpressCompany> expressCompanies;
    private List<ExpressConfig.ExpressCompany> selectedCompanies;//应对配置中没有的快递公司
    /**
     * Position of the picked carrier in selectedCompanies, not in expressCompanies. -1 means
     * nothing was picked, and the saved record's code is then kept.
     */
    private int selectedCompanyIndex = -1;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Shipping time in epoch milliseconds; timeTv shows it and buildDeliveryRecord sends it.
     */
    private long deliveryTime;
    private DeliveryOrderInfo.DeliveryInfo deliveryInfo;

    /**
     * Earliest selectable time for the picker, taken from the params' outTime and clamped to 0
     * when negative.
     */
    private long minTime;
    private boolean isEdit = false; // 是否编辑，true：编辑

    private DeliverParams params;
    private DeliveryInfoPresenter presenter;
    private OrderRecordHelper orderRecordHelper;


    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        params = (DeliverParams) getIntent().getSerializableExtra("params");

        if (params == null) {
            Logger.error(getClass().getSimpleName(), "通过intent传递的 mParams 是NULL");
            finish();
        }

        minTime = params.outTime;
        this.deliveryInfo = params.deliveryInfo;
    }

    private  static BigDecimal ZERO = new BigDecimal(0);
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_add_deliver_record);
        ButterKnife.bind(this);
        // With freight enabled the field gets the two-decimal filter; otherwise both freight rows
        // are hidden and buildDeliveryRecord sends no freight.
        if (params.isEnableFreight()) {   // 启用物流费用
            etFreight.setFilters(new InputFilter[]{freightFilter});
        } else {
            clFreightDescRoot.setVisibility(View.GONE);
            clFreightEditRoot.setVisibility(View.GONE);
        }
        topRightText.setText(StringResources.getString(R.string.queren));
        presenter = new DeliveryInfoPresenter(this);

        // With logistics enabled the company field is not focusable, so a tap opens the carrier
        // list instead of the keyboard. Otherwise the icon is hidden and the name is typed freely.
        if (ConfigCache.loadOrderConfig().isEnableLogistics()) {
            companyEt.setFocusable(false);
        } else {
            ivCompany.setVisibility(View.GONE);
        }

        fillDeliveryInfo();
    }

    private void fillDeliveryInfo(){
        if (this.deliveryInfo != null) {
            // A stored date of 0 counts as unset and falls back to the current time.
            deliveryTime = deliveryInfo.getDeliveryDate() != 0 ? deliveryInfo.getDeliveryDate() : System.currentTimeMillis();
            companyEt.setText(deliveryInfo.getExpressEntName());
            orderNumEt.setText(deliveryInfo.getExpressNo());
            commentEt.setText(deliveryInfo.getComments());
            // The screen is in edit mode only when the record passed in has a non-empty send id; a
            // record without one prefills the fields but is saved as new.
            isEdit = !TextUtils.isEmpty(this.deliveryInfo.getSendId());
            etFreight.setText(NumberUtils.formatDecimal(deliveryInfo.getFreight(),false));
        } else {
            deliveryTime = System.currentTimeMillis();
        }
        this.orderRecordHelper = new OrderRecordHelper();
        if (minTime < 0) {
            minTime = 0;
        }
        this.timeTv.setText(DateUtils.formatDateTime(deliveryTime));

        this.topActivityName.setText(isEdit ? R.string.bianjifahuojilu : R.string.tianjiafahuojilu_);
        // Only new records fetch freight on open, with fill set so that the remaining freight
        // prefills the field; edits keep their stored amount.
        if (!isEdit){
            presenter.loadFreightInfo(params.getOrderId(),true);
        }
    }
    @OnClick({R.id.company_et, R.id.iv_company})
    public void onCompayClick() {
        // Does nothing when logistics is disabled, even though the company field is also bound to
        // this handler.
        if(ConfigCache.loadOrderConfig().isEnableLogistics()) {
            if (expressCompanies == null) {
                // Sorted in place with TemplateSortComparator and reused on later clicks, so the
                // config is read only once per screen.
                expressCompanies = ConfigCache.loadOrderConfig().getSubscribeExpressCode();
                Collections.sort(expressCompanies, new TemplateSortComparator());
            }
            selectedCompanies = expressCompanies;
            List<String> companyNames = new ArrayList<>();
            // A saved carrier with a name but no code is shown quoted at position 0, ahead of the
            // configured carriers. Example: a saved name plus three configured carriers gives four
            // entries, where index 1 is the first configured carrier.
            if (deliveryInfo != null) {
                String expressEntName = deliveryInfo.getExpressEntName();
                String expressEntCode = deliveryInfo.getExpressEntCode();
                if (!TextUtils.isEmpty(expressEntName)) {
                    if (TextUtils.isEmpty(expressEntCode)) {
                        selectedCompanies = new ArrayList<>();
                        ExpressConfig.ExpressCompany company = new ExpressConfig.ExpressCompany();
                        company.setCode(expressEntCode);
                        company.setName("'" + expressEntName + "'");
                        selectedCompanies.add(company);
                        selectedCompanies.addAll(expressCompanies);
                        companyNames.add(company.getName());
                    }
                }
            }

            // companyNames follows the same order as selectedCompanies, so a position returned by
            // the dialog indexes straight into that list.
            for (ExpressConfig.ExpressCompany company : expressCompanies) {
                companyNames.add(company.getName());
            }
            LoadingDialog.with(this).showSelectList(StringResources.getString(R.string.qingxuanze), selectedCompanyIndex,
                    companyNames, this);
        }
    }

    @OnClick({R.id.top_left_text, R.id.time_rl, R.id.scan_iv, R.id.top_right_text, R.id.tv_btn_freight})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left_text:
                finish();
                break;
            case R.id.time_rl:
                // 时间选择
                DatePickerDialogs.showDateTimePickerWithBounds(this, deliveryTime, false, true, minTime, 0L, new DateRangeListener<Long>() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onResult(Long longTime) {
                        AddDeliverRecordActivity.this.deliveryTime = longTime;
                        AddDeliverRecordActivity.this.timeTv.setText(DateUtils.formatDateTime(AddDeliverRecordActivity.this.deliveryTime));
                        AddDeliverRecordActivity.this.rightIv.setVisibility(View.GONE);
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                break;
            case R.id.scan_iv:
                // 打开扫描
                ScanLoginInfoActivity.startForResult(AddDeliverRecordActivity.this, 1, 1111);
                break;
            case R.id.tv_btn_freight:
                // A manual load shows the reference figures but leaves the freight field
                // unchanged.
                presenter.loadFreightInfo(params.getOrderId(),false);
                break;
            case R.id.top_right_text:
                // Edits go to editDeliveryInfo. New records call shipOrder only when both treasury
                // audit and consignment confirmation are enabled, and call submitOrder otherwise
                // with the parsed order id, goods list and warehouse id.
                if(validateInput()) {
                    if (isEdit) {
                        presenter.editDeliveryInfo(this, buildDeliveryRecord());
                    } else {
                        if (params.isEnableTreasuryAudit && params.isEnableConsignmentConfirmation) {
                            presenter.shipOrder(this, buildDeliveryRecord());
                        } else {
                            presenter.submitOrder(this, NumberUtils.parseLong(params.getOrderId()), buildDeliveryRecord(),
                                    params.getGoodsList(), params.getWarehouseId());
                        }
                    }
                }
                break;

        }
    }


    /**
     * Freight cap: validateInput rejects any amount above it, while exactly 100000000 passes.
     */
    private final BigDecimal maxFreight = new BigDecimal(100000000); // 1 亿

    /**
     * Returns true only when the freight is empty or within maxFreight and the time label is
     * non-empty, and each failure shows its own toast. Example: 100000000.5 is above the cap and
     * is rejected.
     */
    private boolean validateInput(){
        boolean result = false;
        String freightStr = etFreight.getText().toString().trim();
        if(!TextUtils.isEmpty(freightStr)&&(maxFreight.compareTo(new BigDecimal(freightStr)) < 0)){
            ToastUtils.show(this, StringResources.getString(R.string.yunfeilimitdesc));
        }else if (TextUtils.isEmpty(timeTv.getText().toString().trim())) {
            ToastUtils.show(this, StringResources.getString(R.string.qingxuanzefahuoshijian));
        }else{
            result = true;
        }
        return result;
    }

    private DeliveryInfo buildDeliveryRecord() {
        DeliveryInfo deliverRecord = new DeliveryInfo();
        if(params.isEnableFreight()) {
            deliverRecord.setFreight(DecimalParser.parse(etFreight.getText().toString().trim()));
        }
        String company = companyEt.getText().toString().trim();
        String orderNum = orderNumEt.getText().toString();
        String comment = commentEt.getText().toString().trim();
        deliverRecord.setDeliveryDate(deliveryTime);
        deliverRecord.setExpressEntName(company);
        deliverRecord.setExpressNo(orderNum);
        deliverRecord.setComment(comment);
        // The warehouse-out id and the send id come from the params, not from the saved record.
        deliverRecord.setWarehouseOutId(params.getWarehouseOutId());
        deliverRecord.setSendId(NumberUtils.parseLong(params.getSendId()));
        // A picked carrier's code is read from selectedCompanies, whose positions match the names
        // shown; expressCompanies is used only when that list is empty.
        if (expressCompanies != null && selectedCompanyIndex >= 0) {
            if (!CollectionUtils.isEmpty(selectedCompanies)) {
                deliverRecord.setExpressEntCode(selectedCompanies.get(selectedCompanyIndex).getCode());
            } else {
                deliverRecord.setExpressEntCode(expressCompanies.get(selectedCompanyIndex).getCode());
            }
        }

        // A code already on the saved record is kept only when nothing was picked from the list.
        if (deliveryInfo != null && selectedCompanyIndex < 0) {
            String code = deliveryInfo.getExpressEntCode();
            if (!TextUtils.isEmpty(code)) {
                deliverRecord.setExpressEntCode(code);
            }
        }
        return deliverRecord;
    }

    /**
     * 默认保留两位小数
     */
    private InputFilter freightFilter =new InputFilter() {

        // A null return keeps the typed text and an empty string rejects it. A lone dot in an
        // empty field becomes "0.". An insert after an existing dot is refused once two decimals
        // exist, so 12.34 takes no third decimal. An insert before the dot is refused once the
        // integer part has 9 digits, so 123456789 refuses another digit but still accepts a dot.
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String result = null;
            if(dest.length() == 0 && source.equals(".")) {
                result = "0.";
            }else{
                // values[0] holds the integer part and values[1], when present, the decimals;
                // cursor is the dot's index, or -1 when there is no dot.
                String[] values = dest.toString().split("\\.");
                int cursor = dest.toString().indexOf('.');
                if(cursor != -1 && dstart >= cursor){
                    if(dstart > cursor && values.length>1&&values[1].length() >= 2){
                        result = "";
                    }
                }else if(values[0].length() >= 9){   // 目前规定整数位数，前端最多9位
                    if(!TextUtils.equals(".",source)){
                        result = "";
                    }
                }
            }
            return result;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK and non-null data is handled; the returned sncode
        // string becomes the tracking number.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String snCode = data.getStringExtra("sncode");
                    orderNumEt.setText(snCode);
                }
            }
        }
    }



    @Override
    public void onSubmitSuccess() {
        dismissProgress();
    }

    @Override
    public void onDeliverSuccess() {
        // The sticky post keeps the refresh event for subscribers that register later, while the
        // two plain posts reach only current subscribers; the screen then closes.
        EventBus.getDefault().postSticky(OrderEventType.ORDER_DETAIL_REFRESH);
        EventBus.getDefault().post(OrderEventType.ORDER_RECEIVE_OUT_DELIVER);
        EventBus.getDefault().post(OrderEventType.ORDER_CLOSE_OUT_HOUSE_ACTIVITY);
        finish();
    }

    @Override
    public void onFreightLoaded(FreightInfo freightInfo, boolean fillFreight) {
        // Once figures arrive the load button is hidden, and the order, sent and remaining freight
        // are shown; the field is overwritten with the remaining amount only when fillFreight is
        // true.
        tvBtnFreight.setVisibility(View.GONE);
        tvFreightDesc.setText(String.format(StringResources.getString(R.string.yunfeicankao_),OrderDisplayHelper.formatMoney(freightInfo.getOrderFreight(),false)
                ,OrderDisplayHelper.formatMoney(freightInfo.getSendFreight(),false)
                ,OrderDisplayHelper.formatMoney(freightInfo.getRemainFreight(),false)));
        if (fillFreight) {
            etFreight.setText(NumberUtils.formatDecimal(freightInfo.getRemainFreight(), false));
        }
    }


    @Override
    public void onCompanySelected(int position) {
        // position indexes selectedCompanies, the list the dialog was built from, and is kept for
        // buildDeliveryRecord.
        companyEt.setText(selectedCompanies.get(position).getName());
        selectedCompanyIndex = position;
    }

    /**
     * Serializable carrier for the order data and settings passed through the intent. Each
     * constructor fills only the fields its flow needs, so the rest keep their defaults of null, 0
     * or false.
     */
    public static class DeliverParams implements Serializable {
        private boolean isEnableFreight;

        private boolean isEnableTreasuryAudit;

        private boolean isEnableConsignmentConfirmation;

        private String orderId;

        private String sendId;

        private BigDecimal freight;

        /**
         * Stored as Serializable and cast back to a list in getGoodsList; it stays null unless the
         * goods-list constructor receives a non-null list.
         */
        private Serializable goodsList;

        private DeliveryOrderInfo.DeliveryInfo deliveryInfo;

        private long warehouseId;

        private long warehouseOutId;

        /**
         * Sets the picker's lower bound. Only the first two constructors assign it, so the
         * goods-list constructor leaves it at 0.
         */
        private long outTime;

        public boolean isEnableFreight() {
            return isEnableFreight;
        }

        public long getWarehouseOutId() {
            return warehouseOutId;
        }

        public String getSendId() {
            return sendId;
        }

        public long getWarehouseId() {
            return warehouseId;
        }

        public String getOrderId() {
            return orderId;
        }
        /**
         * Unchecked cast back from Serializable; it returns null when no goods list was given.
         */
        public List<DeliveryOrderInfo.OrderDetailItem> getGoodsList() {
            return (List<DeliveryOrderInfo.OrderDetailItem>) goodsList;
        }

        /**
         *
         * @param isEnableFreight            是否启用了物流费用
         * @param isEnableTreasuryAudit      是否启用了是否启用了发货后财务审核
         * @param isEnableConsignmentConfirmation   是否启用了确认发货
         * @param warehouseOutId   出库单id
         * @param outTime     出库单时间
         */
        public DeliverParams(boolean isEnableFreight, boolean isEnableTreasuryAudit,boolean isEnableConsignmentConfirmation, long warehouseOutId, long outTime,String orderId) {
            this.isEnableFreight = isEnableFreight;
            this.warehouseOutId = warehouseOutId;
            this.outTime = outTime;
            this.isEnableTreasuryAudit = isEnableTreasuryAudit;
            this.isEnableConsignmentConfirmation = isEnableConsignmentConfirmation;
            this.orderId = orderId;
        }

        /**
         * @param isEnableFreight            是否启用了物流费用
         * @param isEnableTreasuryAudit      是否启用了是否启用了发货后财务审核
         * @param isEnableConsignmentConfirmation   是否启用了确认发货
         * @param warehouseOutId   出库单id
         * @param sendId    派送单id
         * @param deliveryInfo   派送单上的物流信息
         * @param outTime     出库单时间
         */
        public DeliverParams(boolean isEnableFreight, boolean isEnableTreasuryAudit,boolean isEnableConsignmentConfirmation, long warehouseOutId, String sendId, DeliveryOrderInfo.DeliveryInfo deliveryInfo, long outTime,String orderId) {
            // Used with an existing delivery record, which prefills the screen; a non-empty send
            // id on that record opens the screen in edit mode.
            this.isEnableFreight = isEnableFreight;
            this.warehouseOutId = warehouseOutId;
            this.sendId = sendId;
            this.deliveryInfo = deliveryInfo;
            this.outTime = outTime;
            this.isEnableTreasuryAudit = isEnableTreasuryAudit;
            this.isEnableConsignmentConfirmation = isEnableConsignmentConfirmation;
            this.orderId = orderId;
        }

        /**
         * Used when submitting from goods. It sets the goods list and the warehouse id but no
         * warehouse-out id, outTime or delivery record, so the screen opens as new with minTime 0.
         */
        public DeliverParams(boolean isEnableFreight, boolean isEnableTreasuryAudit,boolean isEnableConsignmentConfirmation, List<DeliveryOrderInfo.OrderDetailItem> goodsList, long warehouseId,String orderId) {
            this.isEnableFreight = isEnableFreight;
            this.warehouseId = warehouseId;
            this.isEnableTreasuryAudit = isEnableTreasuryAudit;
            this.isEnableConsignmentConfirmation = isEnableConsignmentConfirmation;
            this.orderId = orderId;
            if (goodsList != null) {
                this.goodsList = (Serializable)goodsList;
            }
        }
    }
}
