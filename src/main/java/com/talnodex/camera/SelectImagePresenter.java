/*
 * Builds the selection list from the launch intent and tracks, for each entry, whether it is
 * ticked, processed and saved. The view ticks entries. saveBitmap writes a ticked entry's bitmap
 * as JPEG and sets its flags. confirm starts a thread that polls allProcessed once a second, then
 * posts the outcome to the main thread. loadImages must run before getImages or confirm, since
 * both read the list it creates.
 */
package com.talnodex.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.lib.common.utils.HashUtils;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.ResourceUtil;
import com.talnodex.util.StorageUtils;
import com.talnodex.util.MainThreadHelper;

import imagepagerr.talnodex.com.imagepager.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class SelectImagePresenter extends BasePresenter<SelectPreviewImageContract.SelectPreviewView> {

    private Context context;

    private List<String> imageUrls;
    /**
     * The code uses showName as the tick, showPlace as done (whether or not it succeeded) and
     * showTime as saved. watermarkName holds the URL, watermarkTime the folder and watermarkPlace
     * the file name.
     */
    private List<WatermarkParams> images;
    private int purpose;

    private String saveDir;

    public SelectImagePresenter(Context context, SelectPreviewImageContract.SelectPreviewView view) {
        attachView(view);
        this.context = context;
        saveDir = StorageUtils.getImageDir();
    }

    void loadImages(Intent intent) {
        // A missing purpose defaults to 257, the save branch in confirm.
        purpose = intent.getIntExtra("purpose", 257);
        imageUrls = Arrays.asList(intent.getStringArrayExtra("image_urls"));

        images = CollectionUtils.map(imageUrls, new CollectionUtils.Converter<String, WatermarkParams>() {
            @Override
            public WatermarkParams convert(int position, String s) {
                WatermarkParams watermarkParams = new WatermarkParams();
                watermarkParams.watermarkName = s;

                if (s.startsWith("file://")) {
                    File file = new File(Uri.parse(s).getPath());
                    watermarkParams.watermarkPlace = file.getName();
                    if (s.contains("/Android/data/")) {
                        watermarkParams.watermarkTime = saveDir;
                    } else {
                        watermarkParams.watermarkTime = file.getParent();
                    }
                } else {
                    watermarkParams.watermarkTime = saveDir;
                    watermarkParams.watermarkPlace = HashUtils.hash(s) + ".jpg";
                }

                // A non-empty file already at folder/name marks the entry done and saved up front.
                // Ticking it then skips the download, and confirm does not wait for it.
                File file = new File(watermarkParams.watermarkTime + "/" + watermarkParams.watermarkPlace);
                if (file.exists() && file.length() > 0) {
                    watermarkParams.showPlace = true;
                    watermarkParams.showTime = true;
                }

                return watermarkParams;
            }
        });
    }

    public void confirm() {

        //whether select image
        if (countSelected() < 1) {
            getView().showMessage(ResourceUtil.getString(context, R.string.qingxuanzetupian));
        } else {
            getView().setLoading(true);
            // The wait runs off the main thread, so the UI stays responsive while tick-triggered
            // saves finish.
            waitUntilReady(new Callback2() {
                @Override
                public void onReady() {

                    MainThreadHelper.post(() -> {
                        if (!isViewAttached()) {
                            return;
                        }

                        ArrayList<Uri> uris = collectSavedUris();

                        // With nothing saved, the failure message is filled with one of two
                        // strings chosen by whether purpose is 257, and loading is hidden so the
                        // user can try again.
                        if (uris.size() == 0) {
                            String purposeStr = ResourceUtil.getString(context, purpose == 257 ? R.string.baocun : R.string.fenxiang);
                            String msg = String.format(ResourceUtil.getString(context, R.string.huoqutupianshibai_), purposeStr);
                            getView().showMessage(msg);
                            getView().hideLoading();
                        } else {
                            // The purpose checks are separate ifs, and only 257, 258 and 259 act.
                            // For 257, three saved images put 3 into the count message before the
                            // view finishes.
                            if (purpose == 257) {
                                getView().showMessage(String.format(ResourceUtil.getString(context, R.string.duotubaocun_regx), uris.size()));
                                getView().finish();
                            }
                            if (purpose == 258) {
                                getView().shareToApp(uris);
                            }

                            if (purpose == 259) {
                                getView().shareChooser(uris);
                            }
                            getView().hideLoading();
                        }
                    });
                }
            });
        }
    }

    private int countSelected() {
        int ret = 0;
        for (WatermarkParams item : images) {
            if (item.showName) {
                ret++;
            }
        }
        return ret;
    }

    // Polls on a background thread until every selected image has been processed
    private void waitUntilReady(final Callback2 callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop also ends when the view detaches, yet onReady still runs, and the
                // posted task's isViewAttached check handles that case. An interrupt is only
                // logged and polling continues.
                while (!allProcessed() && isViewAttached()) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                callback.onReady();
            }
        }).start();

    }

    interface Callback2 {
        void onReady();
    }

    private ArrayList<Uri> collectSavedUris() {
        ArrayList<Uri> uris = new ArrayList<>();
        for (WatermarkParams item : images) {
            // Only checked and saved images are collected, and each path is rebuilt from its folder.
            if (item.showName && item.showTime) {
                String path = item.watermarkTime + "/" + item.watermarkPlace;
                Uri uri = Uri.fromFile(new File(path));
                uris.add(uri);
            }
        }
        return uris;
    }

    /**
     * An empty list, or one with nothing ticked, counts as processed. Holding this presenter's
     * monitor orders the read with saveBitmap and the load-failure callback.
     */
    private synchronized boolean allProcessed() {
        for (WatermarkParams item : images) {
            if (item.showName && !item.showPlace) {
                return false;
            }
        }

        return true;
    }

    public Collection<WatermarkParams> getImages() {
        return images;
    }

    public void detachView() {
        detach();
    }

    /**
     * Reuses an existing non-empty file at saveDir plus file name. Otherwise it writes the bitmap
     * as JPEG at quality 100. On any exception it deletes the partial file and marks the entry
     * done but unsaved, so confirm can stop waiting.
     */
    public synchronized void saveBitmap(final WatermarkParams item, final Bitmap resource) {
        final String imgUrl = item.watermarkName;
        final String imageName = item.watermarkPlace;
        final String dirPath = saveDir;
        final String path = dirPath + "/" + imageName;
        final File toSave = new File(path);
        Log.e("IMG", "imgUrl: " + imgUrl + "\nimageName: " + imageName + "\ndirPath: " + dirPath);
        if (toSave.exists() && toSave.length() > 0) {
            item.showPlace = true;
            item.showTime = true;
        } else {
            FileOutputStream fos = null;
            try {
                toSave.createNewFile();
                fos = new FileOutputStream(toSave);
                resource.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                item.showPlace = true;
                item.showTime = true;
                // The media-scan broadcast is posted to the main looper five seconds later, by
                // which time finally has already closed the stream.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() { //这里最后将这个图片通知系统媒体库，更新该文件夹下的相册
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                    }
                }, 5000);
            } catch (Exception e) {
                if (toSave.exists()) {
                    toSave.delete();
                }
                item.showPlace = true;
                item.showTime = false;
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
