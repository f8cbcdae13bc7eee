/*
 * Submits a goods receipt for an order. Each OrderItem's receive quantity, unit price, amount and
 * model send id are copied into a ReceiveItem tagged with the shared sendId, and the list is
 * posted with the order and send ids. The request is an RxJava stream whose subscription is
 * registered through addDisposable. The response type is left as Object because only success or
 * error matters.
 */
package com.talnodex.commodity.order.presenter;

import com.talnodex.commodity.order.entity.OrderItem;
import com.talnodex.commodity.order.entity.ReceiveItem;
import com.talnodex.config.AppConfig;
import com.talnodex.customer.vip.base.ListPresenter;
import com.talnodex.fromcrm.handler.CRMRequests;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.loopj.android.http.RequestParams;


import java.util.ArrayList;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 入库
 */

public class ReceivePresenter extends ListPresenter<ReceivePresenter.ReceiveView> {

    public ReceivePresenter(ReceiveView view) {
        super(view);
    }

    /**
     * 提交入库信息
     */
    public void submitReceive(String orderId, String sendId, List<OrderItem> receiveItems) {
        List<ReceiveItem> itemList = new ArrayList<>();
        // An empty receiveItems list still sends the request, carrying an empty list.
        for (int i = 0; i < receiveItems.size(); i++) {
            OrderItem item = receiveItems.get(i);
            itemList.add(new ReceiveItem(item.getReceiveNum(), item.getReceiveUnitPrice(), item.getReceiveAmount(), item.getModelSendId(), sendId));
        }
        RequestParams params = RequestParamBuilder.create()
                .put("orderId", orderId)
                .put("sendId", sendId)
                .putList("list", itemList)
                .build();
        // The body is typed as Object and ignored; only completion versus error reaches the view.
        addDisposable(CRMRequests.fetchWithClass(AppConfig.getReceiveUrl(), params, Object.class)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        getView().showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    // Both outcome consumers run on the Android main thread because of the
                    // observeOn above.
                    @Override
                    public void accept(Object deleteResponse) throws Exception {
                        getView().hideLoading();
                        getView().onSubmitSucceeded();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().hideLoading();
                        // The throwable's message is passed as is and can be null.
                        getView().showError(throwable.getMessage());
                    }
                }));
    }

    public interface ReceiveView {
        void showLoading();

        void hideLoading();

        void onSubmitSucceeded();

        void showError(String msg);
    }
}
