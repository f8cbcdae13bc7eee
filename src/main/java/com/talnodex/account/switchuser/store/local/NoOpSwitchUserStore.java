/*
 * A SwitchUserStore that keeps nothing: every add, remove and lookup returns false or a new empty
 * list, and every void method does nothing. A caller of queryHasSwitched on this store never gets
 * its callback invoked, so code waiting on that result would not proceed.
 */
package com.talnodex.account.switchuser.store.local;

import com.talnodex.account.switchuser.entity.SwitchUserEntity;
import com.talnodex.account.switchuser.store.SwitchUserStore;
import com.talnodex.base.callback.DataCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :空的切换账户存储器
 *
 */

public class NoOpSwitchUserStore implements SwitchUserStore {

    @Override
    public boolean addUser(SwitchUserEntity entity) {
        return false;
    }

    @Override
    public List<SwitchUserEntity> getUsers() {
        return new ArrayList<>();
    }

    @Override
    public boolean removeUser(SwitchUserEntity entity) {
        return false;
    }

    @Override
    public void refreshCurrent() {

    }

    @Override
    public void updateUser(SwitchUserEntity entity) {

    }

    @Override
    public void queryHasSwitched(DataCallback<Boolean> callback) {

    }

    @Override
    public void setHasSwitched(boolean hasSwitched) {

    }

    @Override
    public boolean containsTelephone(String telephone) {
        return false;
    }

    @Override
    public boolean canSwitchTo(String telephone) {
        return false;
    }

    @Override
    public List<List<SwitchUserEntity>> getGroups() {
        // A new list each call, so callers may modify it without affecting later results.
        return new ArrayList<>();
    }
}
