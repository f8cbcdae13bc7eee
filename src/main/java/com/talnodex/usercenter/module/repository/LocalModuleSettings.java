/*
 * Keeps the module settings response as JSON in a SharedPreferences file per user, under one fixed
 * key. save writes on the IO scheduler when subscribed, and loadCached reads and parses on the
 * caller's thread.
 */
package com.talnodex.usercenter.module.repository;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.talnodex.application.SOSApplication;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.common.utils.CommonUtil;
import com.talnodex.user.util.SharedPrefsUtil;
import com.talnodex.usercenter.module.entity.AppInfoResponse;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

class LocalModuleSettings implements ModuleSettingsSource {
    private final static String KEY = "PERSONAL_CENTER_SETTING_LIST_";

    /**
     * The uid is read again on every save and load, so the current user's file is used.
     */
    private SharedPreferences currentPrefs() {
        return SharedPrefsUtil.getPrefs(SOSApplication.getAppContext(),
                "CUSTOM_MODULE_SETTING_" + UserInfo.getUserInfo().getUid());
    }

    @Override
    public Completable save(final AppInfoResponse settings) {
        // The prefs file is chosen when save is called, not when the Completable is subscribed, so
        // the write goes to the file of the user current at call time.
        final SharedPreferences prefs = currentPrefs();
        return Completable
                .create(new CompletableOnSubscribe() {
                    @Override
                    public void subscribe(@NonNull CompletableEmitter emitter) throws Exception {
                        // A null response is stored as an empty string, so a later read finds an
                        // empty value instead of JSON.
                        if (settings == null) {
                            SharedPrefsUtil.putString(prefs, KEY, "");
                        } else {
                            SharedPrefsUtil.putString(prefs, KEY, CommonUtil.getGson().toJson(settings));
                        }
                        // Completes only after putString has returned, so work chained after this
                        // save runs once the value has been handed to the preferences.
                        emitter.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<AppInfoResponse> load() {
        return null;
    }

    /**
     * Parse errors are printed and turned into null, so callers get null both when the stored text
     * cannot be parsed and when fromJson itself yields nothing.
     */
    public AppInfoResponse loadCached() {
        SharedPreferences prefs = currentPrefs();
        String json = SharedPrefsUtil.getString(prefs, KEY);
        AppInfoResponse response;
        try {
            response = CommonUtil.getGson().fromJson(json, AppInfoResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }
}
