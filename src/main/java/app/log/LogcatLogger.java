/*
 * Sends Tinker's log calls to Logcat through android.util.Log, one priority per method. Each
 * method logs only when the private level threshold allows it, and it formats msg with
 * String.format unless obj is null. printErrStackTrace appends the throwable's stack trace and
 * always logs at error priority.
 */
package app.log;

import android.util.Log;

import com.tencent.tinker.lib.util.TinkerLog;

public class LogcatLogger implements TinkerLog.TinkerLogImp {

    /**
     * Each method logs when level is at most its rank: v 0, d 1, i 2, w 3, e 4. It starts at 0 and
     * nothing here changes it, so all five log.
     */
    private static int level = 0;

    @Override
    public void v(String tag, String msg, Object... obj) {
        if (level <= 0)
            android.util.Log.v(tag, null == obj ? msg : (String.format(msg, obj)));
    }

    @Override
    public void i(String tag, String msg, Object... obj) {
        if (level <= 2)
            android.util.Log.i(tag, null == obj ? msg : (String.format(msg, obj)));
    }

    @Override
    public void w(String tag, String msg, Object... obj) {
        if (level <= 3)
            android.util.Log.w(tag, null == obj ? msg : (String.format(msg, obj)));
    }

    @Override
    public void d(String tag, String msg, Object... obj) {
        if (level <= 1)
            android.util.Log.d(tag, null == obj ? msg : (String.format(msg, obj)));
    }

    @Override
    public void e(String tag, String msg, Object... obj) {
        if (level <= 4)
            android.util.Log.e(tag, null == obj ? msg : (String.format(msg, obj)));
    }

    @Override
    public void printErrStackTrace(String tag, Throwable tr, String format, Object... obj) {
        String resultString;
        if (obj == null) {
            resultString = format;
        } else {
            resultString = String.format(format, obj);
        }
        // Avoids the literal text "null" in front of the stack trace when the format is null.
        if (resultString == null) resultString = "";

        resultString += "  " + android.util.Log.getStackTraceString(tr);

        android.util.Log.e(tag, resultString);
    }

}
