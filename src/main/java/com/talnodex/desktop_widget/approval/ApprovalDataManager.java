/*
 * Holds one shared list of approval items for the desktop widget and signals the widget when to
 * redraw. refresh clears the list when nobody is logged in; otherwise loadData throttles the
 * request and doLoad fetches through the repository. updateState stores the new state before it
 * broadcasts DATA_CHANGE with DATA_END for the loading and finished states, so receivers that then
 * call getState and getItems see the new state.
 */
package com.talnodex.desktop_widget.approval;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.data.UserSession;
import com.talnodex.desktop_widget.approval.remote.ApprovalListRepository;
import com.talnodex.desktop_widget.approval.remote.model.ApprovalItem;
import com.talnodex.log.Logger;
import com.talnodex.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ApprovalDataManager {

    public static final String DATA_CHANGE = "com.talnodex.desktop_widget.approval.CHANGE";
    public static final String DATA_KEY = "initent_data";
    /**
     * Values of the DATA_KEY extra: DATA_LOADING makes the provider start a refresh, and DATA_END
     * makes it rebuild its views.
     */
    public static final int DATA_LOADING = 1002;
    public static final int DATA_END = 1003;

    private ApprovalDataManager() {
    }

    private static class InstanceHolder {
        private static ApprovalDataManager instance = new ApprovalDataManager();
    }

    public static ApprovalDataManager getInstance() {
        return ApprovalDataManager.InstanceHolder.instance;
    }

    private List<ApprovalItem> items = new ArrayList<>();

    private boolean notifyEnabled = false;

    public void setNotifyEnabled(boolean enable) {
        this.notifyEnabled = enable;
    }

    private ApprovalListRepository dataSource;

    /**
     * 数据加载状态
     */
    public static final int STATE_ENABLE = 2001;//加载中
    public static final int STATE_DISABLE = 2002;//加载完毕
    public static final int STATE_UNKNOW = 2003;//未知

    /**
     * Starts at -1, which is none of the STATE_ constants, so ListViewService shows no rows before
     * the first load ends. It is volatile so that a write from the load callback is visible to
     * other threads.
     */
    private volatile int state = -1;

    public int getState() {
        return state;
    }


    {
        dataSource = ApprovalListRepository.create();
    }


    public void refresh() {
        if (!UserSession.getInstance().isLoggedIn()) {
            // updateState broadcasts nothing for STATE_UNKNOW, so only the state and the emptied
            // list change here.
            items.clear();

            updateState(STATE_UNKNOW);
            return;
        }
        loadData();
    }

    private long lastLoadTime;

    private void loadData() {
        // A call within 3000 ms of the last accepted one returns with no state change. With a load
        // accepted at t=0, a call at t=2500 is dropped and one at t=3000 goes ahead.
        if (System.currentTimeMillis() - lastLoadTime < 3000) {
            return;
        }

        lastLoadTime = System.currentTimeMillis();

        updateState(STATE_ENABLE);

        doLoad();
    }

    private long loadStartTime;

    private void doLoad() {
        Logger.log("Widget", getClass().getName() + "——doLoad()");
        Logger.flush();
        final Context mContext = SOSApplication.getAppContext();
        // Without a network the load ends at once. loadStartTime was set just before, so the
        // finished broadcast takes the delayed path.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            Logger.log("Widget", getClass().getName() + "——doLoad()" + "——" + "网络不可用");
            Logger.flush();
            updateState(STATE_DISABLE);
            return;
        }

        dataSource.loadApprovals(null, new DataCallback<List<ApprovalItem>>() {

            @Override
            public void onSuccess(List<ApprovalItem> value) {
                // Replaces the contents but keeps the same list object that getItems hands out.
                items.clear();
                items.addAll(value);
                Logger.log("Widget", getClass().getName() + "——doLoad()" + "——" + "获取网络数据成功");
                Logger.flush();
                updateState(STATE_DISABLE);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                Logger.log("Widget", getClass().getName() + "——doLoad()" + "——" + "获取网络数据失败");
                Logger.flush();
                // The items from the previous successful load stay in place.
                updateState(STATE_DISABLE);
            }
        });


    }

    private void updateState(int state) {
        this.state = state;
        // The DATA_END extra makes the provider rebuild now. Because the state is already
        // STATE_ENABLE, an empty list shows the zhengzaijiazai text.
        if (STATE_ENABLE == this.state) {
            loadStartTime = System.currentTimeMillis();
            Bundle checkBundle = new Bundle();
            checkBundle.putInt(ApprovalDataManager.DATA_KEY, ApprovalDataManager.DATA_END);

            Intent checkIntent = new Intent();
            checkIntent.setAction(ApprovalDataManager.DATA_CHANGE);
            checkIntent.putExtras(checkBundle);

            SOSApplication.getAppContext().sendBroadcast(checkIntent);
        } else if (STATE_DISABLE == this.state) {
            // A load that ends less than 3000 ms after it began is announced from a thread that
            // sleeps a full 3 s. Start at t=0 and finish at t=800, and the broadcast comes near
            // t=3800; finish at t=4000 and it goes out at once.
            if (System.currentTimeMillis() - loadStartTime < 3000) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            TimeUnit.SECONDS.sleep(3);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Bundle checkBundle = new Bundle();
                        checkBundle.putInt(ApprovalDataManager.DATA_KEY, ApprovalDataManager.DATA_END);

                        Intent checkIntent = new Intent();
                        checkIntent.setAction(ApprovalDataManager.DATA_CHANGE);
                        checkIntent.putExtras(checkBundle);

                        SOSApplication.getAppContext().sendBroadcast(checkIntent);
                    }
                }).start();
            } else {

                Bundle checkBundle = new Bundle();
                checkBundle.putInt(ApprovalDataManager.DATA_KEY, ApprovalDataManager.DATA_END);

                Intent checkIntent = new Intent();
                checkIntent.setAction(ApprovalDataManager.DATA_CHANGE);
                checkIntent.putExtras(checkBundle);

                SOSApplication.getAppContext().sendBroadcast(checkIntent);
            }
        }
    }

    /**
     * Returns the live list, not a copy; ListViewService copies it in onDataSetChanged.
     */
    public List<ApprovalItem> getItems() {
        return items;
    }
}
