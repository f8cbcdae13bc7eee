package com.talnodex.visit.contract;

import com.talnodex.messages.EventBusObject;
import com.talnodex.visit.entity.VisitRouteDetail;

public interface RouteDetailContract {
    /**
     * Presenter for a single route's detail. onCreate, onStart, onStop and onDestroy take no
     * arguments, so it must keep its own state between calls.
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
     * Besides display calls, the view also receives bus events through onEvent.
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
}
