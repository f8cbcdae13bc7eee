/*
 * Data holder for one banner activity entry. There is no constructor or setter that fills the
 * fields, so only getters read them.
 */
package com.talnodex.nps.entity;

import com.talnodex.util.NoProguard;

/**
 * 个人中心横幅展示的活动(问卷): 图片地址与点击打开的页面地址
 */
@NoProguard
public class ActivityEntity {
    private String id;
    private String title;
    private String imgUrl;
    private String url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }
}
