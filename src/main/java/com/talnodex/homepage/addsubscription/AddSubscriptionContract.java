/*
 * Declares what a subscription picker screen is told: the empty state, the item list, the
 * select-all state and when to show content.
 */
package com.talnodex.homepage.addsubscription;

import com.talnodex.homepage.data.entity.SubscriptionItem;

import java.util.List;

public interface AddSubscriptionContract {
    public interface AddSubscriptionView {
        void showEmpty();
        void showItems(List<SubscriptionItem> items);
        void setAllSelected(boolean allSelected);
        void showContent();
    }
}
