package com.talnodex.report;

import com.talnodex.report.firstpage.SubscriptionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the home-page report subscriptions the app can show: known report types and plugin
 * reports (type "14"), each once, in the given order.
 */
public class SubscriptionItemFilter {

    public static List<SubscriptionItem> filter(List<SubscriptionItem> items) {
        List<SubscriptionItem> result = new ArrayList<>();
        if (items == null) {
            return result;
        }
        for (SubscriptionItem item : items) {
            if (item == null || item.getType() == null || result.contains(item)) {
                continue;
            }
            if ("14".equals(item.getType()) || SubscriptionItem.getTypeTextOf(item.getType()) != null) {
                result.add(item);
            }
        }
        return result;
    }
}
