/*
 * Confirms one Duang with the server on a background thread and marks it locally as confirmed. The
 * callback's onStart runs first. doInBackground then posts the Duang's code through the
 * synchronous HTTP client. On a successful reply it sets the stored record's state to "-1" under
 * DuangStateManager.LOCK, posts an EventBus message and may flag a refresh. The record comes back
 * through a one-element array, and onPostExecute passes it to onConfirmed only when it is not
 * null.
 */
package com.talnodex.duang.util;

import android.os.AsyncTask;

import com.google.gson.JsonElement;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.db.dao.DuangDao;
import com.talnodex.db.entity.Duang;
import com.talnodex.log.Logger;
import com.talnodex.lib.common.utils.CommonUtil;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.loopj.android.http.RequestParams;
import de.greenrobot.event.EventBus;

/**
 * Duang状态确认异步任务
 *
 */
public class DuangConfirmTask extends AsyncTask<Duang,Object,Duang> {
    private static final String TAG = DuangConfirmTask.class.getSimpleName();

    private DuangConfirmCallback listener;

    public DuangConfirmTask(DuangConfirmCallback listener) {
        this.listener = listener;
    }

    protected void onPreExecute() {
        if (this.listener != null) {
            this.listener.onStart();
        }
    }

    protected Duang doInBackground(final Duang... duangs) {
        // The anonymous handler cannot assign a local variable, so it writes into this array. The
        // method returns whatever the handler stored by the time post returns, and that is null
        // when no success reply was handled.
        final Duang[] res = new Duang[1];
        try {
            final Duang target = duangs[0];
            RequestParams params = RequestParamBuilder.create().put("duangCode", target.getDuangCode()).build();
            SOSApplication.getInstance().getSyncHttpClient().post(SOSApplication.getAppContext(), AppConfig.getDuangConfirmUrl(), params, new RemoteResultHandler<JsonElement>(CommonUtil.getLooper()) {
                @Override
                protected void onSuccess(RemoteResult<JsonElement> o, String s) {
                    handleResult(o, s);
                }

                protected void handleResult(RemoteResult<JsonElement> rr, String s) {
                    if (rr.isSuccess()) {
                        synchronized (DuangStateManager.LOCK) {
                            Duang duang = new DuangDao().queryByCode(target.getDuangCode());
                            // This checks the state of the Duang passed in, not the freshly
                            // queried record. If the caller's copy is already "-1", nothing is
                            // written or posted, but the stored record is still returned.
                            if (!"-1".equals(target.getState())) {
                                duang.setState("-1");
                                new DuangDao().update(duang);
                                EventBus.getDefault().post(new DuangMessage(1073741828, duang));
                                // Only records whose isMyNoEnt is "1" make DuangStateManager
                                // refresh.
                                if ("1".equals(duang.getIsMyNoEnt())) {
                                    DuangStateManager.setNeedRefresh(true);
                                }
                            }
                            res[0] = duang;
                        }
                    }
                }

                @Override
                protected void onFailure(int statusCode, boolean isLegacy, String errorDesc) {
                    // Failures are only logged, so res[0] stays null and onConfirmed is never
                    // called.
                    Logger.error(TAG, "onFailure:" + errorDesc);
                }
            });
        } catch (Exception e) {
            // Any exception, such as from calling execute with no argument, is printed, and the
            // method returns null.
            e.printStackTrace();
        }
        return res[0];
    }

    protected void onPostExecute(Duang res) {
        notifyResult(res);
    }

    /**
     * 回调确认结果
     * @param duang
     */
    protected void notifyResult(Duang duang) {
        if (listener != null && duang != null) {
            listener.onConfirmed(duang);
        }
    }
    public interface DuangConfirmCallback {
        // 启动
        void onStart();
        //确认成功
        void onConfirmed(Duang duang);

    }
}
