/*
 * Holds the title, image, header and content of a campaign reminder. Each field is private and has
 * only a getter, so its value is set by reflection when parsed.
 */
package com.talnodex.plugin.notice;

/**
 * 活动提醒插件（apptype 5）携带的活动：标题、图片、抬头和内容
 */
public class PluginCampaign {
    private String title;
    private String img;
    private String header;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getHeader() {
        return header;
    }

    public String getContent() {
        return content;
    }
}
