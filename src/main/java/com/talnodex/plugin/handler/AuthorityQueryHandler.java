/*
 * Answers a JS request synchronously with the data-permission scopes for a function and action
 * code, read from the AuthorityManager singleton. Each scope becomes one object with depCode and
 * includeSub inside a data array. The filled object is returned directly from handle rather than
 * sent later.
 */
package com.talnodex.plugin.handler;

import com.talnodex.authority.AuthorityManager;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsCallback;
import com.talnodex.plugin.js.entity.FunctionActionParam;
import com.talnodex.lib.authority.data.entity.Scope2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* Description:查询数据权限列表
*/
public class AuthorityQueryHandler extends BaseJsHandler {
    public AuthorityQueryHandler(String name, WebViewFragment fragment) {
        super(name, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsCallback<FunctionActionParam>(true) {
            @Override
            protected JSONObject handle(FunctionActionParam param) {
                JSONObject respondObj = new JSONObject();
                JSONArray array = new JSONArray();
                AuthorityManager authorityManager = AuthorityManager.getInstance();
                try {
                    // The array is attached before it is filled, and the object keeps that same
                    // array, so later entries still show up. Two scopes give
                    // data:[{depCode,includeSub},{depCode,includeSub}].
                    respondObj.put("data",array);
                    List<Scope2> scopes = authorityManager.getScopes(param.functionCode, param.actionCode);
                    for(Scope2 scop:scopes){
                        JSONObject dataObj = new JSONObject();
                        dataObj.put("depCode", scop.getDeptCode());
                        dataObj.put("includeSub", scop.getIncludeSub());
                        array.put(dataObj);
                    }
                } catch (JSONException e) {
                    // A JSON failure is only logged, so the caller gets whatever was built so far.
                    e.printStackTrace();
                }
                return respondObj;
            }
        };
    }
}
