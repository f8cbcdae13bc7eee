/*
 * Keeps the selectable items and a select-all flag for the picker view. Items are restored from a
 * saved bundle, and the flag is kept in step as single items or the whole list are toggled. Each
 * change re-sends the full item list to the view.
 */
package com.talnodex.homepage.addsubscription;

import android.os.Bundle;

import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.homepage.data.entity.SubscriptionItem;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionSelectPresenter extends BasePresenter<AddSubscriptionContract.AddSubscriptionView> {

    private List<SubscriptionItem> items;
    private boolean allSelected;

    public SubscriptionSelectPresenter(AddSubscriptionContract.AddSubscriptionView view) {
        attach(view);
        items = new ArrayList<>();
    }

    /**
     * A null bundle does nothing; a missing or empty list under subscription_selections shows the
     * empty state instead of content.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            ArrayList<SubscriptionItem> dataList =
                    savedInstanceState.getParcelableArrayList("subscription_selections");
            if (CollectionUtils.isEmpty(dataList)) {
                getView().showEmpty();
            } else {
                items.clear();
                items.addAll(dataList);
                allSelected = isAllSelected(items);

                getView().showContent();
                getView().showItems(items);
                getView().setAllSelected(allSelected);
            }
        }
    }

    public void toggleItem(int position) {
        SubscriptionItem item = items.get(position);
        final boolean selected = item.isSelected();
        item.setSelected(!selected);
        getView().showItems(items);

        // The view is told only when the flag actually changes; e.g. with two of three items
        // selected, selecting the third turns it true.
        if (allSelected != isAllSelected(items)) {
            allSelected = !allSelected;
            getView().setAllSelected(allSelected);
        }
    }

    /**
     * Null entries are ignored, and an empty or null list counts as not all selected.
     */
    private boolean isAllSelected(List<SubscriptionItem> items) {
        if (!CollectionUtils.isEmpty(items)) {
            for (SubscriptionItem item : items) {
                if (item != null && !item.isSelected()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Flips the flag first and forces every non-null item to the new value, rather than inverting
     * each item separately.
     */
    public void toggleSelectAll() {
        allSelected = !allSelected;
        for (SubscriptionItem item : items) {
            if (item != null) {
                item.setSelected(allSelected);
            }
        }
        getView().showItems(items);
        getView().setAllSelected(allSelected);
    }
}
