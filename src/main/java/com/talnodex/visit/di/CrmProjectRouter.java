package com.talnodex.visit.di;

/**
 * 拜访详情里通往 CRM 项目页面的入口; 由 CrmProjectModule 提供, 注入到拜访详情
 */
public class CrmProjectRouter {
}
