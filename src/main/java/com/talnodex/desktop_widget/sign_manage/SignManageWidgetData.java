/*
 * Keeps the user's last attendance result for the sign-in widget and tells the widget when it may
 * have changed. reload either clears the result on logout or asks the SignDataLoader with a null
 * condition; a success replaces the result and a failure keeps the old one. Every path ends in
 * notifyChanged, which broadcasts CHANGE only once notification has been switched on. The widget
 * then reads getResult from the same singleton.
 */
package com.talnodex.desktop_widget.sign_manage;

import android.content.Intent;
import android.os.Bundle;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.data.UserSession;
import com.talnodex.desktop_widget.sign_manage.data.ConditionalSignDataLoader;
import com.talnodex.desktop_widget.sign_manage.data.SignDataLoader;
import com.talnodex.report.module.sign.entity.AttendanceResult;

/**
 * Data of the sign-in widget: the user's attendance state. A reload fetches it (nothing while
 * offline; logged out clears it) and, while notification is on, tells the widget through the
 * CHANGE broadcast.
 */
public class SignManageWidgetData {
    /**
     * The action and extra key that the widget side matches on; the extra always carries
     * INTENT_DATA_LOADING.
     */
    public static final String INTENT_TO_CHANGE_CONTENT = "com.talnodex.desktop_widget.sign_manage.CHANGE";
    public static final String INTENT_DATA = "initent_data";
    public static final int INTENT_DATA_LOADING = 1003;

    private final SignDataLoader loader;
    /**
     * Written from the loader callback and read through getResult; volatile, so a reader on
     * another thread sees the latest assignment.
     */
    private volatile AttendanceResult result;
    private boolean notifyEnabled;

    private SignManageWidgetData() {
        loader = ConditionalSignDataLoader.create();
    }

    public static SignManageWidgetData getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final SignManageWidgetData INSTANCE = new SignManageWidgetData();
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    public AttendanceResult getResult() {
        return result;
    }

    public void reload() {
        if (!UserSession.getInstance().isLoggedIn()) {
            // Clearing the result on logout stops the widget from showing the previous user's
            // attendance.
            result = null;
            notifyChanged();
            return;
        }
        // The condition is null: the loader decides on its own what to fetch.
        loader.load(null, new DataCallback<AttendanceResult>() {
            @Override
            public void onSuccess(AttendanceResult data) {
                result = data;
                notifyChanged();
            }

            @Override
            public void onFailure(int code, String message) {
                // The last known state stays shown.
                notifyChanged();
            }
        });
    }

    private void notifyChanged() {
        // While notification is off, the result is still stored but no broadcast is sent, so the
        // widget only sees it on its next own redraw.
        if (!notifyEnabled) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(INTENT_DATA, INTENT_DATA_LOADING);
        Intent intent = new Intent(INTENT_TO_CHANGE_CONTENT);
        intent.putExtras(bundle);
        SOSApplication.getAppContext().sendBroadcast(intent);
    }
}
