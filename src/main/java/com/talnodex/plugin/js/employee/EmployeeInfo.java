/*
 * Holds an employee's contact and avatar fields and turns them into an org.json object through
 * toJson. Callers fill the fields with the setters first, then call toJson, which reads whatever
 * they hold at that moment.
 */
package com.talnodex.plugin.js.employee;

import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeInfo extends JsonEntity{

    private String deviceId;
    private String nickName;
    private String telPhone;
    private String headUrl;
    private String headThumbnailUrl;
    private String headDefaultIndex;
    private String department;
    private int flag;

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    /**
     * Stores the value in this class's own deviceId field, which is the one toJson writes out.
     */
    @Override
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
    }
    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
    public void setHeadThumbnailUrl(String headThumbnailUrl) {
        this.headThumbnailUrl = headThumbnailUrl;
    }
    public void setHeadDefaultIndex(String headDefaultIndex) {
        this.headDefaultIndex = headDefaultIndex;
    }

    /**
     * Builds a fresh JSONObject on each call with seven string keys. With org.json, putting a null
     * value leaves the key out, so unset fields simply don't appear. If put throws JSONException,
     * the trace is printed and the object filled so far is still returned, never null.
     */
    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("deviceId", deviceId);
            object.put("nickName", nickName);
            object.put("telPhone", telPhone);
            object.put("headUrl", headUrl);
            object.put("headThumbnailUrl", headThumbnailUrl);
            object.put("headDefaultIndex", headDefaultIndex);
            object.put("department", department);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
