/*
 * Sends a new wish to the server and manages one image upload at a time. submitWish packs name,
 * content and image URL into a JSON userStr field and posts it, then reports only success or
 * failure to the view on the UI thread. uploadImage starts a file upload whose result goes to a
 * handler supplied by the caller, and keeps the request handle so cancelUpload can stop it.
 */
package com.talnodex.birthday.presenter;

import com.google.gson.JsonElement;
import com.talnodex.application.SOSApplication;
import com.talnodex.birthday.view.WishSendView;
import com.talnodex.config.AppConfig;
import com.talnodex.http.HttpClient;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WishSendPresenter extends BasePresenter<WishSendView> {

    /**
     * Handle of the latest upload, kept only so cancelUpload can reach it; null when no upload is
     * tracked.
     */
    private RequestHandle request;

    public void submitWish(String name, String content, String imageUrl) {

        getView().showLoading();

        JSONObject params = new JSONObject();
        try {
            // The name argument is sent under the key "code", not "name".
            params.put("code", name);
            params.put("content", content);
            params.put("images", imageUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams requestParams = new RequestParams();
        requestParams.put("userStr", params.toString());

        SOSApplication.getInstance().getHttpClient().post(AppConfig.getWishSubmitUrl(), requestParams, new RemoteResultHandler<JsonElement>() {

            @Override
            protected void onSuccess(RemoteResult<JsonElement> data, String msg) {
                handleResult(data, msg);
            }

            // The response body is not read; any success from the server counts as a submitted
            // wish.
            protected void handleResult(RemoteResult<JsonElement> result, String msg) {
                WishSendPresenter.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().hideLoading();
                        getView().onSubmitSuccess();
                    }
                });


            }

            @Override
            protected void onFailure(int code, boolean online, String msg) {
                WishSendPresenter.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().hideLoading();
                        getView().onSubmitFailure();
                    }
                });
            }
        });
    }

    /**
     * Wraps the single local path in a list because the builder takes files as a list; the outcome
     * goes to the caller's handler, not to this presenter's view.
     */
    public void uploadImage(String localUrl, RemoteResultHandler handler) {
        List<String> images = new ArrayList<>();
        images.add(localUrl);
        RequestParamBuilder requestParamBuilder = new RequestParamBuilder();
        requestParamBuilder.addFiles(images, true);
        request = HttpClient.upload(AppConfig.getImageUploadUrl(), requestParamBuilder.build(), handler);
    }

    /**
     * Cancels only a live request, and clears the field in every case, so calling this twice or
     * with no upload is harmless.
     */
    public void cancelUpload() {
        if (request != null && !request.isCancelled()) {
            request.cancel(true);
        }
        request = null;
    }
}
