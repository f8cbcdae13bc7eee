package com.talnodex.entity;

/**
 * The Wi-Fi download setting of the user settings: mode "0" downloads only on Wi-Fi.
 */
public class WifiSettingEntity {

    private String mode;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
