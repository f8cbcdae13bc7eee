/*
 * Starts as a success envelope: result "0", desc "success" and the creation time in milliseconds.
 * setOk sets both back to success and stores data.
 */
package com.talnodex.lib.http.oss.model;

/**
 * 直接应答上传请求的结果信封, data 为以";"拼接的文件地址
 */
public class OssResult {
    public String result = "0";
    public String desc = "success";
    public long lastUpdateTime = System.currentTimeMillis();
    public String data;

    public void setOk(String data) {
        this.result = "0";
        this.desc = "success";
        this.data = data;
    }
}
