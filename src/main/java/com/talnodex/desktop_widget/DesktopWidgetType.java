package com.talnodex.desktop_widget;

/**
 * Which desktop widget to refresh; ALL refreshes the daily record, schedule and approval widgets.
 */
public enum DesktopWidgetType {
    ALL,
    DAILY_RECORD,
    SCHEDULE,
    APPROVAL,
    SIGN_MANAGE
}
