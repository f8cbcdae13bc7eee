/*
 * Applies one edited profile field to the shared UserInfo singleton, copies the profile onto the
 * matching Employee record, and then posts a UserInfoUpdatedEvent on the default EventBus. Steps
 * run in that order, so subscribers see both stores already changed.
 */
package com.talnodex.usercenter.presenter;

import android.text.TextUtils;

import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.log.Logger;
import com.talnodex.usercenter.model.event.UserInfoUpdatedEvent;

import de.greenrobot.event.EventBus;

public class UserInfoUpdater {
    public void updateUserField(String content, String typeId) {
        updateUserInfoField(content, typeId);
        syncEmployee();
        notifyUserUpdated();
    }

    private void updateUserInfoField(String content, String typeId) {
        UserInfo info = UserInfo.getUserInfo();
        // typeId picks the setter. An unrecognised typeId changes nothing, but the employee sync
        // and the event still happen.
        if (TextUtils.equals("flag_type_name", typeId)) {
            info.setName(content);
        } else if (TextUtils.equals("flag_type_email",
                typeId)) {
            info.setEmail(content);
        } else if (TextUtils.equals("flag_type_title",
                typeId)) {
            info.setTitle(content);
        } else if (TextUtils.equals(
                "flag_type_address", typeId)) {
            info.setAddress(content);
        } else if (TextUtils.equals(
                "flag_type_phone_number", typeId)) {
            info.setTelPhone(content);
        } else if (TextUtils.equals(
                "flag_type_remark", typeId)) {
            info.setRemarks(content);
        } else if (TextUtils.equals("flag_type_sex",
                typeId)) {
            info.setSex(content);
        } else if (TextUtils.equals("flag_type_externalcode", typeId)) {
            info.setExternalCode(content);
        }
        Logger.i("UserDetailPresenter", "update userinfo: " + info);
    }

    private void syncEmployee() {
        UserInfo info = UserInfo.getUserInfo();
        // The employee is matched by the user's IM login id. When there is no match, only UserInfo
        // holds the change.
        Employee emp = EmployeeManager.getInstance().findEmployee(EmployeeField.LOGIN_ID, info.getImLoginId());
        if (emp != null) {
            // Only email, name, title, phone and remarks are copied; address, sex and external
            // code stay in UserInfo alone.
            emp.setEmail(info.getEmail());
            emp.setName(info.getName());
            emp.setTitle(info.getTitle());
            emp.setTel(info.getTelPhone());
            emp.setRemarks(info.getRemarks());
            EmployeeManager.getInstance().updateEmployee(emp);
        }
    }

    private void notifyUserUpdated() {
        // Every update posts the same argument, 1, whichever field changed.
        EventBus.getDefault().post(new UserInfoUpdatedEvent(1));
    }
}
