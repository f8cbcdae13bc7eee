/*
 * Shows the signed-in user's avatar through ImageLoader and changes it in two steps. First the
 * local picture is uploaded with FileUploader. Then the first returned remote path is posted to
 * the update-head-image address with the user's uid and entCode, and only a success result writes
 * that path into the local UserInfo. Every failure along the way ends in the caller's onFailure,
 * including an upload that returns no path.
 */
package com.talnodex.util;

import android.content.Context;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.talnodex.base.upload.FileUploader;
import com.talnodex.base.upload.UploadCallbacks;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.http.client.HttpClients;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.lib.image.ImageLoader;

import java.util.Collections;
import java.util.List;

/**
 * Shows the signed-in user's avatar: the user's picture, round, with the user's default avatar
 * while it loads or when there is none.
 */
public class AvatarHelper {

    public static void loadCurrentUserAvatar(Context context, ImageView imageView) {
        UserInfo user = UserInfo.getUserInfo();
        // The placeholder is picked from the uid, so the same user sees the same default picture
        // while the image loads.
        ImageLoader.with(context)
                .load(user.getUserImageUrl())
                .circleCrop()
                .placeholder(AvatarUtil.getDefaultAvatar(user.getUid()))
                .into(imageView);
    }

    public static void loadAvatar(Context context, ImageView imageView) {
        loadCurrentUserAvatar(context, imageView);
    }

    public static void showUserAvatar(Context context, ImageView imageView) {
        loadCurrentUserAvatar(context, imageView);
    }

    /**
     * 上传头像: onSuccess() 成功, onFailure() 失败; 在请求线程回调
     */
    public interface AvatarUploadCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * 上传本地头像图片, 再把图片地址设为当前用户的头像
     */
    public void uploadAvatar(String imgPath, Context context, final AvatarUploadCallback callback) {
        new FileUploader(false).upload(Collections.singletonList(imgPath), false, false, new UploadCallbacks.UploadListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(List<String> remotePaths) {
                // An upload that reports success without a path still counts as a failure, since
                // there is nothing to set as the avatar.
                if (remotePaths == null || remotePaths.isEmpty()) {
                    callback.onFailure();
                    return;
                }
                // The user is read when the upload finishes, not when uploadAvatar was called, and
                // that same object is updated on a success result below.
                UserInfo user = UserInfo.getUserInfo();
                HttpClients.getAsyncClient().post(AppConfig.getUpdateHeadImageUrl(),
                        RequestParamBuilder.create().put("uid", user.getUid()).put("entCode", user.getEntCode())
                                .put("headImage", remotePaths.get(0)).build(),
                        new RemoteResultHandler<JsonElement>() {
                            @Override
                            protected void onSuccess(RemoteResult<JsonElement> result, String raw) {
                                // A response can arrive and still be refused, so the stored image
                                // URL is changed here only when result.isSuccess() holds.
                                if (result.isSuccess()) {
                                    user.setUserImageUrl(remotePaths.get(0));
                                    callback.onSuccess();
                                } else {
                                    callback.onFailure();
                                }
                            }

                            @Override
                            protected void onFailure(int statusCode, boolean connectTimeout, String raw) {
                                callback.onFailure();
                            }
                        });
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                callback.onFailure();
            }
        });
    }
}
