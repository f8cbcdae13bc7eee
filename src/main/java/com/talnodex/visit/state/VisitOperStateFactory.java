/*
 * Builds a VisitOperState through its package-private constructor, so code outside this package
 * obtains one only here.
 */
package com.talnodex.visit.state;

import com.talnodex.visit.entity.ScheduleEntity;

/**
 * 按日程属性建立操作按钮状态。
 */
public class VisitOperStateFactory {

    private VisitOperStateFactory() {
    }

    public static VisitOperState create(int type, String reportStatus, int role, ScheduleEntity entity) {
        return new VisitOperState(type, reportStatus, role, entity);
    }
}
