/*
 * Opens the label list page with the request's current tags under request code 69. On return it
 * builds a LabelSelection: the ids of labels that have an id, plus their names joined by commas.
 * The selection is serialised with Gson and sent to JS under "data". A null Intent counts as
 * cancel, and other request codes get no reply.
 */
package com.talnodex.plugin.handler;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.commodity.activity.CommodityLabelsListActivity;
import com.talnodex.commodity.entity.CommodityLabel;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsBridge;
import com.talnodex.plugin.js.entity.JsRequest;
import com.talnodex.plugin.js.entity.TagParams;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签列表
 */
public class LabelsListHandler extends BaseJsHandler {

    public LabelsListHandler(String actionName, WebViewFragment fragment) {
        super(actionName, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsBridge.JsCallback<JsRequest<TagParams>>(false) {
            @Override
            protected JSONObject handle(JsRequest<TagParams> params) {
                CommodityLabelsListActivity.start(fragment, params.getParams().getTagList(), 69);
                return null;
            }
        };
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (69 == requestCode) {
            if (data == null) {
                handler.sendError("ERROR_USER_CANCELLED");
            } else {
                // Only a null Intent is treated as cancel, so the loop below needs this extra to
                // be present.
                ArrayList<CommodityLabel> labels = (ArrayList<CommodityLabel>) data.getSerializableExtra("selected_labels");
                LabelSelection selection = new LabelSelection();
                for (CommodityLabel label : labels) {
                    // A label without an id is skipped entirely; neither its id nor its name is
                    // added.
                    if (!TextUtils.isEmpty(label.getId())) {
                        selection.code.add(label.getId());
                        // Each name is followed by a comma. Example: labels named Red and Blue,
                        // both with ids, build "Red,Blue," before trimming.
                        if (TextUtils.isEmpty(selection.labelStr)) {
                            selection.labelStr = label.getName() + ",";
                        } else {
                            selection.labelStr = selection.labelStr + label.getName() + ",";
                        }
                    }
                }
                // Trims the trailing comma, so "Red,Blue," becomes "Red,Blue". When no label had
                // an id, labelStr is still null, and the code-size check keeps substring from
                // running on it.
                if (labels.size() > 0 && selection.code.size() > 0) {
                    selection.labelStr = selection.labelStr.substring(0,selection.labelStr.length() - 1);
                }
                try {
                    JSONObject object = new JSONObject();
                    // Gson reads the private fields directly, so the keys are labelStr and code.
                    // By Gson's default settings, a null labelStr is left out.
                    object.put("data", new JSONObject(new Gson().toJson(selection)));
                    handler.sendResult(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendError("ERROR_UNKOWN_ERROR");
                }
            }
        }
    }

    /**
     * Shape sent to JS: comma-joined names and the matching ids, both in the returned list's
     * order.
     */
    public static class LabelSelection implements Serializable {
        private String labelStr;
        private ArrayList<String> code = new ArrayList<>();
    }
}
