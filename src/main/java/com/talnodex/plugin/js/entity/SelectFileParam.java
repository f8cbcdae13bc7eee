/*
 * Parameters for picking a local image: the allowed sources, a watermark flag and the customer
 * name for the watermark. The two source checks test the same source array.
 */
package com.talnodex.plugin.js.entity;

/**
 * biz.util.selectLocalFile 的参数：图片来源（camera、gallery，可同时给出）、是否加水印及水印上的客户名
 */
public class SelectFileParam {
    public String[] source;
    public int isMark;
    public String customerName;

    public boolean isSourceFromCamera() {
        return hasSource("camera");
    }

    public boolean isSourceFromGallery() {
        return hasSource("gallery");
    }

    /**
     * Matches ignoring case, so "Camera" and "camera" both count; a null array gives false, and
     * null elements never match because equalsIgnoreCase(null) is false.
     */
    private boolean hasSource(String name) {
        if (source == null) {
            return false;
        }
        for (String s : source) {
            if (name.equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;
    }
}
