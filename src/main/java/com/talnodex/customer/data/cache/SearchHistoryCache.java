/*
 * Stores the customer search history as a JSON list of CustomerRecord under one key in a
 * SharedPreferences file for the current user. getInstance replaces the singleton when the
 * logged-in uid changes. The constructor is public, so a directly created instance stays bound to
 * the uid current at its creation. getHistory always returns a fresh list, empty when nothing is
 * stored or parsing fails. saveHistory writes an empty string for a null or empty list, which
 * getHistory treats as no history.
 */
package com.talnodex.customer.data.cache;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.customer.data.entity.CustomerRecord;
import com.talnodex.data.UserInfo;
import com.talnodex.user.util.SharedPrefsUtil;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryCache {

    private static volatile SearchHistoryCache instance;

    private String uid = UserInfo.getUserInfo().getUid();
    private final SharedPreferences preferences;


    /**
     * Public, unlike the other caches, so code can bypass getInstance and get an instance that no
     * user switch will replace.
     */
    public SearchHistoryCache() {
        preferences = SharedPrefsUtil.getPrefs(SOSApplication.getAppContext(), "customer_search_history_" + uid);
    }

    public static SearchHistoryCache getInstance() {

        if (null == instance || !instance.isCurrentUser()) {
            synchronized (SearchHistoryCache.class) {
                if (null == instance || !instance.isCurrentUser()) {
                    instance = new SearchHistoryCache();
                }
            }
        }
        return instance;
    }

    private boolean isCurrentUser() {
        return uid.equals(UserInfo.getUserInfo().getUid());
    }

    public List<CustomerRecord> getHistory() {
        List<CustomerRecord> history = new ArrayList<>();
        List<CustomerRecord> records;
        String json = SharedPrefsUtil.getString(preferences, "search_history");
        // An empty stored value (what saveHistory writes for an empty list) skips parsing and
        // yields an empty list.
        if (!TextUtils.isEmpty(json)) {
            try {
                records = new Gson().fromJson(json, new TypeToken<List<CustomerRecord>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                records = null;
            }
            if (records != null) {
                history.addAll(records);
            }
        }
        return history;
    }

    public void saveHistory(List<CustomerRecord> history) {
        String json = "";
        // Stored as an empty string rather than "[]" when there is nothing to save.
        if (!CollectionUtils.isEmpty(history)) {
            json = new Gson().toJson(history);
        }
        SharedPrefsUtil.putString(preferences, "search_history", json);
    }

}
