/*
 * Answers a page request for the names along an employee code's path. The path codes from
 * DepartmentDao2 are reversed, and codes that are empty or reported by isExcluded are dropped. The
 * name of each remaining code goes into a data array, with an empty string where no name is found.
 */
package com.talnodex.plugin.handler;

import android.text.TextUtils;

import com.talnodex.organization.dao.DepartmentDao2;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsBridge.JsCallback;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据code获取员工姓名，部门路径
 */
public class EmployeeNamePlugin extends BaseJsHandler {
    public EmployeeNamePlugin(String action, WebViewFragment fragment) {
        super(action, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsCallback<Map>(false) {
            @Override
            protected JSONObject handle(Map map) {
                String empCode = (String) map.get("empCode");
                // A missing or empty empCode gets ERROR_BAD_ARGUMENT and no result.
                if (TextUtils.isEmpty(empCode)) {
                    sendError("ERROR_BAD_ARGUMENT");
                } else {
                    List<String> pathCodes = DepartmentDao2.getPathCodes(empCode);
                    Collections.reverse(pathCodes);
                    JSONArray namesJson = new JSONArray();
                    for (String code : pathCodes) {
                        // Skipped codes leave no gap, so the array can be shorter than the path.
                        if (code.isEmpty() || DepartmentDao2.isExcluded(code)) {
                            continue;
                        }
                        String name = DepartmentDao2.getNameByCode(code);
                        // A code without a name still keeps its place as "", so positions stay
                        // aligned with the codes that were kept.
                        if (TextUtils.isEmpty(name)) {
                            name = "";
                        }
                        namesJson.put(name);
                    }
                    JSONObject resultJson = new JSONObject();
                    try {
                        resultJson.put("data", namesJson);
                        sendResult(resultJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendError("ERROR_UNKOWN_ERROR");
                    }
                }
                return null;
            }
        };
    }
}
