/*
 * Declares the interfaces for the route customer screens: a map view and a list view, each a set
 * of commands a presenter issues, plus the Presenter that receives the screen's own events. None
 * of these interfaces hold state. The map view receives customers wrapped as MapCallback markers,
 * while the list view receives whole lists, single customers and paging numbers.
 */
package com.talnodex.visit.contract;

import com.talnodex.map.entity.MapCallback;
import com.talnodex.visit.entity.VisitRouteDetail;

import java.util.List;

public interface CustomerContract {
    /**
     * Map-side commands for the customer screen. loadCustomersWithZoom differs from loadCustomers
     * only in also passing the zoom size to draw at.
     */
    interface CustomerMapView {
        void clearMap();

        void setSelectedIndex(int index);

        void loadCustomers(MapCallback<VisitRouteDetail.Customer> callback);

        void loadCustomersWithZoom(MapCallback<VisitRouteDetail.Customer> callback, float zoomSize);

        void showLoading();

        void hideLoading();

        void refreshMap();
    }

    /**
     * List-side commands for the customer screen. Customers arrive as whole lists (set, show,
     * append) or one at a time (add, remove, refresh, move to). Positions and counts are plain
     * ints.
     */
    interface CustomerListView {
        void clearList();

        void addCustomer(VisitRouteDetail.Customer customer);

        void setTitle(String title);

        void setCustomers(List<VisitRouteDetail.Customer> customers);

        void showEmpty();

        void removeCustomer(VisitRouteDetail.Customer customer);

        void showError(String errorDesc);

        void appendCustomers(List<VisitRouteDetail.Customer> customers);

        void showPage(int page);

        void setCount(int page);

        void showCustomers(List<VisitRouteDetail.Customer> customers);

        void scrollToPosition(int position);

        void showMarkers(List<VisitRouteDetail.Customer> customers);

        void showUnvisitedCount(int count);

        void finishPage();

        void openCustomerDetail(String code);

        void refreshMarker(VisitRouteDetail.Customer customer);

        void moveToCustomer(VisitRouteDetail.Customer customer);

        void showList();
    }

    /**
     * What the route map screen asks of {@link com.talnodex.visit.presenter.RouteListPresenter}:
     * its customers as markers and as cards paged without end (a position is page * size + index).
     */
    interface Presenter {
        void reload();

        void onBack();

        void onFocusedCustomerClick();

        void onMapStatusChange(MapCallback<VisitRouteDetail.Customer> marker, float zoom);

        void onMarkerClick(MapCallback marker);

        void onPageChanged(int value);

        void onShowList();
    }

}
