/*
 * Converts an old-format colleague JSON object into an Employee. Every field except uid is read
 * only when present and is otherwise left null, and loginId falls back to uid.
 */
package com.talnodex.im.model.dao;

import com.talnodex.db.entity.Employee;
import com.talnodex.util.json.JsonException;
import com.talnodex.util.json.SafeJsonObject;

/**
 * 旧格式的好友（同事）json：uid、empCode、loginId、nickName、headUrl、telPhone、deptCode、deptName，
 * state为"0"时已停用
 */
public class IMFriendOld {

    public Employee friendOldjson2Friend(SafeJsonObject json) throws JsonException {
        Employee employee = new Employee();
        employee.setUid(json.getString("uid"));
        employee.setCode(optString(json, "empCode"));
        employee.setLoginId(json.has("loginId") ? json.getString("loginId") : json.getString("uid"));
        employee.setName(optString(json, "nickName"));
        employee.setImage(optString(json, "headUrl"));
        employee.setTel(optString(json, "telPhone"));
        employee.setDeptCode(optString(json, "deptCode"));
        employee.setDeptName(optString(json, "deptName"));
        // The employee is marked deleted only when state is exactly "0". A missing state gives
        // null and counts as active.
        employee.setDeleted("0".equals(optString(json, "state")));
        return employee;
    }

    private static String optString(SafeJsonObject json, String name) throws JsonException {
        return json.has(name) ? json.getString(name) : null;
    }
}
