/*
 * Holds three subscription lists: reports, modules and cards. Each list is null until its setter
 * is called, and the setters store the given list as it is.
 */
package com.talnodex.homepage.data.entity;

import com.talnodex.homepage.data.entity.SubscriptionItem;

import java.util.List;

/**
 * The home page subscriptions of the user: report, module and card items.
 */
public class HomePageSettings {

    private List<SubscriptionItem> reports;
    private List<SubscriptionItem> modules;
    private List<SubscriptionItem> cards;

    public List<SubscriptionItem> getReports() {
        return reports;
    }

    public void setReports(List<SubscriptionItem> reports) {
        this.reports = reports;
    }

    public List<SubscriptionItem> getModules() {
        return modules;
    }

    public void setModules(List<SubscriptionItem> modules) {
        this.modules = modules;
    }

    public List<SubscriptionItem> getCards() {
        return cards;
    }

    public void setCards(List<SubscriptionItem> cards) {
        this.cards = cards;
    }
}
