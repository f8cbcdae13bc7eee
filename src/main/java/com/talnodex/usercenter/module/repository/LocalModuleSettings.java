package com.talnodex.usercenter.module.repository;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.talnodex.application.SOSApplication;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.common.utils.CommonUtil;
import com.talnodex.user.util.SharedPrefsUtil;
import com.talnodex.usercenter.module.entity.AppInfoResponse;

import io.reactivex.a_2;
import io.reactivex.b_2;
import io.reactivex.d_2;
import io.reactivex.i;

/**
 * Keeps the settings as a JSON string under one key, in a preferences file named per user.
 */
class LocalModuleSettings implements ModuleSettingsSource {
    private final static String KEY = "PERSONAL_CENTER_SETTING_LIST_";

    /**
     * The uid is read once, when the instance is created, so this instance keeps using the first
     * user's file.
     */
    private SharedPreferences prefs = SharedPrefsUtil.getPrefs(SOSApplication.getAppContext(),
            "CUSTOM_MODULE_SETTING_" + UserInfo.getUserInfo().getUid());

    @Override
    public a_2 save(final AppInfoResponse settings) {
        return a_2
                .a(new d_2() {
                    @Override
                    public void a(@NonNull b_2 emitter) throws Exception {
                        // A null settings object is stored as an empty string; the key is not
                        // removed.
                        if (settings == null) {
                            SharedPrefsUtil.putString(prefs, KEY, "");
                        } else {
                            SharedPrefsUtil.putString(prefs, KEY, CommonUtil.getGson().toJson(settings));
                        }
                        emitter.al_();
                    }
                })
                .b(io.reactivex.f.a_2.b());
    }

    @Override
    public i<AppInfoResponse> load() {
        return null;
    }

    /**
     * Parse errors are logged and turned into null, so callers must handle a null result.
     */
    public AppInfoResponse loadCached() {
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
