/*
 * Process-wide entry point for account switching: getInstance hands out one lazily created
 * manager, and every store operation is passed straight to a LocalSwitchUserStore that keeps the
 * saved account groups. The manager itself holds no data beyond its two store objects, so
 * behaviour, threading and persistence are all those of the local store.
 */
package com.talnodex.account.switchuser.store;

import com.talnodex.account.switchuser.entity.SwitchUserEntity;
import com.talnodex.account.switchuser.store.local.LocalSwitchUserStore;
import com.talnodex.account.switchuser.store.local.NoOpSwitchUserStore;
import com.talnodex.base.callback.DataCallback;

import java.util.List;

/**
 * Description : 切换账号管理器
 *
 */
public class SwitchUserManager implements SwitchUserStore {

    private SwitchUserStore localStore = new LocalSwitchUserStore();
    private SwitchUserStore emptyStore = new NoOpSwitchUserStore();

    public static SwitchUserManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder class idiom: INSTANCE is created the first time getInstance touches this class, and
     * JVM class initialisation guarantees it is created only once even across threads.
     */
    private static class InstanceHolder {
        public static SwitchUserManager INSTANCE = new SwitchUserManager();
    }

    private SwitchUserManager() {
    }

    /**
     * Returns true only when the account was not already in the current user's group and was
     * added.
     */
    public boolean addUser(SwitchUserEntity entity) {
        return localStore.addUser(entity);
    }

    @Override
    public List<SwitchUserEntity> getUsers() {
        return localStore.getUsers();
    }

    @Override
    public boolean removeUser(SwitchUserEntity entity) {
        return localStore.removeUser(entity);
    }

    @Override
    public void refreshCurrent() {
        localStore.refreshCurrent();
    }

    @Override
    public void updateUser(SwitchUserEntity entity) {
        localStore.updateUser(entity);
    }

    @Override
    public void queryHasSwitched(DataCallback<Boolean> callback) {
        localStore.queryHasSwitched(callback);
    }

    @Override
    public void setHasSwitched(boolean hasSwitched) {
        localStore.setHasSwitched(hasSwitched);
    }

    @Override
    public boolean containsTelephone(String telephone) {
        return localStore.containsTelephone(telephone);
    }

    @Override
    public boolean canSwitchTo(String telephone) {
        return localStore.canSwitchTo(telephone);
    }

    @Override
    public List<List<SwitchUserEntity>> getGroups() {
        return localStore.getGroups();
    }
}
