package com.talnodex.plugin.template;

import android.os.Build;
import android.view.View;
import android.webkit.WebView;

public class WebViewHelper {

    /**
     * Drops the layer type to none on one manufacturer only. The match on Build.MANUFACTURER is
     * exact and case-sensitive.
     */
    public static void disableLayerForMeizu(WebView webView) {
        if (Build.MANUFACTURER.equals("Meizu")) {
            webView.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }
}
