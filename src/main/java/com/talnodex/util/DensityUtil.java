package com.talnodex.util;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.WindowManager;

import com.talnodex.config.AppConfig;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import app.tinker.manager.AppContextHolder;

/**
 * Screen units, report time ranges, local files of the H5 pages, media scans, notifications and
 * sharing.
 */
public class DensityUtil {

    /**
     * The H5 pages address a local image as this prefix followed by the encoded file name.
     */
    public static final String LOCAL_IMAGE_URL_PREFIX = "https://app/imagePreview?filePath=";

    /**
     * 邀请同事时分享的应用下载页
     */
    public static final String shareUrl = "https://portal.example/h5mobile/static/download.html";

    private static final String NOTIFICATION_CHANNEL_ID = "message_notifier";

    /**
     * Folders where temporary files were made; a bare file name is looked up in them.
     */
    private static final Set<String> TEMP_DIRS = new CopyOnWriteArraySet<>();

    private DensityUtil() {
    }

    // ---- units and screen ----

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    /**
     * {width, height} of the screen in pixels.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        } else {
            dm = context.getResources().getDisplayMetrics();
        }
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    // ---- checks ----

    public static boolean isEmail(String text) {
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches();
    }

    public static boolean isNumber(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            Double.parseDouble(text.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(AppContextHolder.context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when a network is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Wi-Fi scan results can be read: Wi-Fi is on and the location permission is granted.
     */
    public static boolean shouldScanWifi(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi != null && wifi.isWifiEnabled()
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The text of key in a card's ext map; "" when absent.
     */
    public static String getExtString(Map ext, String key) {
        Object value = ext == null ? null : ext.get(key);
        return value == null ? "" : value.toString();
    }

    // ---- report time ranges ----

    public static long getDayMillis() {
        return DateUtils.DAY_MILLIS;
    }

    public static long getOneDayMillis() {
        return DateUtils.DAY_MILLIS;
    }

    public static long getTodayStartMillis() {
        return DateUtils.getTodayStart();
    }

    public static long getTodayEnd() {
        return DateUtils.getTodayEnd();
    }

    public static long getTodayEndTime() {
        return DateUtils.getTodayEnd();
    }

    public static long getWeekStart() {
        return DateBoundUtils.getWeekStart(System.currentTimeMillis());
    }

    public static long getWeekEnd() {
        return DateBoundUtils.getWeekEnd(System.currentTimeMillis());
    }

    public static long getMonthStart() {
        return DateBoundUtils.getMonthStart(System.currentTimeMillis());
    }

    public static long getMonthEnd() {
        return DateBoundUtils.getMonthEnd(System.currentTimeMillis());
    }

    public static long getThisMonthStart() {
        return getMonthStart();
    }

    public static long getThisMonthEnd() {
        return getMonthEnd();
    }

    public static long getLastMonthStart() {
        return DateBoundUtils.getLastMonthStart(System.currentTimeMillis());
    }

    public static long getLastMonthEnd() {
        return DateBoundUtils.getLastMonthEnd(System.currentTimeMillis());
    }

    public static long getPreMonthEnd() {
        return getLastMonthEnd();
    }

    /**
     * The millisecond before the previous month starts.
     */
    public static long getPreMonthStartBound() {
        return getLastMonthStart() - 1;
    }

    public static long getThisYearStart() {
        return yearStart(0);
    }

    public static long getThisYearEnd() {
        return yearStart(1) - 1;
    }

    public static long getLastYearStart() {
        return yearStart(-1);
    }

    public static long getLastYearEnd() {
        return yearStart(0) - 1;
    }

    /**
     * Default report range: from the start of this month to the end of today.
     */
    public static long getDefaultStartTime() {
        return getMonthStart();
    }

    public static long getStartTime() {
        return getMonthStart();
    }

    public static long getEndTime() {
        return getTodayEnd();
    }

    public static long getRangeStart() {
        return getMonthStart();
    }

    public static long getRangeEnd() {
        return getTodayEnd();
    }

    private static long yearStart(int years) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(DateUtils.getTodayStart());
        c.set(Calendar.DAY_OF_YEAR, 1);
        c.add(Calendar.YEAR, years);
        return c.getTimeInMillis();
    }

    // ---- local files ----

    public static String joinPath(String dir, String name) {
        if (TextUtils.isEmpty(dir)) {
            return name;
        }
        return dir.endsWith("/") ? dir + name : dir + "/" + name;
    }

    /**
     * The path of a new picture for the camera (its one caller, camera.ImageProviderImpl, writes the
     * shot there): in the folder named by path (the camera's "typeFileFolder", "camera" when none is
     * given) under the app's data root. base is the server's address, which names no place on the
     * phone.
     */
    public static String resolvePath(String base, String path) {
        File dir = AppConfig.getDir(TextUtils.isEmpty(path) ? "camera" : path);
        long time = System.currentTimeMillis();
        File file;
        while ((file = new File(dir, time + ".jpg")).exists()) {
            time++;
        }
        return file.getAbsolutePath();
    }

    /**
     * A new file path in dir named by the current time, with the given suffix; dir is created.
     */
    public static String createTempPath(String dir, String suffix) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        TEMP_DIRS.add(folder.getAbsolutePath());
        return new File(folder, System.currentTimeMillis() + (suffix == null ? "" : suffix)).getAbsolutePath();
    }

    public static String newCachePath(String dir, String suffix) {
        return createTempPath(dir, suffix);
    }

    public static String generateTempPath(Context context, String suffix) {
        return createTempPath(context.getCacheDir().getAbsolutePath(), suffix);
    }

    /**
     * A file of dir; with no dir, a full path as it is and a bare name in the folders of the temporary
     * files.
     */
    public static File getFile(String dir, String path) {
        if (!TextUtils.isEmpty(dir)) {
            return new File(dir, path);
        }
        File file = new File(path);
        if (file.isAbsolute()) {
            return file;
        }
        for (String folder : TEMP_DIRS) {
            File candidate = new File(folder, path);
            if (candidate.exists()) {
                return candidate;
            }
        }
        return file;
    }

    public static File resolveFile(String dir, String path) {
        return getFile(dir, path);
    }

    /**
     * The address by which the H5 pages show the local image fileName.
     */
    public static String getRemoteUrl(String fileName) {
        try {
            return LOCAL_IMAGE_URL_PREFIX + URLEncoder.encode(fileName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return LOCAL_IMAGE_URL_PREFIX + fileName;
        }
    }

    public static String buildRemoteUrl(String fileName) {
        return getRemoteUrl(fileName);
    }

    // ---- media ----

    /**
     * Adds the file to the media store so that the gallery shows it.
     */
    public static void refreshGallery(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        MediaScannerConnection.scanFile(AppContextHolder.context, new String[]{path}, null, null);
    }

    public static void refreshMedia(String path) {
        refreshGallery(path);
    }

    public static void refreshMediaFile(String path) {
        refreshGallery(path);
    }

    public static void scanMediaFile(String path) {
        refreshGallery(path);
    }

    public static void notifyMediaScanner(String path) {
        refreshGallery(path);
    }

    // ---- notifications ----

    public static void showNotification(Context context, String ticker, String title, String text,
                                        PendingIntent intent, int smallIcon, int id) {
        showNotification(context, ticker, title, text, intent, smallIcon, id, null, 0);
    }

    /**
     * Shows notification id: ticker, title and text, opening intent when tapped; number is shown on
     * the notification when above 0.
     */
    public static void showNotification(Context context, String ticker, String title, String text,
                                        PendingIntent intent, int smallIcon, int id, Bitmap largeIcon, int number) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26 && nm.getNotificationChannel(NOTIFICATION_CHANNEL_ID) == null) {
            nm.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID, "消息通知",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(intent)
                .setSmallIcon(smallIcon)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        if (number > 0) {
            builder.setNumber(number);
        }
        Notification notification = builder.build();
        nm.notify(id, notification);
    }

    // ---- sharing ----

    /**
     * Opens the system share sheet with the non-empty parts: title, text and the address
     * (url, else titleUrl, else siteUrl).
     */
    public static void share(Context context, String title, String titleUrl, String text, String imageUrl,
                             String imagePath, String site, String siteUrl, String url) {
        StringBuilder body = new StringBuilder();
        appendLine(body, title);
        appendLine(body, text);
        String link = !TextUtils.isEmpty(url) ? url : (!TextUtils.isEmpty(titleUrl) ? titleUrl : siteUrl);
        appendLine(body, link);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (!TextUtils.isEmpty(title)) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        }
        Intent chooser = Intent.createChooser(send, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static void launch(Context context, String title, String titleUrl, String text, String imageUrl,
                              String imagePath, String site, String siteUrl, String url) {
        share(context, title, titleUrl, text, imageUrl, imagePath, site, siteUrl, url);
    }

    private static void appendLine(StringBuilder sb, String part) {
        if (!TextUtils.isEmpty(part)) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(part);
        }
    }
}
