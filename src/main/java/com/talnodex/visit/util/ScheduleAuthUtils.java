/*
 * Answers schedule permission questions by asking AuthorityManager about the F_SCHEDULE function.
 * Adding is a plain action check, while edit, revoke, resume and delay also pass the schedule's
 * creator code. Sharing and route management check other module codes instead.
 */
package com.talnodex.visit.util;

import com.talnodex.authority.AuthorityManager;

/**
 * 日程操作权限: 功能 F_SCHEDULE 的各个动作; 带创建人的判断看创建人是否在该动作的数据范围内。
 */
public class ScheduleAuthUtils {
    private static final String FUNCTION_SCHEDULE = "F_SCHEDULE";
    private static final String ACTION_ADD = "ADD";
    private static final String ACTION_EDIT = "EDIT";
    private static final String ACTION_REVOKE = "REVOKE";
    private static final String ACTION_RESUME = "RESUME";
    private static final String ACTION_DELAY = "DELAY";

    private ScheduleAuthUtils() {
    }

    public static boolean canAddSchedule() {
        return AuthorityManager.getInstance().hasAction(FUNCTION_SCHEDULE, ACTION_ADD);
    }

    /**
     * The answer depends on creatorCode as well as on the action.
     */
    public static boolean canEditOf(String creatorCode) {
        return AuthorityManager.getInstance().hasEmployeeAction(FUNCTION_SCHEDULE, ACTION_EDIT, creatorCode);
    }

    /**
     * 撤销(取消)创建人为 creatorCode 的日程
     */
    public static boolean canRevokeOf(String creatorCode) {
        return AuthorityManager.getInstance().hasEmployeeAction(FUNCTION_SCHEDULE, ACTION_REVOKE, creatorCode);
    }

    /**
     * Cancel is the revoke check under another name, so both give the same answer for a given
     * creator.
     */
    public static boolean canCancel(String creatorCode) {
        return canRevokeOf(creatorCode);
    }

    public static boolean canResumeOf(String creatorCode) {
        return AuthorityManager.getInstance().hasEmployeeAction(FUNCTION_SCHEDULE, ACTION_RESUME, creatorCode);
    }

    public static boolean canDelay(String creatorCode) {
        return AuthorityManager.getInstance().hasEmployeeAction(FUNCTION_SCHEDULE, ACTION_DELAY, creatorCode);
    }

    /**
     * 分享日程要有聊天联系人模块
     */
    public static boolean canShare() {
        // Uses hasAuthority, while canManageRoute uses hasModule. These are two distinct
        // AuthorityManager checks.
        return AuthorityManager.getInstance().hasAuthority("M_CHAT_CONTACT");
    }

    public static boolean canManageRoute() {
        return AuthorityManager.getInstance().hasModule("M_VISIT_ROUTE");
    }
}
