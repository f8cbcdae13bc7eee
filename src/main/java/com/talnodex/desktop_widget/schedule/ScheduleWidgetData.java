package com.talnodex.desktop_widget.schedule;

import android.content.Intent;
import android.os.Bundle;

import com.talnodex.application.SOSApplication;
import com.talnodex.data.UserSession;

/**
 * State of the schedule widget. A reload marks it valid (logged in) or invalid (logged out) and,
 * while notification is on, tells the widget through the CHANGE broadcast so it draws itself
 * again.
 */
public class ScheduleWidgetData {
    public static final String INTENT_TO_CHANGE_CONTENT = "com.talnodex.desktop_widget.schedule.CHANGE";
    public static final String INTENT_DATA = "initent_data";
    public static final int INTENT_DATA_LOADING = 1003;

    public static final int STATE_RELOAD = 2002;
    public static final int STATE_INVALID = 2003;

    private volatile int state = -1;
    private boolean notifyEnabled;

    private ScheduleWidgetData() {
    }

    public static ScheduleWidgetData getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final ScheduleWidgetData INSTANCE = new ScheduleWidgetData();
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    public int getState() {
        return state;
    }

    public void reload() {
        state = UserSession.getInstance().isLoggedIn() ? STATE_RELOAD : STATE_INVALID;
        if (notifyEnabled) {
            Bundle bundle = new Bundle();
            bundle.putInt(INTENT_DATA, INTENT_DATA_LOADING);
            Intent intent = new Intent(INTENT_TO_CHANGE_CONTENT);
            intent.putExtras(bundle);
            SOSApplication.getAppContext().sendBroadcast(intent);
        }
    }
}
