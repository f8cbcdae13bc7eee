/*
 * Carries the image URL from a group avatar upload, exposed only through a getter.
 */
package com.talnodex.im.group.entity;

/**
 * 上传群头像的结果
 */
public class GroupImageResult {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
