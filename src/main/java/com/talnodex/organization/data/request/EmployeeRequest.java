/*
 * Request listener that handles a successful reply whose data is a JSON object with code, uid and
 * loginId. It maps that object to an Employee with the given Gson and saves it through
 * EmployeeManager. onSuccess returns true only when the save happened. Every other path, including
 * onFailure, returns false.
 */
package com.talnodex.organization.data.request;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnodex.db.entity.Employee;
import com.talnodex.db.helper.DbHelper;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.listener.RequestListener;

import org.apache.http.Header;

/**
 * 人员详细信息查询的监听：返回的数据是一个员工（含 code、uid、loginId）时，更新本地员工表
 */
public class EmployeeRequest implements RequestListener<Object> {
    private final DbHelper dbHelper;
    private final Gson gson;

    public EmployeeRequest(DbHelper dbHelper, Gson gson) {
        this.dbHelper = dbHelper;
        this.gson = gson;
    }

    @Override
    public boolean onSuccess(RemoteResult<Object> remoteResult) {
        // A null result and an unsuccessful result are both rejected before the data is read.
        if (remoteResult == null || !remoteResult.isSuccess()) {
            return false;
        }
        JsonElement data = remoteResult.getJsonData();
        if (data == null || !data.isJsonObject()) {
            return false;
        }
        JsonObject object = data.getAsJsonObject();
        // If any of the three keys is missing, the method returns false without saving.
        if (!object.has("code") || !object.has("uid") || !object.has("loginId")) {
            return false;
        }
        // Gson fills Employee fields by name from the object and ignores keys it has no field for.
        Employee employee = gson.fromJson(object, Employee.class);
        EmployeeManager.getInstance().saveEmployee(employee);
        return true;
    }

    @Override
    public boolean onFailure(String s, int i, Header[] headers, Throwable throwable, String s1) {
        return false;
    }
}
