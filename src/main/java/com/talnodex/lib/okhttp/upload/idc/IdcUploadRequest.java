/*
 * Sends the multipart form directly through OkHttp. uploadFile runs the built call synchronously
 * and forwards progress in bytes to the response handler. It then reports success or failure once,
 * through the same handler. The return value repeats the outcome: true only after a success
 * message has been sent. The response body is closed on every path.
 */
package com.talnodex.lib.okhttp.upload.idc;

import android.util.Log;

import com.talnodex.lib.okhttp.builder.PostFormBuilder;
import com.talnodex.lib.okhttp.callback.ProgressCallback;
import com.talnodex.lib.okhttp.upload.IUploadRequest;
import com.talnodex.lib.okhttp.upload.UploadRequestFactory;
import com.talnodex.lib.okhttp.utils.HeaderUtils;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.IOException;

import okhttp3.Response;

public class IdcUploadRequest extends IUploadRequest {
    private static final String TAG = IdcUploadRequest.class.getSimpleName();

    private final UploadRequestFactory mUploadRequestFactory;

    public IdcUploadRequest(PostFormBuilder builder, ResponseHandlerInterface responseHandlerInterface, UploadRequestFactory uploadRequestFactory) {
        super(builder, responseHandlerInterface);
        this.mUploadRequestFactory = uploadRequestFactory;
    }

    @Override
    public Boolean uploadFile() {
        Response upload = null;
        try {
            // usePoolThread4AllCallBack(true) is set before build(), so it applies to this call's
            // callbacks.
            upload = mBuilder.usePoolThread4AllCallBack(true).build().execute(new ProgressCallback() {
                @Override
                public void inProgress(float progress, long total, int id) {
                    Log.e("upload", "progress" + progress + "      total" + total);
                    // Progress is a fraction, so it is turned back into bytes. For example, 0.25
                    // of 4000 sends 1000 of 4000.
                    responseHandlerInterface.sendProgressMessage((long) (progress * total), total);
                }
            });


            // A 530 status is treated like a 2xx success.
            if (upload.isSuccessful() || 530 == upload.code()) {
                responseHandlerInterface.sendSuccessMessage(upload.code(),
                        HeaderUtils.okHeaders2ApacheHeaderArray(upload.headers()), upload.body().bytes());
            } else {
                responseHandlerInterface.sendFailureMessage(upload.code(), HeaderUtils.okHeaders2ApacheHeaderArray(upload.headers())
                        ,upload.body().bytes(), new IOException("上传失败"));
                return false;
            }
        } catch (Exception e) {
            // Status 0 with null headers and body marks a failure that happened before any usable
            // response, such as an I/O error or a null body.
            responseHandlerInterface.sendFailureMessage(0, null, null, e);
            return false;
        } finally {
            // Runs after bytes() has read the body on the success and failure paths. It also
            // covers the exception path, where the body may still be open.
            if (upload != null && upload.body() != null) {
                upload.body().close();
            }
        }
        return true;
    }

    @Override
    public boolean postUploadComplete() {
        // IDC uploads need no follow-up step, so this always returns false.
        return false;
    }


}
