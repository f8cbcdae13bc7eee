/*
 * Stores customer contacts as JSON in a SharedPreferences file that belongs to the current user,
 * with one entry per contact id. getInstance rebuilds the singleton whenever the logged-in uid
 * differs from the one captured when it was built, so each user reads and writes a separate file.
 * saveContact serializes a contact with Gson under a key derived from its id, and getContact reads
 * that key back, returning null instead of throwing when parsing fails.
 */
package com.talnodex.customer.data.cache;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.application.SOSApplication;
import com.talnodex.customer.data.entity.CustomerContact;
import com.talnodex.data.UserInfo;
import com.talnodex.user.util.SharedPrefsUtil;

public class ContactCache {
    private static volatile ContactCache instance;
    /**
     * Captured once at construction and used both to name the preferences file and to detect a
     * user switch in getInstance.
     */
    private final String uid = UserInfo.getUserInfo().getUid();

    private SharedPreferences preferences;

    private ContactCache() {
        preferences = SharedPrefsUtil.getPrefs(SOSApplication.getAppContext(), "customer_contact_cache_" + uid);
    }

    public static ContactCache getInstance() {
        // The uid is compared on both sides of the lock, so a change of user replaces the instance
        // even after one has already been built.
        if (null == instance || !UserInfo.getUserInfo().getUid().equals(instance.uid)) {
            synchronized (ContactCache.class) {
                if (null == instance || !UserInfo.getUserInfo().getUid().equals(instance.uid)) {
                    instance = new ContactCache();
                }
            }
        }
        return instance;
    }

    public CustomerContact getContact(String contactId) {
        String json = SharedPrefsUtil.getString(preferences, contactKey(contactId));
        CustomerContact contact;
        try {
            // Any Gson exception is caught and turned into a null result, so callers must handle
            // null for both missing and unreadable entries.
            contact = new Gson().fromJson(json, CustomerContact.class);
        } catch (Exception e) {
            e.printStackTrace();
            contact = null;
        }
        return contact;
    }

    public void saveContact(CustomerContact contact) {
        if (contact != null) {
            String contactId = contact.getContactId();
            // Contacts with a null or empty id are dropped without any error, because no key could
            // identify them.
            if (!TextUtils.isEmpty(contactId)) {
                String json = new Gson().toJson(contact);
                SharedPrefsUtil.putString(preferences, contactKey(contactId), json);
            }
        }
    }

    private String contactKey(String contactId) {
        return "customer_contact_" + contactId;
    }
}
