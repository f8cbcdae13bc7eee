/*
 * Singleton that keeps the in-memory list of installed plugins, mirrors it to PluginStore, and
 * answers WebView resource requests from three sources: local image files, plugin packages and a
 * bundled tar asset. checkPluginList fetches the server's plugin list and hands it to
 * handlePluginChange, which drives installPlugin and uninstallPlugin. Those persist through
 * savePlugin, download each plugin's tar file, and announce changes with PluginEvent and
 * PluginIdEvent on EventBus. The plugins list is shared and guarded by synchronizing on itself,
 * and a 4 MiB LRU byte cache keyed by URL sits beside the per-plugin caches. Static helpers build
 * intents that open PluginActivity in url, market or message modes.
 */
package com.talnodex.plugin;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceResponse;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.talnodex.DataCenter.notice.ActivityRemindNotifier;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.common.utils.DeviceUtils;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.plugin.handler.ThumbnailPlugin;
import com.talnodex.plugin.notice.PluginCampaign;
import com.talnodex.storage.PluginStore;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.FileCopier;
import com.hyphenate.util.FileUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginManager {
    private static final String TAG = PluginManager.class.getSimpleName();

    /**
     * Created lazily by getInstance and cleared by destroy; both methods hold the class lock.
     */
    private static PluginManager instance;
    private AsyncHttpClient httpClient;
    private Context context;
    private String userId;
    private String appVersion;
    /**
     * Shared with callers and guarded by synchronizing on the list itself. Every internal read or
     * change holds that lock, and entries are matched either by Plugin.equals or by app id.
     */
    public List<Plugin> plugins = new ArrayList<Plugin>();

    /**
     * Static, so it outlives an instance unless reset; -1 means no check has happened yet, which
     * lets the next checkPluginList go through.
     */
    private static long lastCheckTime = -1; // 上次的检查更新时间，用于控制检测频率

    /** 根据url缓存的静态资源 */
    private LruCache<String, CacheEntry> fileCache = new LruCache<String, CacheEntry>(4 * 1024 * 1024) {
        // The limit of 4 * 1024 * 1024 is counted in the units sizeOf returns. Since sizes are
        // byte lengths, the cache holds at most 4 MiB of data before the least recently used URLs
        // are evicted.
        @Override
        protected int sizeOf(String key, CacheEntry value) {
            return entrySize(key, value);
        }

        // An entry's size is the length of its byte array, so a cached 10 KB file counts 10240
        // toward the limit.
        protected int entrySize(String key, CacheEntry value) {
            return value.bytes.length;
        }
    };

    /**
     * Runs once per instance, from getInstance. The list starts with every plugin PluginStore
     * returns, and the user id and app version are read here for later download requests. If the
     * package lookup throws, appVersion stays null.
     */
    private PluginManager() {
        plugins.addAll(new PluginStore(SOSApplication.getAppContext()).loadAll());
        httpClient = SOSApplication.getInstance().getHttpClient();
        context = SOSApplication.getAppContext();
        userId = UserInfo.getUserInfo().getUid();
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            appVersion = pm.getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Returns true, so interceptRequest always tries plugin routes.
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * Returns null for an empty URL or a cache miss; a hit also moves the entry to most recently
     * used in the LRU order.
     */
    public byte[] getCachedData(String url) {
        byte[] result = null;
        if (!TextUtils.isEmpty(url)) {
            CacheEntry cacheEntry = fileCache.get(url);
            Logger.debug(TAG, "get url from global cache , url=" + url + ",  "
                    + (cacheEntry == null ? "failed" : "success"));
            result = cacheEntry == null ? null : cacheEntry.bytes;
        }
        return result;
    }

    /**
     * Empty keys are ignored, and storing under an existing key replaces that entry. The owning
     * plugin id is kept so that removeCacheByPluginId can evict the entry later.
     */
    public void putCache(String key, long pluginId, byte[] data) {
        if (!TextUtils.isEmpty(key)) {
            fileCache.put(key, new CacheEntry(pluginId, key, data));
            Logger.debug(TAG, "add file to global cache=" + key);
        }
    }

    public void removeCacheByPluginId(long pluginId) {
        // Matching keys are collected from a snapshot first and removed afterwards, so the live
        // cache is not changed while it is being iterated.
        List<String> keys = new ArrayList<String>();
        for (Map.Entry<String, CacheEntry> entry : fileCache.snapshot().entrySet()) {
            CacheEntry cacheEntry = entry.getValue();
            if (cacheEntry.pluginId == pluginId) {
                keys.add(entry.getKey());
            }
        }
        for (String key : keys) {
            fileCache.remove(key);
        }
    }

    /**
     * Builds the single instance lazily under the class lock, so concurrent first calls share one
     * object.
     */
    public synchronized static PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    /**
     * 销毁单例，清除缓存并重置检查时间.
     */
    public synchronized static void destroy() {
        // Clears the per-plugin and URL caches before dropping the instance; the next getInstance
        // then reloads plugins from storage.
        if (instance != null) {
            instance.clearCache2();
            instance = null;
        }
        // Reset even when no instance existed, so the next checkPluginList contacts the server at
        // once.
        lastCheckTime = -1;
    }

    public boolean isValidPluginUrl(String url, boolean allowQuery) {
        return !TextUtils.isEmpty(url)
                && (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))
                && ((allowQuery) || (!allowQuery && !url.contains("?"))) && !TextUtils.isEmpty(Uri.parse(url).getHost());
    }

    /**
     * Pairs the plugin that owns a URL with the rest of the URL after that plugin's prefix.
     */
    private static class PluginRoute {
        private final Plugin plugin;
        private final String path;

        public PluginRoute(Plugin plugin, String path) {
            this.plugin = plugin;
            this.path = path;
        }

        public Plugin getPlugin() {
            return plugin;
        }
    }

    /**
     * Returns null unless some listed plugin's prefix claims the URL.
     */
    private PluginRoute findPluginRoute(String url) {
        if (isValidPluginUrl(url, true)) {
            // The query is dropped before matching, so only scheme, host and path decide the
            // route.
            if (!TextUtils.isEmpty(url) && url.contains("?")) {
                url = url.substring(0, url.indexOf("?"));
            }
            // A URL ending in a slash names a directory and gets no route.
            if (!url.endsWith("/") && isValidPluginUrl(url, false)) {
                synchronized (plugins) {
                    for (Plugin plugin : plugins) {
                        String pluginUrl = plugin.getUrlpre();
                        if (isValidPluginUrl(pluginUrl, false) && !pluginUrl.equalsIgnoreCase(url)
                                && url.toLowerCase().startsWith(pluginUrl.toLowerCase())) {
                            // installPlugin gives valid prefixes a trailing "/", so this path is
                            // relative to the plugin's root.
                            String path = url.substring(pluginUrl.length());
                            return new PluginRoute(plugin, path);
                        }
                    }
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Tries three sources in order and returns the first stream found: a local image named by an
     * imagePreview URL, then a file inside a plugin's package, then a bundled talnodexRegular
     * resource. Returning null lets the WebView load the URL normally.
     */
    public WebResourceResponse interceptRequest(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // image放到WebView，会发该请求http://app/imagePreview?filePath=......
        if ((url.startsWith("http://app/imagePreview?filePath=") || url.startsWith("https://app/imagePreview?filePath="))
                && url.length() > "http://app/imagePreview?filePath=".length()) {
            // Both ternaries run. An http URL keeps the first substring. An https URL does not
            // start with the http prefix, so the first ternary yields an empty string, which the
            // second replaces with the text after the https prefix.
            String imgPath = url.startsWith("http://app/imagePreview?filePath=")
                    ? url.substring("http://app/imagePreview?filePath=".length()) : "";
            imgPath = url.startsWith("https://app/imagePreview?filePath=")
                    ? url.substring("https://app/imagePreview?filePath=".length()) : imgPath;
            try {
                // Standard URL decoding turns "%2Fsdcard%2Fa.jpg" into "/sdcard/a.jpg"; only the
                // last name segment of the result is used below.
                imgPath = URLDecoder.decode(imgPath, "UTF-8");
                File imgFile;
                // Only a file of the thumbnail folder or of the temporary files' folders, by its name; a name not
                // found there stays relative and is not served.
                if (ThumbnailPlugin.isThumbnailPath(imgPath)) {
                    imgFile = ThumbnailPlugin.getThumbnailFile(new File(imgPath).getName());
                } else {
                    imgFile = DensityUtil.resolveFile("", new File(imgPath).getName());
                }
                // Only an absolute path to an existing file is served; anything else falls through
                // to the plugin lookup.
                if (imgFile.isAbsolute() && imgFile.exists()) {
                    FileInputStream fis = new FileInputStream(imgFile);
                    if (fis != null) {
                        return new WebResourceResponse(FileUtils.getMIMEType(imgFile), "UTF-8", fis);
                    }
                }
            } catch (IOException e) {
                // An unreadable file or a bad escape is logged, and the request continues to the
                // next source.
                ThrowableExtension.printStackTrace(e);
            }
        }

        if (isEnabled()) {
            PluginRoute pluginRoute = findPluginRoute(url);
            if (pluginRoute != null) {
                // Plugin.getInputStream decides how the file is found. Null means the plugin has
                // no such file, and the request moves on to the regular-resource check.
                InputStream inputStream = pluginRoute.getPlugin().getInputStream(pluginRoute.path);
                if (inputStream != null) {
                    return new WebResourceResponse(FileUtils.getMIMEType(pluginRoute.path), "UTF-8", inputStream);
                }
            }
        }
        // 支持 http(s)://.../talnodexRegular 开头的路径
        if (isRegularResource(url)) {
            // The short path starts at the last "talnodexRegular" in the URL and runs to its end.
            String shortPath = extractRegularPath(url);
            try {
                // The font check receives the full URL, not the short path.
                if (isMilantingFont(url)) {// 返回milanting字体
                    InputStream inputStream = openMilantingFont();
                    if (inputStream != null) {
                        return new WebResourceResponse(FileUtils.getMIMEType(shortPath), "UTF-8", inputStream);
                    }
                } else {
                    // Any other regular resource is looked up by name inside the bundled tar
                    // asset.
                    InputStream inputStream = openFromTar(shortPath);
                    if (inputStream != null) {
                        return new WebResourceResponse(FileUtils.getMIMEType(shortPath), "UTF-8", inputStream);
                    }
                }
            } catch (Exception e) {
                // Failures while opening the asset or reading the tar are logged, and the method
                // then returns null.
                ThrowableExtension.printStackTrace(e);
            }
        }
        return null;
    }

    /**
     * 是否是 java/android native代码需要交付手机终端的特殊资源
     */
    private boolean isRegularResource(String url) {
        // Null or empty URLs are not regular. Otherwise the marker, with its slash, may appear
        // anywhere in the URL, under any host.
        if (TextUtils.isEmpty(url))
            return false;
        return url.contains("talnodexRegular/");
    }

    private String extractRegularPath(String url) {
        int startIndex = url.lastIndexOf("talnodexRegular");
        if (startIndex == -1) {
            return null;
        }
        return url.substring(startIndex, url.length());
    }

    /**
     * A substring test, so the font is served whatever comes before the marker or after the file
     * name.
     */
    private boolean isMilantingFont(String shortPath) {
        return shortPath.contains("talnodexRegular/font/milanting.ttf");
    }

    // 返回米兰体字体
    private InputStream openMilantingFont() {
        // Returns null when the font asset cannot be opened; the caller then gives no response
        // from this branch.
        InputStream inputStream = null;
        try {
            inputStream = SOSApplication.getAppContext().getResources().getAssets().open("fonts/milanting.ttf");
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return inputStream;
    }

    private String getFileExtension(String shortPath) {
        // Uses the last dot, so "a.min.js" gives "js". A name with no dot gives an empty string,
        // and so does a name ending in a dot, through the substring.
        int index = shortPath.lastIndexOf(".");
        if (index == -1) {
            return "";
        } else {
            if (index + 1 > shortPath.length()) {
                return "";
            } else {
                return shortPath.substring(index + 1, shortPath.length());
            }
        }
    }

    private InputStream openFromTar(String subFile) throws Exception {
        // The asset is opened and scanned from its start on every request, because there is no
        // index of entries.
        InputStream inputStream = SOSApplication.getAppContext().getResources().getAssets().open("talnodex.tar");
        TarArchiveInputStream tarIn = new TarArchiveInputStream(inputStream);
        TarArchiveEntry entry = null;

        byte[] data = null;
        while ((entry = tarIn.getNextTarEntry()) != null) {
            // Names are compared case-insensitively with the whole short path, so an entry must be
            // stored as, for example, "talnodexRegular/css/a.css". Directories are skipped, and
            // the first match ends the scan.
            if (!entry.isDirectory() && subFile.equalsIgnoreCase(entry.getName())) {
                // The buffer is sized from what the tar stream reports as available for the
                // current entry. The loop fills it across short reads and stops when it is full or
                // the entry ends.
                data = new byte[tarIn.available()];
                int offset = 0;
                while (true) {
                    int len = tarIn.read(data, offset, data.length - offset);
                    if (len == -1) {
                        break;
                    }
                    offset += len;
                    if (offset >= data.length) {
                        break;
                    }
                }
                break;
            }
        }
        // The tar is closed before returning. The entry was already copied into memory, so the
        // returned stream does not depend on it; the result is null when no entry matched.
        tarIn.close();
        return data != null ? new ByteArrayInputStream(data) : null;
    }

    /**
     * When a page is shown, the plugin that owns the URL gets its cache preloaded and all other
     * plugins' caches are cleared. A URL with no route changes nothing.
     */
    public void activatePluginByUrl(String url) {
        PluginRoute route = findPluginRoute(url);
        if (route != null) {
            activatePlugin(route.getPlugin());
        }
    }

    /**
     * 预加载当前插件的缓存，清除其他插件的缓存
     *
     * @param plugin 当前显示的插件
     */
    private void activatePlugin(Plugin plugin) {
        // Called with null, this clears every plugin's cache.
        synchronized (plugins) {
            for (Plugin p : plugins) {
                if (plugin != null && plugin.equals(p)) {
                    // preloadCache runs on the argument, not on the listed entry. Matching uses
                    // Plugin.equals, so the two may be different instances.
                    plugin.preloadCache();
                } else {
                    p.clearCache();
                }
            }
        }
    }

    /**
     * Returns the listed instance itself, not a copy, so changes such as unread counts affect the
     * live list. The scan does not stop early, so with duplicate ids the last one wins; the result
     * is null when no plugin matches.
     */
    public Plugin getPluginById(long pluginId) {
        synchronized (plugins) {
            Plugin result = null;
            for (Plugin plugin : plugins) {
                if (plugin.getAppid() == pluginId) {
                    result = plugin;
                }
            }
            return result;
        }
    }

    /**
     * Clears each plugin's own cache and empties the URL cache; destroy calls this before dropping
     * the instance.
     */
    public void clearCache2() {
        Log.e(TAG, "clearCache() called..");
        synchronized (plugins) {
            for (Plugin plugin : plugins) {
                plugin.clearCache();
            }
        }
        fileCache.evictAll();
    }

    /**
     * Keeps list order. An equal plugin is replaced in place after the old instance's cache is
     * cleared, the same instance is left alone, and anything else is appended. Null is ignored.
     */
    private void addOrReplacePlugin(Plugin plugin) {
        if (plugin != null) {
            synchronized (plugins) {
                boolean isFound = false;
                for (int i = 0; i < plugins.size(); ++i) {
                    if (plugins.get(i).equals(plugin)) {
                        isFound = true;
                        if (plugins.get(i) != plugin) {
                            plugins.get(i).clearCache();
                            plugins.set(i, plugin);
                        }
                        break;
                    }
                }
                if (!isFound) {
                    plugins.add(plugin);
                }
            }
        }
    }

    /**
     * Invoked once a server request ends, on both success and failure.
     */
    public interface PluginCheckCallback {
        void onCheckFinished();
    }

    /**
     * 调用此方法以立即刷新下次检查时间,不影响单例的存留
     */
    private static void resetCheckTime() {
        // Only clears the throttle; unlike destroy, it keeps the instance and its caches.
        lastCheckTime = -1;
    }

    /**
     * Fetches the plugin list at most once per throttle window, unless checkNow is true, and
     * passes the response body to handlePluginChange.
     */
    public void checkPluginList(final boolean checkNow, final PluginCheckCallback callback) {
        boolean shouldCheck = true;
        if (checkNow) {
            resetCheckTime();// 重置检查限制
        } else {
            if (lastCheckTime >= 0) {
                long current = System.currentTimeMillis();
                // Elapsed time is truncated to whole hours. A check 8 h 59 min after the last one
                // gives hours = 8 and is skipped, while one at 9 h goes ahead.
                int hours = (int) ((current - lastCheckTime) / (1000L * 60L * 60L));
                if (hours <= 8)// 8小时才能检查一次
                    shouldCheck = false;
            }
        }
        Logger.info(TAG, "checkPluginList...checkNow=" + checkNow + ",shouldCheck=" + shouldCheck);
        if (shouldCheck) {
            // The time is stamped before the request is sent, so a failed request still starts a
            // new window.
            lastCheckTime = System.currentTimeMillis();
            String url = AppConfig.getPluginListUrl();
            RequestParams params = new RequestParams();
            // The handlers run asynchronously. When shouldCheck is false no request is made and
            // the callback is never invoked, so callers must not wait on it after a throttled
            // call.
            httpClient.get(context, url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.w(TAG, StringResources.getString(R.string.jianchachajiangengxinshibai));
                    if (callback != null) {
                        callback.onCheckFinished();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    Logger.info(TAG, StringResources.getString(R.string.yijinghuoquchajianliebiao));
                    // The list is applied before the callback runs, so the callback sees the
                    // updated plugins.
                    PluginManager.this.handlePluginChange(responseString);
                    if (callback != null) {
                        callback.onCheckFinished();
                    }
                }
            });
        }
    }

    /**
     * Returns copies, so callers can change them without touching the live list.
     */
    public List<Plugin> getPluginsByType(int type) {
        return getPluginsByTypes(new int[]{type});
    }

    public List<Plugin> getPluginsByTypes(int[] types) {
        List<Plugin> result = new ArrayList<Plugin>();
        synchronized (plugins) {
            for (Plugin plugin : plugins) {
                // A plugin is added at most once even if its type appears twice in types, and
                // results follow the installed list's order.
                for (int type : types) {
                    if (plugin.getApptype() == type) {
                        result.add(plugin.copy());
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 关闭插件：重置未读消息数并发送广播
     *
     * @param pluginId
     */
    public void closePlugin(long pluginId) {
        Plugin plugin = getPluginById(pluginId);
        if (plugin != null) {
            plugin.resetUnreadCount();
            NotificationManager notificationManager =
                    (NotificationManager) SOSApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // 2000 is also the notification id handleNewMessage uses, so this removes a message
            // notification shown for a plugin.
            notificationManager.cancel(2000);// cancel掉可能的系统通知
            // Tells listeners that the unread count for this id has changed.
            EventBus.getDefault().post(new PluginIdEvent(pluginId));
        }
    }

    /**
     * Marks the plugin as seen and persists it through savePlugin; an unknown id does nothing.
     */
    public void reloadPlugin(long pluginId) {
        Plugin plugin = getPluginById(pluginId);
        if (plugin != null) {
            plugin.setHasSeen(true);
            savePlugin(plugin);
        }
    }

    public boolean hasUnfinishedTask() {
        // Works on copies, so nothing in the live list changes. Returns true at the first campaign
        // plugin not yet seen.
        for(Plugin plugin:getPluginsByType(Plugin.PLUGIN_TYPE_COMPAIGN)){
        	if(!plugin.isHasSeen()){
        		Logger.info(TAG, StringResources.getString(R.string.youweidudehuodong));
        		return true;
        	}
        }
        Logger.info(TAG, StringResources.getString(R.string.meiyouweidudehuodong));
        return false;
    }

    /**
     * Ignores null and any plugin with a negative version. It compares the plugin with the
     * installed one of the same app id to choose a case: new (install event, plus a notice for a
     * campaign), same version (keep hasSeen, and stop if the tar was downloaded and still exists),
     * or changed version (clear cache, mark unseen, upgrade event). Except when it stops, it
     * normalises urlpre, saves, and downloads the tar again.
     */
    public void installPlugin(Plugin plugin) {
        if (plugin != null && plugin.getVers() >= 0) {
            Logger.info(TAG, "install plugin=" + plugin);
            Plugin oldPlugin = getPluginById(plugin.getAppid());
            boolean changed = true;
            boolean shouldSendBroadCast = false;
            boolean isUpdate = false;
            if (oldPlugin == null) {
                shouldSendBroadCast = true;
                isUpdate = true;
            } else if (oldPlugin.getVers() == plugin.getVers()) {
                plugin.setHasSeen(oldPlugin.isHasSeen());// hasSeen沿袭old的值
                // 离线包已下载则无需处理，否则重新下载
                if (oldPlugin.isCacheFileDownload() && oldPlugin.getTarFile().exists()) {
                    Logger.info(TAG, StringResources.getString(R.string.banbenyizhi_buxuyaoxiazai) + oldPlugin);
                    changed = false;
                }
            } else {
                // 版本发生变化，清理缓存并重置已读状态，重新下载离线包
                plugin.clearCache();
                plugin.setHasSeen(false);
                isUpdate = true;
            }

            if (changed) {// plugin信息有变更才覆盖保存
                // The flag is cleared before saving, so storage shows the package as missing until
                // the download callback saves it again.
                plugin.setCacheFileDownload(false);
                String url = plugin.getUrlpre();
                if (isValidPluginUrl(url, false)) {
                    // 确保urlpre以斜杠/结尾
                    if (!url.endsWith("/")) {
                        plugin.setUrlpre(url + "/");
                    }
                } else if (!TextUtils.isEmpty(url)) {
                    plugin.setUrlpre("");
                }
                // Saving also puts this instance into the list, so p below is the live plugin that
                // the download callback updates.
                savePlugin(plugin);
                // A same-version plugin whose tar is missing reaches this point with neither flag
                // set, so it is saved and downloaded again without any event.
                if (shouldSendBroadCast) {
                    Log.d(TAG, "EventBus发送广播，安装");
                    EventBus.getDefault().post(new PluginEvent("install", plugin.copy()));
                    // 插件是远程活动提醒，生成通知
                    if (plugin.getApptype() == Plugin.PLUGIN_TYPE_COMPAIGN) {
                        PluginCampaign campaign = plugin.getCampaign();
                        if (campaign != null) {
                            ActivityRemindNotifier.showActivityRemind(campaign.getTitle(), campaign.getImg(),
                                    campaign.getHeader(), campaign.getContent(), plugin.getAppid());
                        }
                    }
                } else if (isUpdate) {
                    Logger.warn(TAG, "EventBus发送广播，更新");
                    EventBus.getDefault().post(new PluginEvent("upgrade", plugin.copy()));
                }

                // 下载离线包
                JSONObject userData = new JSONObject();
                // The download request carries the app version and user id inside a JSON string
                // sent as the userStr parameter.
                try {
                    userData.put("", "android");
                    userData.put("versionName", appVersion);
                    userData.put("deviceId", userId);
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                RequestParams requestParams = new RequestParams();
                requestParams.put("userStr", userData.toString());
                String tarUrl = plugin.getDlurl();
                // The download URL may carry a query. If it is invalid, the plugin stays saved
                // without a package.
                if (isValidPluginUrl(tarUrl, true)) {
                    final Plugin p = plugin;
                    final File tarFile = plugin.getTarFile();
                    // Any old tar is deleted before the request, and missing parent folders are
                    // created, because the handler writes the response straight into this file.
                    if (tarFile.exists()) {
                        tarFile.delete();
                    }
                    if (!tarFile.getParentFile().exists()) {
                        tarFile.getParentFile().mkdirs();
                    }
                    httpClient.get(context, tarUrl, requestParams, new FileAsyncHttpResponseHandler(tarFile) {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                            // On failure only the in-memory flag is reset; the earlier save
                            // already stored the package as not downloaded.
                            p.setCacheFileDownload(false);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, File file) {
                            Logger.verbose(TAG, "TAR包下载并保存成功, 文件大小=" + tarFile.length());
                            // Setting the flag and saving again records the package as present, so
                            // a later install of the same version skips the download.
                            p.setCacheFileDownload(true);
                            savePlugin(p);
                        }
                    });
                }
            }
        }
    }

    /**
     * Removes the first plugin with this id from the list and deletes the stored record even if no
     * plugin was listed. Only for a listed plugin does it also delete the folder, clear the cache
     * and post an uninstall event.
     */
    public void uninstallPlugin(long pluginId) {
        Log.e(TAG, "uninstall plugin=" + pluginId);
        Plugin uninstalled = null;
        synchronized (plugins) {
            for (Plugin aPlugin : plugins) {
                if (aPlugin.getAppid() == pluginId) {
                    uninstalled = aPlugin;
                    break;
                }
            }
            if (uninstalled != null) {
                plugins.remove(uninstalled);
            }
        }
        PluginStore store = new PluginStore(context);
        store.deleteById(pluginId);
        if (uninstalled != null) {// 记录存在才发送卸载广播
            File pluginDir = uninstalled.getPluginDir();
            if (pluginDir.exists()) {
                FileCopier.deleteRecursively(pluginDir.getAbsolutePath());
            }
            uninstalled.clearCache();
            // PluginEvent keeps its own copy, so listeners receive a snapshot of the removed
            // plugin.
            EventBus.getDefault().post(new PluginEvent("uninstall", uninstalled));
        }
    }

    /**
     * Expects JSON with pluginId, desc and url. A missing key or malformed JSON throws
     * JSONException, which is logged, and the message is dropped.
     */
    public void handleNewMessage(String json) {
        Log.d(TAG, "onNewMessage,json=" + json);
        try {
            final JSONObject jObj = new JSONObject(json);
            final int pluginId = jObj.getInt("pluginId");
            final String content = jObj.getString("desc");
            final String url = jObj.getString("url");
            Plugin plugin = getPluginById(pluginId);
            // Only listed plugins of the customer-job type take messages; all others are skipped
            // without a log.
            if (plugin != null && plugin.getApptype() == Plugin.PLUGIN_TYPE_CUSTOMER_JOB) {
                Log.d(TAG, "addUnReadMessage and send eventbus");
                // Increments the count on the live instance from getPluginById, then tells
                // listeners to refresh that id.
                plugin.incrementUnreadCount();
                EventBus.getDefault().post(new PluginIdEvent(pluginId));
                // An empty desc updates the count without showing a notification.
                if (!TextUtils.isEmpty(content)) {
                    // 显示推送通知
                    Intent notifyIntent;
                    notifyIntent = new Intent(SOSApplication.getAppContext(), PluginActivity.class);
                    notifyIntent.putExtra("mode", "messageDetail");
                    notifyIntent.putExtra("url", url);
                    notifyIntent.putExtra("pluginId", pluginId);
                    // Request code 1 with FLAG_ONE_SHOT, so the pending intent can open the
                    // message detail only once.
                    PendingIntent resultPendingIntent = PendingIntent.getActivity(SOSApplication.getAppContext(),
                            1, notifyIntent, PendingIntent.FLAG_ONE_SHOT);
                    // A fixed id, so a newer message replaces the previous notification, and
                    // closePlugin can cancel it.
                    int notificationId = 2000;
                    DensityUtil.showNotification(
                            SOSApplication.getAppContext(),
                            content,
                            StringResources.getString(com.talnodex.R.string.app_name),
                            content,
                            resultPendingIntent,
                            (DeviceUtils.isLargeScreen()) ? R.drawable.notify_icon_transparent : R.drawable.notify_icon,
                            notificationId);
                }
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            Log.e(TAG, "onNewMessage, json parse failed,json=" + json);
        }
    }

    /**
     * Applies a server response. Gson parses it into a PluginAction, and if the action reports
     * success and carries app info, it runs install, uninstall or list, matched
     * case-insensitively. Other action names and unparsable JSON change nothing.
     */
    public void handlePluginChange(String json) {
        Logger.info(TAG, "onChange,json=" + json);
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            PluginAction action = null;
            try {
                action = gson.fromJson(json, PluginAction.class);
            } catch (Exception e) {
                Logger.warn(TAG, "" + json);
                return;
            }
            if (action.isSuccess() && action.getAppinfo() != null) {
                String stepAction = action.getAction();
                if (stepAction.equalsIgnoreCase("install")) {
                    for (Plugin plugin : action.getAppinfo()) {
                        installPlugin(plugin);
                    }
                } else if (stepAction.equalsIgnoreCase("uninstall")) {
                    for (Plugin plugin : action.getAppinfo()) {
                        uninstallPlugin(plugin.getAppid());
                    }
                } else if (stepAction.equalsIgnoreCase("list")) {
                    // A full sync: local plugins missing from the remote list are uninstalled,
                    // then each remote plugin goes through installPlugin, which decides between
                    // new, upgraded and unchanged.
                    Plugin[] remotePlugins = action.getAppinfo();
                    // 1. 找出需要卸载的插件
                    List<Long> uninstalledAppIds = new ArrayList<Long>();
                    // Ids are collected under the lock and uninstalled afterwards, because
                    // uninstallPlugin removes entries from the same list this loop iterates.
                    synchronized (plugins) {
                        for (Plugin plugin : plugins) {
                            if (!containsPlugin(remotePlugins, plugin)) {
                                uninstalledAppIds.add(plugin.getAppid());
                            }
                        }
                    }
                    for (Long appId : uninstalledAppIds) {
                        uninstallPlugin(appId);
                    }
                    // 2. 找出需要更新的插件
                    remotePlugins = action.getAppinfo();
                    for (Plugin plugin : remotePlugins) {
                        // 如果本地找不到，就是安装，如果找到了，就是版本号更新
                        installPlugin(plugin);
                    }
                }
            }
        } else {
            Logger.warn(TAG, "onChange json=null");
        }
    }

    /**
     * A linear search by Plugin.equals, the same equality that addOrReplacePlugin and
     * activatePlugin use.
     */
    private boolean containsPlugin(Plugin[] remotePlugins, Plugin plugin) {
        boolean found = false;
        for (Plugin apl : remotePlugins) {
            if (apl.equals(plugin)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Storage is written first and the in-memory list updated after, so getPluginById returns the
     * saved instance once this method returns.
     */
    private void savePlugin(Plugin plugin) {
        PluginStore store = new PluginStore(context);
        store.save(plugin);
        addOrReplacePlugin(plugin);
    }

    /**
     * 打开插件市场
     *
     * @param marketType 市场类型
     */
    public static void openMarket(Context context, int marketType) {
        // Opens PluginActivity in market mode with the given type.
        Intent intent = new Intent(context, PluginActivity.class);
        intent.putExtra("mode", "market");
        intent.putExtra("marketType", marketType);
        context.startActivity(intent);
    }

    /**
     * 打开插件市场的页面
     */
    public static void openMarket(Context context, String marketUrl) {
        // Behaves like openUrl: the market URL is shown like any other page.
        openUrl(context, marketUrl);
    }

    public static void openUrl(Context context, String url) {
        // Defaults: no title bar, network check on, and no title or extra.
        openUrlWithParam(context, url, null);
    }

    public static void openUrlWithTitle(String titleName, String pageUrl, Context context) {
        // The only wrapper that shows the title bar, passing titleName as the page title.
        openUrlFull(context, pageUrl, null, true, true, titleName);
    }

    public static void openUrlWithNetCheck(Context context, String url, boolean shouldNetCheck) {
        openUrlFull(context, url, null, false, shouldNetCheck, null);
    }

    public static void openUrlWithParam(Context context, String url, String param) {
        openUrlFull(context, url, param, false, true, null);
    }

    public static void openUrlWithParamAndNetCheck(Context context, String url, String param, boolean shouldNetCheck) {
        openUrlFull(context, url, param, false, shouldNetCheck, null);
    }

    /**
     * Each openUrl wrapper ends here. The title and extra are added only when nonempty, so
     * PluginActivity finds them absent rather than empty.
     */
    public static void openUrlFull(Context context, String url, String param, boolean isShowTitle, boolean netCheck,
                                   String paramTitle) {
        Intent intent = new Intent(context, PluginActivity.class);
        intent.putExtra("mode", "url");
        intent.putExtra("url", url);
        intent.putExtra("is_show_title", isShowTitle);
        intent.putExtra("shownonet", netCheck);
        if (!TextUtils.isEmpty(paramTitle)) {
            intent.putExtra("param_title", paramTitle);
        }
        if (!TextUtils.isEmpty(param)) {
            intent.putExtra("", param);
        }

        context.startActivity(intent);
    }

    public static void openUrlFullAccelerated(Context context, String url, String param, boolean isShowTitle,
                                              boolean netCheck, String paramTitle, boolean isNeedHardwareAccelerated) {
        // Puts the same extras as openUrlFull, plus the hardware acceleration flag.
        Intent intent = new Intent(context, PluginActivity.class);
        intent.putExtra("mode", "url");
        intent.putExtra("url", url);
        intent.putExtra("is_show_title", isShowTitle);
        intent.putExtra("shownonet", netCheck);
        intent.putExtra("NEEDHARDACCELERATED", isNeedHardwareAccelerated);
        if (!TextUtils.isEmpty(paramTitle)) {
            intent.putExtra("param_title", paramTitle);
        }
        if (!TextUtils.isEmpty(param)) {
            intent.putExtra("", param);
        }

        context.startActivity(intent);
    }

    /**
     * Keeps the owning plugin id next to the bytes so removeCacheByPluginId can evict one plugin's
     * entries; url repeats the cache key.
     */
    public static class CacheEntry {
        public long pluginId;
        public String url;
        public byte[] bytes;

        public CacheEntry(long pluginId, String url, byte[] bytes) {
            this.pluginId = pluginId;
            this.url = url;
            this.bytes = bytes;
        }
    }

    /**
     * Collects launch options for PluginActivity. By default the title bar and the no-network
     * check are on, while hardware acceleration, over-scroll disabling and auto full-screen are
     * off.
     */
    public static class PluginLaunchBuilder {
        private Context context;
        private String url;
        private String extra;
        private String title;
        private boolean showTitle = true;
        private boolean showNoNet = true;
        private boolean needHardwareAccelerated;
        private boolean disableOverScroll;
        // web页面的标题栏是否全屏(可隐藏显示)
        private boolean autoFull = false;

        public PluginLaunchBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public PluginLaunchBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public PluginLaunchBuilder setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public PluginLaunchBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public PluginLaunchBuilder setNeedHardwareAccelerated(boolean isNeedHardwareAccelerated) {
            this.needHardwareAccelerated = isNeedHardwareAccelerated;
            return this;
        }

        public PluginLaunchBuilder setDisableOverScroll(boolean disableOverScroll) {
            this.disableOverScroll = disableOverScroll;
            return this;
        }

        public PluginLaunchBuilder setAutoFull(boolean autoFull) {
            this.autoFull = autoFull;
            return this;
        }

        /**
         * The short-named methods only forward to the matching setters.
         */
        public PluginLaunchBuilder context(Context context) {
            return setContext(context);
        }

        public PluginLaunchBuilder url(String url) {
            return setUrl(url);
        }

        public PluginLaunchBuilder title(String title) {
            return setTitle(title);
        }

        public PluginLaunchBuilder showTitleBar(boolean showTitleBar) {
            return setShowTitle(showTitleBar);
        }

        public PluginLaunchBuilder fullScreen(boolean fullScreen) {
            return setAutoFull(fullScreen);
        }

        /**
         * 网页容器标题栏的返回/关闭按钮由页面自己控制, 此项不改变启动参数
         */
        public PluginLaunchBuilder showBackButton(boolean showBackButton) {
            return this;
        }

        public PluginLaunchBuilder showCloseButton(boolean showCloseButton) {
            // Like showBackButton, returns the builder unchanged.
            return this;
        }

        /**
         * Throws IllegalArgumentException when context or url is null, before building the intent.
         * Otherwise it puts every flag and adds the title only when it is nonempty.
         */
        public void launch() {
            if (context == null) {
                throw new IllegalArgumentException("context can't be null!");
            }

            if (url == null) {
                throw new IllegalArgumentException("url can't be null!");
            }

            Intent intent = new Intent(context, PluginActivity.class);
            intent.putExtra("mode", "url");
            intent.putExtra("url", url);
            intent.putExtra("is_show_title", showTitle);
            intent.putExtra("shownonet", showNoNet);
            intent.putExtra("NEEDHARDACCELERATED", needHardwareAccelerated);
            intent.putExtra("DISABLEOVERSCROLL", disableOverScroll);
            intent.putExtra("auto_full", this.autoFull);

            if (!TextUtils.isEmpty(title)) {
                intent.putExtra("param_title", title);
            }
            if (!TextUtils.isEmpty(extra)) {
                intent.putExtra("", extra);
            }

            context.startActivity(intent);
        }
    }

    /**
     * Both factories return a new, independent builder with default settings.
     */
    public static PluginLaunchBuilder newLaunchBuilder() {
        return new PluginLaunchBuilder();
    }

    public static PluginLaunchBuilder builder() {
        return new PluginLaunchBuilder();
    }
}
