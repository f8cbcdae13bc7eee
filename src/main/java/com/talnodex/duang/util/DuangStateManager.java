/*
 * Keeps process-wide duang state in static volatile fields and posts DuangMessage events when the
 * count changes or a duang is addressed to the user.
 */
package com.talnodex.duang.util;

import com.talnodex.db.entity.Duang;

import de.greenrobot.event.EventBus;

/**
 * 必达的本地状态: 读写本地必达时共用的锁、列表是否需要刷新、必达个数
 */
public class DuangStateManager {
    /**
     * 本地必达的写入与随后的事件发送都在此锁下进行
     */
    public static final Object LOCK = new Object();

    /**
     * 发给自己的必达: 收到后按"发给我的"通知
     */
    public static final int MESSAGE_FOR_ME = -1073741822;
    /**
     * 必达个数变化
     */
    public static final int MESSAGE_COUNT_CHANGED = 1073741830;

    private static volatile boolean needRefresh;
    private static volatile int duangCount;
    private static volatile boolean gaoguan;

    /**
     * Only sets a flag; it triggers nothing by itself.
     */
    public static void setNeedRefresh(boolean refresh) {
        needRefresh = refresh;
    }

    public static boolean isNeedRefresh() {
        return needRefresh;
    }

    /**
     * 新发出的必达在保存前的初始状态: 自己发的, 尚未确认
     */
    public static void prepareDuang(Duang duang) {
        // "0" is the state that DuangMember reads as unconfirmed.
        duang.setState("0");
    }

    /**
     * 自己也是接收人时, 像收到别人的必达一样通知
     */
    public static void handleSelfDuang(Duang duang) {
        // Posts with MESSAGE_FOR_ME and saves nothing.
        EventBus.getDefault().post(new DuangMessage(MESSAGE_FOR_ME, duang));
    }

    public static void updateDuangCount(int count, boolean isGaoguan) {
        // Both values are stored before the event is posted, so subscribers calling getDuangCount
        // and isGaoguan see the new ones; the event itself carries no duang.
        duangCount = count;
        gaoguan = isGaoguan;
        EventBus.getDefault().post(new DuangMessage(MESSAGE_COUNT_CHANGED, null));
    }

    public static int getDuangCount() {
        return duangCount;
    }

    public static boolean isGaoguan() {
        return gaoguan;
    }
}
