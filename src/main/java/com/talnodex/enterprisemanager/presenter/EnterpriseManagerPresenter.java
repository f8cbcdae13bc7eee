/*
 * Fetches the employee-limit statistics with a POST carrying no fields of its own and passes the
 * parsed result to the attached view, or shows a toast when the call or its payload fails. The
 * given activity is the request context, the thread that callbacks are moved onto, and the toast
 * context. Each branch switches to the UI thread before it touches the view or shows a toast.
 */
package com.talnodex.enterprisemanager.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.config.AppConfig;
import com.talnodex.enterprisemanager.entity.EmployeeLimitResult;
import com.talnodex.enterprisemanager.view.EmployeeLimitListener;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.lib.common.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.TimerTask;

public class EnterpriseManagerPresenter extends BasePresenter<EmployeeLimitListener> {

    public EnterpriseManagerPresenter(EmployeeLimitListener view) {
        attach(view);
    }

    /**
     * The builder is built without any put, so the request body holds only what an empty builder
     * produces.
     */
    public void loadStatistics(final Activity activity) {
        RequestParamBuilder builder = RequestParamBuilder.create();

        RequestParams params = builder.build();
        AsyncHttpClient client = SOSApplication.getInstance().getHttpClient();
        String url = AppConfig.getEmployeeLimitUrl();

        client.post(activity, url, params, new RemoteResultHandler<EmployeeLimitResult>() {
            @Override
            protected void onSuccess(final RemoteResult<EmployeeLimitResult> result, String tip) {
                // A delivered response is not enough. The result must also report success and
                // carry converted data, otherwise the server's desc is shown instead.
                if (result.isSuccess() && null != result.getConvertedData()) {
                    // TimerTask serves only as a Runnable here and is never scheduled on a Timer.
                    activity.runOnUiThread(new TimerTask() {
                        @Override
                        public void run() {
                            getView2().onEmployeeLimitLoaded(result.getConvertedData());
                        }
                    });
                } else {
                    showError(activity, result.getDesc());
                }
            }

            @Override
            protected void onFailure(int code, boolean firstTime, String desc) {
                // Passing null makes showError fall back to the generic data_error string.
                showError(activity, null);
            }
        });
    }

    private void showError(final Activity activity, final String desc) {
        activity.runOnUiThread(new TimerTask() {
            @Override
            public void run() {
                // A null or empty desc is replaced by the localized data_error text, so the toast
                // is never blank.
                ToastUtils.showToast(activity, TextUtils.isEmpty(desc) ? StringResources.getString(R.string.data_error) : desc);
            }
        });
    }
}
