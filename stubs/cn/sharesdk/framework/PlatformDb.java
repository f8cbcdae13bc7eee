// Stand-in for ShareSDK 3.x (cn.sharesdk, MobTech; served by no registry): a platform's stored account data.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
    /**
     * This stub holds account data only in this in-memory map, so it is lost when the process
     * ends; ShareSDK keeps it stored across launches.
     */
    private final HashMap<String, String> data = new HashMap<>();
    private final String platformName;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    public String get(String key) {
        synchronized (data) {
            return data.get(key);
        }
    }

    public void put(String key, String value) {
        synchronized (data) {
            data.put(key, value);
        }
    }

    public String getPlatformNname() {
        return platformName;
    }

    public String getToken() {
        return get("token");
    }

    public String getUserId() {
        return get("userID");
    }

    public String getUserName() {
        return get("nickname");
    }

    public String getUserIcon() {
        return get("icon");
    }

    public boolean isValid() {
        String token = getToken();
        return token != null && token.length() > 0 && getUserId() != null;
    }

    public void removeAccount() {
        synchronized (data) {
            data.clear();
        }
    }
}
