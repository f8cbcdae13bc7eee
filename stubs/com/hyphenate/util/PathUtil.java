// Stand-in for the Hyphenate (Easemob) IM SDK 3.x (com.hyphenate, served by no registry): the folders the IM keeps its images, voices, videos and files in.
package com.hyphenate.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PathUtil {
    private static PathUtil instance;

    private File imagePath;
    private File voicePath;
    private File videoPath;
    private File filePath;

    public static synchronized PathUtil getInstance() {
        if (instance == null) {
            instance = new PathUtil();
        }
        return instance;
    }

    public void initDirs(String appKey, String user, Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File base = new File(root, (appKey == null ? "app" : appKey.replace('#', '_')) + "/" + (user == null ? "" : user));
        imagePath = mkdirs(new File(base, "image"));
        voicePath = mkdirs(new File(base, "voice"));
        videoPath = mkdirs(new File(base, "video"));
        filePath = mkdirs(new File(base, "file"));
    }

    private static File mkdirs(File dir) {
        dir.mkdirs();
        return dir;
    }

    private File orDefault(File dir, String name) {
        if (dir != null) {
            return dir;
        }
        return mkdirs(new File(Environment.getExternalStorageDirectory(), "hyphenate/" + name));
    }

    public File getImagePath() {
        return orDefault(imagePath, "image");
    }

    public File getVoicePath() {
        return orDefault(voicePath, "voice");
    }

    public File getVideoPath() {
        return orDefault(videoPath, "video");
    }

    public File getFilePath() {
        return orDefault(filePath, "file");
    }
}
