/*
 * Turns permission names into a short user-facing phrase naming the permission groups involved. A
 * static registry maps each known manifest permission to one PermissionItem whose text comes from
 * StringResolver. describe collects the distinct texts for the given names and joins them with a
 * separator chosen by locale. PermissionHelpFragment uses it to name the missing groups in its
 * rationale dialog.
 */
package com.talnodex.permission;

import android.Manifest;
import android.text.TextUtils;

import com.talnodex.lib.common.utils.StringUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import permission.hecom.com.permissionlibrary.R;

class PermissionDescriber {
    /**
     * Each constant's description is resolved once, when the enum is first initialised, and stays
     * fixed after that.
     */
    private enum PermissionItem {
        CALENDAR(StringResolver.getString(R.string.rili)),
        CAMERE(StringResolver.getString(R.string.xiangji)),
        CONTACTS(StringResolver.getString(R.string.tongxunlu)),
        LOCATION(StringResolver.getString(R.string.dingwei)),
        MICROPHONE(StringResolver.getString(R.string.huatong)),
        PHONE(StringResolver.getString(R.string.dianhua)),
        PHONESTATE(StringResolver.getString(R.string.shoujixinxi)),
        SENSORS(StringResolver.getString(R.string.chuanganqi)),
        SMS(StringResolver.getString(R.string.duanxin)),
        STORAGE(StringResolver.getString(R.string.cunchu));

        private String desc;

        PermissionItem(String desc) {
            this.desc = desc;
        }

        public String getDescription() {
            return desc;
        }
    }

    /**
     * Keyed by manifest permission name, with several names sharing one item; for example,
     * READ_CALENDAR and WRITE_CALENDAR both map to CALENDAR.
     */
    static Map<String, PermissionItem> registry = new ConcurrentHashMap<>();

    static {
        register(PermissionItem.CALENDAR, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        register(PermissionItem.CAMERE, Manifest.permission.CAMERA);
        register(PermissionItem.CONTACTS, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS);
        register(PermissionItem.LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        register(PermissionItem.MICROPHONE, Manifest.permission.RECORD_AUDIO);
        register(PermissionItem.PHONE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.ADD_VOICEMAIL, Manifest.permission.USE_SIP, Manifest.permission.PROCESS_OUTGOING_CALLS);
        register(PermissionItem.PHONESTATE, Manifest.permission.READ_PHONE_STATE);
        register(PermissionItem.SENSORS, Manifest.permission.BODY_SENSORS);
        register(PermissionItem.SMS, Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_WAP_PUSH, Manifest.permission.RECEIVE_MMS);
        register(PermissionItem.STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * A name registered twice keeps the item from the last call.
     */
    private static void register(PermissionItem item, String... permissions) {
        for (String permission : permissions) {
            registry.put(permission, item);
        }
    }

    public String describe(String[] permissions) {
        String description;
        if (StringUtils.isEmpty(permissions)) {
            description = "";
        } else {
            StringBuilder sb = new StringBuilder();

            Set<String> descriptionSet = toDescriptionSet(permissions);

            // English uses a comma; every other language uses the ideographic enumeration comma.
            String split = TextUtils.equals(Locale.getDefault().getLanguage(), "en") ? "," : "、";
            // HashSet iteration order is not defined, so the groups may appear in a different
            // order from the input.
            for (String s : descriptionSet) {
                sb.append(s).append(split);
            }

            description = sb.toString();
            // Both separators are one char, so cutting one char removes the trailing separator:
            // descriptions A and B build "A,B," and become "A,B". If no name was known, the
            // builder stays empty and "" is returned.
            if (!TextUtils.isEmpty(description)) {
                description = description.substring(0, description.length() - 1);
            }
        }

        return description;
    }

    /**
     * Skips null, empty and unregistered names. The Set collapses names from one group, so
     * READ_SMS plus SEND_SMS yield a single SMS description.
     */
    private Set<String> toDescriptionSet(String[] permissions) {
        Set<String> result = new HashSet<>();

        for (String permission : permissions) {
            if (!TextUtils.isEmpty(permission)) {
                if (registry.containsKey(permission)) {
                    result.add(registry.get(permission).getDescription());
                }
            }
        }

        return result;
    }
}
