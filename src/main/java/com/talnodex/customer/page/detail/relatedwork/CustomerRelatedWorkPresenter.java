/*
 * Fetches a customer's order summary and overdue receivables from the server and passes them to
 * the view. loadOrderSummary posts the customer code and hands the purchase and return figures to
 * showOrderSummary. It then chains loadOverdueInfo with the same code and flag, which builds the
 * overdue card and hands it to showOverdueInfo. Each callback is posted to the main thread before
 * it touches the view. The changeReceive flag passes unchanged through both requests, so the view
 * knows whether to insert its cards or replace them.
 */
package com.talnodex.customer.page.detail.relatedwork;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.customer.page.detail.relatedwork.entity.CustomerOrderSummary;
import com.talnodex.customer.page.detail.relatedwork.entity.OverdueInfo;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.report.presenter.BasePresenter;
import com.loopj.android.http.RequestParams;

public class CustomerRelatedWorkPresenter extends BasePresenter<CustomerRelatedWorkView> {
    public CustomerRelatedWorkPresenter(CustomerRelatedWorkView view) {
        super(view);
        attach(view);
    }

    /**
     * changeReceive false marks a first load, where cards are inserted; true marks a refresh,
     * where they are replaced.
     */
    public void loadOrderSummary(final String customerCode, final boolean changeReceive){
        RequestParamBuilder requestParamBuilder = RequestParamBuilder.create()
                .put("customerCode", (Object) customerCode);
        RequestParams params = requestParamBuilder.build();
        SOSApplication.getInstance().getHttpClient().post(AppConfig.getCustomerOrderSummaryUrl(),
                params, new RemoteResultHandler<CustomerOrderSummary>() {
                    @Override
                    protected void onSuccess(final RemoteResult<CustomerOrderSummary> remoteResult, String requestParams) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // A result that is unsuccessful or empty skips the summary cards,
                                // but the overdue request still runs.
                                if (remoteResult.isSuccess()&&remoteResult.getConvertedData()!=null){
                                    getView().showOrderSummary(remoteResult.getConvertedData().getPurchaseOrder(), remoteResult.getConvertedData().getReturnOrder(), changeReceive);
                                }
                                // Chained inside the success path, so the overdue card is
                                // requested after the summary has been applied; a failed summary
                                // request never triggers it.
                                loadOverdueInfo(customerCode, changeReceive);
                            }
                        });
                    }

                    @Override
                    protected void onFailure(final int errorType, boolean connectState, String errorMsg) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Failures with errorType 520 show nothing; any other type shows a
                                // fixed network message, and no overdue request is made.
                                if (errorType != 520) {
                                    getView().showMessage("获取列表失败,请检查网络");
                                }
                            }
                        });

                    }

                });


    }

    public void loadOverdueInfo(final String customerCode, final boolean changeReceive){
        RequestParamBuilder requestParamBuilder = RequestParamBuilder.create()
                .put("customerCode", (Object) customerCode);
        RequestParams params = requestParamBuilder.build();
        SOSApplication.getInstance().getHttpClient().post(AppConfig.getCustomerOverdueInfoUrl(),
                params, new RemoteResultHandler<OverdueInfo>() {
                    @Override
                    protected void onSuccess(final RemoteResult<OverdueInfo> remoteResult, String requestParams) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (remoteResult.isSuccess()&&remoteResult.getConvertedData()!=null){
                                    CustomerOrderSummary.OrderSummaryItem overdueItem =new CustomerOrderSummary.OrderSummaryItem();
                                    // checked equal to 0 picks the receipt total and its label;
                                    // any other value picks the current receivable total and the
                                    // other label. Example: checked 0 with a null receiptTotal
                                    // gives orderNum "-".
                                    if (remoteResult.getConvertedData().getChecked() == 0) {
                                        overdueItem.setOrderNum(remoteResult.getConvertedData().getReceiptTotal() != null ? remoteResult.getConvertedData().getReceiptTotal().toPlainString() : "-");
                                        overdueItem.setDes1(StringResources.getString(R.string.dingdandaishoukuanjine));
                                    } else {
                                        overdueItem.setOrderNum(remoteResult.getConvertedData().getReceiptTotalNow() != null ? remoteResult.getConvertedData().getReceiptTotalNow().toPlainString() : "-");
                                        overdueItem.setDes1(StringResources.getString(R.string.shishiyingshouyueyuan));
                                    }
                                    // Overdue amount and time fall back to "-" when null, which is
                                    // the placeholder the fragment checks on the overdue card
                                    // before opening the list.
                                    overdueItem.setOrderAmount(remoteResult.getConvertedData().getOverdueMoney()!=null?remoteResult.getConvertedData().getOverdueMoney().toPlainString():"-");
                                    overdueItem.setBetweenDays(remoteResult.getConvertedData().getOverdueTime()!=null? remoteResult.getConvertedData().getOverdueTime().toPlainString():"-");
                                    getView().showOverdueInfo(overdueItem, changeReceive);
                                }else {
                                    // An unsuccessful or empty result still sends a placeholder
                                    // card with "-" in every figure, so each response that reaches
                                    // onSuccess fills position 1 in the fragment's list, and a
                                    // later refresh can overwrite it.
                                    CustomerOrderSummary.OrderSummaryItem overdueItem =new CustomerOrderSummary.OrderSummaryItem();
                                    overdueItem.setDes1(StringResources.getString(R.string.shishiyingshouyueyuan));
                                    overdueItem.setOrderNum("-");
                                    overdueItem.setOrderAmount("-");
                                    overdueItem.setBetweenDays("-");
                                    getView().showOverdueInfo(overdueItem, changeReceive);

                                }
                            }
                        });
                    }

                    @Override
                    protected void onFailure(final int errorType, boolean connectState, String errorMsg) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Same rule as for the summary request: errorType 520 shows
                                // nothing, and a failure here adds or replaces no overdue card.
                                if (errorType != 520) {
                                    getView().showMessage("获取列表失败,请检查网络");
                                }
                            }
                        });

                    }

                });
    }
}
