/*
 * Asks the server whether a status check passes and reports a status to it, each as a POST with no
 * parameters through the shared application HTTP client. checkStatus turns the reply into one of
 * two callback methods, while reportStatus sends and ignores the outcome. Callbacks are called
 * straight from the HTTP handler, with no thread switch here.
 */
package com.talnodex.userdefined.setting.model;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusChecker {

    /**
     * Result codes compared against the response's result field; codeSuccess and codeDefault share
     * the value 0.
     */
    private final int codeSuccess = 0;
    private final int codeError = -1;
    private final int codeDefault = 0;
    private final int codeWarning = 1;

    public void checkStatus(final StatusCallback callback) {
        SOSApplication.getInstance().getHttpClient().post(AppConfig.getCheckStatusUrl(), new RemoteResultHandler<JsonElement>() {
            @Override
            protected void onSuccess(RemoteResult<JsonElement> what, String response) {
                handleResponse(what, response);
            }

            protected void handleResponse(RemoteResult<JsonElement> result, String response) {
                if (TextUtils.isEmpty(response)) {
                    callback.onFailed();
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    // getInt throws JSONException when result is missing or not an integer, and
                    // that also ends in onFailed. A code other than 0, 1 or -1 matches no branch,
                    // so no callback is called for it.
                    int code = object.getInt("result");
                    if (code == codeSuccess) {
                        callback.onPassed();
                    } else if (codeWarning == code) {
                        callback.onFailed();
                    } else if (codeError == code) {
                        callback.onFailed();
                    }
                } catch (JSONException e) {
                    callback.onFailed();
                }
            }

            @Override
            protected void onFailure(int what, boolean fromCache, String response) {
                callback.onFailed();
            }
        });
    }

    public void reportStatus() {
        SOSApplication.getInstance().getHttpClient().post(AppConfig.getReportStatusUrl(), new RemoteResultHandler<JsonElement>() {
            @Override
            protected void onSuccess(RemoteResult<JsonElement> what, String response) {
                handleResponse(what, response);
            }

            // The response of the report is ignored.
            protected void handleResponse(RemoteResult<JsonElement> result, String response) {
            }

            @Override
            protected void onFailure(int what, boolean fromCache, String response) {
            }
        });
    }

    /**
     * Receives the outcome of checkStatus: onPassed only for result 0, and onFailed for 1, -1, an
     * empty or unparsable body, or a failed request.
     */
    public interface StatusCallback {
        void onPassed();
        void onFailed();
    }

}
