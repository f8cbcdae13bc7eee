/*
 * Serves home page data from device storage. Settings are stored as Gson JSON under setting_list
 * in a preferences file named per user id, and subscription detail is read from the HTTP cache
 * that the remote source writes. Every call finishes before it returns. The three list fetches
 * have no local copy and always fail with code -256.
 */
package com.talnodex.homepage.data.source;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.homepage.data.entity.HomePageSettings;
import com.talnodex.homepage.data.entity.SubscriptionDetail;
import com.talnodex.homepage.data.entity.SubscriptionDetailParams;
import com.talnodex.homepage.data.entity.SubscriptionSelection;
import com.talnodex.http.cache.HttpCache;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.user.util.SharedPrefsUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONArray;

/**
 * 首页本地数据源
 * <p>
 * Title: LocalHomePageDataSource
 * <p>
 * Description: A {@link HomePageDataSource} providing the operations on local data.
 */
public class LocalHomePageDataSource implements HomePageDataSource {
    private final Context context;
    private final SharedPreferences preferences;

    public LocalHomePageDataSource(Context context) {
        this.context = context;
        String uid = UserInfo.getUserInfo().getUid();
        // The user id is read once here, so this instance keeps using that user's file after a
        // login change.
        preferences = SharedPrefsUtil.getPrefs(this.context, "home_page_setting_" + uid);
    }

    @Override
    public void fetchDetail(SubscriptionDetailParams paramArr, DetailCallback<SubscriptionDetail> callback) {
        JSONArray jsonArray = null;

        try {
            Gson gson = new Gson();
            // A null or empty parameter list leaves types null; a serialization error is only
            // printed and also leaves it null.
            if (paramArr.getParamArr() != null && !paramArr.getParamArr().isEmpty()) {
                jsonArray = new JSONArray(gson.toJson(paramArr.getParamArr()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestParams requestParams = RequestParamBuilder.create()
                .put("types", jsonArray)
                .build();

        HttpCache<SubscriptionDetail> cache = new HttpCache<>();
        // The cache key is the detail URL plus these parameters, built the same way as in the
        // remote fetchDetail, so a stored response is found only for the same types list.
        SubscriptionDetail detail = cache.loadCache(AppConfig.getDetailUrl(), requestParams,
                new TypeToken<SubscriptionDetail>(){}.getType());
        if (detail != null) {
            callback.onSuccess(detail);
        } else {
            callback.onNoData();
        }
    }

    @Override
    public void loadSettings(DataCallback<HomePageSettings> callback) {
        String jsonStr = SharedPrefsUtil.getString(preferences, "setting_list");
        HomePageSettings settings = null;
        try {
            Gson gson = new Gson();
            // Missing or malformed JSON ends with null settings, which is reported as a failure
            // with code -256 below rather than thrown.
            settings = gson.fromJson(jsonStr, HomePageSettings.class);
        } catch (Exception e) {
            Logger.error("HomePageLocalDataSource", e.toString());
        }

        if (settings == null) {
            callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
        } else {
            callback.onSuccess(settings);
        }
    }

    @Override
    public void saveSettings(HomePageSettings data, Refreshable callback) {
        // Null data clears the stored JSON to an empty string, which Gson reads back as no
        // settings; the callback is refreshed either way.
        if (data == null) {
            SharedPrefsUtil.putString(preferences, "setting_list", "");
        } else {
            Gson gson = new Gson();
            SharedPrefsUtil.putString(preferences, "setting_list", gson.toJson(data));
        }

        if (callback != null) {
            callback.refresh();
        }
    }

    @Override
    public void fetchModuleList(DataCallback<List<SubscriptionSelection>> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void fetchFunctionList(DataCallback<List<SubscriptionSelection>> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void fetchReportList(DataCallback<List<SubscriptionSelection>> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }
}
