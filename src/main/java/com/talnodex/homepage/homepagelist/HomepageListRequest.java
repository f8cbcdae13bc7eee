/*
 * Posts an empty parameter set to the home page setting URL and turns the server's answer into
 * exactly one DataCallback call, success or failure.
 */
package com.talnodex.homepage.homepagelist;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.config.AppConfig;
import com.talnodex.homepage.data.entity.HomepageData;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;

/**
 * Fetches the user's home page subscriptions from the server.
 */
public class HomepageListRequest {

    public void load(final DataCallback<HomepageData> callback) {
        SOSApplication.getInstance().getHttpClient().post(AppConfig.getHomepageSettingUrl(),
                RequestParamBuilder.create().build(), new RemoteResultHandler<HomepageData>() {
                    @Override
                    protected void onSuccess(RemoteResult<HomepageData> result, String rawResult) {
                        // A null result, or one the server marked as failed, is reported with code
                        // -256. The message is the server's description when a result exists,
                        // otherwise the wangluolianjieshibai string resource.
                        if (result != null && result.isSuccess()) {
                            callback.onSuccess(result.getConvertedData());
                        } else {
                            callback.onFailure(-256, result == null ? StringResources.getString(R.string.wangluolianjieshibai) : result.getDesc());
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean connectTimeout, String rawResult) {
                        // Transport failures keep the HTTP status code but always use that same
                        // string resource as the message, whatever connectTimeout or rawResult
                        // hold.
                        callback.onFailure(statusCode, StringResources.getString(R.string.wangluolianjieshibai));
                    }
                });
    }
}
