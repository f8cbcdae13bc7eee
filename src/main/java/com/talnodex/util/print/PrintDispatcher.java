/*
 * Prints a page through the Android print service: print() loads it in a new WebView and, in
 * onPageFinished, sends a job made from that WebView's document adapter, named after the file and
 * sized A4 or 58 mm ticket by PrintSettings.getPrintType().
 */
package com.talnodex.util.print;

import android.app.Activity;
import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnodex.print.callback.PrintCallback;
import com.talnodex.print.settings.PrintSettings;

/**
 * 把 H5 生成的页面文件交给系统打印服务; 纸张按打印设置: 0 普通(A4), 其他为 58mm 小票
 */
public class PrintDispatcher {

    /**
     * MediaSize takes thousandths of an inch: 2283 is about 58 mm wide and 11693 about 297 mm
     * tall.
     */
    private static final PrintAttributes.MediaSize TICKET = new PrintAttributes.MediaSize("ticket_58", "58mm", 2283, 11693);

    private final PrintSettings settings;

    /**
     * Holds the latest WebView strongly until its page finishes, so it stays reachable while
     * loading.
     */
    private static WebView printWebView;

    private PrintDispatcher(PrintSettings settings) {
        this.settings = settings;
    }

    public static PrintDispatcher create(PrintSettings settings) {
        return new PrintDispatcher(settings);
    }

    /**
     * @param fileName 页面文件的本地路径或地址
     */
    public void print(final Activity activity, final String fileName, PrintCallback callback) {
        if (activity == null || TextUtils.isEmpty(fileName)) {
            return;
        }
        final WebView webView = new WebView(activity);
        printWebView = webView;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Cleared only if no newer print has replaced it.
                if (printWebView == view) {
                    printWebView = null;
                }
                PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
                if (printManager == null) {
                    return;
                }
                // The job name is the last path segment: "/sdcard/doc/order.html" gives
                // "order.html", and a name without a slash is kept whole.
                String jobName = fileName.substring(fileName.lastIndexOf('/') + 1);
                PrintAttributes attributes = new PrintAttributes.Builder()
                        .setMediaSize(PrintSettings.getPrintType() == 0 ? PrintAttributes.MediaSize.ISO_A4 : TICKET)
                        .build();
                printManager.print(jobName, view.createPrintDocumentAdapter(jobName), attributes);
            }
        });
        webView.loadUrl(fileName.startsWith("/") ? "file://" + fileName : fileName);
    }
}
