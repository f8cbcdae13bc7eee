/*
 * Holds the title, content, URL and image of a share request. The fields are private and have no
 * setters, so their values can only be filled in by reflection, such as Gson parsing.
 */
package com.talnodex.plugin.js.entity;

public class ShareParam {
    private String title;
    private String content;
    private String url;
    private String image;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }
}
