/*
 * Loads candidate subscription groups through a callback, filters out items the user already has,
 * and reports the sub-items marked selected when the user submits. The constructor attaches the
 * view, takes the repository singleton and builds loadCallback. The callback posts its result to
 * the main thread, where filterSelections stores the filtered groups in subscriptionSelections
 * before the view is updated. submitSelected reads that stored list, so it only yields items after
 * a successful load.
 */
package com.talnodex.homepage.addsubscription;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.homepage.data.entity.SubscriptionItem;
import com.talnodex.homepage.data.entity.SubscriptionSelection;
import com.talnodex.homepage.data.source.HomePageRepository;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

abstract class AddSubscriptionPresenter extends BasePresenter<SelectionContract.View> implements SelectionContract.Presenter {
    /**
     * Items the user already subscribes to; filterSelections removes equal items from each loaded
     * group.
     */
    private final List<SubscriptionItem> selectedItems;
    protected final HomePageRepository dataSource;
    /**
     * Shared result handler for a list load; both outcomes hop to the main thread before touching
     * the view, so it may be invoked from a background thread.
     */
    final DataCallback<List<SubscriptionSelection>> loadCallback;

    private List<SubscriptionSelection> subscriptionSelections;

    AddSubscriptionPresenter(SelectionContract.View view, List<SubscriptionItem> dataList) {
        this.attach(view);
        this.dataSource = HomePageRepository.getInstance();
        this.selectedItems = dataList;
        this.loadCallback = new DataCallback<List<SubscriptionSelection>>() {
            @Override
            public void onSuccess(final List<SubscriptionSelection> data) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Filtering runs before the empty check, so a load whose groups are all
                        // excluded or have null item lists shows the no-data state.
                        subscriptionSelections = filterSelections(data, selectedItems);
                        getView().hideLoading();
                        if (CollectionUtils.isEmpty(subscriptionSelections)) {
                            getView().showNoData();
                        } else {
                            getView().showContent();
                            getView().showSelections(subscriptionSelections);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, final String errMsg) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().hideLoading();
                        getView().showError(errMsg);
                        getView().showNoData();
                    }
                });
            }
        };
    }

    @Override
    public void showEmpty() {
        getView().showEmptyView();
    }

    @Override
    public void submitSelected() {
        // Stays null until a load succeeds; then collectSelected yields an empty list and the view
        // receives zero selected items.
        List<SubscriptionItem> selectedItems = collectSelected(subscriptionSelections);
        this.getView().onSelectionSubmitted(selectedItems);
    }

    /**
     * Flattens the groups into their selected sub-items in group order, skipping null groups, null
     * or empty item lists and null items; e.g. groups [a selected, b] and [c selected] give [a,
     * c].
     */
    private List<SubscriptionItem> collectSelected(List<SubscriptionSelection> selections) {
        List<SubscriptionItem> collected = new ArrayList<>();
        if (!CollectionUtils.isEmpty(selections)) {
            for (SubscriptionSelection selection : selections) {
                if (selection != null) {
                    List<SubscriptionItem> subItems = selection.getSelections();
                    if (!CollectionUtils.isEmpty(subItems)) {
                        for (SubscriptionItem subItem : subItems) {
                            if (subItem != null && subItem.isSelected()) {
                                collected.add(subItem);
                            }
                        }
                    }
                }
            }
        }

        return collected;
    }

    /**
     * Builds a new list of usable groups. removeAll compares by equals, so an already subscribed
     * item disappears from its group, and a group emptied this way is still kept. Example: groups
     * G1 [x, y] and G2 [z] with selectedItems [y, z] return G1 [x] and G2 [].
     */
    protected List<SubscriptionSelection> filterSelections(List<SubscriptionSelection> src, List<SubscriptionItem> selectedItems) {
        // A null source is rejected with an exception rather than treated as empty.
        if (src == null) {
            throw new IllegalArgumentException("src SubscribeSelection can not be null");
        }

        List<SubscriptionSelection> dst = new ArrayList<>(src.size());

        SubscriptionSelection selection;
        List<SubscriptionItem> items;
        for (int i = 0, size = src.size(); i < size; ++i) {
            selection = src.get(i);
            if (selection == null) {
                continue;
            }
            if (selection.getAppType().equals("F_PSI_COMMODITY")) {
                // PSI commodity selections are always excluded.
                continue;
            }
            items = selection.getSelections();
            // Groups whose item list is null are dropped entirely.
            if (items != null) {
                items.removeAll(selectedItems);
                dst.add(selection);
            }
        }

        return dst;
    }

}
