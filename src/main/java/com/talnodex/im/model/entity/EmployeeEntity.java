package com.talnodex.im.model.entity;

import com.talnodex.db.entity.Employee;

/**
 * 员工资料变化通知（type为employee）中的员工，字段同通讯录中的员工
 */
public class EmployeeEntity extends Employee {
}
