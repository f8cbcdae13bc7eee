/*
 * Callback for synchronous uploads through RequestCall.execute(callback). The parse, error and
 * response hooks do nothing, so subclasses only implement inProgress, which PostFormRequest calls
 * as bytes are written.
 */
package com.talnodex.lib.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 只关心上传进度的回调(同步上传时使用)
 */
public abstract class ProgressCallback extends Callback<Object> {

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return null;
    }

    @Override
    public void onError(Call call, Throwable e, int id) {
    }

    @Override
    public void onResponse(Object response, int id) {
    }

    @Override
    public abstract void inProgress(float progress, long total, int id);
}
