/*
 * Sorts TemplateRecords so that records with status "0" awaiting the signed-in user come first and
 * everything else follows, newest createTime first within each group. compare asks
 * isPendingForCurrentUser, which reads the approver code from the record's extend JSON and matches
 * it against the current user's empCode.
 */
package com.talnodex.userdefined.approve;

import com.google.gson.JsonObject;
import com.talnodex.data.UserInfo;
import com.talnodex.plugin.template.model.TemplateRecord;

import java.util.Comparator;

/**
 * Raw Comparator: elements that are not TemplateRecords fail the cast, and a createTime that is
 * not a decimal long makes Long.parseLong throw NumberFormatException.
 */
public class PendingFirstComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        TemplateRecord first = (TemplateRecord) lhs;
        TemplateRecord second = (TemplateRecord) rhs;
        // Because && short-circuits, the JSON lookup is skipped for records whose status is not
        // "0".
        boolean f1 = "0".equals(first.status) && isPendingForCurrentUser(first);
        boolean f2 = "0".equals(second.status) && isPendingForCurrentUser(second);
        if (f1 == f2) {
            long d1 = Long.parseLong(first.createTime);
            long d2 = Long.parseLong(second.createTime);
            // Descending order: the record with the larger parsed createTime returns -1 and sorts
            // first.
            return d1 > d2 ? -1 : d1 < d2 ? 1 : 0;
        } else {
            return f1 ? -1 : 1;
        }
    }

    /**
     * For status "1" or "2" the code comes from extend.currentFlow.code, otherwise from
     * extend.nextFlow.code. A missing extend, a missing key or JSON of the wrong shape leaves the
     * code unset, because the try swallows any exception.
     */
    private boolean isPendingForCurrentUser(TemplateRecord template) {
        //返回当前待审批的员工，是不是当前用户
        String nextFlowCode = "";
        try {
            if (template.extend != null) {
                JsonObject json = template.extend.getAsJsonObject();
                if ("1".equals(template.status) || "2".equals(template.status)) {
                    if (json.has("currentFlow")) {
                        JsonObject currentFlow = json.getAsJsonObject("currentFlow");
                        if (currentFlow.has("code")) {
                            nextFlowCode = currentFlow.get("code").getAsString();
                        }
                    }
                } else {
                    if (json.has("nextFlow")) {
                        JsonObject nextFlow = json.getAsJsonObject("nextFlow");
                        if (nextFlow.has("code")) {
                            nextFlowCode = nextFlow.get("code").getAsString();
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // equals is called on empCode, so UserInfo must hold a non-null empCode when sorting.
        String empCode = UserInfo.getUserInfo().getEmpCode();
        return empCode.equals(nextFlowCode);
    }
}
