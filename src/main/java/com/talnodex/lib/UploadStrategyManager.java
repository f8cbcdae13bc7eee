/*
 * Keeps the upload configuration in one static field for every subclass. It is looked up in memory
 * first, then in a private preferences file, then from the server at the configured URL.
 * fetchConfig and clearCache both lock on the class, so loading, saving and clearing happen one at
 * a time. directUpload and isIdcUrl tag and recognise URLs that carry a DIRECT_UPLOAD=true query
 * flag. getOssProperty parses the config's strategy string into an OssStrategy.
 */
package com.talnodex.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.lib.common.config.OssStrategy;
import com.talnodex.lib.common.config.UploadConfig;
import com.talnodex.lib.http.AsyncHttpOssLibFactory;
import com.talnodex.lib.http.HttpUrlMatcher;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.log.Logger;
import com.loopj.android.http.RequestParams;

import java.net.URI;
import java.util.Arrays;
import java.util.List;

public abstract class UploadStrategyManager {
    /**
     * Static, so every instance of every subclass reads and writes the same cached config; change
     * it only while holding the UploadStrategyManager.class lock.
     */
    protected static UploadConfig uploadConfig;
    protected static final String FILE_NAME = "OssRequestFactory.xml";
    protected static final String KEY_CONFIG = "config";

    /**
     * commit() writes synchronously. A null config removes the key, so a later loadConfigFromFile
     * finds nothing and the server is asked again.
     */
    protected void saveConfig() {
        if (uploadConfig == null) {
            getSharedPreference().edit().remove(KEY_CONFIG).commit();
        } else {
            getSharedPreference().edit().putString(KEY_CONFIG, new Gson().toJson(uploadConfig)).commit();
        }
    }

    private SharedPreferences getSharedPreference() {
        return AsyncHttpOssLibFactory.getInstance().getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void clearCache() {
        Logger.info("OkHttpUploadStrategyManager", "clear cache...");
        // Clears memory and file under the same lock as fetchConfig, so a load in progress cannot
        // put a config back halfway through the clear.
        synchronized (UploadStrategyManager.class) {
            uploadConfig = null;
            saveConfig();
        }
    }

    /**
     * A reload happens only when a config URL is set and nothing is cached; without a URL,
     * fetchConfig just returns the current field, which may be null.
     */
    private boolean shouldReload() {
        return AsyncHttpOssLibFactory.getInstance().getUploadConfigUrl() != null && uploadConfig == null;
    }

    protected UploadConfig fetchConfig() {
      synchronized (UploadStrategyManager.class) {
        Logger.debug("UploadStrategyManagerContract", "UploadConfig1111");
        if (shouldReload()) {
            // Overwrites the static field with whatever the file holds, or with null when the file
            // is empty.
            loadConfigFromFile();
            if (uploadConfig != null) {
                return uploadConfig;
            }
            // This local shadows the static field inside the if block; the assignment below is
            // what publishes it, and the return at the end reads the static field.
            UploadConfig uploadConfig = loadConfigFromServer();
            Logger.debug("UploadStrategyManagerContract", "UploadConfig2222");
            if (uploadConfig != null) {
                UploadStrategyManager.uploadConfig = uploadConfig;
                // Saves only a successful server result, so a failed fetch leaves the file empty
                // and the next call tries the server again.
                saveConfig();
            }
        }
        return uploadConfig;
      }
    }

    protected UploadConfig loadConfigFromServer() {
        String url = AsyncHttpOssLibFactory.getInstance().getUploadConfigUrl();
        if (url != null) {
            // requestSync blocks the calling thread, and the class lock is held the whole time, so
            // other fetchConfig and clearCache callers wait for the network.
            ResultHolder resultHolder = AsyncHttpOssLibFactory.getInstance().getSyncHttpClient().requestSync(url, new RequestParams(), UploadConfig.class);
            if (resultHolder.isSuccess() && resultHolder.data != null) {
                return (UploadConfig) resultHolder.data.getConvertedData();
            }
        }

        return null;
    }

    private void loadConfigFromFile() {
        String configJson = getSharedPreference().getString(KEY_CONFIG, null);
        if (!TextUtils.isEmpty(configJson)) {
            uploadConfig = new Gson().fromJson(configJson, UploadConfig.class);
        } else {
            uploadConfig = null;
        }
    }

    /**
     * 设置直传
     * @param url 原url
     * @return 加了直传标记的url
     */
    public static String directUpload(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                url += "&DIRECT_UPLOAD=true";
            } else {
                url += "?DIRECT_UPLOAD=true";
            }
        }
        return url;
    }

    /**
     * 是否是中心url
     */
    public boolean isIdcUrl(URI uri) {
        // A null URI counts as a central URL.
        if (uri == null)
            return true;

        // Any query containing the text DIRECT_UPLOAD=true matches, which includes URLs tagged by
        // directUpload.
        if (!TextUtils.isEmpty(uri.getQuery()) && uri.getQuery().contains("DIRECT_UPLOAD=true")) {
            return true;
        } else {
            // Otherwise the URI counts as central only when HttpUrlMatcher matches it to the
            // config URL or the parameter URL.
            List<String> list = Arrays.asList(AsyncHttpOssLibFactory.getInstance().getUploadConfigUrl(), AsyncHttpOssLibFactory.getInstance().getUploadParameterUrl());
            for (String item : list) {
                if (HttpUrlMatcher.match(uri, item)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * @return oss属性配置
     */
    public OssStrategy getOssProperty() {
        UploadConfig config = fetchConfig();
        // The strategy string is parsed with Gson on every call, so callers get a new OssStrategy
        // each time, or null when no config could be loaded.
        return config == null ? null : (new Gson().fromJson(config.getStrategy(), OssStrategy.class));
    }
}
