/*
 * Supplies the device checks that gate patching and helpers for inspecting throwables.
 * checkEnvironment tests in a fixed order (a block switch, then the heap class, then free space on
 * the data partition) and returns the code of the first failure. hasXposedInStack scans the frames
 * of a throwable for one class name. getSafeStackTrace prints the innermost cause and passes the
 * text to stripNonAscii, which cuts it at the first non-ASCII character.
 */
package app.tinker.manager;

import android.os.Environment;
import android.os.StatFs;

import com.tencent.tinker.loader.shareutil.ShareConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

public class PatchEnvironment {
    private static boolean flag = false;

    public static boolean isBlocked() {
        return false;
    }

    public static void setFlag(boolean x) {
        flag = x;
    }

    /**
     * @return 0 when patching may go on, otherwise -6, -8 or -7
     */
    public static int checkEnvironment(long size, int memClass) {
        if (isBlocked()) {
            return -6;
        }

        // memClass is in megabytes: a 32 MB device gets -8 before any storage query, while 48
        // passes on.
        if (memClass < 45) {
            return -8;
        }

        // Reached only after the heap check, so the StatFs query is skipped on low-memory devices.
        if (!hasEnoughStorage(size)) {
            return -7;
        }

        return ShareConstants.ERROR_PATCH_OK;
    }

    public static boolean hasXposedInStack(Throwable throwable) {
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        // Returns true as soon as any frame's class name contains the bridge class name; a
        // throwable with no frames gives false.
        for (StackTraceElement element : stackTrace) {
            String className = element.getClassName();
            if (className != null) {
                if (className.contains("de.robv.android.xposed.XposedBridge")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Deprecated
    public static boolean hasEnoughStorage(long size) {
        long free = 0;
        long total = 0;

        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            // The block counts widen to long before multiplying, so 4096-byte blocks × 1,000,000
            // free = 4,096,000,000 bytes does not overflow int.
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            long freeBlocks = stat.getAvailableBlocks();

            free = freeBlocks * blockSize;
            total = totalBlocks * blockSize;
        } catch (Exception ignore) {
            total = 0;
        }

        // Strictly greater: with size 62914560, exactly 60 MB free is refused.
        return ((total != 0) && (free > size));
    }

    /**
     * Returns the stack trace of the root cause, cut at its first non-ASCII character.
     *
     * @param t throwable instance.
     * @return stripped string.
     */
    public static String getSafeStackTrace(final Throwable t) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);

        try {
            Throwable th;
            // The empty body walks to the deepest cause: for A caused by B caused by C, only C's
            // trace is printed.
            for (th = t; th.getCause() != null; th = th.getCause()) {
            }
            th.printStackTrace(ps);
            // The bytes are decoded with the platform default charset before cutting.
            return stripNonAscii(baos.toString());
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cuts the string at its first non-ASCII character.
     *
     * @param s the string you want to strip
     * @return the part before the first non-ASCII character, or null for null
     */
    private static String stripNonAscii(final String s) {
        if (null == s) {
            return null;
        }

        char[] chars = s.toCharArray();
        if (null == chars) {
            return null;
        }

        boolean hasUTF8Char = false;
        int i = 0;
        for (i = 0; i < chars.length; i++) {
            // The first char above 127 ends the scan, so "abéc" becomes "ab".
            if (chars[i] > 127) {
                chars[i] = '\0';
                hasUTF8Char = true;
                break;
            }
        }

        // A string that is all ASCII is returned as the same instance.
        return hasUTF8Char ? new String(chars, 0, i) : s;
    }
}
