package com.talnodex.plugin.js.entity;

/**
 * biz.map.openMap 的参数；拜访数据从缓存读取，页面无需传参
 */
public class VisitReportParam {
}
