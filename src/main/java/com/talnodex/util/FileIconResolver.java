/*
 * Maps a file name, path or URL to a drawable id. extension drops any query part and takes the
 * lower-cased text after the last dot of the final path segment, and getIconResId switches on that
 * text. An unknown or missing extension falls to the generic icon; getIconRes is another name for
 * the same lookup.
 */
package com.talnodex.util;

import com.talnodex.mgm.R;

import java.util.Locale;

/**
 * The icon of a file by the extension of its name, path or address.
 */
public class FileIconResolver {

    private FileIconResolver() {
    }

    public static int getIconResId(String name) {
        String ext = extension(name);
        // extension never returns null, so this string switch cannot throw; "" goes to default.
        switch (ext) {
            case "doc":
            case "docx":
            case "wps":
                return R.drawable.file_type_word;
            case "xls":
            case "xlsx":
            case "csv":
                return R.drawable.file_type_excel;
            case "ppt":
            case "pptx":
                return R.drawable.file_type_ppt;
            case "pdf":
                return R.drawable.file_type_pdf;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return R.drawable.file_type_image;
            case "zip":
            case "rar":
            case "7z":
                return R.drawable.file_type_zip;
            case "txt":
            case "log":
                return R.drawable.file_type_text;
            case "mp3":
            case "amr":
            case "wav":
            case "aac":
                return R.drawable.file_type_audio;
            case "mp4":
            case "3gp":
            case "avi":
            case "mov":
                return R.drawable.file_type_video;
            default:
                return R.drawable.file_type_other;
        }
    }

    public static int getIconRes(String name) {
        return getIconResId(name);
    }

    /**
     * The lower-case extension, without any query of an address; "" when there is none.
     */
    static String extension(String name) {
        if (name == null) {
            return "";
        }
        String path = name;
        // Everything from the first '?' is dropped, so "a/b.pdf?v=2" yields "pdf" and not
        // "pdf?v=2".
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // The dot must come after the last slash and must not be the final character:
        // "dir.v1/readme" and "file." both give "".
        return dot > slash && dot < path.length() - 1 ? path.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }
}
