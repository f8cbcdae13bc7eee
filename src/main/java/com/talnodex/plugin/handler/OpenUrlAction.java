/*
 * Opens a page-supplied URL outside the web view with an ACTION_VIEW intent in the browsable
 * category. When no activity can handle it, it reports ERROR_UNKOWN_ERROR back through
 * respondError.
 */
package com.talnodex.plugin.handler;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsCallback;
import com.talnodex.plugin.js.entity.UrlParam;

import org.json.JSONObject;

public class OpenUrlAction extends BaseJsHandler {

    public OpenUrlAction(String actionName, WebViewFragment fragment) {
        super(actionName, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsCallback<UrlParam>(true) {
            @Override
            protected JSONObject handle(UrlParam params) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                Uri uri = Uri.parse(params.getUrl());
                intent.setData(uri);
                // Clearing component and selector leaves resolution to the system's matching by
                // action, category and data, so the intent is not pinned to a specific component.
                intent.setComponent(null);
                intent.setSelector(null);
                try {
                    fragment.getActivity().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    respondError("ERROR_UNKOWN_ERROR");
                }
                return null;
            }
        };
    }
}
