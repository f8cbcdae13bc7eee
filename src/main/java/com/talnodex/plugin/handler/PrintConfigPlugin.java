/*
 * Reports the stored print options to the web page. It reads the "print_content" preferences and
 * uses the stored "conent" value as a prefix for each option key. It then replies with those
 * boolean flags plus a print type under data.
 */
package com.talnodex.plugin.handler;

import android.content.SharedPreferences;

import com.talnodex.application.SOSApplication;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsBridge.JsCallback;
import com.talnodex.print.settings.PrintSettings;
import com.talnodex.user.util.SharedPrefsUtil;

import org.json.JSONObject;

/**
 * 获取打印配置信息
 */
public class PrintConfigPlugin extends BaseJsHandler {

    @Override
    protected void createHandler() {
        handler = new JsCallback<Void>(false) {
            @Override
            protected JSONObject handle(Void aVoid) {
                JSONObject result = new JSONObject();
                try {
                    SharedPreferences sp = SharedPrefsUtil.getPrefs(SOSApplication.getAppContext(), "print_content");
                    // This value is prepended to every key below, so changing it changes which set
                    // of keys is read. For example, with a value of "A", showComment is read from
                    // "AshowComment".
                    String conent = SharedPrefsUtil.getString(sp, "conent");
                    JSONObject json = new JSONObject();
                    json.put("showBelongInfo", SharedPrefsUtil.getBoolean(sp, conent + "showBelongInfo"));
                    json.put("showInvoiceInfo", SharedPrefsUtil.getBoolean(sp, conent + "showInvoiceInfo"));
                    json.put("showCustomerLevelName", SharedPrefsUtil.getBoolean(sp, conent + "showCustomerLevelName"));
                    json.put("showComment", SharedPrefsUtil.getBoolean(sp, conent + "showComment"));
                    json.put("showAttachment", SharedPrefsUtil.getBoolean(sp, conent + "showAttachment"));
                    json.put("showRefApproval", SharedPrefsUtil.getBoolean(sp, conent + "showRefApproval"));
                    json.put("showOperation", SharedPrefsUtil.getBoolean(sp, conent + "showOperation"));
                    json.put("showRefundInfo", SharedPrefsUtil.getBoolean(sp, conent + "showRefundInfo"));
                    json.put("showInInfo", SharedPrefsUtil.getBoolean(sp, conent + "showInInfo"));
                    // Print type 0 maps to "normal", and every other value maps to "small".
                    json.put("type", PrintSettings.getPrintType() == 0 ? "normal" : "small");
                    result.put("data", json);
                } catch (Exception e) {
                    // result receives data only as the last step, so any failure before it leaves
                    // result empty, and the page then gets an object with no data key.
                    e.printStackTrace();
                }
                handler.sendResult(result);
                return null;
            }
        };
    }

    public PrintConfigPlugin(String action, WebViewFragment fragment) {
        super(action, fragment);
    }
}
