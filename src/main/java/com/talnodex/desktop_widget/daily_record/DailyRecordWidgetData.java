/*
 * Holds the one shared list of daily records shown by the desktop widget and drives its
 * load-and-notify cycle. `reload()` either clears the list when no user is logged in (state
 * `STATE_INVALID`, no broadcast) or starts a load, with requests less than 3000 ms apart dropped.
 * A load first sets `STATE_LOADING` and broadcasts, then fetches records from
 * `DailyRecordDataSource` and always ends in `STATE_RELOAD`, even offline or on failure. Every
 * broadcast carries the `INTENT_DATA_LOADING` extra. The widget provider reads `getState()` to
 * choose its empty text, and `ListViewService` reads `getState()` and `getItems()` to fill the
 * list. If the final broadcast would come within 3 s of the loading one, it is sent from a new
 * thread after a 3 s sleep.
 */
package com.talnodex.desktop_widget.daily_record;

import android.content.Intent;
import android.os.Bundle;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.data.UserSession;
import com.talnodex.desktop_widget.daily_record.remote.DailyRecordDataSource;
import com.talnodex.log.Logger;
import com.talnodex.plugin.template.model.TemplateRecord;
import com.talnodex.userdefined.daily.entity.DailyListItem;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DailyRecordWidgetData {
    public static final String INTENT_TO_CHANGE_CONTENT = "com.talnodex.desktop_widget.daily_record.CHANGE";
    public static final String INTENT_DATA = "initent_data";
    public static final int INTENT_DATA_LOADING = 1003;  //请求重载
    public static final int INTENT_DATA_RE_RERSH = 1002;  //手动刷新数据

    /**载入中*/
    public static final int STATE_LOADING = 2001;

    /**检测完成*/
    public static final int STATE_RELOAD = 2002;

    /**无效状态*/
    public static final int STATE_INVALID = 2003;  //专用于用户未登陆状态

    /**
     * Time of the last accepted load, in milliseconds. Any `loadData` call within 3000 ms of it
     * returns without doing anything.
     */
    private long lastLoadTime;
    /**
     * Set only when the loading broadcast is sent. `notifyState` compares against it to decide
     * whether the final broadcast is delayed.
     */
    private long lastBroadcastTime;
    /**
     * The same list object is kept for the life of the process. A success replaces its contents
     * and a failure leaves them as they were, so the widget keeps showing the last records loaded.
     * `getItems()` hands out this list itself.
     */
    private List<DailyListItem> items = new ArrayList();
    private boolean loading = false;

    /**
     * `volatile` makes a state written in the data-source callback visible to readers on other
     * threads, such as the widget list factory.
     */
    private volatile int state = -1;  //当前数据状态，初始为-1
    private DailyRecordDataSource dataSource;  //数据源

    /**
     * The constructor is private; the one instance comes from `SingletonHolder`.
     */
    private DailyRecordWidgetData() {
        dataSource = DailyRecordDataSource.create();
    }

    /**设置协助检测的状态*/
    public void setLoading(boolean state) {
        this.loading = state;
    }

    /**
     * 获取当前数据状态
     *
     * @return 返回{@link #STATE_LOADING}标示数据检测中 or {@link #STATE_RELOAD}标示有效数据已加载|无有效数据
     */
    public int getState() {
        return state;
    }

    /**
     * The JVM initializes `SingletonHolder` once, on first access, so the instance and its data
     * source are created lazily on the first call.
     */
    public static DailyRecordWidgetData getInstance() {
        return SingletonHolder.INSTANCE;
    }


    private static class SingletonHolder {
        private static DailyRecordWidgetData INSTANCE = new DailyRecordWidgetData();
    }

    /**
     * 请求数据重载
     */
    public void reload() {
        // Logged out: the list is cleared and the state becomes `STATE_INVALID`, which
        // `notifyState` does not broadcast. The widget therefore changes only on its next redraw.
        if (!UserSession.getInstance().isLoggedIn()) {  //用户未登录
            items.clear();
            notifyState(STATE_INVALID);
        } else {
            loadData();
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        //刷新时间间隔<3秒则忽略
        if (System.currentTimeMillis() - lastLoadTime < 3000) {
            return;
        }
        // The timestamp is taken before the fetch starts. For example, calls at t=1000 and t=2500
        // differ by 1500 < 3000, so the second is dropped even if the first fetch is still
        // running.
        lastLoadTime = System.currentTimeMillis();
        // The loading broadcast goes out before the network check, so the widget enters its
        // loading display even when the device turns out to be offline.
        notifyState(STATE_LOADING);
        doLoad();
    }

    /**
     * 实际执行加载数据
     */
    private void doLoad() {
        Logger.log("Widget", this.getClass().getName() + "——doLoad()");
        Logger.flush();
        //需要向网络获取数据
        //没有网络,不请求数据,但是发送广播更改UI
        if (!NetworkUtil.isNetworkAvailable(SOSApplication.getAppContext())) {
            Logger.log("Widget", this.getClass().getName() + "——doLoad()" + "——网络不可用");
            Logger.flush();
            // Offline, the state moves to `STATE_RELOAD` with the old items untouched, so the last
            // loaded records stay visible.
            notifyState(STATE_RELOAD);
        } else {
            dataSource.loadRecords(null, new DataCallback<List<TemplateRecord>>() {
                @Override
                public void onSuccess(List<TemplateRecord> value) {
                    // Contents are cleared and refilled in place, not swapped for a new list.
                    // `toDailyItems` drops null records, so the size can be smaller than `value`.
                    items.clear();
                    items.addAll(toDailyItems(value));
                    // Inside the callback, `this.getClass()` is the anonymous callback class, so
                    // its name is the one logged here.
                    Logger.log("Widget", this.getClass().getName() + "——doLoad()" + "——获取网络数据成功");
                    Logger.flush();
                    notifyState(STATE_RELOAD);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    Logger.log("Widget", this.getClass().getName() + "——doLoad()" + "——获取网络数据失败");
                    Logger.flush();
                    // A failure still moves the state to `STATE_RELOAD` so the loading display
                    // ends, with the previous items kept.
                    notifyState(STATE_RELOAD);
                }
            });
        }
    }

    /**
     * Only `STATE_LOADING` and `STATE_RELOAD` send a broadcast; any other value just updates the
     * field.
     */
    private void notifyState(int state) {  //state的语义是loading中和reload，整个数据加载过程的状态转换加通知控制
        this.state = state;
        //更改UI
        if (STATE_LOADING == this.state) {
            this.lastBroadcastTime = System.currentTimeMillis();
            Bundle b = new Bundle();
            b.putInt(DailyRecordWidgetData.INTENT_DATA, DailyRecordWidgetData.INTENT_DATA_LOADING);  //进入显示loading状态
            Intent i = new Intent();
            i.setAction(DailyRecordWidgetData.INTENT_TO_CHANGE_CONTENT);
            i.putExtras(b);
            SOSApplication.getAppContext().sendBroadcast(i);
        } else if (STATE_RELOAD == this.state) {
            // Example: the loading broadcast goes out at t=0 and data arrives at t=1200. Since
            // 1200 < 3000, a new thread sleeps a full 3 s and broadcasts at about t=4200; the
            // sleep is not shortened by the 1200 ms already passed.
            if (System.currentTimeMillis() - this.lastBroadcastTime < 3000) {
                //如果上次广播到现在不足3秒.停留当前状态3秒.之后更改桌面.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            TimeUnit.SECONDS.sleep(3);
                        } catch (InterruptedException e) {
                            // If the sleep is interrupted, the broadcast below is still sent, only
                            // earlier.
                            e.printStackTrace();
                        }
                        Bundle b = new Bundle();
                        b.putInt(DailyRecordWidgetData.INTENT_DATA, DailyRecordWidgetData.INTENT_DATA_LOADING);  //进入显示loading状态
                        Intent i = new Intent();
                        i.setAction(DailyRecordWidgetData.INTENT_TO_CHANGE_CONTENT);
                        i.putExtras(b);
                        SOSApplication.getAppContext().sendBroadcast(i);
                    }
                }).start();
            } else {
                //如果上次广播到现在已经超过3秒,立即通知桌面
                Bundle b = new Bundle();
                // This carries the same extra as the loading broadcast. The receiver tells the two
                // apart only through `getState()`.
                b.putInt(DailyRecordWidgetData.INTENT_DATA, DailyRecordWidgetData.INTENT_DATA_LOADING);
                Intent i = new Intent();
                i.setAction(DailyRecordWidgetData.INTENT_TO_CHANGE_CONTENT);
                i.putExtras(b);
                SOSApplication.getAppContext().sendBroadcast(i);
            }
        }
    }

    /**
     * A null or empty input gives an empty list. Each non-null record is wrapped in a
     * `DailyListItem`, in input order.
     */
    private List<DailyListItem> toDailyItems(List<TemplateRecord> records){
        List<DailyListItem> items = new ArrayList<>();

        if (!CollectionUtils.isEmpty(records)) {
            for (TemplateRecord r:records ) {
                if (r != null) {
                    DailyListItem m = new DailyListItem(r);
                    items.add(m);
                }
            }
        }

        return items;
    }

    /**
     * Returns the live shared list, not a copy; later loads change what callers see.
     */
    public List<DailyListItem> getItems() {
        return items;
    }
}
