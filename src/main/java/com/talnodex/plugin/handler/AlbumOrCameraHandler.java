/*
 * Lets a web page take photos or pick them from the album, then copies, optionally watermarks and
 * uploads them. A JS call arrives in handle(), which stores its parameters and asks for camera
 * permission. Type 0 opens the camera at once, and any other type shows a camera-or-album dialog.
 * Results return through onActivityResult, keyed by request code 99 for the camera and 98 for the
 * album. processImages copies each file on a pool thread and then hands the list to the fragment
 * for upload on the main thread.
 */
package com.talnodex.plugin.handler;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.talnodex.camera.ContinuousCameraActivity;
import com.talnodex.config.AppConfig;
import com.talnodex.mgm.R;
import com.talnodex.permission.PermissionCallback;
import com.talnodex.permission.PermissionRequester;
import com.talnodex.picselect.ImageSelectorActivity;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.watermark.ImageMarkHelper;
import com.talnodex.plugin.js.JsCallback;
import com.talnodex.plugin.js.entity.UploadImageParam;
import com.talnodex.base.ThreadPools;
import com.talnodex.StringResources;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.FileCopier;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**  
 *   
 * @Description : 拍照或从相册选择图片并上传
 *                  
 */
public class AlbumOrCameraHandler extends LocationBaseHandler {

    /**
     * Parameters of the latest JS call, set in handle() and read later on the pool thread in
     * processImages; a second call made before the first result arrives replaces the watermark
     * settings the first batch will use.
     */
    UploadImageParam params;

	public AlbumOrCameraHandler(String action, WebViewFragment fragment) {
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
                        // Type 0 skips the dialog and goes straight to the camera; every other
                        // value, negatives included, shows the source dialog with the same size.
                        if(param.type == 0) {
                            openCamera(param.size);
                            return;
                        }
                        showSourceDialog(param.size);
                    }

                    @Override
                    public void onDenied(@NonNull List<String> p) {
                        // A denial shows a toast and fails the call with ERROR_USER_CANCELLED, the
                        // same code used for a dialog cancel or a null activity result.
                        Toast.makeText(fragment.getActivity(),"获取权限失败",Toast.LENGTH_SHORT).show();
                        fail("ERROR_USER_CANCELLED");
                    }
                },"camera_tag");
				// Returns null because the page is answered later, either by fail() or by the
				// upload that receives handler.
				return null;
			}
		};
	}

	final void showSourceDialog(final int size) {
		// The dialog cannot be cancelled by back or by an outside touch, and no item is
		// preselected (-1), so the user must pick an item or press the negative button. Item 0
		// opens the camera and any other item opens the album, and both pass size on as the count.
		new AlertDialog.Builder(fragment.getActivity())
				.setTitle(StringResources.getString(R.string.xuanzetupianlaiyuan))
				.setCancelable(false)
				.setSingleChoiceItems(new String[]{StringResources.getString(R.string.paizhaoshangchuan), StringResources.getString(R.string.xuanzetupianshangchuan)}, -1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (which == 0) {
							openCamera(size);
						} else {
							openAlbum(size);
						}
					}
				}).setNegativeButton(StringResources.getString(R.string.quxiao), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the negative button answers JS from this dialog; choosing an item defers
				// the answer to onActivityResult.
				handler.fail("ERROR_USER_CANCELLED");
			}
		}).show();
	}

	public void openAlbum(int maxCount) {
		// Request code 98 routes the album result to the second branch of onActivityResult.
		ImageSelectorActivity.startFromFragment(fragment, 98, maxCount, false, false, null);
	}

	final void openCamera(int count) {
		Intent intent = new Intent(fragment.getActivity(), ContinuousCameraActivity.class);
		intent.putExtra("count", Integer.valueOf(count));
        intent.putExtra("ismark", 0);
		// Request code 99 must match the camera branch in onActivityResult.
		fragment.startActivityForResult(intent, 99);
	}


	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so a null Intent is what counts as a cancel and any non-null
		// Intent is processed.
		if (requestCode == 99) {
			if (data != null) {
				List<String> images = data.getStringArrayListExtra("resultlist");
				// Camera shots are passed with delete true, so the camera's files are removed once
				// copied; album picks use false and keep the user's originals.
				processImages(images, true);
			} else {
				handler.fail("ERROR_USER_CANCELLED");
			}
		} else if (requestCode == 98) {
			if (data != null) {
				// all_path is read from the extras as a String array and wrapped as a fixed-size
				// list for processImages.
				String[] allPath = data.getExtras().getStringArray("all_path");
				processImages(Arrays.asList(allPath), false);
			} else {
				handler.fail("ERROR_USER_CANCELLED");
			}
		}
	}
    private void processImages(final List<String> paths, final boolean delete) {
        // The loading indicator is shown on the calling thread before the work moves to the pool.
        fragment.showLoading();
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the pool thread before the loop, so every image in the batch is copied
                // and watermarked only after it returns.
                waitForLocation();
                final List<String> list = new ArrayList<>();
                for (String imgPath : paths) {
                    // Each image gets its own temp path in the app cache dir; the copy, not the
                    // source, is refreshed in the gallery, watermarked and uploaded.
                    String destinationPath = DensityUtil.createTempPath(AppConfig.getCacheDir(), "");
                    FileCopier.copyFile(imgPath, destinationPath);
                    if (delete) {
                        new File(imgPath).delete();
                    }
                    DensityUtil.refreshGallery(destinationPath);
                    // params is null-checked here, and a watermark is added only when
                    // needWaterMark() is true; this handler passes true as the third argument.
                    if (params != null && params.needWaterMark()) {
                        ImageMarkHelper.addWatermark(destinationPath, getAddress(), true);
                        if (TextUtils.isEmpty(destinationPath)) {
                            continue;
                        }
                    }

                    list.add(destinationPath);
                }
                // The upload is posted to the main looper, while dismissProgress below runs on the
                // pool thread right after posting, so it can run before the upload starts.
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
