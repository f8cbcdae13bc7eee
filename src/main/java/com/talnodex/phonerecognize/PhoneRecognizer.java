/*
 * Keeps the recognition list in a static map, built lazily from the JSON in the phone_recognize
 * preferences and keyed by normalized number. save writes the new list and clears the map, so the
 * next recognize rebuilds it. recognize answers through onSuccess on the calling thread. When
 * nothing matches, it passes an entity that carries the asked number and no title.
 */
package com.talnodex.phonerecognize;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Looks up incoming numbers in the recognition list downloaded by PhoneRecognizeRequest. Numbers
 * are compared by their digits without a leading 86 country code, so "+86 138-0000-0000" finds
 * "13800000000".
 */
public class PhoneRecognizer {
    static final String PREFS_NAME = "phone_recognize";
    static final String KEY_DATA = "data";

    /**
     * null means not yet loaded. Once built, a map is only replaced, never modified, so a lookup
     * still holding an older map reads a complete one.
     */
    private static Map<String, PhoneRecognizeEntity> entries;

    public static void recognize(String phoneNumber, DataCallback<PhoneRecognizeEntity> callback) {
        PhoneRecognizeEntity entity = getEntries().get(normalize(phoneNumber));
        callback.onSuccess(entity != null ? entity : new PhoneRecognizeEntity(phoneNumber, null, null));
    }

    /**
     * Reads the stored list again on the next lookup.
     */
    public static synchronized void reload() {
        entries = null;
    }

    /**
     * Replaces the stored list and reloads it.
     */
    public static void save(List<PhoneRecognizeEntity> list) {
        // apply writes to disk in the background, but the next lookup already sees the new list,
        // because SharedPreferences serves reads from its in-memory copy.
        getPreferences().edit().putString(KEY_DATA, new Gson().toJson(list)).apply();
        reload();
    }

    private static synchronized Map<String, PhoneRecognizeEntity> getEntries() {
        if (entries == null) {
            entries = index(getPreferences().getString(KEY_DATA, null));
        }
        return entries;
    }

    static Map<String, PhoneRecognizeEntity> index(String json) {
        Map<String, PhoneRecognizeEntity> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        List<PhoneRecognizeEntity> list = new Gson().fromJson(json, new TypeToken<List<PhoneRecognizeEntity>>() {
        }.getType());
        if (list != null) {
            for (PhoneRecognizeEntity entity : list) {
                if (entity != null && entity.getPhone() != null) {
                    // Entries whose numbers normalize to the same digits collide, and the later
                    // one in the list wins.
                    map.put(normalize(entity.getPhone()), entity);
                }
            }
        }
        return map;
    }

    static String normalize(String phoneNumber) {
        if (phoneNumber == null) {
            // Null becomes the empty string, which matches only a stored entry whose number
            // contains no digits.
            return "";
        }
        String digits = phoneNumber.replaceAll("[^0-9]", "");
        // The length check keeps 11-digit numbers that happen to start with 86. For example,
        // "8613800000000" (13 digits) becomes "13800000000", while "86123456789" (11 digits) stays
        // as it is.
        if (digits.length() > 11 && digits.startsWith("86")) {
            digits = digits.substring(2);
        }
        return digits;
    }

    private static SharedPreferences getPreferences() {
        return SOSApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
