/*
 * Makes thumbnail copies of local image files for the web page and replies with their file names.
 * handle ensures the thumbnails directory, stores its path in cacheDir, and then builds every
 * thumbnail on the cached thread pool. Each thumbnail name comes from a hash of the url plus the
 * ratio with thumbnailSuffix appended, and an existing file with that name is reused. Non-images,
 * and images that fail to decode or save, are answered with their own file name instead.
 */
package com.talnodex.plugin.handler;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.lib.common.utils.FileUtils2;
import com.talnodex.lib.common.utils.HashUtils;
import com.talnodex.permission.PermissionCompat;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsBridge.JsCallback;
import com.talnodex.plugin.js.entity.ImageParam;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 生成缩略图
 * 
 */
public class ThumbnailPlugin extends BaseJsHandler {

    /**
     * Absolute path of the thumbnails directory, set on each request and read by joinCachePath
     * from the worker thread.
     */
    private String cacheDir;

    public ThumbnailPlugin(String actionName, WebViewFragment fragment) {
        super(actionName, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsCallback<ImageParam>(false) {
            @Override
            protected org.json.JSONObject handle(final ImageParam p) {
                //确保缩略图文件夹存在
                cacheDir = ensureThumbnailDir();
                //启用线程池生成缩略图
                ThreadPools.getCachedPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        //无法创建缩略图路径
                        if (TextUtils.isEmpty(cacheDir)) {
                            handler.sendError("ERROR_UNKOWN_ERROR");
                            return;
                        }
                        JSONArray array = new JSONArray();
                        // The reply array has one entry per url, in the same order as the input.
                        for (String url : p.params.url) {
                            //生成缩略图数据
                            String path = resolveThumbnail(url, p.params.ratio);
                            array.put(path);
                        }
                        org.json.JSONObject resultJson = new org.json.JSONObject();
                        try {
                            resultJson.put("data", array);
                            handler.sendResult(resultJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                return null;
            }
        };
    }

    /**
     * Returns a file name, not a path: the thumbnail's name when one exists or was just made,
     * otherwise the last path segment of the url itself.
     */
    private String resolveThumbnail(String url, float ratio) {
        String name;
        //判断是否为图片，不是图片直接返回
        if (!isImageUrl(url)) {
            name = fileNameOf(url);
        } else {
            String thumbName = buildThumbnailName(url, ratio);
            //缩略图已经存在
            if (FileUtils2.isValidFile(new File(joinCachePath(thumbName)))) {
                name = thumbName;
            } else {
                //生成并保存
                name = compressAndSave(url, joinCachePath(thumbName), ratio);
            }
        }

        return name;
    }

    private String buildThumbnailName(String url, float ratio) {
        //生成缩略图名称的过程
        String suffix = url.substring(url.lastIndexOf(".") + 1, url.length());
        return HashUtils.hash(url + ratio) + thumbnailSuffix + "." + suffix;
    }

    private boolean isImageUrl(String url) {
        // Any non-empty url with a dot counts as an image; its content is checked only later, when
        // it is decoded.
        return !TextUtils.isEmpty(url) && url.lastIndexOf(".") != -1;
    }

    /**
     * Uses the app's external cache directory when storage is usable, WRITE_EXTERNAL_STORAGE is
     * granted and that directory exists; otherwise it uses the internal cache. uniqueName is
     * appended, and the directory is not created here.
     */
    private static File openCacheFile(Context context, String uniqueName) {
        boolean externalStorageAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        // if external storage is not removable, it is internal storage.
        boolean external = externalStorageAvailable ||
                !Environment.isExternalStorageRemovable();

        boolean permission = PermissionCompat.isPermissionGrantedCompat(context
                , Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File externalCacheDir = context.getExternalCacheDir();
        // All three conditions must hold. For example, with the permission denied, the internal
        // cache is used even when external storage is mounted.
        String cachePath = (external && permission && externalCacheDir != null) ?
                externalCacheDir.getPath() :
                context.getCacheDir().getPath();
        return new File(cachePath + File.separator + uniqueName);
    }

    private static String ensureThumbnailDir() {
        File file = openCacheFile(SOSApplication.getAppContext(), thumbnailDirName);
        if (!file.exists()) {
            // The absolute path is returned whether or not mkdirs succeeded.
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Depends on cacheDir having been set by handle for the current request.
     */
    private String joinCachePath(String name) {
        return cacheDir + File.separator + name;
    }

    private String compressAndSave(String url, String dist, float ratio) {
        //压缩
        Bitmap bitmap = BitmapFactory.decodeFile(url);
        if (bitmap == null) {
            return fileNameOf(url);
        }
        File distFile = new File(dist);
        // Any stale file at the destination is removed before writing.
        if(distFile.exists()){
            distFile.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(distFile);
            // The full-size bitmap is written as JPEG at quality 100. compressInPlace then
            // re-reads that file and overwrites it at a smaller sample size.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            compressInPlace(dist, ratio);
            return fileNameOf(dist);
        } catch (IOException e) {
            // After an IO error, the original file name is returned below.
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileNameOf(url);
    }

    private void compressInPlace(String src, float ratio) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight and loads no pixels.
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(src, options); // 此时返回bm为空
        options.inJustDecodeBounds = false;

        int width = options.outWidth;
        int height = options.outHeight;
        // Two sample sizes come from the pixel count, one measured against 320×480 and one against
        // 32×48, each floored and at least 1. For a 3200×4800 image, 15,360,000 / 153,600 = 100
        // and sqrt gives 10, while 15,360,000 / 1,536 = 10,000 and sqrt gives 100.
        int temp = Math.max(1, (int) Math.sqrt(width * height / (320 * 480)));
        int firstMin = temp;
        int secondMin = Math.max(1, (int) Math.sqrt(width * height / (32 * 48)));

        // ratio moves between the two sizes: 1.0 keeps the first and 0.0 reaches the second. For
        // the example above, ratio 0.5 gives (int)(10 + 90 × 0.5) = 55.
        int last = (int) (temp + (secondMin - firstMin) * (1.0f - ratio));
        // A ratio above 1 can push last below 1; for example, ratio 2 gives 10 − 90 = −80, which
        // Math.max raises to 1.
        int be = Math.max(1, last);

        options.inSampleSize = be;
        // 重新读取图片，注意此时已经把 options.inJustDecodeBounds 设回 false 了
        bmp = BitmapFactory.decodeFile(src, options);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(src));
            // The downsampled image overwrites the source file as JPEG at quality 50, and bmp is
            // recycled in finally.
            bmp.compress(Bitmap.CompressFormat.JPEG, 50, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
    }


    private String fileNameOf(String url) {
        // Everything after the last slash; a url without a slash comes back whole.
        return url.substring(url.lastIndexOf("/") + 1, url.length());
    }

    /**
     * 是否为缩略图目录下的图片文件
     */
    public static boolean isThumbnailPath(String url) {

        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Any url containing thumbnailSuffix counts, since every generated name embeds it; the
        // directory itself is not checked.
        return url.contains(thumbnailSuffix);
    }

    /**
     * 获取缩略图对应的文件
     */
    public static File getThumbnailFile(String fileName) {
        // Creates the thumbnails directory if needed but not the file, and fileName is joined
        // exactly as given.
        return new File(ensureThumbnailDir() + File.separator + fileName);
    }

    /**
     * Public and non-final, so reassigning it changes the directory that both ensureThumbnailDir
     * and getThumbnailFile use.
     */
    public static String thumbnailDirName = "thumbnails";
    /**
     * Reassigning this changes both the generated names and the names isThumbnailPath accepts.
     */
    public static String thumbnailSuffix = "_hq_h5_thumbnails";
}
