package com.talnodex.visit.activity;

import com.talnodex.visit.entity.VisitRoute2;

import java.util.List;

/**
 * View of {@link com.talnodex.visit.presenter.RouteSearchPresenter}: the routes found, a page at a
 * time (reset for a new search), and the route picked on the search screen.
 */
public interface RouteSearchView {
    void showLoading();

    void hideLoading();

    void showMessage(String message);

    void showRoutes(List<VisitRoute2> routes, boolean reset);

    void onRouteSelected(VisitRoute2 route);
}
