/*
 * Loads one order by id, fills the info tab with its fields, tags, attachments and three key-value
 * sections, and shows the action and reject buttons and the tabs that fit its status and whether
 * it is a return order. Tabs other than info are fragments built from the loaded detail, so they
 * can only open after the first load. Every change made here, whether a status action, the
 * delivery date, the invoice, attachments, a transfer or a refund, ends in a reload. That reload
 * comes from a presenter callback, an EventBus event, or the reloadAfterUpdate flag that
 * hideLoading checks.
 */
package com.talnodex.commodity.order.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.commodity.entity.CommodityOrderInfo;
import com.talnodex.commodity.entity.DetailItem;
import com.talnodex.commodity.entity.OrderDetail;
import com.talnodex.commodity.order.event.OrderEventType;
import com.talnodex.commodity.order.format.AmountFormatter;
import com.talnodex.commodity.entity.OrderSettings;
import com.talnodex.commodity.order.fragment.DeliverGoodsFragment;
import com.talnodex.commodity.order.fragment.OrderPaymentFragment;
import com.talnodex.commodity.order.fragment.RefundsRecordFragment;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.commodity.order.presenter.OrderDetailPresenter;
import com.talnodex.commodity.order.view.OrderEditView;
import com.talnodex.commodity.order.view.OrderPresenterView;
import com.talnodex.commodity.order.presenter.OrderEditPresenter;
import com.talnodex.filechooser.launcher.FileChooserLauncher;
import com.talnodex.filechooser.model.FileChooseConfig;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.treesift.datapicker.ListAndSearchDataPickerActivity;
import com.talnodex.widget.dialog.InputDialog;
import com.talnodex.widget.popMenu.entity.MenuItem;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.format.OrderDisplayHelper;
import com.talnodex.visit.entity.AttachmentEntity;
import com.talnodex.widget.dialog.CommonDialogBuilder;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 订单详情: 按订单 id 经 OrderDetailPresenter 加载, 展示单号、标签、客户、状态、金额、下单时间、备注,
 * 收货、发票和退款账户信息; 页签: 订单信息, 商品(OrderCommodityListActivity), 发货(DeliverGoodsFragment), 收款(OrderPaymentFragment), 退款记录(RefundsRecordFragment); 按状态的操作: 通过订单或财务审核
 * 或退单审核(AddCommentActivity), 驳回, 去出库(GoodsOutWarehouseActivity), 去发货(PreDeliveryListActivity), 完成,
 * 退货的收货确认(ReturnOrderReceiveConfirmActivity), 确认退款; 操作完成后(OrderEventType)重新加载.
 * 订单信息页上经 OrderDetailPresenter 修改交货日期和发票, 添加附件(上传后存入订单), 把订单转给另一员工; 之后重新加载
 */
public class OrderDetailActivity extends UserTrackActivity implements OrderPresenterView, OrderPresenterView.DetailCallback,
        OrderEditView {

    protected static final String EXTRA_ORDER_ID = "orderId";
    /**
     * 打开时所在的页签: 0 订单信息, 1 发货, 2 退款; -1 为默认
     */
    protected static final String EXTRA_TAB = "tab";
    /**
     * TAB_PAYMENT is reached only by tapping its tab; on the first load onOrderDetailLoaded
     * honours only TAB_DELIVERY and TAB_REFUND from the intent.
     */
    private static final int REQUEST_GOODS = 3;
    private static final int TAB_DELIVERY = 1;
    private static final int TAB_REFUND = 2;
    private static final int TAB_PAYMENT = 3;
    /**
     * Request codes that onActivityResult tells apart.
     */
    private static final int REQUEST_ATTACHMENT = 4;
    private static final int REQUEST_TRANSFER = 5;

    private View progressView;
    private TextView errorView;
    private View infoView;
    private OrderDetailPresenter presenter;
    private String orderId;
    /**
     * Null until the first load succeeds; onOrderDetailLoaded checks it to tell the first load
     * from reloads.
     */
    private OrderDetail detail;
    /**
     * 修改交货日期、发票、附件或转移订单的请求结束(hideLoading)时重新加载
     */
    private boolean reloadAfterUpdate;
    /**
     * 本页上传好的附件, 与订单已有的一起存入订单
     */
    private final List<OrderDetail.OrderAttachment> uploaded = new ArrayList<>();

    public static void start(Context context, String orderId, int tab) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_TAB, tab);
        startScreen(context, intent);
    }

    /**
     * Opens one of the order's screens; from a context that is no activity, in a new task.
     */
    static void startScreen(Context context, Intent intent) {
        // A context that is not an activity, such as the application context, cannot start an
        // activity without FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startFromFragment(Fragment fragment, String orderId, int tab) {
        // The fragment must be attached, since getActivity supplies the intent's context.
        Intent intent = new Intent(fragment.getActivity(), OrderDetailActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_TAB, tab);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_order_detail_info);
        ((TitleBarView) findViewById(R.id.title_bar)).setTitle(getString(getTitleRes()));
        progressView = findViewById(R.id.progress);
        errorView = (TextView) findViewById(R.id.tv_error);
        infoView = findViewById(R.id.ll_order_info);
        findViewById(R.id.tv_tab_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(0);
            }
        });
        findViewById(R.id.tv_tab_goods).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detail != null) {
                    // The goods tab opens a separate screen instead of switching tabs, and does
                    // nothing before the first load.
                    OrderCommodityListActivity.startFromActivity(OrderDetailActivity.this, detail, detail.isReturnOrder(), REQUEST_GOODS);
                }
            }
        });
        findViewById(R.id.tv_tab_delivery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(TAB_DELIVERY);
            }
        });
        findViewById(R.id.tv_tab_refund).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(TAB_REFUND);
            }
        });
        findViewById(R.id.tv_tab_payment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(TAB_PAYMENT);
            }
        });
        findViewById(R.id.btn_confirm_refund).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmRefund();
            }
        });
        findViewById(R.id.btn_order_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOrderAction();
            }
        });
        findViewById(R.id.btn_order_reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectOrder();
            }
        });
        findViewById(R.id.tv_order_delivery_date).setOnClickListener(v -> pickDeliveryDate());
        findViewById(R.id.btn_edit_invoice).setOnClickListener(v -> editInvoice());
        findViewById(R.id.btn_add_attachment).setOnClickListener(v ->
                FileChooserLauncher.start(this, (List<String>) null, 9, REQUEST_ATTACHMENT));
        // The picked employee comes back under REQUEST_TRANSFER; single select means at most one
        // is used.
        findViewById(R.id.btn_transfer_order).setOnClickListener(v ->
                DataPickerLauncher.launch(this, REQUEST_TRANSFER, DataPickerBuilder.create()
                        .setTitle(getString(R.string.core_order_transfer)).setSingleSelect(true).build()));
        // Registered before the first load so no refresh event is missed; onDestroy unregisters.
        EventBus.getDefault().register(this);
        AmountFormatter.refreshSettings();
        presenter = new OrderDetailPresenter(this);
        presenter.setDetailCallback(this);
        orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        // Without an id, the error state is shown at once and no request is made.
        if (TextUtils.isEmpty(orderId)) {
            onRequestFinished();
            return;
        }
        presenter.loadOrderDetail(this, orderId, true);
    }

    /**
     * Overridable so a subclass can give the same screen another title.
     */
    protected int getTitleRes() {
        return R.string.core_order_detail_title;
    }

    @Override
    public void onOrderDetailLoaded(final OrderDetail detail) {
        // Read before the assignment below, so it is true only for the first load of this
        // activity.
        boolean first = this.detail == null;
        this.detail = detail;
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setRightTextContent(getString(R.string.caozuorizhi));
        // The listener is replaced on each load and captures this call's detail; the id must parse
        // as a long, or Long.valueOf throws on tap.
        titleBar.setRightClickListener(new TitleBarView.ClickCallback() {
            @Override
            public void onClick(View view) {
                OperationLogActivity.start(OrderDetailActivity.this, Long.valueOf(detail.getId()));
            }
        });
        errorView.setVisibility(View.GONE);
        setText(R.id.tv_order_code, R.string.core_order_code, detail.getCode());
        setText(R.id.tv_order_customer, R.string.core_order_customer, detail.getCustomerName());
        // Status text from the server wins; the presenter's mapping from the status code is the
        // fallback.
        setText(R.id.tv_order_status, R.string.core_order_status, TextUtils.isEmpty(detail.getStatusText())
                ? OrderDetailPresenter.getStatusText(detail.getStatus()) : detail.getStatusText());
        setText(R.id.tv_order_amount, R.string.core_order_amount, formatAmount(detail.getOrderAmount()));
        setText(R.id.tv_order_pay_amount, R.string.core_order_pay_amount, formatAmount(detail.getPayAmount()));
        // A make time of 0 or less counts as unset: null reaches setText, which hides the row.
        setText(R.id.tv_order_time, R.string.core_order_time, detail.getMakeTime() > 0
                ? new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(detail.getMakeTime())) : null);
        setText(R.id.tv_order_comment, R.string.core_order_comment, detail.getComment());
        TextView deliveryDate = (TextView) findViewById(R.id.tv_order_delivery_date);
        // Return orders get neither the delivery date row nor invoice editing.
        deliveryDate.setVisibility(detail.isReturnOrder() ? View.GONE : View.VISIBLE);
        deliveryDate.setText(getString(R.string.core_order_delivery_date, TextUtils.isEmpty(detail.getDeliveryDate())
                ? getString(R.string.core_order_delivery_date_none) : detail.getDeliveryDate()));
        findViewById(R.id.btn_edit_invoice).setVisibility(detail.isReturnOrder() ? View.GONE : View.VISIBLE);
        bindAttachments(detail.getAttachmentList());
        OrderDisplayHelper.bindOrderTags((ViewGroup) findViewById(R.id.ll_order_tags), detail);
        presenter.bindDeliveryInfo(detail.getSummary());
        presenter.bindInvoiceInfo(detail.getInvoiceInfo());
        presenter.bindRefundInfo(detail.getRefundInfo());
        // 23: 待退款确认
        findViewById(R.id.btn_confirm_refund).setVisibility(detail.getStatus() == 23 ? View.VISIBLE : View.GONE);
        TextView action = (TextView) findViewById(R.id.btn_order_action);
        // Made visible first, so the default branch is the only one that hides it.
        action.setVisibility(View.VISIBLE);
        // Status picks the label here; onOrderAction branches on the same codes, so the two must
        // change together.
        switch (detail.getStatus()) {
            case 11:
                action.setText(R.string.tongguodingdanshenhe);
                break;
            case 12:
                action.setText(R.string.tongguocaiwushenhe);
                break;
            case 13:
                action.setText(R.string.quchuku);
                break;
            case 14:
                action.setText(R.string.qufahuo);
                break;
            case 15:
                action.setText(R.string.wancheng);
                break;
            case 21:
                action.setText(R.string.tongguotuidanshenhe);
                break;
            case 22:
                action.setText(R.string.core_receipt_confirm);
                break;
            default:
                action.setVisibility(View.GONE);
                break;
        }
        // 待订单审核、待财务审核的订单和待审核的退货单可驳回
        findViewById(R.id.btn_order_reject).setVisibility(detail.getStatus() == 11 || detail.getStatus() == 12
                || detail.getStatus() == 21 ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_tabs).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_tab_refund).setVisibility(detail.isReturnOrder() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_tab_delivery).setVisibility(detail.isReturnOrder() ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_tab_payment).setVisibility(detail.isReturnOrder() ? View.GONE : View.VISIBLE);
        // -1 when the intent carries no tab.
        int tab = getIntent().getIntExtra(EXTRA_TAB, -1);
        // First load: a return order opens on refund only when asked, else on info; a normal order
        // opens on delivery only when asked, else on info. Tab 2 on a normal order, for example,
        // opens info.
        if (first) {
            showTab(detail.isReturnOrder() ? (tab == TAB_REFUND ? TAB_REFUND : 0) : (tab == TAB_DELIVERY ? TAB_DELIVERY : 0));
        } else if (findViewById(R.id.tv_tab_refund).isSelected()) {
            showTab(TAB_REFUND);
        } else if (findViewById(R.id.tv_tab_payment).isSelected()) {
            showTab(TAB_PAYMENT);
        }
    }

    private void showTab(int tab) {
        boolean info = tab == 0;
        infoView.setVisibility(info ? View.VISIBLE : View.GONE);
        ((View) infoView.getParent()).setVisibility(info ? View.VISIBLE : View.GONE);
        findViewById(R.id.fl_tab_content).setVisibility(info ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_tab_info).setSelected(info);
        findViewById(R.id.tv_tab_delivery).setSelected(tab == TAB_DELIVERY);
        findViewById(R.id.tv_tab_refund).setSelected(tab == TAB_REFUND);
        findViewById(R.id.tv_tab_payment).setSelected(tab == TAB_PAYMENT);
        if (info) {
            return;
        }
        Fragment fragment;
        Bundle args = new Bundle();
        // Every fragment gets detailId; the other arguments depend on the tab.
        args.putString("detailId", detail.getId());
        if (tab == TAB_REFUND) {
            fragment = new RefundsRecordFragment();
        } else if (tab == TAB_PAYMENT) {
            fragment = new OrderPaymentFragment();
            args.putString("customerCode", detail.getCustomerCode());
        } else {
            fragment = new DeliverGoodsFragment();
            // Order flow settings come from the config cache when the tab is built, not from the
            // order.
            OrderSettings settings = new OrderSettings(ConfigCache.loadOrderFlowConfig());
            args.putString("employeeCode", detail.getEmployeeCode());
            args.putString("deptCode", detail.getDeptCode());
            args.putInt("orderStatus", detail.getStatus());
            // Freight as a plain string, so a value stored as 1E+1 is sent as 10; null when the
            // order has none.
            args.putString("orderFreight", detail.getFreight() == null ? null : detail.getFreight().toPlainString());
            args.putBoolean("isEnableTreasuryAudit", settings.isEnableTreasuryAudit());
            args.putBoolean("isEnableConsignmentConfirmation", settings.isEnableConsignmentConfirmation());
        }
        fragment.setArguments(args);
        // commitAllowingStateLoss lets a reload that lands after state is saved still swap the
        // fragment, at the cost of that change not being kept in the saved state.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_tab_content, fragment).commitAllowingStateLoss();
    }

    private void onOrderAction() {
        // Only statuses that show the action button reach here; 11, 12 and 21 fall through to the
        // last branch.
        if (detail.getStatus() == 13) {
            GoodsOutWarehouseActivity.start(this, detail.getId(), detail.getCustomerCode());
        } else if (detail.getStatus() == 14) {
            PreDeliveryListActivity.start(this, detail.getId(), detail.getCustomerCode(), detail.getEmployeeCode(),
                    detail.getDeptCode(), detail.getStatus());
        } else if (detail.getStatus() == 15) {
            // 完成: the update API's "reject" posts to the finish endpoint
            new OrderEditPresenter(this, false).cancelOrder(this, detail.getId(), "");
        } else if (detail.getStatus() == 22) {
            ReturnOrderReceiveConfirmActivity.start(this, detail.getId());
        } else {
            // The button's current label, set from the status in onOrderDetailLoaded, is passed on
            // to AddCommentActivity.
            AddCommentActivity.start(this, ((TextView) findViewById(R.id.btn_order_action)).getText().toString(),
                    detail.getId(), null, null, null, true);
        }
    }

    /**
     * 驳回: 填写原因后经 OrderEditPresenter 提交, 之后重新加载
     */
    private void rejectOrder() {
        // The text-change hook is left empty; all the work is in validate.
        InputDialog dialog = new InputDialog(this).setInputListener(new InputDialog.InputListener() {
            @Override
            public void onTextChanged(String text) {
            }

            @Override
            public boolean validate(String originalText) {
                // Submits as soon as the dialog validates; the reason is trimmed, so a reason of
                // only spaces is sent as empty.
                new OrderEditPresenter(OrderDetailActivity.this, true).cancelOrder(OrderDetailActivity.this,
                        detail.getId(), originalText.trim());
                return true;
            }
        });
        dialog.setTitle(R.string.core_order_reject_reason);
        dialog.show();
    }

    private void pickDeliveryDate() {
        Calendar date = Calendar.getInstance();
        try {
            // A missing or malformed date makes parsing throw; the picker then starts at the
            // current day.
            date.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(detail.getDeliveryDate()));
        } catch (Exception e) {
            // 未设置或格式不符: 从今天开始选
        }
        new DatePickerDialog(this, (view, year, month, day) -> {
            // Set before the request so hideLoading reloads when it ends.
            reloadAfterUpdate = true;
            // The picker's months count from 0, hence month + 1: month 0 is written as 01, and the
            // day is zero-padded the same way.
            presenter.updateDeliveryDate(this, detail.getId(),
                    String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day));
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * 发票: 普通发票或增值税专用发票, 抬头、内容、纳税人识别号、地址、电话、开户行和账号
     */
    private void editInvoice() {
        final View form = LayoutInflater.from(this).inflate(R.layout.dialog_order_invoice, null);
        CommodityOrderInfo old = detail.getInvoiceInfo();
        ((RadioButton) form.findViewById(old != null && old.getInvoiceType() == 1
                ? R.id.rb_invoice_special : R.id.rb_invoice_normal)).setChecked(true);
        // With no existing invoice the fields start empty.
        if (old != null) {
            ((EditText) form.findViewById(R.id.et_invoice_title)).setText(old.getTitle());
            ((EditText) form.findViewById(R.id.et_invoice_content)).setText(old.getContent());
            ((EditText) form.findViewById(R.id.et_invoice_taxpayer)).setText(old.getTaxpayerNumber());
            ((EditText) form.findViewById(R.id.et_invoice_address)).setText(old.getAddress());
            ((EditText) form.findViewById(R.id.et_invoice_phone)).setText(old.getPhone());
            ((EditText) form.findViewById(R.id.et_invoice_bank)).setText(old.getDepositBank());
            ((EditText) form.findViewById(R.id.et_invoice_account)).setText(old.getBankAccount());
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.fapiaoxinxi)
                .setView(form)
                .setNegativeButton(R.string.quxiao, null)
                .setPositiveButton(com.talnodex.api.R.string.queding, (dialog, which) -> {
                    // A new object built from the form; only the customer code comes from the
                    // order.
                    CommodityOrderInfo info = new CommodityOrderInfo();
                    info.setCustomerCode(detail.getCustomerCode());
                    // Saved as 1 when the special button is checked, otherwise 0.
                    info.setInvoiceType(((RadioButton) form.findViewById(R.id.rb_invoice_special)).isChecked() ? 1 : 0);
                    info.setTitle(input(form, R.id.et_invoice_title));
                    info.setContent(input(form, R.id.et_invoice_content));
                    info.setTaxpayerNumber(input(form, R.id.et_invoice_taxpayer));
                    info.setAddress(input(form, R.id.et_invoice_address));
                    info.setPhone(input(form, R.id.et_invoice_phone));
                    info.setDepositBank(input(form, R.id.et_invoice_bank));
                    info.setBankAccount(input(form, R.id.et_invoice_account));
                    reloadAfterUpdate = true;
                    presenter.updateInvoiceInfo(this, detail.getId(), info);
                })
                .show();
    }

    private static String input(View form, int id) {
        // Trimmed, so a blank field is sent as an empty string.
        return ((EditText) form.findViewById(id)).getText().toString().trim();
    }

    /**
     * 附件一节: 标题(附件数)和每个文件名一行
     */
    private void bindAttachments(List<OrderDetail.OrderAttachment> attachments) {
        LinearLayout section = (LinearLayout) findViewById(R.id.ll_attachments);
        // Cleared on every load so rows from an earlier load do not pile up.
        section.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        TextView title = (TextView) inflater.inflate(R.layout.item_order_detail_row, section, false);
        title.setTextColor(0xFF333333);
        section.addView(title);
        // The title row must be added before this call, since onMainCountChanged writes its text
        // into child 0.
        onMainCountChanged(attachments == null ? 0 : attachments.size());
        if (attachments != null) {
            for (OrderDetail.OrderAttachment attachment : attachments) {
                TextView row = (TextView) inflater.inflate(R.layout.item_order_detail_row, section, false);
                row.setText(attachment.getFileName());
                section.addView(row);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early when no data came back or the order is not loaded yet, so a cancelled pick
        // does nothing.
        if (data == null || detail == null) {
            return;
        }
        if (requestCode == REQUEST_ATTACHMENT) {
            ArrayList<String> paths = data.getStringArrayListExtra(FileChooseConfig.RESULT);
            if (paths != null && !paths.isEmpty()) {
                // Attachments are taken whatever the result code; the transfer below also needs
                // RESULT_OK.
                presenter.addLocalFiles(paths);
            }
        } else if (requestCode == REQUEST_TRANSFER && resultCode == RESULT_OK) {
            @SuppressWarnings("unchecked")
            List<MenuItem> picked = (List<MenuItem>) data.getSerializableExtra(ListAndSearchDataPickerActivity.EXTRA_MENU_ITEMS);
            if (picked != null && !picked.isEmpty()) {
                // 选中的员工: code 为员工编号, parentCode 为其部门
                reloadAfterUpdate = true;
                // Only the first pick is used, passing its parent code and its code.
                presenter.transferOrder(this, detail.getId(), picked.get(0).getParentCode(), picked.get(0).getCode());
            }
        }
    }

    @Override
    public void onFinished() {
        // Like the event and flag reloads, this passes false; only the first load and a successful
        // refund pass true.
        presenter.loadOrderDetail(this, orderId, false);
    }

    @Override
    public void onStatusChanged() {
        presenter.loadOrderDetail(this, orderId, false);
    }

    public void onEventMainThread(OrderEventType eventType) {
        // GoodsOutWarehouseActivity posts ORDER_RECEIVE_OUT_DELIVER after a successful outbound;
        // any other event type is ignored.
        if (eventType == OrderEventType.ORDER_DETAIL_REFRESH || eventType == OrderEventType.ORDER_RECEIVE_OUT_DELIVER) {
            presenter.loadOrderDetail(this, orderId, false);
        }
    }

    private void confirmRefund() {
        new CommonDialogBuilder(this)
                .setTitle(R.string.tishi)
                .setMessage(getString(R.string.tuikuanqueren_) + detail.getCode())
                .setNegativeText(R.string.quxiao)
                .setPositiveText(com.talnodex.api.R.string.queding)
                .setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.submitRefund(OrderDetailActivity.this, detail.getId());
                    }
                })
                .show();
    }

    @Override
    public void onRefundSuccess() {
        // Reloads with true, as the first load does.
        presenter.loadOrderDetail(this, orderId, true);
    }

    @Override
    public void onDetailReceived(OrderDetail orderDetailEntity) {
    }

    @Override
    public void onDetailsLoaded(List<DetailItem> details, OrderDetail.Summary summary) {
        // Fills the delivery section only.
        bindRows(R.id.ll_delivery_info, R.string.shouhuoxinxi, details);
    }

    @Override
    public void onCommodityInfoLoaded(CommodityOrderInfo info, List<DetailItem> list) {
        bindRows(R.id.ll_invoice_info, R.string.fapiaoxinxi, list);
    }

    @Override
    public void onDetailsUpdated(List<DetailItem> details) {
        bindRows(R.id.ll_refund_info, R.string.tuikuanxinxi, details);
    }

    /**
     * 一节: 标题和 "键: 值" 各一行; 没有行时整节不显示
     */
    private void bindRows(int sectionId, int titleRes, List<DetailItem> items) {
        LinearLayout section = (LinearLayout) findViewById(sectionId);
        section.removeAllViews();
        // items must not be null; an empty list hides the whole section.
        section.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        if (items.isEmpty()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        TextView title = (TextView) inflater.inflate(R.layout.item_order_detail_row, section, false);
        title.setText(titleRes);
        title.setTextColor(0xFF333333);
        section.addView(title);
        for (DetailItem item : items) {
            TextView row = (TextView) inflater.inflate(R.layout.item_order_detail_row, section, false);
            // A full-width colon joins key and value: key A with value B shows as A：B.
            row.setText(item.getKey() + "：");
            row.append(item.getValue());
            section.addView(row);
        }
    }

    /**
     * 一个附件上传好了: 与订单已有的和本页先前上传的一起存入订单
     */
    @Override
    public void onAttachmentLoaded(AttachmentEntity response) {
        // Any status other than 1 counts as a failed upload: a toast is shown and nothing is
        // saved.
        if (response.getStatus() != 1) {
            ToastUtils.showToast(this, getString(R.string.shangchuanfujianshibai));
            return;
        }
        // Kept in uploaded, so each later upload on this page resends the earlier ones as well.
        uploaded.add(new OrderDetail.OrderAttachment(response.getName(), response.getSize(), response.getAliyun()));
        // Existing attachments come first, then this page's uploads, and a repeated file path is
        // kept once, with the first copy winning. Existing [p1] plus uploaded [p1, p2] gives [p1,
        // p2].
        List<OrderDetail.OrderAttachment> all = new ArrayList<>();
        Set<String> paths = new HashSet<>();
        if (detail.getAttachmentList() != null) {
            for (OrderDetail.OrderAttachment attachment : detail.getAttachmentList()) {
                if (paths.add(attachment.getFilePath())) {
                    all.add(attachment);
                }
            }
        }
        for (OrderDetail.OrderAttachment attachment : uploaded) {
            if (paths.add(attachment.getFilePath())) {
                all.add(attachment);
            }
        }
        // Set before the save so hideLoading reloads, and the new attachment list then shows.
        reloadAfterUpdate = true;
        presenter.uploadAttachments(this, detail.getId(), all);
    }

    @Override
    public void onMainCountChanged(int mainCount) {
        LinearLayout section = (LinearLayout) findViewById(R.id.ll_attachments);
        // Updates the title only once bindAttachments has added it as child 0.
        if (section.getChildCount() > 0) {
            ((TextView) section.getChildAt(0)).setText(getString(R.string.core_order_attachments, mainCount));
        }
    }

    @Override
    public void onRequestFinished() {
        // Serves as the failure state: it hides the info, shows the error text, and is also used
        // for a missing order id.
        progressView.setVisibility(View.GONE);
        infoView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(R.string.core_order_load_failed);
    }

    @Override
    public void showLoading() {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressView.setVisibility(View.GONE);
        // Cleared before the reload so that the reload's own hideLoading does not start another
        // one.
        if (reloadAfterUpdate) {
            reloadAfterUpdate = false;
            presenter.loadOrderDetail(this, orderId, false);
        }
    }

    private void setText(int viewId, int formatRes, String value) {
        TextView view = (TextView) findViewById(viewId);
        // A null or empty value hides the row rather than showing the bare label.
        if (TextUtils.isEmpty(value)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(getString(formatRes, value));
        }
    }

    private static String formatAmount(BigDecimal amount) {
        // Two decimals with halves rounded away from zero: 12.345 becomes 12.35 and 12.344 becomes
        // 12.34; null stays null, so setText hides the row.
        return amount == null ? null : amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    @Override
    protected void onDestroy() {
        // Unregistered first so that no refresh event starts a load while the activity is torn
        // down; presenter is null when onCreate stopped early.
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }
}
