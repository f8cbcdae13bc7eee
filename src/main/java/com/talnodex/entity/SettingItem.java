package com.talnodex.entity;

/**
 * One entry of the user settings kept on the server: its type code and its value (JSON text).
 */
public class SettingItem {

    private String type;
    private String value;

    public SettingItem() {
    }

    public SettingItem(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
