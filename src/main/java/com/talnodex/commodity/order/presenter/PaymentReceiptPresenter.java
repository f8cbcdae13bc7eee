/*
 * Handles one payment receipt for a PaymentReceiptView: confirming, voiding and deleting it, and
 * turning order attachments into AttachmentEntity rows for display. The three actions post the
 * receipt id to their own URL and report through showError, which on the main thread calls
 * onFinished to end loading and shows a toast. Success also sends the view a ReceiptStatus value
 * (CONFIRM_SUCCESS, SCRAP_SUCCESS or DEL_SUCCESS) so it can reflect the new state. Server
 * rejections of a void or delete are shown in a dialog, while a rejected confirm and network
 * failures are toasts.
 */
package com.talnodex.commodity.order.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.commodity.entity.OrderDetail;
import com.talnodex.commodity.entity.ReceiptStatus;
import com.talnodex.commodity.order.view.PaymentReceiptView;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.visit.entity.AttachmentEntity;
import com.talnodex.widget.dialog.AlertDialogHelper;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class PaymentReceiptPresenter extends BasePresenter<PaymentReceiptView> {

    /**
     * Grows with each loadAttachments call and is handed to the view as this same list.
     */
    private ArrayList<AttachmentEntity> attachments = new ArrayList<AttachmentEntity>();

    public PaymentReceiptPresenter(PaymentReceiptView view) {
        attach(view);
    }

    /**
     * The same confirm-receipt request as in OrderInfoPresenter, but success ends with
     * showStatus(CONFIRM_SUCCESS) instead of onStatusChanged.
     */
    public void confirmReceipt(final Activity activity, String receiptId) {
        getView().showLoading();

        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.put("id", (Object) receiptId);
        RequestParams params = builder.build();
        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.getConfirmReceiptUrl(), params, new RemoteResultHandler<JsonElement>() {
            @Override
            protected void onSuccess(RemoteResult<JsonElement> result, String url) {
                handleResult(result, url);
            }

            protected void handleResult(RemoteResult<JsonElement> result, String url) {
                if (result.isSuccess()) {
                    // Besides toasting the R.string.querenshoukuanchenggong text, showError
                    // already calls onFinished, so the posted onFinished below runs a second time.
                    showError(activity, StringResources.getString(R.string.querenshoukuanchenggong));

                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getView().onFinished();
                            getView().showStatus(ReceiptStatus.CONFIRM_SUCCESS);
                        }
                    });
                } else {
                    showError(activity, result.getDesc());
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean netState, String responseString) {
                showError(activity, null);
            }
        });
    }

    // 作废收款
    public void voidReceipt(final Activity activity, String receiptId) {
        // Posts the id to the void-receipt URL; every outcome ends loading through onFinished.
        getView().showLoading();

        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.put("id", (Object) receiptId);
        RequestParams params = builder.build();
        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.getVoidReceiptUrl(), params, new RemoteResultHandler<JsonElement>() {
            @Override
            protected void onSuccess(RemoteResult<JsonElement> result, String url) {
                handleResult(result, url);
            }

            protected void handleResult(RemoteResult<JsonElement> result, String url) {
                // onFinished is posted before the outcome is checked, so loading ends on both
                // branches.
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().onFinished();
                    }
                });
                if (result.isSuccess()) {
                    showError(activity, StringResources.getString(R.string.zuofeishoukuanjiluchenggong));

                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getView().showStatus(ReceiptStatus.SCRAP_SUCCESS);
                        }
                    });
                } else {
                    // A rejected void shows the server's desc in a dialog, called straight from
                    // the response callback rather than through postToMainThread.
                    AlertDialogHelper.show(activity, result.getDesc());
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean netState, String responseString) {
                showError(activity, null);

                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().onFinished();
                    }
                });
            }

        });
    }


    /**
     * Maps each attachment's file name, size and path onto a new AttachmentEntity; an empty list
     * still calls showAttachments.
     */
    public void loadAttachments(List<OrderDetail.OrderAttachment> data) {
        for (OrderDetail.OrderAttachment s : data) {
            AttachmentEntity e = new AttachmentEntity();
            e.setName(s.getFileName());
            // The entity keeps the size in bytes; its view formats it.
            e.setSize(s.getFileSize());
            e.setAliyun(s.getFilePath());

            // Entries from earlier calls stay in the list, so calling again with the same data
            // shows each attachment twice.
            attachments.add(e);
        }

        getView().showAttachments(attachments);
    }

    /**
     * Posts the id to the delete-receipt URL; success toasts the R.string.shanchuchenggong text
     * and sends DEL_SUCCESS.
     */
    public void deleteReceipt(final Activity activity, String id) {
        getView().showLoading();

        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.put("id", (Object) id);
        RequestParams params = builder.build();
        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.getDeleteReceiptUrl(), params, new RemoteResultHandler<JsonElement>() {
            @Override
            protected void onSuccess(RemoteResult<JsonElement> result, String url) {
                handleResult(result, url);
            }

            protected void handleResult(RemoteResult<JsonElement> result, String url) {
                if (result.isSuccess()) {
                    showError(activity, StringResources.getString(R.string.shanchuchenggong));

                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getView().onFinished();
                            getView().showStatus(ReceiptStatus.DEL_SUCCESS);
                        }
                    });
                } else {
                    // A rejected delete is shown as a dialog. onFinished is posted here
                    // to clear the loading state.
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getView().onFinished();
                        }
                    });
                    AlertDialogHelper.show(activity, result.getDesc());
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean netState, String responseString) {
                // A network failure only toasts; showError's onFinished ends the loading.
                showError(activity, null);
            }
        });
    }

    /**
     * Posted to the main thread, so response callbacks may call it from any thread; onFinished
     * runs before the toast, so every path through showError ends loading, even when the message
     * is a success text.
     */
    private void showError(final Activity activity, final String message) {
        postToMainThread(new TimerTask() {
            @Override
            public void run() {
                getView().onFinished();
                ToastUtils.show(activity, TextUtils.isEmpty(message) ? StringResources.getString(R.string.net_error) : message);
            }
        });
    }
}
