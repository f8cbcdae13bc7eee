package com.talnodex.homepage.data.entity;

import com.talnodex.homepage.data.entity.SubscriptionItem;

import java.util.List;

/**
 * One group of subscribable items (a module, function or report family), keyed by its app type.
 */
public class SubscriptionSelection {

    private String appType;
    private List<SubscriptionItem> selections;

    public String getAppType() {
        return appType;
    }

    public List<SubscriptionItem> getSelections() {
        return selections;
    }
}
