/*
 * Turns each requested code into its path of departments and employees for the web page. For every
 * code it asks DepartmentDao2 for the path codes and reverses that list in place. It then turns
 * each path code into a code, name and isEmployee entry, looking it up first as a department and
 * only then as an employee. The whole batch is answered once, with a data array holding one
 * code-and-path object per input code, in input order.
 */
package com.talnodex.plugin.handler;

import android.text.TextUtils;

import com.talnodex.contact.DataManagerFactory;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.Employee;
import com.talnodex.organization.dao.DepartmentDao2;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsBridge.JsCallback;
import com.talnodex.plugin.js.entity.CodeListParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据code获取路径
 */
public class EmployeeCodePathPlugin extends BaseJsHandler {
    public EmployeeCodePathPlugin(String action, WebViewFragment fragment) {
        super(action, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsCallback<CodeListParam>(false) {
            @Override
            protected JSONObject handle(CodeListParam codeListParam) {
                // A missing code list is replaced by an empty one, so the page then gets an empty
                // data array rather than an error.
                if (codeListParam.code == null) {
                    codeListParam.code = new ArrayList<>();
                }

                List<JSONObject> pathFatJsonObjects = new ArrayList<>(codeListParam.code.size());

                for (String code : codeListParam.code) {
                    // An empty code sends ERROR_BAD_ARGUMENT and no result is sent.
                    if (TextUtils.isEmpty(code)) {
                        sendError("ERROR_BAD_ARGUMENT");
                        return null;
                    }
                    List<String> pathCodes = DepartmentDao2.getPathCodes(code);
                    JSONObject pathJson = new JSONObject();
                    // The list from getPathCodes is reversed before it is walked, so entries come
                    // out in the opposite of the order the DAO returns them.
                    Collections.reverse(pathCodes);
                    JSONArray pathJsonArray = new JSONArray();
                    for (String pathItemCode : pathCodes) {
                        // A department match wins: the continue below means a code that resolves
                        // to a department is never looked up as an employee.
                        Department department = DepartmentDao2.getDepartment(pathItemCode);
                        if (department != null) {
                            JSONObject departmentJson = new JSONObject();
                            try {
                                departmentJson.put("code", pathItemCode);
                                departmentJson.put("name", department.getName());
                                // isEmployee is the string "0" or "1", not a JSON boolean.
                                departmentJson.put("isEmployee", "0");
                                pathJsonArray.put(departmentJson);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            continue;
                        }
                        // A code found as neither a department nor an employee is skipped with no
                        // entry, so a path array can be shorter than its code list.
                        Employee employee = DataManagerFactory.createEmployeeRepository().findByCode(pathItemCode);
                        if (employee != null) {
                            JSONObject employeeJson = new JSONObject();
                            try {
                                // Unlike the department entry, this code is taken from the
                                // employee record rather than from the path code.
                                employeeJson.put("code", employee.getCode());
                                employeeJson.put("name", employee.getName());
                                employeeJson.put("isEmployee", "1");
                                pathJsonArray.put(employeeJson);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    try {
                        pathJson.put("code", code);
                        pathJson.put("path", pathJsonArray);
                        pathFatJsonObjects.add(pathJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                JSONObject resultJson = new JSONObject();
                try {
                    // If building the final object fails, the page gets ERROR_UNKOWN_ERROR instead
                    // of a partial result.
                    resultJson.put("data", new JSONArray(pathFatJsonObjects));
                    sendResult(resultJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendError("ERROR_UNKOWN_ERROR");
                }
                return null;
            }
        };
    }
}
