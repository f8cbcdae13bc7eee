/*
 * Result entity with string codes: "0" means success, "1" means failure. Each instance is stamped
 * with its creation time.
 */
package com.talnodex.lib.okhttp.upload.entity;

/**
 * 统一的上传文件返回值实体
 */
public class IdcUploadResult {
    public String result; // 0/1 代表成功/失败
    public String desc;//成功描述信息
    public long lastUpdateTime;//上次更新时间
    public String data;//返回数据对象

    public IdcUploadResult(){
        desc = "success";
        result = "0";
        lastUpdateTime = System.currentTimeMillis();
    }
    public void setOk(String data) {
        result = "0";
        this.data = data;
        desc = "success";
    }
    /**
     * The message goes into desc, not data; data is cleared to "".
     */
    public void setError(String data) {
        result = "1";
        this.data = "";
        desc = data;
    }
}
