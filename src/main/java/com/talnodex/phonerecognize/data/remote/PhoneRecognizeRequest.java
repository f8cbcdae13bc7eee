/*
 * Fetches the recognition list with a POST and hands it to PhoneRecognizer.save, then reports
 * through Refreshable. refresh is called after the list is stored; onError is called otherwise.
 * Each branch shown here calls exactly one of the two.
 */
package com.talnodex.phonerecognize.data.remote;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.phonerecognize.PhoneRecognizeEntity;
import com.talnodex.phonerecognize.PhoneRecognizer;

import java.util.List;

/**
 * Downloads the list of numbers the user can recognize (customers' and contacts' phones) and
 * stores it for PhoneRecognizer. Without a network it fails at once.
 */
public class PhoneRecognizeRequest {

    public void update(boolean offline, final Refreshable refreshable) {
        if (offline) {
            // -1 marks a local failure that has no server code. Whether the device is offline is
            // decided by the caller and is not checked here.
            refreshable.onError(-1, "网络不可用");
            return;
        }
        SOSApplication.getInstance().getHttpClient().post(AppConfig.getUrl("phoneRecognizeList"), RequestParamBuilder.create().build(),
                new RemoteResultHandler<List<PhoneRecognizeEntity>>() {
                    @Override
                    protected void onSuccess(RemoteResult<List<PhoneRecognizeEntity>> result, String displayMsg) {
                        // A success with null data is reported as an error, so that reply never
                        // overwrites the stored list. An empty list, though, is saved and replaces
                        // it.
                        if (result != null && result.isSuccess() && result.getConvertedData() != null) {
                            PhoneRecognizer.save(result.getConvertedData());
                            refreshable.refresh();
                        } else {
                            refreshable.onError(-1, displayMsg);
                        }
                    }

                    @Override
                    protected void onFailure(int code, boolean timeOut, String msg) {
                        // The transport's code and message are passed through unchanged.
                        refreshable.onError(code, msg);
                    }
                });
    }
}
