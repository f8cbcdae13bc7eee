/*
 * Contract for keeping the accounts a user can switch between, organised as groups of accounts,
 * plus a persisted flag recording whether a switch has happened; implemented by the local and
 * no-op stores.
 */
package com.talnodex.account.switchuser.store;

import com.talnodex.account.switchuser.entity.SwitchUserEntity;
import com.talnodex.base.callback.DataCallback;

import java.util.List;

public interface SwitchUserStore {

    boolean addUser(SwitchUserEntity entity);

    List<SwitchUserEntity> getUsers();

    boolean removeUser(SwitchUserEntity entity);

    void refreshCurrent();

    void updateUser(SwitchUserEntity entity);

    void queryHasSwitched(DataCallback<Boolean> callback);

    void setHasSwitched(boolean hasSwitched);

    boolean containsTelephone(String telephone);

    boolean canSwitchTo(String telephone);

    List<List<SwitchUserEntity>> getGroups();

}
