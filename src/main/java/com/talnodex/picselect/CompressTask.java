/*
 * Turns a list of chosen images into file paths off the UI thread. Any file larger than a size
 * threshold is re-encoded as JPEG, and smaller ones pass through unchanged. The constructor reads
 * a compression level from the provider ARouter injects and maps it to a JPEG quality and a
 * threshold. doInBackground keeps the order of the selection, and a single failure makes the whole
 * result null. onPostExecute hands the result to deliverResult, which refreshes the listener and
 * passes the paths on.
 */
package com.talnodex.picselect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.talnodex.util.NoProguard;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import permission.hecom.com.imagechooser.R;

@NoProguard
public class CompressTask extends AsyncTask<Void, Void, String[]> {

    private static final int RANK_DEFAULT = 100;
    private static final int RANK_HIGH = 80;
    private static final int RANK_MEDIUE = 60;
    private static final int RANK_LOW = 40;
    /**
     * Thresholds in bytes: the high 2 MiB is 2097152, the medium 200 KiB is 204800 and the low 100
     * KiB is 102400.
     */
    private static final int LENGTH_HIGH = 2 * 1024 * 1024;
    private static final int LENGTH_MEDIUE = 2 * 100 * 1024;
    private static final int LENGTH_LOW = 100 * 1024;

    private ChooseListener view;
    private List<ImageItem> selected;
    private static final String JPG = ".jpg";
    private int compressRank;
    private int minLength;
    /**
     * Prefixed directly to the file name, so it must end with a path separator.
     */
    private String outPutDir;

    @Autowired(name = "/chooseimage/provider")
    IImageChooserProvider imageChooserProvider;

    public CompressTask(ChooseListener view, List<ImageItem> selected, String outPutDir) {
        this.selected = selected;
        this.view = view;
        this.outPutDir = outPutDir;
        // Injection must run before the switch, because it fills imageChooserProvider from the
        // /chooseimage/provider route.
        ARouter.getInstance().inject(this);
        int level = imageChooserProvider.getCompressLevel();
        // Levels 1, 2 and 3 give JPEG quality 80, 60 and 40 with thresholds of 2 MiB, 200 KiB and
        // 100 KiB; any other value keeps quality 100 with the 2 MiB threshold.
        switch (level) {
            case 1:
                compressRank = RANK_HIGH;
                minLength = LENGTH_HIGH;
                break;
            case 2:
                compressRank = RANK_MEDIUE;
                minLength = LENGTH_MEDIUE;
                break;
            case 3:
                compressRank = RANK_LOW;
                minLength = LENGTH_LOW;
                break;
            default:
                compressRank = RANK_DEFAULT;
                minLength = LENGTH_HIGH;
                break;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        view.showEmpty();
    }

    @Override
    protected String[] doInBackground(Void... voids) {
        String[] paths = new String[selected.size()];
        for (int i = 0; i < paths.length; i++) {
            try {
                // A file larger than minLength is re-encoded; any other file keeps its original
                // path in the same slot.
                if (isOverSize(selected.get(i))) {
                    paths[i] = compressOne(selected.get(i));
                } else {
                    paths[i] = selected.get(i).path;
                }
            } catch (IOException | OutOfMemoryError t) {
                t.printStackTrace();
                if (t instanceof FileNotFoundException) {
                    view.setSelectedCount(R.string.file_not_find_excp);
                } else if (t instanceof OutOfMemoryError) {
                    view.setSelectedCount(R.string.oom_error);
                }
                paths = null;
                break;
            }
        }
        return paths;
    }

    private boolean isOverSize(ImageItem imageItem) {
        File file = new File(imageItem.path);
        // File.length returns 0 for a missing file, so such an item counts as small and its path
        // is passed through.
        return file.length() > minLength;
    }

    private String compressOne(ImageItem item) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4, which halves decode memory; the JPEG output
        // has no alpha to keep.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(item.path, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + item.path);
        }
        String displayRawName = item.displayName;
        String genName = displayRawName;
        // Renames photo.png to photo.jpg and photo to photo.jpg, and keeps photo.jpg as it is. The
        // check is case-sensitive, so IMG.JPG becomes IMG.jpg. Two items whose names reduce to the
        // same result write to the same file.
        if (!displayRawName.endsWith(JPG)) {
            int dot = displayRawName.lastIndexOf(".");
            genName = (dot >= 0 ? displayRawName.substring(0, dot) : displayRawName) + JPG;
        }
        String outPath = outPutDir + genName;
        File compressFile = new File(outPath);
        FileOutputStream fos = new FileOutputStream(compressFile);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, compressRank, fos);
            fos.flush();
        } finally {
            fos.close();
            bitmap.recycle();
        }
        return outPath;
    }

    @Override
    protected void onPostExecute(String result[]) {
        deliverResult(result);
    }

    /**
     * Always refreshes the listener; only a non-null result, meaning every item succeeded, goes to
     * requestPermissions.
     */
    protected void deliverResult(String[] result) {
        super.onPostExecute(result);
        view.refresh();
        if (result != null) {
            view.requestPermissions(result);
        }
    }
}
