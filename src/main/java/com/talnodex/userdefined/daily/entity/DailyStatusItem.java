package com.talnodex.userdefined.daily.entity;

/**
 * daily/queryDailyStatus.do 的一行: 部门或员工在查询日期提交某日志模板的情况
 */
public class DailyStatusItem {
    /** 部门或员工编码 */
    public String code;
    public String name;
    /** 是否部门(可下钻, 以其 code 作 searchOrgCode 再查) */
    public boolean isOrg;
    /** 已提交人数 */
    public int submitCount;
    /** 应提交人数 */
    public int totalCount;
}
