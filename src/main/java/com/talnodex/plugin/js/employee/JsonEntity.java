package com.talnodex.plugin.js.employee;

import org.json.JSONObject;

/**
 * Entity handed to the page as a JSONObject by toJson.
 */
public abstract class JsonEntity {

    public abstract void setDeviceId(String deviceId);

    public abstract JSONObject toJson();
}
