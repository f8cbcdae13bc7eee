/*
 * Declares the route detail screen's contracts. The first pair is a presenter with lifecycle hooks
 * and a view that receives bus events and user actions. Presenter takes the screen's user actions,
 * and RouteDetailPresenterView is the screen as that presenter drives it. Details travel as
 * VisitRouteDetail objects, and route changes arrive as EventBusObject values through onEvent and
 * onRouteChanged.
 */
package com.talnodex.visit.contract;

import com.talnodex.messages.EventBusObject;
import com.talnodex.visit.entity.VisitRouteDetail;

public interface RouteDetailContract {
    /**
     * Lifecycle calls (onCreate, onStart, onStop, onDestroy) sit beside loading by id and showing
     * parts of a VisitRouteDetail, such as its name, code, date, remark and status.
     */
    interface RouteDetailPresenter {

        void onCreate();

        void loadDetailById(String id);

        void showName(String name);

        void setRemark(String name);

        void showNameAndCode(String name, String descr);

        void showDate(VisitRouteDetail detail);

        void updateDetail(VisitRouteDetail detail);

        void setRemarkAndStatus(String status, String date);

        void loadDetail();

        void showDetail(VisitRouteDetail detail);

        void onDestroy();

        void onStart();

        void onStop();
    }

    /**
     * Besides display commands, this view receives bus events through onEvent and user actions
     * such as delete, refresh, back and finish.
     */
    interface RouteDetailView {
        void showLoading();
        void setStatus(int status);

        void onEvent(EventBusObject event);

        void refreshTitle();

        void showEmpty();

        void hideEmpty();

        void showContent();

        void onBack();

        void onDelete();

        void onRefresh();

        void onFinish();
    }

    /**
     * What the route detail screen asks of its presenter
     * ({@link com.talnodex.visit.presenter.RouteDetailPresenter}).
     */
    interface Presenter {
        void reload();

        void onShowMap();

        void onShowList();

        void onEditRoute();

        void showRouteDetail();

        void onOpenCustomers();

        void onCustomerClick(int index);

        void onRefreshRoute();

        void onEmpty();

        void onDeleteRoute();

        void onRouteChanged(EventBusObject ev);
    }

    /**
     * The route detail screen as its presenter drives it.
     */
    interface RouteDetailPresenterView {
        void showLoading();

        void hideLoading();

        void bindRouteDetail(VisitRouteDetail detail);

        void showError(String message);

        void showToast(String message);

        void showEmpty();

        void finishPage();

        void showCustomerList();

        /**
         * openEditRoute and openRouteCustomers both take a route id plus a route key as Strings,
         * while openRouteInfo takes the whole detail object.
         */
        void openEditRoute(String routeId, String routeKey);

        void openRouteInfo(VisitRouteDetail detail);

        void openRouteCustomers(String routeId, String routeKey);

        void openCustomerDetail(String code);

        void reloadRoute(VisitRouteDetail detail);
    }
}
