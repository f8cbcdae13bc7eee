/*
 * Takes photos with the in-app camera for a web page, then copies, watermarks and uploads them.
 * handle() stores the parameters and, once camera permission is granted, starts the camera with
 * request code 50. onActivityResult sends the returned paths to processImages. That method waits
 * for location, copies each file into the cache, watermarks it when asked, and posts the list to
 * the fragment for upload on the main thread.
 */
package com.talnodex.plugin.handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.talnodex.camera.ContinuousCameraActivity;
import com.talnodex.config.AppConfig;
import com.talnodex.permission.PermissionCallback;
import com.talnodex.permission.PermissionRequester;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.watermark.ImageMarkHelper;
import com.talnodex.plugin.js.JsCallback;
import com.talnodex.plugin.js.entity.UploadImageParam;
import com.talnodex.base.ThreadPools;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.FileCopier;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**  
 *   
 * Description : 授时授点摄像头
 */
public class CameraHandler extends LocationBaseHandler {

    /**
     * Set in handle() before the camera is started and read on the pool thread by processImages.
     */
    UploadImageParam params;

	public CameraHandler(String action, WebViewFragment fragment) {
		super(action, fragment);
	}

	@Override
	protected void createHandler() {
		handler = new JsCallback<UploadImageParam>(false) {
			@Override
			protected JSONObject handle(final UploadImageParam param) {
			    params = param;
                PermissionRequester.requestPermissions(fragment.getFragmentManager(), com.yanzhenjie.permission.Permission.CAMERA, new PermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> p) {
                        Intent intent = new Intent(fragment.getActivity(), ContinuousCameraActivity.class);
                        // param.size is passed straight through as the count extra, and ismark 0
                        // goes with it.
                        intent.putExtra("count", param.size);
                        intent.putExtra("ismark", 0);
                        // Request code 50 must match the check in onActivityResult.
                        fragment.startActivityForResult(intent, 50);
                    }

                    @Override
                    public void onDenied(@NonNull List<String> p) {
                        Toast.makeText(fragment.getActivity(),"获取权限失败",Toast.LENGTH_SHORT).show();
                        // A denial fails the call, so the page gets ERROR_USER_CANCELLED without
                        // the camera opening.
                        fail("ERROR_USER_CANCELLED");
                    }
                },"camera_tag");
				return null;
			}
		};
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 50 is handled; other codes are ignored and do not answer JS.
		// resultCode is not checked, so a null Intent counts as a cancel.
		if (requestCode == 50) {
			if (data != null) {
				List<String> images = data.getStringArrayListExtra("resultlist");
				// delete is true, so each camera file is removed after its copy is made.
				processImages(images, true);
			} else {
				handler.fail("ERROR_USER_CANCELLED");
			}
		}
	}
    private void processImages(final List<String> paths, final boolean delete) {
        fragment.showLoading();
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the pool thread before any copy, so the whole batch is processed after
                // it returns.
                waitForLocation();
                final List<String> list = new ArrayList<>();
                for (String imgPath : paths) {
                    // Each image gets a fresh temp path in the app cache dir, and only that copy
                    // is watermarked and uploaded.
                    String destinationPath = DensityUtil.createTempPath(AppConfig.getCacheDir(), "");
                    FileCopier.copyFile(imgPath, destinationPath);
                    if (delete) {
                        new File(imgPath).delete();
                    }
                    DensityUtil.refreshGallery(destinationPath);
                    // params is read without a null check. It is assigned in handle() before
                    // permission is requested, and this path is reached only after the camera
                    // started from onGranted.
                    boolean needWatermark = params.needWaterMark();
                    if (needWatermark) {
                        // Unlike AlbumOrCameraHandler, the watermark here is given the address and
                        // params.text.
                        ImageMarkHelper.addWatermark(destinationPath, getAddress(), params.text);
                        if (TextUtils.isEmpty(destinationPath)) {
                           continue;
                        }
                    }
                    list.add(destinationPath);
                }
                // uploadImageList is posted to the main looper, but dismissProgress below runs on
                // the pool thread straight after posting.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        fragment.uploadImageList(list, handler);
                    }
                });
                fragment.dismissProgress();
            }
        });

    }
}
