/*
 * Answers a batch permission query. Each requested item is checked with AuthorityManager, and the
 * reply is a JSON object whose data array holds one single-key object per item, in request order.
 */
package com.talnodex.plugin.handler;

import com.talnodex.authority.AuthorityManager;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsCallback;
import com.talnodex.plugin.js.entity.ActionListParam;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionQueryAction extends BaseJsHandler {
    public PermissionQueryAction(String actionName, WebViewFragment fragment) {
        super(actionName, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsCallback<ActionListParam>(true) {
            @Override
            protected JSONObject handle(ActionListParam params) {
                JSONObject result = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                AuthorityManager authorityManager = AuthorityManager.getInstance();
                try {
                    // The array is attached to result before it is filled; because it is the same
                    // object, entries added later still appear in the reply.
                    result.put("data", jsonArray);
                    for (ActionListParam.ActionItem action : params.params) {
                        JSONObject actionJson = new JSONObject();
                        // Example: functionCode "A" with actionCode "B" gives the key "A-B", whose
                        // value is the authorization boolean for that pair and the item's
                        // belongCode list.
                        actionJson.put(action.functionCode + "-" + action.actionCode,
                                authorityManager.isAuthorized(action.functionCode, action.actionCode, Arrays.asList(action.belongCode)));
                        jsonArray.put(actionJson);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
    }
}
