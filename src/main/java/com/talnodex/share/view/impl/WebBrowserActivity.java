/*
 * Reads the url and the page-title flag from the intent, sets up a WebView with JavaScript and DOM
 * storage, and loads the url. A plain WebViewClient keeps navigation inside the view. The chrome
 * client replaces the title bar text with the page's title only when the flag is set. The WebView
 * is destroyed in onDestroy.
 */
package com.talnodex.share.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;

/**
 * Shows a web page (a link card, an enterprise app) inside the app. Links on the page open in the
 * same page; back goes back through the page's history before closing.
 */
public class WebBrowserActivity extends UserTrackActivity {

    /**
     * Extra keys that start writes and onCreate reads back.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_PAGE_TITLE = "page_title";

    private WebView webView;
    private TitleBarView titleBar;

    /**
     * Keeps the fixed title from resources.
     */
    public static void start(Activity activity, String url) {
        start(activity, url, false);
    }

    /**
     * @param pageTitle true: the title bar shows the page's own title
     */
    public static void start(Activity activity, String url, boolean pageTitle) {
        Intent intent = new Intent(activity, WebBrowserActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_PAGE_TITLE, pageTitle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class says not to continue, the layout and the WebView are never set up.
        // That is why onBackPressed and onDestroy check webView for null.
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_web_browser);
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.web_browser_title));
        final boolean pageTitle = getIntent().getBooleanExtra(EXTRA_PAGE_TITLE, false);

        webView = (WebView) findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Setting a WebViewClient makes links load in this WebView instead of in an external
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Empty titles are ignored, so the fixed title stays until the page reports a real
                // one.
                if (pageTitle && !TextUtils.isEmpty(title)) {
                    titleBar.setTitle(title);
                }
            }
        });
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A missing or empty url leaves a blank page under the fixed title.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back one page while history exists; back closes the activity only from the first
        // page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Frees the WebView's native resources before the activity goes.
            webView.destroy();
        }
        super.onDestroy();
    }
}
