package com.talnodex.visit.fragment;

import com.talnodex.visit.schedule.ScheduleDataSource;

/**
 * Member injection of ScheduleListFragment: its local schedule data source.
 */
public final class ScheduleListFragment_MembersInjector {

    private ScheduleListFragment_MembersInjector() {
    }

    public static void injectDataSource(ScheduleListFragment instance, ScheduleDataSource dataSource) {
        instance.dataSource = dataSource;
    }
}
