/*
 * Loads the list of visit factors for a business type from the server and hands them to the
 * attached VisitFactorView. loadVisitFactors shows the loading indicator and posts the type
 * parameter. The response callback hides the indicator again and then either passes the template's
 * factors to the view or shows a toast. The view updates and toasts are posted through the calling
 * Activity's runOnUiThread.
 */
package com.talnodex.visit.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.visit.entity.TemplateDetail;
import com.talnodex.visit.view.VisitFactorView;
import com.loopj.android.http.RequestParams;

public class VisitFactorPresenter extends BasePresenter<VisitFactorView> {

    public VisitFactorPresenter(VisitFactorView view) {
        attach(view);
    }

    /**
     * 获取指标列表
     */
    public void loadVisitFactors(final Activity activity, int bType) {
        // The indicator is hidden again on every path: success, server-reported failure and
        // transport failure.
        getView2().showLoading();

        RequestParamBuilder paramBuilder = RequestParamBuilder.create();
        paramBuilder.put("type", Integer.valueOf(bType));
        RequestParams params = paramBuilder.build();
        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.getVisitFactorUrl(), params, new RemoteResultHandler<TemplateDetail>() {
            @Override
            protected void onSuccess(RemoteResult<TemplateDetail> response, String responseString) {
                // The raw cast only changes the static type, and the same object goes on to
                // handleResult.
                RemoteResult remoteResult = (RemoteResult) response;
                handleResult(remoteResult, responseString);
            }

            protected void handleResult(final RemoteResult<TemplateDetail> result, String responseString) {
                getView2().hideLoading();
                if (result.isSuccess()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TemplateDetail templateDetail = result.getConvertedData();
                            // Only the factor list of the converted TemplateDetail reaches the
                            // view, and the rest of the template is dropped.
                            getView2().showFactors(templateDetail.getFactors());
                        }
                    });
                } else {
                    // The server's description is shown as is, or falls back to the generic
                    // network error if it is empty.
                    showError(activity, result.getDesc());
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean netState, String responseString) {
                getView2().hideLoading();
                // A null message makes showError use the generic network error text.
                showError(activity, null);
            }
        });
    }

    /**
     * Posts a toast on the Activity's UI thread, so it can be called from an HTTP callback thread;
     * a null or empty message becomes R.string.net_error.
     */
    private void showError(final Activity activity, final String errorMsg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(activity, TextUtils.isEmpty(errorMsg) ? StringResources.getString(R.string.net_error) : errorMsg);
            }
        });
    }

}
