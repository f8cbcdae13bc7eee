/*
 * Opens a print page in a WebView and hands it to the Android print service when the title bar's
 * right action is tapped. Every start method goes through intentOf. It keeps a full http(s)
 * address as it is and otherwise appends the string as a query to the web base address plus
 * print/content.html. The result is stored under EXTRA_URL, and onCreate loads it. The WebView is
 * created in onCreate and destroyed in onDestroy.
 */
package com.talnodex.print;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.print.PrintManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.config.AppConfig;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;

/**
 * 打印内容页: 打开要打印的 H5 页面, 右上角"打印"交给系统打印服务。
 * 传入完整地址时直接打开; 否则传入的是打印页的参数(如 AppConfig.buildDeliveryPrintParam), 拼在打印页地址之后
 */
public class PrintContentActivity extends UserTrackActivity {
    static final String EXTRA_URL = "url";

    private WebView webView;

    public static void start(Context context, String urlOrParam) {
        Intent intent = intentOf(context, urlOrParam);
        // A context that is not an Activity has no task of its own, so startActivity needs the
        // new-task flag there or it throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Fragment fragment, String urlOrParam) {
        fragment.startActivity(intentOf(fragment.getActivity(), urlOrParam));
    }

    /**
     * 按入库单 id 打印
     */
    public static void startWithId(Activity activity, String id) {
        // Whatever getPrintContentUrl returns still goes through intentOf: a full http(s) address
        // opens directly, and anything else is treated as print-page parameters.
        startWithUrl(activity, AppConfig.getPrintContentUrl(true, id));
    }

    public static void startWithUrl(Activity activity, String url) {
        start(activity, url);
    }

    /**
     * 按调拨单 id 打印
     */
    public static void startTransferPrint(Activity activity, String transferId) {
        // The id is appended without encoding; id 12 gives the query type=transfer&transferId=12
        // after the print page address.
        start(activity, "type=transfer&transferId=" + transferId);
    }

    private static Intent intentOf(Context context, String urlOrParam) {
        String url = urlOrParam != null && urlOrParam.matches("(?i)^https?://.*") ? urlOrParam
                : AppConfig.getWebBaseUrl() + "print/content.html?" + urlOrParam;
        return new Intent(context, PrintContentActivity.class).putExtra(EXTRA_URL, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class says not to continue, no views are set up and webView stays null,
        // which onDestroy checks for.
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_print_content);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.dayin));
        titleBar.setRightTextContent(getString(R.string.dayin));
        titleBar.setRightClickListener(new TitleBarView.ClickCallback() {
            @Override
            public void onClick(View view) {
                print();
            }
        });
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link loads inside this WebView instead of passing them to an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    private void print() {
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        // The job name is the print label, a space, then the page's current title, which may still
        // be null if the page has not loaded.
        String jobName = getString(R.string.dayin) + " " + webView.getTitle();
        printManager.print(jobName, webView.createPrintDocumentAdapter(jobName), null);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
