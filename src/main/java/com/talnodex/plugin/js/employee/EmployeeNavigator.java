/*
 * Starts native screens for page requests. Chat and person detail by uid first resolve the uid to
 * a local Employee and do nothing if none is found. Customer detail and person by code start
 * directly from the given code, without any lookup.
 */
package com.talnodex.plugin.js.employee;

import android.app.Activity;
import android.content.Intent;

import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.customer.page.detail.CustomerDetailActivity;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.im.message_chatting.chatting.ChattingActivity;

/**
 * biz.util.open 打开同事或客户的原生页面
 */
public class EmployeeNavigator {

    /**
     * 与同事聊天：按uid找到同事后打开与其的会话，本地没有该同事时不打开
     *
     * @param deviceId 同事的uid
     */
    public static void openChat(Activity activity, String deviceId, String nickname) {
        Employee employee = EmployeeManager.getInstance().findEmployee(EmployeeField.UID, deviceId);
        if (employee != null) {
            // The chat is keyed by the employee's loginId; the nickname passed in comes from the
            // page, not from the stored name.
            ChattingActivity.startSingle(activity, employee.getLoginId(), nickname);
        }
    }

    public static void openCustomerDetail(Activity activity, String customerCode) {
        Intent intent = new Intent(activity, CustomerDetailActivity.class);
        // The customer code travels as the "code" extra and is passed on without any check.
        intent.putExtra("code", customerCode);
        activity.startActivity(intent);
    }

    /**
     * 按uid找到同事后打开其详情，本地没有该同事时不打开
     */
    public static void openPersonByDevice(Activity activity, String deviceId) {
        Employee employee = EmployeeManager.getInstance().findEmployee(EmployeeField.UID, deviceId);
        if (employee != null) {
            // Turns the uid into the employee code that ContactInfoActivity.start receives.
            ContactInfoActivity.start(activity, employee.getCode());
        }
    }

    public static void openPersonByEmpCode(Activity activity, String empCode) {
        ContactInfoActivity.start(activity, empCode);
    }
}
