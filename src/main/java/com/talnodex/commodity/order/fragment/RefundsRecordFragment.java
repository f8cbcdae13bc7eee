/*
 * Shows the refund summary for one detail record: three formatted amounts and a list of payment
 * records. The record id arrives in the argument bundle under "detailId". initViews binds the
 * views and sets up the list, and loadData hands the id to a RefundPresenter that calls back
 * through the OrderView methods. Loading starts eagerly because isLazyLoad returns false, and only
 * showRefundInfo writes amounts or records to the screen.
 */
package com.talnodex.commodity.order.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.commodity.entity.CustomerPaymentSummary;
import com.talnodex.commodity.entity.PaymentRecord;
import com.talnodex.commodity.entity.SaleReceiptPage;
import com.talnodex.commodity.order.adapter.PaymentRecordAdapter;
import com.talnodex.commodity.order.format.AmountFormatter;
import com.talnodex.commodity.order.presenter.RefundPresenter;
import com.talnodex.commodity.order.view.OrderView;
import com.talnodex.im.view.impl.BaseFragment;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtils;
import com.talnodex.util.decoration.ListDividerDecoration;

import java.util.List;

public class RefundsRecordFragment extends BaseFragment implements OrderView {

    @BindView(R.id.refunds_recodes_rv)
    RecyclerView refundsRecodesRv;
    @BindView(R.id.refund_of_the_amount_tv)
    TextView refundOfTheAmountTv;
    @BindView(R.id.refund_amount_tv)
    TextView refundAmountTv;
    @BindView(R.id.amount_o_be_refunded_tv)
    TextView amountOBeRefundedTv;
    @BindView(R.id.no_data_tv)
    TextView noDataTv;

    /**
     * Set only from the "detailId" argument; stays null when no bundle is given.
     */
    private String detailId;

    @Override
    public int getLayoutResId() {
        return R.layout.frament_refunds_record;
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        if (bundle != null) {
            detailId = bundle.getString("detailId");
        }
    }

    @Override
    protected void initViews(View view) {
        // Binding must run first so the view fields below are filled before the list is
        // configured.
        ButterKnife.bind(this, view);
        refundsRecodesRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        int color = StringResources.getColor(R.color.common_background);
        // The gap between list rows is 8dp converted to pixels for the current screen density,
        // drawn in the common background color.
        int width = DensityUtils.dip2px(getContext(), 8.0F);
        refundsRecodesRv.addItemDecoration(new ListDividerDecoration.Builder(getContext()).height(width).color(color).build());
    }

    @Override
    protected void loadData() {
        RefundPresenter presenter = new RefundPresenter(this);
        // detailId must hold a decimal number string; Long.valueOf throws NumberFormatException
        // otherwise, including when the argument was absent.
        presenter.loadRefundDetail(mActivity, Long.valueOf(detailId));
    }

    @Override
    public void showLoading() {
        showProgress();
    }

    @Override
    public void hideLoading() {
        dismissProgress();
    }

    @Override
    public boolean isLazyLoad() {
        return false;
    }

    @Override
    public void showItems(List<SaleReceiptPage.SaleReceipt> orderItems) {
    }

    @Override
    public void showRefundInfo(CustomerPaymentSummary customerPaymentSummary) {
        refundOfTheAmountTv.setText(AmountFormatter.formatAmountMasked(customerPaymentSummary.getTotal()));
        refundAmountTv.setText(AmountFormatter.formatAmountMasked(customerPaymentSummary.getPaid()));
        amountOBeRefundedTv.setText(AmountFormatter.formatAmountMasked(customerPaymentSummary.getUnpaid()));
        CustomerPaymentSummary.PaymentPage paymentPage = customerPaymentSummary.getPaymentList();
        // With no payment page, neither the list nor the no-data text changes, so the three labels
        // are the only output.
        if (null != paymentPage) {
            List<PaymentRecord> list = paymentPage.getRecords();
            // A null or empty record list shows the no-data text instead of setting an adapter.
            if (CollectionUtils.isEmpty(list)) {
                noDataTv.setVisibility(View.VISIBLE);
            } else {
                // The adapter gets the records, the summary's refund flag and a null third
                // argument.
                PaymentRecordAdapter adapter = new PaymentRecordAdapter(list, customerPaymentSummary.isRefundRecords(), null);
                refundsRecodesRv.setAdapter(adapter);
            }
        }
    }
}
