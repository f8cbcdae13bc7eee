/*
 * Checks the enterprise's employee quota for the page. handle posts an empty request to the
 * employee-limit URL and returns null at once, and the answer arrives later in the response
 * handler. On success it compares current against maximum head count and, when a limit applies and
 * few seats remain, shows the fragment's reward dialog on the UI thread. On a failed or empty
 * response it shows a toast instead. No result is sent back through the bridge.
 */
package com.talnodex.plugin.handler;

import android.app.Activity;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.enterprisemanager.entity.EmployeeLimitResult;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsCallback;
import com.talnodex.lib.common.utils.ToastUtils;
import com.loopj.android.http.RequestParams;

import java.util.TimerTask;

import org.json.JSONObject;

public class EmployeeNumCheckAction extends BaseJsHandler {

    public EmployeeNumCheckAction(String actionName, WebViewFragment fragment) {
        super(actionName, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsCallback<Void>(false) {
            @Override
            protected JSONObject handle(Void params) {
                // No parameters are set on the builder before build.
                RequestParams requestParams = RequestParamBuilder
                        .create()
                        .build();
                SOSApplication.getInstance().getHttpClient().post(fragment.getContext(),
                        AppConfig.getEmployeeLimitUrl(), requestParams,
                        new RemoteResultHandler<EmployeeLimitResult>() {
                    @Override
                    protected void onSuccess(RemoteResult<EmployeeLimitResult> result, String rawResult) {
                        // A response flagged as failed and one lacking converted data both fall
                        // back to a toast with the server's description.
                        if (!result.isSuccess() || result.getConvertedData() == null) {
                            showToast(fragment.getActivity(), result.getDesc());
                        } else {
                            EmployeeLimitResult employeeLimitResult = result.getConvertedData();
                            final long currentNum = employeeLimitResult.getCurrentNum();
                            final long maxNum = employeeLimitResult.getEntMaxEmployeeNum();
                            // -1 means no limit; otherwise warn when fewer than five seats remain
                            if (maxNum != -1 && maxNum - currentNum < 5) {
                                // Example: max 100 and current 97 leave 3 seats, fewer than 5, so
                                // the dialog appears; max 100 and current 95 leave exactly 5, so
                                // it does not.
                                fragment.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.showRewardDialog(maxNum, currentNum);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean logout, String desc) {
                        // The failure details are ignored; passing null makes showToast fall back
                        // to the generic data_error string.
                        showToast(fragment.getActivity(), null);
                    }
                });
                return null;
            }
        };
    }

    /**
     * Posts the toast to the activity's UI thread and uses the data_error string resource when the
     * message is null or empty.
     */
    private void showToast(final Activity activity, final String message) {
        activity.runOnUiThread(new TimerTask() {
            @Override
            public void run() {
                ToastUtils.show(activity, TextUtils.isEmpty(message) ? StringResources.getString(R.string.data_error) : message);
            }
        });
    }
}
