/*
 * Image path and customer code as sent by the page; both are null when missing.
 */
package com.talnodex.plugin.js.entity;

/**
 * offline.image 的参数：离线保存的图片路径及所属客户
 */
public class OfflineImageParam {
    private String imagePath;
    private String customerCode;

    public String getImagePath() {
        return imagePath;
    }

    public String getCustomerCode() {
        return customerCode;
    }
}
