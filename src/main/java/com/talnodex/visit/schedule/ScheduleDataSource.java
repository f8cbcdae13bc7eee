package com.talnodex.visit.schedule;

/**
 * 日程列表的本地数据; 模块目前提供 null, 日程页只从服务端加载
 */
public interface ScheduleDataSource {

    /**
     * 清除缓存的日程
     */
    void clear();
}
