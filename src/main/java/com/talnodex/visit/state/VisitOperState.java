/*
 * Derives which bottom action the schedule detail screen offers. The state is computed from the
 * schedule, its report status and the current user's own executor entry. VisitOperStateFactory
 * builds an instance, and update changes the inputs and always recomputes the cached state.
 * getOperText and isDisabled then read that state. The role is stored and returned but does not
 * enter the computation.
 */
package com.talnodex.visit.state;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.ScheduleExecutor;
import com.talnodex.mgm.R;
import com.talnodex.visit.entity.ScheduleEntity;

import java.util.List;

/**
 * 日程详情底部操作按钮的状态, 由日程类型、汇报状态和当前用户的角色得出。
 * 角色: 0 无关, 1 创建人, 2 提交人, 3 执行人。
 */
public class VisitOperState {
    public static final int STATE_NONE = 0;
    /** 执行人还没有接受: 接受 / 拒绝两个按钮 */
    public static final int STATE_ACCEPT = 1;
    /** 还没有开始执行 */
    public static final int STATE_START = 2;
    /** 已开始(有暂存或拜访中), 还没有汇报 */
    public static final int STATE_REPORT = 3;
    /** 已汇报, 可补充汇报 */
    public static final int STATE_SUPPLEMENT = 4;
    /** 已补充过, 可再补充工作记录 */
    public static final int STATE_RECORD = 5;

    public static final int ROLE_NONE = 0;
    public static final int ROLE_CREATOR = 1;
    public static final int ROLE_SUBMITTER = 2;
    public static final int ROLE_EXECUTOR = 3;

    private int type;
    private String reportStatus;
    private int role;
    private ScheduleEntity entity;
    private int state;

    VisitOperState(int type, String reportStatus, int role, ScheduleEntity entity) {
        update(type, reportStatus, role, entity);
    }

    public void update(int type, String reportStatus, int role, ScheduleEntity entity) {
        this.type = type;
        // A null report status becomes "", which matches neither "1" nor "12" in computeState.
        this.reportStatus = reportStatus == null ? "" : reportStatus;
        this.role = role;
        this.entity = entity;
        // Recomputed on every update, so the getters never read a state left over from older
        // fields.
        this.state = computeState();
    }

    /**
     * Checks run in order and the first match wins. Example: an accepted executor with report
     * status "1" gets STATE_SUPPLEMENT whatever the type. With status "", type 1 and visiting
     * status, the result is STATE_REPORT. Other types never reach STATE_REPORT and fall through to
     * STATE_START.
     */
    private int computeState() {
        if (entity == null || entity.isAgendaRevoke()) {
            return STATE_NONE;
        }
        ScheduleExecutor mine = findMyExecutor();
        // A user not listed among the executors gets no action at all, whatever role was passed
        // in.
        if (mine == null) {
            return STATE_NONE;
        }
        if (!mine.isAccept()) {
            // status "1": 已拒绝
            return "1".equals(mine.getStatus()) ? STATE_NONE : STATE_ACCEPT;
        }
        if ("12".equals(reportStatus)) {
            return STATE_RECORD;
        }
        if ("1".equals(reportStatus)) {
            return STATE_SUPPLEMENT;
        }
        // A visit that needs start/end info and is still in default status must be started before
        // it can be reported.
        if (type == 1 && entity.isRequireStartEndInfo() && entity.isStatusDefault()) {
            return STATE_START;
        }
        if (type == 1 && entity.isStatusVisiting()) {
            return STATE_REPORT;
        }
        return STATE_START;
    }

    private ScheduleExecutor findMyExecutor() {
        // Matched by the logged-in user's employee code. Null entries are skipped and the first
        // match wins.
        String empCode = UserInfo.getUserInfo().getEmpCode();
        List<ScheduleExecutor> executors = entity.getExecutors();
        if (TextUtils.isEmpty(empCode) || executors == null) {
            return null;
        }
        for (ScheduleExecutor executor : executors) {
            if (executor != null && empCode.equals(executor.getEmpCode())) {
                return executor;
            }
        }
        return null;
    }

    public int getState() {
        return state;
    }

    public int getRole() {
        return role;
    }

    public String getTitle() {
        // Types 1 to 4 get their own detail title. Any other value, including 0, falls back to the
        // generic one.
        switch (type) {
            case 1:
                return StringResources.getString(R.string.baifangxiangqing);
            case 2:
                return StringResources.getString(R.string.renwuxiangqing);
            case 3:
                return StringResources.getString(R.string.huiyixiangqing);
            case 4:
                return StringResources.getString(R.string.peixunxiangqing);
            default:
                return StringResources.getString(R.string.richengxiangqing);
        }
    }

    /**
     * 按钮文字; 两个按钮时用逗号分隔, 没有操作时为空
     */
    public String getOperText() {
        // Route schedules use route-specific accept and reject labels. In both cases the two
        // labels are joined by a comma.
        boolean route = entity != null && entity.getRouteInfo() != null;
        switch (state) {
            case STATE_ACCEPT:
                return route
                        ? StringResources.getString(R.string.jieshouxianlu) + "," + StringResources.getString(R.string.jujuexianlu)
                        : StringResources.getString(R.string.jieshou) + "," + StringResources.getString(R.string.jujue);
            case STATE_START:
                return StringResources.getString(type == 1 ? R.string.kaishibaifang : R.string.kaishigongzuo);
            case STATE_REPORT:
                return StringResources.getString(R.string.huibaogongzuo);
            case STATE_SUPPLEMENT:
                return StringResources.getString(R.string.buchonggongzuohuibao);
            case STATE_RECORD:
                return StringResources.getString(R.string.buchonggongzuoji);
            default:
                return "";
        }
    }

    /**
     * 锁定的线路日程要按顺序拜访, 不能开始
     */
    public boolean isDisabled() {
        // entity is non-null here, because computeState returns STATE_NONE for a null entity.
        return state == STATE_START && entity.getRouteInfo() != null && entity.getRouteInfo().isLocked();
    }

    public boolean isAddressVisible() {
        return entity != null && !TextUtils.isEmpty(entity.getPlace());
    }

    public boolean isEmployeeVisible() {
        return entity != null && entity.getExecutors() != null && !entity.getExecutors().isEmpty();
    }

    public boolean isProjectVisible() {
        return entity != null && entity.getProject() != null && !entity.getProject().isEmpty();
    }

    public boolean isCustomerVisible() {
        return entity != null && entity.getCustomer() != null && !entity.getCustomer().isEmpty();
    }
}
