/*
 * Bridges a web page's area-picker request to a native province, city and district cascade screen,
 * then returns the chosen names to the page. The callback built in createHandler opens the screen
 * with any preset names under request code 64. handleAreaResult must then be called with the
 * returned Intent to answer that same pending callback, either with the three names or with a
 * cancellation error.
 */
package com.talnodex.plugin.handler;

import android.content.Intent;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.talnodex.deprecated._customernew.activity.ProCityAreaCasCadeActivity;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsCallback;
import com.talnodex.plugin.js.entity.AreaParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaSelectHandler extends BaseJsHandler {

    public AreaSelectHandler(String name, WebViewFragment fragment) {
        super(name, fragment);
    }

    @Override
    protected void createHandler() {
        // handle returns null at launch; the page's answer is sent later from handleAreaResult
        // through respond or respondError on this same handler.
        handler = new JsCallback<AreaParams>(false) {
            @Override
            protected JSONObject handle(AreaParams param) {
                String province = null;
                String city = null;
                String district = null;
                // Blank entries stay null, so the screen gets no preset for that level. The params
                // array is read at indexes 0 to 2 with no length check, so it must hold at least
                // three elements.
                if (param != null) {
                    if (!TextUtils.isEmpty(param.getParams()[0])) {
                        province = param.getParams()[0];
                    }
                    if (!TextUtils.isEmpty(param.getParams()[1])) {
                        city = param.getParams()[1];
                    }
                    if (!TextUtils.isEmpty(param.getParams()[2])) {
                        district = param.getParams()[2];
                    }
                }

                ProCityAreaCasCadeActivity.start(fragment, 64, province, city, district);
                return null;
            }
        };
    }

    /**
     * A null Intent counts as the user backing out. Otherwise the district name is read from the
     * "country" extra and sent as districtName. A JSONException is only printed, and no response
     * is sent.
     */
    public void handleAreaResult(Intent data) {
        if (data == null) {
            handler.respondError("ERROR_USER_CANCELLED");
        } else {
            try {
                JSONObject obj = new JSONObject();
                String provinceName = data.getStringExtra("province");
                String cityName = data.getStringExtra("city");
                String districtName = data.getStringExtra("country");
                obj.put("provinceName", provinceName);
                obj.put("cityName", cityName);
                obj.put("districtName", districtName);
                handler.respond(obj);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }
}
