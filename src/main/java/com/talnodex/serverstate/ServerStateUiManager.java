/*
 * Per-user singleton that drives a four-state UI machine from EventBus events. ServerStateEvent
 * codes move it to degraded or recovered, and AppLifecycleEvent close or stop codes move it on
 * from there. Each transition stores the next state from the ServerUiState enum and pushes it to
 * every registered listener. getInstance replaces the instance when the logged-in user id changes,
 * first unregistering the old one from the bus.
 */
package com.talnodex.serverstate;

import com.talnodex.data.UserInfo;
import com.talnodex.log.Logger;
import com.talnodex.serverstate.ServerStateObserver.ServerStateListener;
import com.talnodex.serverstate.ServerStateObserver.ServerStateSource;

import java.util.LinkedList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 *  服务状态到UI管理
 *  使用策略模式，对每种服务状态构造对应的页面不同状态
 *      正常 NORMAL
 *      更新中
 *      完成
 *      隐藏
 */
public class ServerStateUiManager implements ServerStateSource {

    /**
     * Volatile so the double-checked lazy init in getInstance publishes a fully built object.
     */
    private static volatile ServerStateUiManager instance;

    private final String userId;
    private final List<ServerStateListener> listeners;
    private ServerUiState currentState;

    private ServerStateUiManager() {
        // Captures the uid at creation; isSameUser compares against it to detect a user switch.
        userId = UserInfo.getUserInfo().getUid();

        listeners = new LinkedList<>();
        currentState = ServerUiState.NORMAL;
        EventBus.getDefault().register(this);
    }

    public static ServerStateUiManager getInstance() {
        // Checked twice, the second time under the class lock, so only one replacement is built
        // when several threads see a changed user at once.
        if (instance == null || !instance.isSameUser()) {
            synchronized (ServerStateUiManager.class) {
                if (instance == null || !instance.isSameUser()) {
                    if (instance != null) {
                        // Unregistering stops the old instance from receiving events and keeping
                        // its listeners updated.
                        instance.unregisterFromBus();
                    }
                    instance = new ServerStateUiManager();
                }
            }
        }

        return instance;
    }


    private boolean isSameUser() {
        return UserInfo.getUserInfo().getUid().equals(userId);
    }

    private void unregisterFromBus() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void addListener(ServerStateListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }

        // Called outside the lock with the current state, so a new listener syncs at once without
        // waiting for the next transition.
        listener.onStateChanged(currentState);
    }

    @Override
    public void removeListener(ServerStateListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * EventBus delivers onEventMainThread on the main thread. A -902 from any module degrades,
     * while 200 counts only when the event is for "all"; per-module recovery events are ignored.
     */
    public void onEventMainThread(ServerStateEvent event) {
        switch (event.getCode()) {
            case -902:
                transition(StateTrigger.DEGRADE);
                break;
            case 200:
                if ("all".equals(event.getUrl())) {
                    transition(StateTrigger.RECOVERY);
                }
                break;
            default:
                Logger.debug("ServerStateUIManager", "unknown server state");
                break;
        }
    }

    public void onEventMainThread(AppLifecycleEvent event) {
        // 1: 关闭, 2: 停止
        if (event.getState() == 1) {
            transition(StateTrigger.CLOSE);
        } else if (event.getState() == 2) {
            transition(StateTrigger.STOP);
        }
    }

    private void transition(StateTrigger trigger) {
        // Listeners are notified on every trigger, even when nextState returns the same state.
        currentState = currentState.nextState(trigger);
        notifyListeners();
    }

    private void notifyListeners() {
        synchronized (listeners) {
            for (ServerStateListener listener : listeners) {
                listener.onStateChanged(currentState);
            }
        }
    }

    public static enum StateTrigger {
        /**
         * 更新恢复
         */
        RECOVERY,
        /**
         * 更新进行中
         */
        DEGRADE, CLOSE, STOP
    };

    public static enum ServerUiState {

        /**
         * Example path: NORMAL, then DEGRADE to UPDATING, CLOSE to HIDE, RECOVERY to UPDATED, and
         * STOP back to NORMAL.
         */
        NORMAL {
            @Override
            public ServerUiState nextState(ServerStateUiManager.StateTrigger trigger) {
                // Only DEGRADE leaves NORMAL; every other trigger keeps it.
                return trigger == ServerStateUiManager.StateTrigger.DEGRADE ? UPDATING : NORMAL;
            }
        },
        UPDATING {
            @Override
            public ServerUiState nextState(ServerStateUiManager.StateTrigger trigger) {
                // CLOSE hides the UI and RECOVERY marks it updated; STOP and repeated DEGRADE keep
                // it UPDATING.
                return trigger == ServerStateUiManager.StateTrigger.CLOSE ? HIDE : trigger == ServerStateUiManager.StateTrigger.RECOVERY ? UPDATED : UPDATING;
            }
        },
        HIDE {
            @Override
            public ServerUiState nextState(ServerStateUiManager.StateTrigger trigger) {
                // Only RECOVERY leaves HIDE.
                return trigger == ServerStateUiManager.StateTrigger.RECOVERY ? UPDATED : HIDE;
            }
        },
        UPDATED {
            @Override
            public ServerUiState nextState(ServerStateUiManager.StateTrigger trigger) {
                // Either CLOSE or STOP returns to NORMAL; further RECOVERY or DEGRADE triggers
                // keep UPDATED.
                return (trigger == ServerStateUiManager.StateTrigger.CLOSE || trigger == ServerStateUiManager.StateTrigger.STOP) ? NORMAL : UPDATED;
            }
        };

        public abstract ServerUiState nextState(ServerStateUiManager.StateTrigger trigger);
    }
}
