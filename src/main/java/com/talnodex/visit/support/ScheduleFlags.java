package com.talnodex.visit.support;

import com.talnodex.util.database.PrefHelper;

/**
 * The personal settings that decide which schedules the schedule queries take in (see the personal
 * design screen and SettingsSync): completed ones (SHOW_COMPLETE_WORK, on unless set off) and
 * revoked ones (SHOW_CANCEL_WORK, off unless set on). VisitScheduleHttp sends them as
 * isNotComplete/isNotRevoke "0" when true.
 */
public final class ScheduleFlags {

    private ScheduleFlags() {
    }

    /**
     * Whether completed schedules are listed.
     */
    public static boolean getQueryScope() {
        return PrefHelper.getInstance(null).getBooleanWithDefault("SHOW_COMPLETE_WORK", true);
    }

    /**
     * Whether revoked schedules are listed.
     */
    public static boolean getQueryType() {
        return PrefHelper.getInstance(null).getBoolean2("SHOW_CANCEL_WORK");
    }
}
