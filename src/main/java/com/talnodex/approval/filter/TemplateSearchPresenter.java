/*
 * Supplies the template search screen with templates and filters them by name. The constructor
 * restores a set of collapsed ids stored as JSON in shared preferences. loadTemplates uses the
 * in-memory selection in SELECT mode when it is non-empty; otherwise it fetches template groups
 * from ApprovalDataManager and flattens them into one list. The result is kept in displayedItems,
 * which search filters off the main thread and refreshView shows again. If search finds nothing
 * cached, it first loads silently, then filters in a callback.
 */
package com.talnodex.approval.filter;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.approval.data.entity.ApprovalApplyType;
import com.talnodex.approval.data.entity.ApprovalGroup;
import com.talnodex.approval.data.entity.ApprovalTemplate;
import com.talnodex.approval.data.remote.ApprovalDataManager;
import com.talnodex.approval.selectapproval.ApprovalSelectManager;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.base.utils.SpUtils;
import com.talnodex.util.CollectionUtils;


import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class TemplateSearchPresenter extends BasePresenter<TemplateSearchContract.View2> {
    /**
     * Filled only in the constructor from preferences.
     */
    private HashSet<Long> collapsedIds = new HashSet<>();
    /**
     * The last full list loaded; load, search and refreshView all share it. It is null until the
     * first load finishes.
     */
    private List<ApprovalTemplate> displayedItems;
    private final ApprovalApplyType approvalType;
    private final ApprovalDataManager repository;

    public TemplateSearchPresenter(TemplateSearchContract.View2 view, ApprovalApplyType approvalType) {
        attach(view);
        this.approvalType = approvalType;
        repository = ApprovalDataManager.getInstance();
        // With no stored value the string is null, and Gson returns null for it, so only a
        // non-empty decoded set is merged.
        final String collapseData = SpUtils.getInstance().getPreferences().getString("key_approval_usable_template_collapse", null);
        // The TypeToken keeps the generic type so Gson builds Long elements rather than its
        // default Double for numbers.
        Type type = new TypeToken<HashSet<Long>>() {
        }.getType();
        HashSet<Long> collapsedIdsSp = new Gson().fromJson(collapseData, type);
        if (!CollectionUtils.isEmpty(collapsedIdsSp)) {
            collapsedIds.addAll(collapsedIdsSp);
        }
    }

    public void load() {
        loadTemplates(false, null);
    }

    public void loadTemplates(boolean silent, @Nullable Refreshable callback) {
        // In SELECT mode a non-empty selection is used directly with no network call; an empty one
        // falls through to the repository fetch.
        if (ApprovalApplyType.SELECT == approvalType) {
            final List<ApprovalTemplate> selectedTypes = ApprovalSelectManager.getInstance().getSelectedTypes();
            if (!CollectionUtils.isEmpty(selectedTypes)) {
                displayedItems = selectedTypes;
                // The callback runs before the silent check, so search is told the data is ready
                // even though nothing is shown.
                if (callback != null) callback.refresh();
                if (silent) {
                    return;
                }
                getView2().showList(displayedItems);
                return;
            }
        }

        // Flattens groups into one template list: copyItemList2mSubItems is called on each group
        // before its sub-items are read. E.g. groups with 2, 0 and 3 sub-items give 5 templates.
        repository.getUsableTemplates(getActivity2())
                .map(list -> {
                    List<ApprovalTemplate> result = new ArrayList<>();
                    for (ApprovalGroup group : list) {
                        group.copyItemList2mSubItems();
                        if (!CollectionUtils.isEmpty(group.getSubItems())) {
                            result.addAll(group.getSubItems());
                        }
                    }
                    return result;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ApprovalTemplate>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        getView2().onSubmitSuccess();
                    }

                    @Override
                    public void onNext(List<ApprovalTemplate> templates) {
                        getView2().hideLoading();
                        // Stored even in silent mode, so the search callback can filter it.
                        displayedItems = templates;
                        if (callback != null) callback.refresh();
                        if (silent) {
                            return;
                        }
                        if (CollectionUtils.isEmpty(displayedItems)) {
                            getView2().showEmpty();
                        } else {
                            getView2().showList(displayedItems);
                        }
                        getView2().hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView2().hideLoading();
                        // Failures reach the callback with code 0 and the exception message;
                        // silent loads skip the toast.
                        if (callback != null) callback.onRefreshFailed(0, e.getMessage());
                        if (silent) return;
                        getView2().showMessage(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Shows the full cached list, which undoes any filter.
     */
    public void refreshView() {
        getView2().showList(displayedItems);
    }

    public void search(String keyword) {
        // With nothing cached, it loads silently and filters only if that load returns templates.
        // Its failure callback does nothing, so a failed silent load leaves the screen as it was.
        if (CollectionUtils.isEmpty(displayedItems))
            loadTemplates(true, new Refreshable() {
                @Override
                public void refresh() {
                    if (!CollectionUtils.isEmpty(displayedItems)) {
                        filterLocally(keyword);
                    }
                }

                @Override
                public void onRefreshFailed(int code, String message) {

                }
            });
        else
            filterLocally(keyword);
    }

    private void filterLocally(String keyword) {
        // Filtering runs on the io scheduler and the result arrives on the main thread. The match
        // is a case-sensitive substring test, so "Leave form" matches "Leave" but not "leave".
        Observable.create((ObservableOnSubscribe<List<ApprovalTemplate>>) emitter -> {
            List<ApprovalTemplate> filteredResult = new ArrayList<>();
            for (ApprovalTemplate item : displayedItems) {
                if (item.getName().contains(keyword)) {
                    filteredResult.add(item);
                }
            }
            emitter.onNext(filteredResult);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ApprovalTemplate>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(List<ApprovalTemplate> list) {
                        showFiltered(list);
                    }

                    private void showFiltered(List<ApprovalTemplate> list) {
                        // A keyword matching nothing switches the screen to the empty view, whose
                        // header keeps the search bar.
                        if (CollectionUtils.isEmpty(list)) {
                            getView2().showEmpty();
                        } else {
                            getView2().showList(list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
