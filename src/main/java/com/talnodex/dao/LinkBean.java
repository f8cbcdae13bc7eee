/*
 * Plain link-preview holder with public fields; any may be null.
 */
package com.talnodex.dao;

import java.util.List;

/**
 * 链接消息：网址及其页面的标题、摘要和图片
 */
public class LinkBean {
    public String url;
    public String title;
    public String content;
    public List<String> imageUrls;
}
