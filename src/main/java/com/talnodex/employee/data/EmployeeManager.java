/*
 * Looks up and saves employees through the employee DAO that DaoManager supplies on each call, so
 * the singleton itself holds no data. All single lookups go through findEmployee, which matches
 * one column chosen by EmployeeField. The list methods load the whole table and filter in memory.
 * Saves use insert-or-replace and skip employees with no code. Deletes either remove the row or
 * mark it deleted.
 */
package com.talnodex.employee.data;

import android.text.TextUtils;

import com.talnodex.data.UserInfo;
import com.talnodex.db.DaoManager;
import com.talnodex.db.dao.DaoSession;
import com.talnodex.db.dao.EmployeeDao;
import com.talnodex.db.entity.Employee;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录员工的本地查询与保存（当前用户数据库的 EMPLOYEE 表）
 */
public class EmployeeManager {
    private static EmployeeManager instance;

    /**
     * Synchronized so two threads cannot each create an instance; reset clears it, and the next
     * call builds a new one.
     */
    public static synchronized EmployeeManager getInstance() {
        if (instance == null) {
            instance = new EmployeeManager();
        }
        return instance;
    }

    /**
     * 切换用户后重新取数据
     */
    public static synchronized void reset() {
        instance = null;
    }

    private EmployeeDao getDao() {
        return DaoManager.getInstance().getEmployeeDao();
    }

    public Employee findEmployee(EmployeeField field, String value) {
        // A null field or an empty value returns null without running a query.
        if (field == null || TextUtils.isEmpty(value)) {
            return null;
        }
        // limit(1) keeps only the first match; if several rows share the value, this code does not
        // fix which one comes first.
        List<Employee> list = getDao().queryBuilder().where(field.getProperty().eq(value)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public Employee getEmployee(EmployeeField field, String value) {
        return findEmployee(field, value);
    }

    /**
     * conversationId 为所在会话，员工只按字段查找
     */
    public Employee getEmployee(EmployeeField field, String value, String conversationId) {
        return findEmployee(field, value);
    }

    public Employee getByField(EmployeeField field, String value) {
        return findEmployee(field, value);
    }

    public boolean hasCode(String code) {
        return findEmployee(EmployeeField.USER_CODE, code) != null;
    }

    /**
     * IM 账号是否为在职员工
     */
    public boolean isEmployee(String loginId) {
        Employee employee = findEmployee(EmployeeField.LOGIN_ID, loginId);
        // An inactive employee gives false, as does an unknown or empty loginId.
        return employee != null && employee.isActive();
    }

    public List<Employee> getEmployees() {
        return getDao().loadAll();
    }

    /**
     * 本企业的在职员工
     */
    public List<Employee> getColleagues() {
        String entCode = UserInfo.getUserInfo().getEntCode();
        List<Employee> result = new ArrayList<>();
        for (Employee employee : getDao().loadAll()) {
            // An empty entCode counts as the user's own enterprise. For the user's code "A",
            // entries with "" or "A" are colleagues and "B" is an outsider, and inactive entries
            // are in neither list.
            if (employee.isActive() && (TextUtils.isEmpty(employee.getEntCode()) || employee.getEntCode().equals(entCode))) {
                result.add(employee);
            }
        }
        return result;
    }

    /**
     * 其他企业的好友
     */
    public List<Employee> getOutsiders() {
        String entCode = UserInfo.getUserInfo().getEntCode();
        List<Employee> result = new ArrayList<>();
        for (Employee employee : getDao().loadAll()) {
            if (employee.isActive() && !TextUtils.isEmpty(employee.getEntCode()) && !employee.getEntCode().equals(entCode)) {
                result.add(employee);
            }
        }
        return result;
    }

    public void saveEmployee(Employee employee) {
        // A null employee, or one with an empty code, is silently not saved.
        if (employee != null && !TextUtils.isEmpty(employee.getCode())) {
            getDao().insertOrReplace(employee);
        }
    }

    public void addEmployee(Employee employee) {
        saveEmployee(employee);
    }

    public void updateEmployee(Employee employee) {
        saveEmployee(employee);
    }

    /**
     * 头像变化时保存，返回是否变化
     */
    public boolean updateImage(Employee employee, String image) {
        // TextUtils.equals also handles nulls, so going from null to null counts as no change and
        // returns false.
        if (employee == null || TextUtils.equals(employee.getImage(), image)) {
            return false;
        }
        employee.setImage(image);
        saveEmployee(employee);
        return true;
    }

    /**
     * 按 IM 账号删除员工：physically 为 true 时删除记录，否则标记为已删除（离职）
     */
    public boolean deleteEmployee(String loginId, boolean physically) {
        Employee employee = findEmployee(EmployeeField.LOGIN_ID, loginId);
        if (employee == null) {
            return false;
        }
        // Either way a found employee gives true, while an unknown loginId changes nothing and
        // gives false.
        if (physically) {
            getDao().delete(employee);
        } else {
            employee.setDeleted(true);
            getDao().update(employee);
        }
        return true;
    }

    /**
     * 同步完成后丢弃已缓存的实体，之后的查询读取新数据
     */
    public void refresh() {
        ((DaoSession) getDao().getSession()).clear();
    }
}
