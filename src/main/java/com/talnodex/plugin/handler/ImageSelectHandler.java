/*
 * Lets a web page get photos from the camera, the gallery, or a choice between the two. Each
 * picture is copied to a new temp file, optionally watermarked, and returned to the page as a file
 * description. The callback records the watermark flag and customer name in fields, then launches
 * the camera under request code 40 or the gallery under 41. onActivityResult must be fed those
 * results, and saveImages finishes the work on a pooled thread. waitForLocation from the base
 * class runs before any file is processed, and location values are used only for camera
 * watermarks.
 */
package com.talnodex.plugin.handler;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.talnodex.StringResources;
import com.talnodex.base.ThreadPools;
import com.talnodex.camera.ContinuousCameraActivity;
import com.talnodex.config.AppConfig;
import com.talnodex.mgm.R;
import com.talnodex.permission.PermissionCallback;
import com.talnodex.permission.PermissionRequester;
import com.talnodex.picselect.ImageSelectorActivity;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.watermark.ImageMarkHelper;
import com.talnodex.plugin.js.JsCallback;
import com.talnodex.plugin.js.entity.ImageParams;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.FileCopier;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageSelectHandler extends LocationBaseHandler {

    /**
     * Both fields are copied from each request and read later on the worker thread; a markFlag of
     * 1 turns watermarking on. A new request overwrites them, so they always describe the latest
     * request.
     */
    int markFlag;
    String customerName;

    public ImageSelectHandler(String name, WebViewFragment fragment) {
        super(name, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsCallback<ImageParams>(false) {
            @Override
            protected JSONObject handle(final ImageParams params) {

                markFlag = params.isMark;
                customerName = params.customerName;
                // When both sources are allowed, camera permission is requested before the choice
                // is offered. A denial shows a toast and answers with a cancel error. With only
                // one source, no permission request is made here. With neither flag set, nothing
                // is launched and no response is sent.
                if (params.isSourceFromGallery() && params.isSourceFromCamera()) {
                    PermissionRequester.requestPermissions(fragment.getFragmentManager(), com.yanzhenjie.permission.Permission.CAMERA, new PermissionCallback() {
                        @Override
                        public void onGranted(@NonNull List<String> permissions) {
                            showSourceDialog(params.size);
                        }

                        @Override
                        public void onDenied(@NonNull List<String> permissions) {
                            Toast.makeText(fragment.getActivity(), "获取权限失败", Toast.LENGTH_SHORT).show();
                            respondError("ERROR_USER_CANCELLED");
                        }
                    }, "camera_tag");
                } else if (params.isSourceFromCamera()) {
                    markFlag = params.isMark;
                    openCamera(params.size);
                } else if (params.isSourceFromGallery()) {
                    pickFromGallery(params.size);
                }
                return null;
            }
        };
    }


    /**
     * The single-choice list starts with no item selected (-1). Tapping item 0 dismisses the
     * dialog and opens the camera; any other item opens the gallery. The dialog is not cancelable,
     * so the negative button is the only other way out, and it reports a cancel.
     */
    final void showSourceDialog(final int count) {
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle(StringResources.getString(R.string.xuanzetupianlaiyuan))
                .setCancelable(false)
                .setSingleChoiceItems(new String[]{
                        StringResources.getString(R.string.paizhaoshangchuan),
                        StringResources.getString(R.string.xuanzetupianshangchuan)},
                        -1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (which == 0) {
                                    openCamera(count);
                                } else {
                                    pickFromGallery(count);
                                }
                            }
                        })
                .setNegativeButton(StringResources.getString(R.string.quxiao), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.respondError("ERROR_USER_CANCELLED");
                    }
                }).show();
    }

    /**
     * count is passed on to the selector along with fixed flags and a null extra. The result comes
     * back under request code 41.
     */
    public void pickFromGallery(int count) {
        ImageSelectorActivity.startFromFragment(fragment, 41, count, true, false, null);
    }

    /**
     * ismark is always 0 here. Watermarking is decided later in saveImages from markFlag.
     */
    final void openCamera(int count) {
        Intent intent = new Intent(fragment.getActivity(), ContinuousCameraActivity.class);
        intent.putExtra("count", Integer.valueOf(count));
        intent.putExtra("ismark", 0);
        fragment.startActivityForResult(intent, 40);
    }

    /**
     * 处理拍照或相册选择返回的图片
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results arrive as an ArrayList under "resultlist", and the originals are deleted
        // after copying (isDelete is true). Gallery results arrive as a String array under
        // "all_path", and the originals are kept.
        if (requestCode == 40) {//camera

            if (data != null) {
                ArrayList<String> pictureList = data.getStringArrayListExtra("resultlist");
                saveImages(pictureList, true);
            } else {//没有回调则证明用户取消操作.
                handler.respondError("ERROR_USER_CANCELLED");
            }

        } else if (requestCode == 41) {//gallery

            if (data != null) {
                // Whenever data is non-null, both getExtras() and the "all_path" array are assumed
                // to be present.
                String[] picArr_all = data.getExtras().getStringArray("all_path");
                List<String> list = Arrays.asList(picArr_all);
                saveImages(list, false);
            } else {
                handler.respondError("ERROR_USER_CANCELLED");
            }

        }

    }

    /**
     * Loading is shown on the calling thread, then the blocking work runs on a cached-pool thread.
     * That work waits for location, copies each path to a fresh temp path, optionally watermarks
     * it, and collects one JSON entry per file. The progress indicator is dismissed from the
     * worker thread after the response is sent.
     */
    private void saveImages(final List<String> paths, final boolean isDelete) {
        fragment.showLoading();
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // This call blocks until the base class has a location, so camera watermarks can
                // use the address and coordinates.
                waitForLocation();
                JSONArray jsonArray = new JSONArray();
                for (String path : paths) {
                    // Each picture gets its own generated temp path. The media scanner is notified
                    // about the copy, not the original.
                    String remotePath = DensityUtil.generateTempPath(AppConfig.getContext(), "");
                    FileCopier.copy(path, remotePath);
                    // A camera original is deleted only after its copy is made, so the copy
                    // becomes the only remaining file.
                    if (isDelete) {
                        File file = new File(path);
                        file.delete();
                    }
                    DensityUtil.notifyMediaScanner(remotePath);

                    // Camera photos are stamped with address, customer name and coordinates;
                    // gallery images get only the customer name. An empty remotePath skips the
                    // entry.
                    if (markFlag == 1) {
                        if (isDelete) {
                            ImageMarkHelper.addWatermark(remotePath, getAddress(), customerName, getLongitude(), getLatitude());
                        } else {
                            ImageMarkHelper.addWatermark(remotePath, customerName);
                        }
                        if (TextUtils.isEmpty(remotePath)) {
                            continue;
                        }
                    }
                    File file = new File(remotePath);
                    String fileName = file.getName();
                    // Example entry: filePath is the temp path, fileName is its last segment such
                    // as x.jpg, fileType is "image", and remoteUrl is built from x.jpg. A failure
                    // while building one entry drops only that entry.
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("filePath", remotePath);
                        obj.put("fileName", fileName);
                        obj.put("fileType", "image");
                        obj.put("remoteUrl", DensityUtil.buildRemoteUrl(fileName));
                        jsonArray.put(obj);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }

                }

                // The final payload is {"data":[...]}. An empty list is still answered through
                // respond.
                JSONObject wrapper = new JSONObject();
                try {
                    wrapper.put("data", jsonArray);
                    handler.respond(wrapper);
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                    handler.respondError("ERROR_USER_CANCELLED");
                }
                fragment.dismissProgress();
            }
        });
    }


}
