/*
 * Maps each lookup key to the EMPLOYEE table column it is matched against.
 */
package com.talnodex.employee.data;

import com.talnodex.db.dao.EmployeeDao;

import de.greenrobot.dao.Property;

/**
 * 按哪个字段查找员工
 */
public enum EmployeeField {
    /**
     * 员工编号
     */
    USER_CODE(EmployeeDao.Properties.Code),
    /**
     * IM 登录账号
     */
    LOGIN_ID(EmployeeDao.Properties.LoginId),
    /**
     * 用户 uid
     */
    UID(EmployeeDao.Properties.Uid);

    private final Property property;

    EmployeeField(Property property) {
        this.property = property;
    }

    /**
     * Package-private, so only code in this package, such as EmployeeManager.findEmployee, builds
     * queries from it.
     */
    Property getProperty() {
        return property;
    }
}
