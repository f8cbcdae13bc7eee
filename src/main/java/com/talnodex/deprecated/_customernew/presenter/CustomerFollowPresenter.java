/*
 * Loads the first follow-up record for a card id over a synchronous HTTP call and drives a
 * CustomerFollowView through loading, result, error and finish. The request runs inside an RxJava
 * Observable that is subscribed on the io scheduler and observed on the Android main thread, so
 * the view's result and error callbacks arrive on the UI thread. The view is attached once, in the
 * constructor.
 */
package com.talnodex.deprecated._customernew.presenter;

import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.config.AppConfig;
import com.talnodex.deprecated._customernew.entity.CustomerEntity;
import com.talnodex.deprecated._customernew.view.CustomerFollowView;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.request.RequestHelper;
import com.loopj.android.http.RequestParams;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CustomerFollowPresenter extends BasePresenter<CustomerFollowView> {

    public CustomerFollowPresenter(CustomerFollowView view) {
        attach(view);
    }

    public void loadFollowRecord(final String cardId) {
        // The body runs on the io thread because of subscribeOn below, which is why the blocking
        // sync client can be called here.
        Observable<CustomerEntity> observable = Observable.create(emitter -> {
            // create request param
            RequestParams params = RequestParamBuilder.create().put("cardId", (Object) cardId).build();
            // request and handle the response
            RequestHelper.handle(SOSApplication.getInstance().getSyncHttpClient().fetchList(
                    AppConfig.getFollowRecordUrl(), params, new TypeToken<List<CustomerEntity>>() {
                    }), new DataCallback<List<CustomerEntity>>() {
                @Override
                public void onSuccess(List<CustomerEntity> list) {
                    // An empty list is reported as an error, not as an empty result, so the view
                    // gets showError and never showFollowRecord.
                    if (CollectionUtils.isEmpty(list)) {
                        emitter.onError(new RuntimeException("没有获取到跟进记录"));
                    } else {
                        emitter.onNext(list.get(0));
                        // the record is the whole answer: completing lets doFinally close the loading
                        emitter.onComplete();
                    }
                }

                @Override
                public void onFailure(int resultCode, String message) {
                    // Result code -2 also tells the view that its session expired, posted so that
                    // it runs on the main thread; the error is emitted in either case.
                    if (resultCode == -2) {
                        postToMainThread(() -> getView().onSessionExpired());
                    }
                    emitter.onError(new RuntimeException(message));
                }
            });
        });

        // doOnSubscribe sits before subscribeOn, so it fires on the io thread and has to post
        // showLoading to the main thread.
        observable.doOnSubscribe(disposable -> {
            // show progress dialog
            postToMainThread(() -> getView().showLoading());
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(ViewFinishAction.create(getView()))
                .subscribe(EntityResultConsumer.create(getView()),
                        (Consumer<Throwable>) throwable -> getView().showError(throwable.getMessage()));

    }

}
