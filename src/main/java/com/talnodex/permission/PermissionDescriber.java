package com.talnodex.permission;

import android.text.TextUtils;

import com.talnodex.lib.common.utils.StringUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import permission.hecom.com.permissionlibrary.R;

/**
 * Turns permission names into one joined string of readable group names for the rationale dialog.
 */
class PermissionDescriber {
    private enum PermissionItem {
        /**
         * Descriptions are resolved once, when the enum is first loaded, so a later locale change
         * is not reflected.
         */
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
     * Permissions absent from registry are skipped by describe.
     */
    static Map<String, PermissionItem> registry = new ConcurrentHashMap<>();

    public String describe(String[] permissions) {
        String description;
        if (StringUtils.isEmpty(permissions)) {
            description = "";
        } else {
            StringBuilder sb = new StringBuilder();

            Set<String> descriptionSet = toDescriptionSet(permissions);

            // English joins with a comma; other languages use the ideographic enumeration comma.
            String split = TextUtils.equals(Locale.getDefault().getLanguage(), "en") ? "," : "、";
            for (String s : descriptionSet) {
                sb.append(s).append(split);
            }

            description = sb.toString();
            if (!TextUtils.isEmpty(description)) {
                // Drops the trailing one-char separator. Example: {Camera, Location} builds
                // "Camera,Location," and ends as "Camera,Location".
                description = description.substring(0, description.length() - 1);
            }
        }

        return description;
    }

    private Set<String> toDescriptionSet(String[] permissions) {
        // A set, so two permissions in the same group yield one description; order follows HashSet
        // iteration.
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
