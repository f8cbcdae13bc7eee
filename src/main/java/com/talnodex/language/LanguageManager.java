/*
 * Keeps the chosen language and country in preferences and pushes them into a Context's Resources.
 * changeLanguage saves a new pair and applies it to the application context. applyLanguage can be
 * called again on other contexts to reapply the saved pair. Until a choice is saved, getLanguage
 * falls back to the system language.
 */
package com.talnodex.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.talnodex.util.PreferenceHelper;

import java.util.Locale;

/**
 * 应用语言(zh / en / ar): 选择保存在偏好里, 切换时更新应用资源的语言。
 */
public class LanguageManager {
    private static final String KEY_LANGUAGE = "app_language";
    private static final String KEY_COUNTRY = "app_country";
    private static final LanguageManager instance = new LanguageManager();

    private LanguageManager() {
    }

    public static LanguageManager getInstance() {
        return instance;
    }

    /**
     * 当前语言代码; 没有选过时为系统语言
     */
    public static String getLanguage() {
        return PreferenceHelper.getString(KEY_LANGUAGE, Locale.getDefault().getLanguage());
    }

    public static String getCurrentLanguage() {
        return getLanguage();
    }

    /**
     * @return 语言有变化时为 true
     */
    public boolean changeLanguage(Context context, String language, String country) {
        if (TextUtils.isEmpty(language)) {
            return false;
        }
        String oldLanguage = getLanguage();
        // The country is compared as stored, with null treated as empty, so ("en", null) after
        // ("en", "") counts as no change and returns false.
        String oldCountry = PreferenceHelper.getString(KEY_COUNTRY, "");
        String newCountry = country == null ? "" : country;
        if (language.equals(oldLanguage) && newCountry.equals(oldCountry)) {
            return false;
        }
        PreferenceHelper.putString(KEY_LANGUAGE, language);
        PreferenceHelper.putString(KEY_COUNTRY, newCountry);
        // The application context is preferred when there is one, so the new locale goes into its
        // resources.
        applyLanguage(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        return true;
    }

    /**
     * 把保存的语言用到 context 的资源上
     */
    public void applyLanguage(Context context) {
        Locale locale = new Locale(getLanguage(), PreferenceHelper.getString(KEY_COUNTRY, ""));
        // This also changes the JVM default locale, which getLanguage uses as its fallback.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
