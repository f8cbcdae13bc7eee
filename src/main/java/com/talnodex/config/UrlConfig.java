/*
 * Builds template and visit-route URLs, either by appending fixed paths to AppConfig's base URLs
 * or by delegating straight to AppConfig.
 */
package com.talnodex.config;

/**
 * 拜访路线与模板页的地址
 */
public class UrlConfig {

    public static String getTemplateUrl(Object templateType, Object templateId, Object version, boolean withComments) {
        return AppConfig.getTemplateUrl(templateType, templateId, version, withComments);
    }

    /**
     * 新建模板页
     */
    public static String getAddTemplateUrl(Object templateType) {
        // templateType is appended through its toString with no URL encoding.
        return AppConfig.getWebBaseUrl() + "template/add.html?templateType=" + templateType;
    }

    public static String getScheduleTimeUpdateUrl() {
        // The path has no leading slash, so the separator has to come from the base URL.
        return AppConfig.getBaseUrl() + "schedule/updateTime.do";
    }

    public static String getRouteSearchUrl() {
        return AppConfig.getBaseUrl() + "visitroute/search.do";
    }

    public static String getRouteDeleteUrl() {
        return AppConfig.getDeleteRouteUrl();
    }

    /**
     * 上传返回的图片路径转为可访问的地址
     */
    public static String convertUrl(String url) {
        return AppConfig.getFullUrl(url);
    }
}
