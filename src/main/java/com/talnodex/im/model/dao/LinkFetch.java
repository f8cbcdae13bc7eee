/*
 * Builds a link preview in the background. get hands the work to a cached thread pool. fetch
 * downloads the page with this instance's OkHttp client and pulls out fields with three regular
 * expressions, and the callback receives the resulting JSON string. Any exception, including a
 * malformed URL, gives the empty-object result.
 */
package com.talnodex.im.model.dao;

import com.google.gson.Gson;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.ResultCallback;
import com.talnodex.dao.LinkBean;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 取得网址的页面，把标题、摘要（description）和第一张图片做成链接消息（LinkBean的json）；
 * 网址无效或取不到页面时结果为"{}"。回调在后台线程。
 */
public class LinkFetch {
    /**
     * These are rough HTML matches. The description meta tag must have name before content, and
     * only the first img src is used.
     */
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>([^<]*)</title>", Pattern.CASE_INSENSITIVE);
    private static final Pattern DESCRIPTION = Pattern.compile(
            "<meta[^>]+name=[\"']description[\"'][^>]+content=[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);
    private static final Pattern IMAGE = Pattern.compile("<img[^>]+src=[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    /**
     * One client per LinkFetch instance, shared by all of its calls.
     */
    private final OkHttpClient client = new OkHttpClient();

    public void get(final String link, final ResultCallback<String> callback) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                callback.onResult(fetch(link));
            }
        });
    }

    private String fetch(String link) {
        String url = link.trim();
        if (!url.matches("(?i)^https?://.*")) {
            url = "http://" + url;
        }
        try {
            // A blocking call, which runs on a pool thread.
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            try {
                // Non-success responses and responses without a body give the empty object.
                if (!response.isSuccessful() || response.body() == null) {
                    return "{}";
                }
                // Reads the whole body into memory as one string.
                String html = response.body().string();
                LinkBean bean = new LinkBean();
                bean.url = url;
                bean.title = first(TITLE, html);
                bean.content = first(DESCRIPTION, html);
                bean.imageUrls = new ArrayList<>();
                String image = first(IMAGE, html);
                if (image != null) {
                    bean.imageUrls.add(response.request().url().resolve(image) != null
                            ? response.request().url().resolve(image).toString() : image);
                }
                return new Gson().toJson(bean);
            } finally {
                // Closing in finally releases the response on every path, including the early
                // return.
                response.close();
            }
        } catch (Exception e) {
            // Network errors, URL errors from Request.Builder and parsing failures all end here.
            return "{}";
        }
    }

    private static String first(Pattern pattern, String html) {
        Matcher matcher = pattern.matcher(html);
        // Returns the first capture group trimmed, or null when nothing matches. HTML entities are
        // not decoded.
        return matcher.find() ? matcher.group(1).trim() : null;
    }
}
