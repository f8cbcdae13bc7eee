/*
 * Shows an order's payment summary and records, and lets the user add a payment or act on a
 * record, serving as the view of three presenters at once. parseArguments reads the ids, loadData
 * creates the presenters and loads the order, and showSummary fills the totals and the list.
 * Tapping a record opens a dialog whose choice goes to PaymentReceiptPresenter. The add button
 * asks PaymentPresenter for accounts, and showCommodityList builds the form whose confirm button
 * saves the payment. Each later status change or save reloads the order so the totals and list
 * redraw.
 */
package com.talnodex.commodity.order.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talnodex.commodity.entity.CommodityItem;
import com.talnodex.commodity.entity.CustomerPaymentSummary;
import com.talnodex.commodity.entity.PaymentInfo;
import com.talnodex.commodity.entity.PaymentRecord;
import com.talnodex.commodity.entity.ReceiptStatus;
import com.talnodex.commodity.order.adapter.PaymentRecordAdapter;
import com.talnodex.commodity.order.format.AmountFormatter;
import com.talnodex.commodity.order.presenter.OrderInfoPresenter;
import com.talnodex.commodity.order.presenter.PaymentPresenter;
import com.talnodex.commodity.order.presenter.PaymentReceiptPresenter;
import com.talnodex.commodity.order.view.OrderInfoView;
import com.talnodex.commodity.order.view.PaymentReceiptView;
import com.talnodex.commodity.order.view.PaymentView;
import com.talnodex.im.view.impl.BaseFragment;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.visit.entity.AttachmentEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单的收款: 应收、已收、未收, 收款记录; 点一条记录可确认(待确认的)、作废(未作废的)或删除(已作废的),
 * 之后重新加载; 添加收款(PaymentPresenter): 选收款账户, 填金额和备注. Arguments "detailId": the order's id,
 * "customerCode": its customer.
 */
public class OrderPaymentFragment extends BaseFragment implements OrderInfoView, PaymentReceiptView, PaymentView {

    /**
     * Stays null when no bundle was given, and is then passed as is to every load and save.
     */
    private String detailId;
    private String customerCode;
    /**
     * Created in loadData; the add-payment click listener dereferences paymentPresenter, so
     * loadData must have run before that button is tapped.
     */
    private OrderInfoPresenter infoPresenter;
    private PaymentReceiptPresenter receiptPresenter;
    private PaymentPresenter paymentPresenter;
    private RecyclerView paymentList;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_order_payment;
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        // A missing bundle leaves both ids null rather than failing here.
        if (bundle != null) {
            detailId = bundle.getString("detailId");
            customerCode = bundle.getString("customerCode");
        }
    }

    @Override
    protected void initViews(View view) {
        paymentList = (RecyclerView) view.findViewById(R.id.rv_payments);
        paymentList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The click only requests the customer's accounts; the payment dialog opens later, when
        // the presenter calls showCommodityList.
        view.findViewById(R.id.btn_add_payment).setOnClickListener(v -> paymentPresenter.loadCustomerInfo(mActivity, customerCode));
    }

    @Override
    protected void loadData() {
        infoPresenter = new OrderInfoPresenter(this);
        receiptPresenter = new PaymentReceiptPresenter(this);
        paymentPresenter = new PaymentPresenter(this);
        // The first load passes true; every reload after a status change, receipt action or save
        // passes false.
        infoPresenter.loadOrder(mActivity, detailId, true);
    }

    @Override
    public boolean isLazyLoad() {
        return false;
    }

    @Override
    public void showSummary(CustomerPaymentSummary summary) {
        setAmount(R.id.tv_payment_total, R.string.core_payment_total, summary.getTotal());
        setAmount(R.id.tv_payment_paid, R.string.core_payment_paid, summary.getPaid());
        setAmount(R.id.tv_payment_unpaid, R.string.core_payment_unpaid, summary.getUnpaid());
        // getPaymentList can be null, so records may be null here; both the empty-state text and
        // the adapter below handle that case.
        List<PaymentRecord> records = summary.getPaymentList() == null ? null : summary.getPaymentList().getRecords();
        rootView.findViewById(R.id.no_data_tv).setVisibility(CollectionUtils.isEmpty(records) ? View.VISIBLE : View.GONE);
        // A new adapter is set on each summary, so every reload rebuilds the list; the click
        // callback ignores the position and passes only the record on.
        paymentList.setAdapter(new PaymentRecordAdapter(records == null ? new ArrayList<PaymentRecord>() : records, false,
                (position, record) -> chooseAction(record)));
    }

    /**
     * Writes the label, a full-width colon and the amount as formatAmountMasked renders it; a null
     * amount leaves just the label and colon with nothing after them.
     */
    private void setAmount(int viewId, int labelRes, java.math.BigDecimal amount) {
        ((TextView) rootView.findViewById(viewId)).setText(getString(labelRes) + "："
                + (amount == null ? "" : AmountFormatter.formatAmountMasked(amount)));
    }

    /**
     * 待确认: 确认或作废; 已确认: 作废; 已作废: 删除
     */
    private void chooseAction(final PaymentRecord record) {
        // The list holds string resource ids, which both label the dialog items and identify the
        // chosen action in onClick, so labels and actions stay aligned.
        final List<Integer> actions = new ArrayList<>();
        // Traced cases: status 0 gives [confirm, void], status 2 gives [delete], and any other
        // status gives [void].
        if (record.getStatus() == 0) {
            actions.add(R.string.core_payment_confirm);
        }
        actions.add(record.getStatus() == 2 ? R.string.shanchu : R.string.zuofei);
        String[] names = new String[actions.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = getString(actions.get(i));
        }
        new AlertDialog.Builder(getActivity())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped item's index; it matches actions because names was
                        // built from actions in the same order.
                        int action = actions.get(which);
                        if (action == R.string.core_payment_confirm) {
                            receiptPresenter.confirmReceipt(mActivity, record.getId());
                        } else if (action == R.string.zuofei) {
                            receiptPresenter.voidReceipt(mActivity, record.getId());
                        } else {
                            receiptPresenter.deleteReceipt(mActivity, record.getId());
                        }
                    }
                })
                .show();
    }

    @Override
    public void showStatus(ReceiptStatus status) {
        // Any receipt status result triggers a full reload, whatever the status value is; the
        // status object is not displayed.
        infoPresenter.loadOrder(mActivity, detailId, false);
    }

    @Override
    public void onStatusChanged() {
        // Reloads the same way as showStatus and onPaymentSaved, so the summary redraws after a
        // confirmation.
        infoPresenter.loadOrder(mActivity, detailId, false);
    }

    @Override
    public void showLoading() {
        showProgress();
    }

    @Override
    public void hideLoading() {
        dismissProgress();
    }

    /**
     * onFinished and hideProgress dismiss the same progress indicator as hideLoading, because the
     * three presenters each end their requests through a differently named callback.
     */
    @Override
    public void onFinished() {
        dismissProgress();
    }

    /**
     * The receipt's attachments are not shown in the order's payment list.
     */
    @Override
    public void showAttachments(List<AttachmentEntity> attachments) {
    }

    @Override
    public void hideProgress() {
        dismissProgress();
    }

    /**
     * The accounts to receive the payment came: the payment's form, the first account chosen.
     */
    @Override
    public void showCommodityList(List<CommodityItem> items) {
        // Inflated with a null parent; the dialog attaches the form through setView.
        final View form = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_order_payment, null);
        final RadioGroup accounts = (RadioGroup) form.findViewById(R.id.rg_payment_account);
        for (CommodityItem item : items) {
            RadioButton account = new RadioButton(getActivity());
            // Generated ids keep each button distinct, which RadioGroup needs in order to check
            // one and to return it from getCheckedRadioButtonId.
            account.setId(View.generateViewId());
            account.setText(item.getValue());
            // The tag carries the account key while the visible text is the value; the key is what
            // gets saved.
            account.setTag(item.getKey());
            accounts.addView(account);
            // Checks the first account only. An empty items list leaves nothing checked, and the
            // saved account id is then null.
            if (accounts.getChildCount() == 1) {
                accounts.check(account.getId());
            }
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.core_payment_add)
                .setView(form)
                .setNegativeButton(R.string.quxiao, null)
                .setPositiveButton(com.talnodex.api.R.string.queding, (dialog, which) -> {
                    PaymentInfo payment = new PaymentInfo();
                    payment.setOrderId(detailId);
                    String amount = ((EditText) form.findViewById(R.id.et_payment_amount)).getText().toString().trim();
                    BigDecimal offlineAmount;
                    // The positive button dismisses the dialog regardless, so an unparseable
                    // amount returns without saving and the typed form is discarded.
                    try {
                        // An empty field sends a null amount. For example, "12.5" becomes 12.5,
                        // while "12,5" throws NumberFormatException and ends the handler with no
                        // save.
                        offlineAmount = amount.isEmpty() ? null : new BigDecimal(amount);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    payment.setOfflineAccount(offlineAmount);
                    // The pay time is the moment of confirming, in epoch milliseconds.
                    payment.setPayTime(System.currentTimeMillis());
                    // With nothing checked, the id is -1 and findViewById returns null, which
                    // becomes a null account id.
                    View account = accounts.findViewById(accounts.getCheckedRadioButtonId());
                    payment.setCollectingAccountId(account == null ? null : (String) account.getTag());
                    payment.setComment(((EditText) form.findViewById(R.id.et_payment_comment)).getText().toString().trim());
                    // An empty list rather than null is sent, since this form collects no
                    // attachments.
                    payment.setAttachments(new ArrayList<AttachmentEntity>());
                    // Once saved, onPaymentSaved reloads the order so the new record appears.
                    paymentPresenter.savePayment(mActivity, payment);
                })
                .show();
    }

    @Override
    public void onPaymentSaved() {
        infoPresenter.loadOrder(mActivity, detailId, false);
    }

    /**
     * The form takes no attachments.
     */
    @Override
    public void updateAttachments(List<AttachmentEntity> attachments) {
    }

    @Override
    public void refreshAttachments() {
    }
}
