/*
 * Shares one selection scope between native code and the page through static state. Native code
 * stores the scope and an optional callback with setScope and setCallback. A get request returns
 * the scope as JSON, and a set request writes the page's scope type, departments and employees
 * into that object. After a set, the callback fires once and both statics are cleared, so later
 * get requests return an empty object until setScope is called again.
 */
package com.talnodex.plugin.handler;

import com.talnodex.ent_plugin.data.entity.CodeName;
import com.talnodex.ent_plugin.data.entity.EntPluginScope;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsCallback;
import com.talnodex.plugin.js.entity.ScopeRequestParam;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScopeSelectAction extends BaseJsHandler {

    /**
     * Static, so it is shared by every instance, and it is cleared after it fires once.
     */
    private static ScopeCallback callback;

    /**
     * A set request mutates this object in place, so the caller that passed it in sees the page's
     * changes.
     */
    private static EntPluginScope scope;

    public static void setScope(EntPluginScope scope) {
        ScopeSelectAction.scope = scope;
    }

    public ScopeSelectAction(String actionName, WebViewFragment fragment) {
        super(actionName, fragment);
    }

    public static void setCallback(ScopeCallback callback) {
        ScopeSelectAction.callback = callback;
    }

    @Override
    protected void createHandler() {
        handler = new JsCallback<ScopeRequestParam>(false) {
            @Override
            protected JSONObject handle(ScopeRequestParam scopeRequestParam) {
                // A request that is neither get nor set sends nothing back.
                if (scopeRequestParam.isTypeGet()) {
                    sendResult(scopeToJson(scope));
                } else if (scopeRequestParam.isTypeSet()) {
                    ScopeRequestParam.ScopeRequest.ScopeData scopeData = scopeRequestParam.getData();
                    // With no stored scope, a set changes nothing and the callback is not run, yet
                    // the page still gets an empty reply.
                    if (scope != null) {
                        scope.setScopeType(scopeData.getScopeType());
                        scope.setDepartments(scopeData.getOrgList());
                        scope.setEmployees(scopeData.getEmpList());

                        if (callback != null) {
                            callback.onScopeSet();
                            callback = null;
                        }
                        scope = null;
                    }
                    sendResult(new JSONObject());
                }
                return null;
            }
        };
    }

    /**
     * Null gives an empty object. Otherwise scopeType is always written, and empList and orgList
     * are written only when their lists are non-null, each entry as name and code.
     */
    public static JSONObject scopeToJson(EntPluginScope scope) {
        JSONObject json = new JSONObject();
        if (scope != null) {
            try {
                json.put("scopeType", scope.getScopeType());
                List<CodeName> employeeList = scope.getEmployees();
                if (employeeList != null) {
                    JSONArray empArray = new JSONArray();
                    for (CodeName codeName : employeeList) {
                        JSONObject empItem = new JSONObject();
                        empItem.put("name", codeName.getName());
                        empItem.put("code", codeName.getCode());
                        empArray.put(empItem);
                    }
                    json.put("empList", empArray);
                }

                List<CodeName> departmentList = scope.getDepartments();
                if (departmentList != null) {
                    JSONArray orgArray = new JSONArray();
                    for (CodeName codeName : departmentList) {
                        JSONObject orgItem = new JSONObject();
                        orgItem.put("name", codeName.getName());
                        orgItem.put("code", codeName.getCode());
                        orgArray.put(orgItem);
                    }
                    json.put("orgList", orgArray);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    public interface ScopeCallback {
        void onScopeSet();
    }

}
