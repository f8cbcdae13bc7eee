/*
 * Saves the bitmap shown in an ImageView as a JPEG and can then share it. saveImage picks a
 * directory and file name from the URL and reuses an existing non-empty file. Otherwise it writes
 * the bitmap, schedules a media scan and reports the location through OnSavedListener. shareImage
 * passes a listener that builds a share intent from that location. On failure the partial file is
 * deleted and a message goes to the attached view instead of the listener.
 */
package com.talnodex.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.talnodex.lib.common.utils.HashUtils;
import com.talnodex.proxy.ViewProxy;
import com.talnodex.util.ResourceUtil;
import com.talnodex.util.StorageUtils;

import imagepagerr.talnodex.com.imagepager.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImageSavePresenter extends ViewProxy<ImageContract.ImageMessageView>{
    public ImageSavePresenter(ImageContract.ImageMessageView view) {
        attach(view);
    }

    public void saveImage(ImageView imageView, String imgUrl, ImageContract.OnSavedListener listener) {

        File file = null;
        String imageName = null;
        String dirPath = null;
        if(imgUrl.startsWith("file://")) {
            file = new File(Uri.parse(imgUrl).getPath());
            imageName = file.getName();
            if(imgUrl.contains("/Android/data/")) {
                dirPath = StorageUtils.getImageDir();
            } else {
                dirPath = file.getParent();
            }
        } else {
            // Remote URLs are named by their hash, so saving the same URL twice maps to the same
            // file and the second call reuses it.
            imageName = HashUtils.hash(imgUrl) + ".jpg";
            dirPath = StorageUtils.getImageDir();
        }
        String filePath = dirPath + "/" + imageName;
        file = new File(filePath);
        Log.e("IMG", "imgUrl: "+imgUrl + "\nimageName: " + imageName + "\ndirPath: " + dirPath);
        if (file.exists() && file.length() > 0) {
            //已经存在该图片
            listener.onSaved(dirPath, imageName);
        } else {
            FileOutputStream fos = null;
            try {
                final String path = filePath;
                file.createNewFile();
                // Only a Glide bitmap drawable is accepted; any other drawable throws
                // ClassCastException, which the catch below turns into a failure message.
                Bitmap bitmap = ((GlideBitmapDrawable) imageView.getDrawable()).getBitmap();
                fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                // ask the media scanner to pick up the saved file
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The scan runs 5000 ms later on the main thread and is skipped if no
                        // activity is available by then.
                        if(getActivity3() != null) {
                            getActivity3().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+path)));
                        }
                    }
                }, 5 * 1000);
                // The listener fires right after flushing, without waiting for the media scan.
                listener.onSaved(dirPath, imageName);
            } catch (Exception e) {
                // Removing the created file matters because the exists check above only skips
                // empty files, so a partly written one would later be reported as saved.
                if (file.exists()) {
                    file.delete();
                }
                if(getActivity3() != null) {
                    getView().showMessage(ResourceUtil.getString(getActivity3(), R.string.save_failure));
                }

                e.printStackTrace();
            } finally {
                if(fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    public void shareImage(ImageView imageView, String url, final boolean inSelfApp) {

        saveImage(imageView, url, new ImageContract.OnSavedListener() {
            @Override
            public void onSaved(String dir, String imageName) {
                String filePath = dir + "/" + imageName;
                Uri uri = Uri.fromFile(new File(filePath));
                Intent intent = new Intent();
                // In-app sharing sends a custom action with a one-element Uri list and extras
                // naming the MIME type and SEND_MULTIPLE action; otherwise a standard ACTION_SEND
                // goes through a system chooser.
                if (inSelfApp) {
                    //本APP内分享
                    ArrayList<Uri> uris = new ArrayList<>();
                    uris.add(uri);
                    Intent shareIntent = new Intent("imagepagerr.talnodex.com.shareinself");
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    shareIntent.putExtra("thirdshareactivity_mimetype","image/*");
                    shareIntent.putExtra("thirdshareactivity_action", Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.putExtra("start_mode", "start_mode_third_share");
                    getActivity3().startActivity(shareIntent);
                } else {
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setType("image/*");
                    getActivity3().startActivity(Intent.createChooser(intent, "分享图片"));
                }
            }
        });
    }
}
