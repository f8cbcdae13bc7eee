/*
 * Posts a shipping remark for one order line, identified by its order, send and model send ids,
 * and reports the outcome to a SendRemarkView. The flow mirrors ReceivePresenter.submitReceive.
 * The request runs on the io scheduler, showLoading fires when the stream is subscribed, and
 * results and errors arrive on the main thread. The subscription is tracked through addDisposable.
 */
package com.talnodex.commodity.order.presenter;

import com.talnodex.config.AppConfig;
import com.talnodex.customer.vip.base.ListPresenter;
import com.talnodex.fromcrm.handler.CRMRequests;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.loopj.android.http.RequestParams;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;


/**
 * 填写发货备注
 */

public class SendRemarkPresenter extends ListPresenter<SendRemarkPresenter.SendRemarkView> {

    public SendRemarkPresenter(SendRemarkView view) {
        super(view);
    }

    /**
     * 提交发货备注
     */
    public void submitSend(String orderId, String sendId, String modelSendId, String remark) {
        // All four values go in as plain form fields, and the remark is put as given, with no
        // trimming or emptiness check.
        RequestParams params = RequestParamBuilder.create()
                .put("orderId", orderId)
                .put("sendId", sendId)
                .put("modelSendId", modelSendId)
                .put("remark", remark)
                .build();
        // The response body is typed as Object and ignored; only completion versus error reaches
        // the view.
        addDisposable(CRMRequests.fetchWithClass(AppConfig.getSendRemarkUrl(), params, Object.class)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Runs on the calling thread, because doOnSubscribe is placed after
                        // subscribeOn.
                        getView().showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object deleteResponse) throws Exception {
                        getView().hideLoading();
                        getView().onSubmitSucceeded();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().hideLoading();
                        // The error text is the throwable's message, which may be null.
                        getView().showError(throwable.getMessage());
                    }
                }));
    }

    public interface SendRemarkView {
        void showLoading();

        void hideLoading();

        void onSubmitSucceeded();

        void showError(String msg);
    }
}
