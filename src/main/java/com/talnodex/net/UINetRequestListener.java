/*
 * Shows the UI for a NetRequest bound to an activity. onRequestStart opens a cancelable waiting
 * dialog and onRequestFinish closes it. A failure shows a toast chosen by whether the network
 * failed, and server messages are toasted as given. The activity is held weakly and each toast
 * checks that it is still there. Canceling the dialog cancels the request through its
 * RequestHandle.
 */
package com.talnodex.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.log.Logger;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.mgm.R;
import com.talnodex.user.util.UserDialogs;
import com.talnodex.lib.common.utils.ToastUtils;
import com.loopj.android.http.RequestHandle;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class UINetRequestListener extends NetRequestListener {
    /**
     *  网络请求弹出框
     */
    private Dialog loadingDialog;
    /**
     *      发起请求的界面
     */
    protected WeakReference<Activity> activityRef;

    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void onRequestStart(final String tag, JSONObject requestParams, final RequestHandle handle, boolean showDialog) {
        // activityRef is read without a null check; NetRequest.execute calls this only after
        // setActivity has been called.
        final Activity activity = activityRef.get();
        Logger.debug("UINetRequestListener", "url=" + tag);

        // Any dialog from an earlier request on this listener is closed first, because the field
        // is about to be overwritten and the old dialog would otherwise stay open.
        dismissDialog();

        // No dialog is created for a finishing or already collected activity.
        if (activity != null && !activity.isFinishing()) {
            loadingDialog = UserDialogs.showCancelableWaitingDialog(activity, showDialog);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // The cancel is posted to the activity's UI thread. onRequestCancel skips
                    // handles that are already cancelled, so repeated cancels do nothing.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onRequestCancel(tag, handle);
                        }
                    });

                }
            });
        }
    }

    private void dismissDialog() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            try {
                // dismiss can throw, for instance when the dialog's window is already gone, so the
                // error is logged and not propagated.
                loadingDialog.dismiss();
            } catch (Exception e) {
                Logger.error("UINetRequestListener", "closeDialog error=" + e.getMessage());
            }
        }
    }

    @Override
    public void onRequestCancel(String requestPath, RequestHandle handle) {
        if (!handle.isCancelled()) {
            handle.cancel(true);
        }
    }

    @Override
    public void onRequestSuccess(RemoteResult<JsonElement> remoteResult, String requestPath) {

    }

    @Override
    public void onRequestFailure(int errorCode, boolean isNetwork, String repuestPath) {
        // 网络请求出错处理
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null) {
                // isNetwork picks which of two string resources the toast shows.
                if (isNetwork) {
                    ToastUtils.show(activity, StringResources.getString(R.string.wangluolianjieshibai));
                } else {
                    ToastUtils.show(activity, StringResources.getString(R.string.qingqiuchaoshi));
                }
            }
        }
    }

    @Override
    public void onRequestFinish(String requestPath) {
        dismissDialog();
    }

    @Override
    public void onErrorMessage(String requestPath, String desc) {
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null) {
                ToastUtils.show(activity, desc);
            }
        }

    }

    @Override
    public void onSuccessMessage(String requestPath, String desc) {
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null) {
                ToastUtils.show(activity, desc);
            }
        }
    }
}
