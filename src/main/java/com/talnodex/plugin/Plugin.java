/*
 * Describes one plugin (id, name, type, protocol version, URLs, tar package data, seen and unread
 * state) and serves its assets from a tar file in the plugin's own directory. preloadCache reads
 * every file entry on a background thread and, through applyCacheMap, records the entry names and
 * pushes the bytes into PluginManager's cache keyed by urlpre plus entry name. getInputStream
 * checks that cache first, then the recorded names, then reads a single entry on demand when
 * download caching is on. cacheFiles is guarded by lockObject, and clearCache empties it and drops
 * this plugin's entries from PluginManager.
 */
package com.talnodex.plugin;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.talnodex.config.AppConfig;
import com.talnodex.log.Logger;
import com.talnodex.plugin.notice.PluginCampaign;
import com.talnodex.util.NoProguard;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

/**
 * 插件信息
 *
 */
@NoProguard
public class Plugin {
    /**
     * 插件类型：1.工作报告 2.客户内务 3.客户回访 4.拜访计划 5.推广活动
     */
    public static final int PLUGIN_TYPE_REPORT = 1;
    /**
     * Type 12, like type 3, makes PluginActivity.openPlugin append query parameters to the entry
     * URL.
     */
    public static final int PLUGIN_TYPE_CURSOTMER_JOB_DATA_COLLECT = 12;
    public static final int PLUGIN_TYPE_CUSTOMER_JOB = 2;
    public static final int PLUGIN_TYPE_CUSTOMER_VISIT = 3;
    public static final int PLUGIN_TYPE_DAILY_JOB = 4;
    public static final int PLUGIN_TYPE_COMPAIGN = 5;

    /**
     * Alias with the same value as PLUGIN_TYPE_CUSTOMER_JOB, so the two cannot be told apart by
     * apptype.
     */
    @SuppressWarnings("unused")
    public static final int PLUGIN_TYPE_CUSTOMER_JOB_DATA_MANAGE = PLUGIN_TYPE_CUSTOMER_JOB;

    private static final String TAG = Plugin.class.getSimpleName();
    /**
     * 插件ID
     */
    private long appid = -1;
    /**
     * 插件名称
     */
    private String appname;
    /**
     * 插件图标
     */
    private String icon;
    /*
      插件所属集合的ID
     */
    private int suiteid = 0;
    /**
     * 插件类型
     */
    private int apptype;
    /*
      插件的安装类型
     */
    private int installtype;
    /**
     * 插件描述
     */
    private String desc;

    /**
     * 插件协议版本号
     */
    private int vers = -1;

    /**
     * 插件可用的URL前缀
     */
    private String urlpre;

    /**
     * 插件对应的活动集合
     */

    private PluginCampaign compaign;

    /**
     * 插件对应的集合用于显示批量使用的描述
     */
    private String suitename;

    /**
     * 上报业务数据接口地址
     */
    private String rpurl;

    /**
     * 入口地址
     */
    private String index;
    /**
     * 是否缓存文件
     */
    private int cacheFileDownload = 0;
    /**
     * TAR资源包下载地址
     */
    private String dlurl;
    /**
     * TAR资源包校验值
     */
    private String checksum;

    /**
     * 是否用户已经使用过
     */
    private int hasSeen = 0;

    /**
     * 插件的未读消息个数
     */
    private transient int unreadMessageCount = 0;


    /**
     * Delegates to copy(), so the clone shares reference fields and starts with a fresh, empty
     * asset cache state.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    /**
     * The unread count is transient, so serialization leaves it out; it is reset to zero rather
     * than decremented.
     */
    public void incrementUnreadCount() {
        this.unreadMessageCount++;
    }

    public void resetUnreadCount() {
        this.unreadMessageCount = 0;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getRpurl() {
        return rpurl;
    }

    public void setRpurl(String rpurl) {
        this.rpurl = rpurl;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getDlurl() {
        return dlurl;
    }

    public void setDlurl(String dlurl) {
        this.dlurl = dlurl;
    }

    /**
     * Both flags here are stored as ints: 1 reads as true and any other value as false, while the
     * setters write only 1 or 0.
     */
    public boolean isCacheFileDownload() {
        return cacheFileDownload == 1;
    }

    public void setCacheFileDownload(boolean cacheFileDownload) {
        this.cacheFileDownload = (cacheFileDownload ? 1 : 0);
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public boolean isHasSeen() {
        return hasSeen == 1;
    }

    public void setHasSeen(boolean hasSeen) {
        this.hasSeen = hasSeen ? 1 : 0;
    }

    public String getUrlpre() {
        return urlpre;
    }

    public void setUrlpre(String urlpre) {
        this.urlpre = urlpre;
    }

    public long getAppid() {
        return appid;
    }

    public String getSuitename() {
        return suitename;
    }

    public void setSuitename(String suitename) {
        this.suitename = suitename;
    }

    public int getVers() {
        return vers;
    }

    public void setVers(int vers) {
        this.vers = vers;
    }

    public void setAppid(long appid) {
        this.appid = appid;
    }

    public int getApptype() {
        return apptype;
    }

    public void setApptype(int apptype) {
        this.apptype = apptype;
    }


    public PluginCampaign getCampaign() {
        return compaign;
    }

    public void setCampaign(PluginCampaign c) {
        this.compaign = c;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Named from id and protocol version, e.g. appid 12 and vers 3 give 12_3.tar inside
     * getPluginDir(), so a new vers points at a different file.
     */
    public File getTarFile() {
        return new File(getPluginDir(), appid + "_" + vers + ".tar");
    }

    /**
     * 插件存放根目录，里面存放插件内置的tar文件
     *
     */
    public File getPluginDir() {
        // One subdirectory per plugin, named by the decimal appid, under the directory
        // AppConfig.getDir returns for "pluginstd".
        return new File(AppConfig.getDir("pluginstd"), "" + appid);
    }


    /**
     * 以插件ID为准
     *
     */
    @Override
    public boolean equals(Object o) {

        if (o != null && o instanceof Plugin) {
            Plugin plugin = (Plugin) o;
            // Both ids must be non-negative; with the default appid of -1 on either side the
            // result is false, so plugins without an assigned id never match.
            if (plugin.getAppid() >= 0 && this.getAppid() >= 0) {
                return plugin.getAppid() == this.getAppid();
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the way Long.hashCode does: appid 5 hashes to 5, and -1
        // hashes to 0.
        return (int) (appid ^ (appid >>> 32));
    }

    @Override
    public String toString() {
        return "{" + "appid:" + appid + ", name:" + this.getAppname() + ", type=" + this.getApptype()
                + ", protocolVersion=" + vers
                + " , cacheDownload=" + cacheFileDownload + " }";
    }


    public int getSuiteid() {
        return suiteid;
    }

    public void setSuiteid(int suiteid) {
        this.suiteid = suiteid;
    }

    public int getInstalltype() {
        return installtype;
    }

    public void setInstalltype(int installtype) {
        this.installtype = installtype;
    }

    /**
     * 复制一个浅的拷贝，仅对一些基本字段进行复制，内部变量以及引用变量并不进行复制
     *
     * @return 返回一个新的实例，与原有实例基本内容完全相同。
     */
    public Plugin copy() {
        // Starts from a new instance, so cacheIsRead, cacheFiles and lockObject are fresh, while
        // compaign is the same object as in the source.
        Plugin ret = new Plugin();
        ret.appid = this.appid;
        ret.suiteid = this.suiteid;
        ret.apptype = this.apptype;
        ret.installtype = this.installtype;

        ret.desc = this.desc;
        ret.compaign = this.compaign;
        ret.rpurl = this.rpurl;
        ret.appname = this.appname;
        ret.icon = this.icon;
        ret.vers = this.vers;
        ret.index = this.index;
        ret.suitename = this.suitename;
        ret.dlurl = this.dlurl;
        ret.checksum = this.checksum;
        ret.urlpre = this.urlpre;
        ret.cacheFileDownload = this.cacheFileDownload;
        ret.hasSeen = this.hasSeen;
        ret.unreadMessageCount = this.unreadMessageCount;
        return ret;
    }

    ////////////////////////////////////////缓存关部分代码开始/////////////////////////////////////////////////

    private boolean cacheIsRead = false;
    /**
     * Names of tar entries known to exist, spelled exactly as stored in the tar; every access
     * below holds lockObject.
     */
    private Set<String> cacheFiles = new HashSet<>();
    private final Object lockObject = new Object();

    /**
     * Scans the tar from its start for the first non-directory entry whose name matches pathName
     * ignoring case and returns its bytes, or null when none matches or an IOException occurs.
     */
    private byte[] readTarEntry(String pathName) {
        byte[] result = null;
        try (TarArchiveInputStream in = new TarArchiveInputStream(new FileInputStream(getTarFile()))) {
            TarArchiveEntry entry;
            while ((entry = in.getNextTarEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                if (pathName.equalsIgnoreCase(entry.getName())) {
                    // The buffer is sized by available(), which for a tar stream positioned at an
                    // entry reports the bytes left in that entry.
                    result = new byte[in.available()];
                    int readSize = 0;
                    do {
                        // read may return fewer bytes than asked, so the loop keeps filling until
                        // the buffer is full or the stream ends.
                        int r = in.read(result, readSize, result.length - readSize);
                        if (r == -1) {
                            break;
                        }
                        readSize += r;
                    } while (readSize < result.length);
                    break;
                }
            }
            in.close();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);

        }
        return result;
    }

    /**
     * The cache key is urlpre with the asset name appended, e.g. urlpre pre/ and asset index.html
     * give pre/index.html; null when the name is empty or PluginManager rejects urlpre.
     */
    private String buildCacheUrl(String assetName) {
        if (!TextUtils.isEmpty(assetName)) {
            if (PluginManager.getInstance().isValidPluginUrl(getUrlpre(), false)) {
                return urlpre + assetName;
            }
        }
        return null;
    }

    private void applyCacheMap(HashMap<String, byte[]> cacheMap) {
        // A null map means forget everything: mark the tar as unread, empty the name set and
        // remove this plugin's data from PluginManager's cache.
        if (cacheMap == null) {
            this.cacheIsRead = false;
            synchronized (lockObject) {
                this.cacheFiles.clear();
            }
            PluginManager.getInstance().removeCacheByPluginId(getAppid());
        } else {
            this.cacheIsRead = true;
            synchronized (lockObject) {
                this.cacheFiles.clear();
                this.cacheFiles.addAll(cacheMap.keySet());
            }
            Iterator<Map.Entry<String, byte[]>> it = cacheMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, byte[]> entry = it.next();
                String name = entry.getKey();
                byte[] data = entry.getValue();
                // Names are recorded in cacheFiles even when no key can be built or the data is
                // null; only pairs with both reach PluginManager.
                String key = buildCacheUrl(name);
                if (!TextUtils.isEmpty(key) && data != null) {
                    PluginManager.getInstance().putCache(key, this.getAppid(), data);
                }

            }
        }
    }

    /**
     * 使用子线程读取缓存到内存里，此调用非阻塞
     */
    public void preloadCache() {
        // Returns at once; the thread below does the reading, and nothing happens when the tar
        // file is absent.
        Logger.info(TAG, "readCache" + this.toString());
        new Thread() {

            @Override
            public void run() {
                File tar = getTarFile();
                if (tar.exists()) {
                    HashMap<String, byte[]> cacheMap = new HashMap<>();
                    try (TarArchiveInputStream in = new TarArchiveInputStream(new FileInputStream(tar))) {
                        TarArchiveEntry entry;
                        while ((entry = in.getNextTarEntry()) != null) {
                            if (entry.isDirectory()) {
                                continue;
                            }
                            // Each file entry is loaded in full into memory, keyed by its name in
                            // the tar.
                            if (entry.isFile()) {
                                byte[] result = new byte[in.available()];
                                int readSize = 0;
                                do {
                                    int r = in.read(result, readSize, result.length - readSize);
                                    if (r == -1) {
                                        break;
                                    }
                                    readSize += r;
                                } while (readSize < result.length);
                                cacheMap.put(entry.getName(), result);
                            }

                        }
                        in.close();

                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                        return;
                    }
                    // The map is applied only after the whole tar was read without an
                    // IOException.
                    applyCacheMap(cacheMap);
                }
            }

        }.start();
    }

    /**
     * Returns the asset's bytes as a stream, or null when no cache key can be built, a completed
     * preload found no such entry, download caching is off, the tar is missing or no entry
     * matches.
     */
    public InputStream getInputStream(String assetName) {

        InputStream in = null;
        String cacheKey = buildCacheUrl(assetName);
        if (!TextUtils.isEmpty(cacheKey)) {
            // A hit in PluginManager's cache is served from memory with no disk access.
            byte[] data = PluginManager.getInstance().getCachedData(cacheKey);
            if (data != null) {
                Logger.debug(TAG, "getCache from cache,file=" + assetName);
                in = new ByteArrayInputStream(data);
            } else {

                // After a full preload, a name absent from cacheFiles is not in the tar, so the
                // tar is not scanned again.
                if (this.cacheIsRead) {
                    synchronized (lockObject) {
                        if (!this.cacheFiles.contains(assetName)) {
                            Logger.warn(TAG, "getCache,原先读取过TAR文件，不存在此文件名");
                            return in;
                        }
                    }
                }
                if (this.isCacheFileDownload() && getTarFile().exists()) {
                    // On-demand read of one entry; a hit is recorded in cacheFiles and cached in
                    // PluginManager, so the next request is served from memory.
                    byte[] result = readTarEntry(assetName);
                    if (result != null) {
                        synchronized (lockObject) {
                            this.cacheFiles.add(assetName);
                        }
                        PluginManager.getInstance().putCache(cacheKey, this.getAppid(), result);
                        in = new ByteArrayInputStream(result);
                    }
                }

            }

        }
        return in;
    }

    /**
     * Resets all cache state; a later preloadCache fills it again.
     */
    public void clearCache() {
        this.applyCacheMap(null);
    }
    ////////////////////////////////////////缓存关部分代码结束//////////////////////////////////////////////////
}
