/*
 * Keeps the switchable accounts as a list of groups, each group a list of accounts, and saves the
 * whole structure as JSON in shared preferences. Every group operation first calls ensureLoaded,
 * which reads the JSON once into the in-memory groups and makes sure the logged-in user belongs to
 * some group; findCurrentGroup then picks the group holding that user, matched by telephone.
 * Mutating methods change the in-memory lists and call persist to write everything back. The
 * has-switched flag is kept under its own preference key and is read and written on an RxJava IO
 * thread.
 */
package com.talnodex.account.switchuser.store.local;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.account.switchuser.entity.SwitchUserEntity;
import com.talnodex.account.switchuser.store.SwitchUserStore;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.data.UserInfo;
import com.talnodex.util.PreferenceHelper;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description : 本地切换账号存储器
 *
 */
public class LocalSwitchUserStore implements SwitchUserStore {

    /**
     * Null until ensureLoaded first runs; volatile so a load done on one thread is seen by others.
     * The outer list and inner lists are mutated in place.
     */
    private volatile List<List<SwitchUserEntity>> groups;

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean addUser(SwitchUserEntity entity) {
        ensureLoaded();

        // The check looks only at the current group, so an account saved alone in its own group
        // still counts as new; removeSoloGroup then drops that one-member group so the account
        // ends up only in the current group.
        final List<SwitchUserEntity> currentGroup = findCurrentGroup();
        boolean exist = currentGroup.contains(entity);

        removeSoloGroup(entity);

        if (!exist) {
            currentGroup.add(entity);
            persist();
        }

        return !exist;
    }

    @Override
    public List<SwitchUserEntity> getUsers() {
        ensureLoaded();

        // Returns a copy of the list so callers cannot reorder the stored group, though the entity
        // objects are shared.
        return new ArrayList<>(findCurrentGroup());
    }

    @Override
    public boolean removeUser(SwitchUserEntity entity) {
        ensureLoaded();

        boolean removeSuccess = findCurrentGroup().remove(entity);

        if (removeSuccess) {
            persist();
        }

        return removeSuccess;
    }

    @Override
    public void refreshCurrent() {
        ensureLoaded();

        for (SwitchUserEntity entity : findCurrentGroup()) {
            // Matches by employee code, not telephone, and refreshByCurrent also stamps the entry
            // with the current time; the store is saved even when nothing matched.
            if (TextUtils.equals(entity.getCode(), UserInfo.getUserInfo().getEmpCode())) {
                entity.refreshByCurrent();
            }
        }

        persist();
    }

    @Override
    public void updateUser(SwitchUserEntity entity) {
        ensureLoaded();

        for (List<SwitchUserEntity> list : groups) {
            for (SwitchUserEntity user : list) {
                // The matching entry is replaced and moved to the end of its group; the break is
                // required because the list was just modified inside its own for-each loop, and
                // continuing would throw ConcurrentModificationException. Every group is searched,
                // so a telephone present in several groups is replaced in each.
                if (TextUtils.equals(entity.getTelephone(), user.getTelephone())) {
                    list.remove(user);
                    list.add(entity);
                    break;
                }
            }
        }

        persist();
    }

    @Override
    public void queryHasSwitched(DataCallback<Boolean> callback) {
        // Reads the flag on the IO scheduler and calls back on the main thread; if reading fails,
        // the error is only printed and the callback is never invoked.
        Single.create((SingleOnSubscribe<Boolean>) emitter ->
                emitter.onSuccess(PreferenceHelper.getPreferences().getBoolean("hasSwitch_KEY", false)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(value -> {
                    callback.onResult(value);
                }, Throwable::printStackTrace);
    }

    @Override
    public void setHasSwitched(boolean hasSwitched) {
        // Fire-and-forget write on the IO scheduler; callers get no signal when it is done.
        Completable.fromRunnable((Runnable) () -> {
            PreferenceHelper.getPreferences().edit()
                    .putBoolean("hasSwitch_KEY", hasSwitched)
                    .apply();
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public boolean containsTelephone(String telephone) {
        ensureLoaded();

        // Only the current user's group is searched, not all saved groups.
        for (SwitchUserEntity entity : findCurrentGroup()) {
            if (TextUtils.equals(entity.getTelephone(), telephone)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean canSwitchTo(String telephone) {
        ensureLoaded();

        boolean success = false;
        // Only groups with two or more accounts are searched, and the labelled break stops at the
        // first one holding the telephone; the answer is true only if that group does not contain
        // the logged-in user. Example with groups [[A, B], [C, D]] and A logged in: canSwitchTo(B)
        // is false and canSwitchTo(C) is true, while a one-member group [E] gives false for E.
        main:
        for (List<SwitchUserEntity> list : groups) {
            if (list.size() <= 1) {
                continue;
            }

            for (SwitchUserEntity entity : list) {
                if (TextUtils.equals(entity.getTelephone(), telephone)) {
                    success = !list.contains(SwitchUserEntity.getCurrent());
                    break main;
                }
            }
        }

        return success;
    }

    @Override
    public List<List<SwitchUserEntity>> getGroups() {
        ensureLoaded();

        // Copies only the outer list; the inner group lists are the stored ones.
        return new ArrayList<>(groups);
    }

    private synchronized void ensureLoaded() {
        if (groups == null) {
            // A missing or empty string starts an empty structure; otherwise Gson rebuilds the
            // nested lists, leaving transient fields at their defaults.
            String data = PreferenceHelper.getPreferences().getString("switch_user_key_1", "");

            if (!TextUtils.isEmpty(data)) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<List<SwitchUserEntity>>>() {
                }.getType();
                groups = gson.fromJson(data, type);
            } else {
                groups = new ArrayList<>();
            }
        }

        // Runs on every call, not only on first load: if no group holds the logged-in user, a
        // one-member group for that user is added in memory, though it is not saved until some
        // later persist.
        List<SwitchUserEntity> currentGroup = findCurrentGroup();
        if (currentGroup.isEmpty()) {
            // 以用户纬度，至少存在1名用户，即当前用户
            currentGroup.add(SwitchUserEntity.getCurrent());
            groups.add(currentGroup);
        }
    }

    private void persist() {
        if (groups != null) {
            // apply writes the preferences asynchronously, and the whole groups structure is
            // rewritten each time.
            PreferenceHelper.getPreferences().edit()
                    .putString("switch_user_key_1", new Gson().toJson(groups))
                    .apply();
        }
    }

    private List<SwitchUserEntity> findCurrentGroup() {
        // A fresh snapshot is built each call and matched by telephone through equals. When no
        // group matches, the returned empty list is not attached to groups, so only ensureLoaded's
        // addition makes it part of the stored data.
        SwitchUserEntity currentUser = SwitchUserEntity.getCurrent();

        for (List<SwitchUserEntity> group : groups) {
            if (group.contains(currentUser)) {
                return group;
            }
        }

        List<SwitchUserEntity> result = new ArrayList<>();

        return result;
    }

    /**
     * 删除只有自己构成的组
     */
    private void removeSoloGroup(SwitchUserEntity entity) {
        // Removes through the iterator so the outer list can shrink during the loop; groups with
        // other members keep the entity.
        for (Iterator<List<SwitchUserEntity>> iterator = groups.iterator(); iterator.hasNext(); ) {
            List<SwitchUserEntity> users = iterator.next();

            if (users != null && users.contains(entity) && users.size() == 1) {
                iterator.remove();
            }
        }
    }
}
