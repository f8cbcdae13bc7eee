/*
 * Makes a content key for an attachment by hashing the file's bytes with MD5, and checks or
 * deletes files and folders. getFileKey is the same as calculateHash, so two files with equal
 * content get equal keys whatever their names.
 */
package com.talnodex.lib.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Files kept for attachments: a key made from a file's content, and checks and deletes.
 */
public class FileUtils2 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private FileUtils2() {
    }

    /**
     * The MD5 of the file's content in lower-case hex; null when the file cannot be read.
     */
    public static String calculateHash(File file) {
        InputStream in = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 8 KB chunks so that a large file is hashed without being loaded whole; only
            // the n bytes actually read go into the digest.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md5.update(buffer, 0, n);
            }
            byte[] digest = md5.digest();
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // Each byte gives two hex digits, high nibble first. The mask with 0xf drops the
                // sign bits that the shift keeps, so byte -1 (0xff) gives "ff".
                out[i * 2] = HEX[(digest[i] >> 4) & 0xf];
                out[i * 2 + 1] = HEX[digest[i] & 0xf];
            }
            return new String(out);
        } catch (IOException | NoSuchAlgorithmException e) {
            // A missing or unreadable file gives null, so a caller must check the key before using
            // it.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static String getFileKey(File file) {
        return calculateHash(file);
    }

    /**
     * An existing, non-empty file.
     */
    public static boolean isValidFile(File file) {
        return file != null && file.isFile() && file.length() > 0;
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // The contents of a folder are deleted depth-first before the folder itself, because
        // File.delete fails on a folder that is not empty.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child.getAbsolutePath());
                }
            }
        }
        // A path that does not exist counts as deleted and gives true.
        return !file.exists() || file.delete();
    }
}
