/*
 * Loads the usable approval templates by group, keeps the last loaded groups in memory, filters
 * them by keyword and tracks collapsed groups by id. Collapsed ids are read from shared
 * preferences as JSON in the constructor and written back in detach. fetchGroups drops groups that
 * end up with no sub-items, then either shows the result or, in reset mode, only caches it and
 * applies any pending keyword. filterTemplates builds new group objects on an io thread, so the
 * cached groups stay intact for refreshView.
 */
package com.talnodex.approval.tab.toinitiate;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.approval.data.entity.ApprovalGroup;
import com.talnodex.approval.data.entity.ApprovalTemplate;
import com.talnodex.approval.data.remote.ApprovalDataManager;
import com.talnodex.approval.h5.ApproveH5Navigator;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.base.utils.SpUtils;
import com.talnodex.util.CollectionUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ToInitiatePresenter extends BasePresenter<ToInitiateContract.ToInitiateView> implements ToInitiateContract.ToInitiateActions {
    private final ApprovalDataManager repository;

    /**
     * Changed only through collapse and expand, and saved in detach. Being a set, repeated
     * collapses of one id store it once.
     */
    private HashSet<Long> collapsedIds = new HashSet<>();
    private List<ApprovalGroup> groups;
    /**
     * Holds the keyword waiting for a cache-only fetch. A later filterTemplates call before the
     * fetch returns replaces it, so the latest keyword wins.
     */
    private String pendingKeyword;

    public ToInitiatePresenter(ToInitiateContract.ToInitiateView view) {
        attach(view);
        repository = ApprovalDataManager.getInstance();

        // 恢复上次保存的折叠分组
        String json = SpUtils.getInstance().getPreferences().getString("key_approval_usable_template_collapse", null);
        // With no saved value the read returns null and Gson yields null, so the ids are merged
        // only when the emptiness check passes.
        HashSet<Long> collapsed = new Gson().fromJson(json, new TypeToken<HashSet<Long>>() {
        }.getType());
        if (!CollectionUtils.isEmpty(collapsed)) {
            collapsedIds.addAll(collapsed);
        }
    }

    public void loadTemplates() {
        fetchGroups(false);
    }

    // reset 为 true 时只缓存数据，不刷新界面
    public void fetchGroups(boolean reset) {
        repository.getUsableTemplates(getActivity2()).map(groups -> {
            if (!CollectionUtils.isEmpty(groups)) {
                // Walks backwards so that removing an index never shifts an unvisited group. For
                // example, with three groups, index 2 is removed and index 1 is checked next,
                // unchanged.
                for (int i = groups.size() - 1; i >= 0; --i) {
                    ApprovalGroup group = groups.get(i);
                    // The check below reads getSubItems after this call, so the call has to come
                    // first.
                    group.copyItemList2mSubItems();
                    if (CollectionUtils.isEmpty(group.getSubItems())) {
                        groups.remove(i);
                    }
                }
            }
            return groups;
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onNext(Object o) {
                onGroupsLoaded((List<ApprovalGroup>) o);
            }

            @Override
            public void onSubscribe(Disposable d) {
                getView2().showLoading();
            }

            public void onGroupsLoaded(List<ApprovalGroup> approvalTemplates) {
                getView2().hideLoading();
                groups = approvalTemplates;
                // A normal load shows the empty state or the full list with expansion on. A reset
                // load never calls showData directly.
                if (!reset) {
                    if (CollectionUtils.isEmpty(groups)) {
                        getView2().showEmpty();
                    } else {
                        getView2().showData(groups, true);
                    }
                    getView2().hideLoading();
                } else if (pendingKeyword != null) {
                    String keyword = pendingKeyword;
                    pendingKeyword = null;
                    if (CollectionUtils.isEmpty(groups)) {
                        getView2().showEmpty();
                    } else {
                        filterTemplates(keyword);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                getView2().hideLoading();
                // In reset mode, a failed fetch only hides loading and reports no error.
                if (!reset) {
                    getView2().showError(throwable.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void refreshView() {
        // Redraws every cached group with expansion on. Before any load has finished, groups is
        // null.
        getView2().showData(groups, true);
    }

    public void filterTemplates(String keyword) {
        if (CollectionUtils.isEmpty(groups)) {
            // With nothing cached, this starts a cache-only fetch that completes later. The filter
            // then runs with the latest keyword once the groups arrive.
            pendingKeyword = keyword;
            fetchGroups(true);
        }

        // When the fetch above has not delivered yet, groups is still empty and this block is
        // skipped. The filter then runs from the fetch callback with the pending keyword.
        if (!CollectionUtils.isEmpty(groups)) {
            // Builds new groups that keep the id, name and matching templates, and drops groups
            // with no match. Matching is a case-sensitive substring test, so an empty keyword
            // keeps every template. Example: a group holding "Leave" and "Expense", searched with
            // "Lea", comes back holding only "Leave".
            Observable.create((ObservableOnSubscribe<Object>) emitter -> {
                List<ApprovalGroup> filteredGroups = new ArrayList<>();
                for (ApprovalGroup group : groups) {
                    List<ApprovalTemplate> templates = group.getSubItems();
                    if (!CollectionUtils.isEmpty(templates)) {
                        ApprovalGroup filteredGroup = new ApprovalGroup();
                        ArrayList<ApprovalTemplate> filteredList = new ArrayList<>();
                        filteredGroup.setGroupId(group.getGroupId());
                        filteredGroup.setGroupName(group.getGroupName());
                        filteredGroup.setSubItems(filteredList);
                        for (ApprovalTemplate template : templates) {
                            if (template.getName().contains(keyword)) {
                                filteredList.add(template);
                            }
                        }
                        if (!CollectionUtils.isEmpty(filteredList)) {
                            filteredGroups.add(filteredGroup);
                        }
                    }
                }
                emitter.onNext(filteredGroups);
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                @Override
                public void onNext(Object o) {
                    onFiltered((List<ApprovalGroup>) o);
                }

                @Override
                public void onSubscribe(Disposable d) {

                }

                public void onFiltered(List<ApprovalGroup> groups) {
                    if (CollectionUtils.isEmpty(groups)) {
                        getView2().showEmpty();
                    } else {
                        // Filtered results are shown with expansion off, unlike the full list.
                        getView2().showData(groups, false);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    getView2().showError(throwable.getMessage());
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    @Override
    public boolean isCollapsed(long id) {
        return collapsedIds.contains(id);
    }

    @Override
    public void collapse(long id) {
        collapsedIds.add(id);
    }

    @Override
    public void expand(long id) {
        collapsedIds.remove(id);
    }

    @Override
    public void detach() {
        // 保存折叠状态
        String json = new Gson().toJson(collapsedIds);
        // commit writes to preferences synchronously before the view is detached.
        SpUtils.getInstance().getPreferences().edit().putString("key_approval_usable_template_collapse", json).commit();
        super.detach();
    }

    @Override
    public void openTemplate(ApprovalTemplate template) {
        // The template id is passed as a decimal string, with null as the third argument.
        ApproveH5Navigator.openForm(getActivity2(), Long.toString(template.getTemplateId()), null);
    }
}
