/*
 * Declares the route map contracts. MapView2 and RoutePresenterView are map screens that show
 * VisitCustomer2 customers. Presenter receives the customer-picking map's user events, and
 * RouteMapPresenterView is what that presenter drives. Customers reach the maps wrapped in
 * MapCallback markers, points come back as MapPoint2 values from MapModel or MapLevel, and area
 * totals travel as CustomerAreaStat lists. The picking flow runs through toggleFocusedSelection,
 * saveSelection, finishSelection and onDoneClicked on the presenter side, with view callbacks
 * named onSelectionSaved, onSelectionFinished and onSelectionDone.
 */
package com.talnodex.visit.contract;

import com.talnodex.customer.data.entity.CustomerAreaStat;
import com.talnodex.location.entity.Location;
import com.talnodex.map.entity.MapCallback;
import com.talnodex.map.model.MapModel;
import com.talnodex.map.view.MapLevel;
import com.talnodex.visit.entity.VisitCustomer2;

import java.util.List;

public interface RouteMapContract {

    /**
     * Map commands for VisitCustomer2 markers, including current-location display and onDestroyMap
     * for teardown.
     */
    interface MapView2 {

        void loadCustomers(MapCallback<VisitCustomer2> visitCustomerMapCallback);

        void loadCustomersWithZoom(MapCallback<VisitCustomer2> customerMapCallback, float zoom);

        void showCurrentLocation();

        void hideCurrentLocation();

        void showLoading();

        void hideLoading();

        void showEmpty();

        void hideEmpty();

        void refreshMarkers();

        void clearMap();

        void moveToCurrent();

        void onDestroyMap();
    }


    /**
     * Unlike the command-only views, this one also answers queries. getSelectedIndex and
     * getCenterPoint return state that the presenter reads back.
     */
    interface RoutePresenterView {

        void showLoading();

        void setMapVisible(boolean visible);

        void hideLoading();

        void showLocation(Location location);

        /**
         * showMap takes a single raw MapCallback, whereas showMapCallbacks takes a typed list of
         * them.
         */
        void showMap(MapCallback mapCallback);

        void showTitle(String title);

        void refreshList();

        void showCustomers(List<VisitCustomer2> customers);

        void showMapCallbacks(List<MapCallback<VisitCustomer2>> mapCallbacks);

        void showCustomer(VisitCustomer2 customer);

        void removeCustomer(VisitCustomer2 customer);

        void selectCustomer(VisitCustomer2 customer);

        void showAreaStats(List<CustomerAreaStat> items);

        void setSelectedIndex(int index);

        int getSelectedIndex();

        void onBack();

        void onRefresh();

        void onNavigate();

        MapModel.MapPoint2 getCenterPoint();


        void dismissDialog();
    }

    /**
     * What the map that picks a route's customers asks of
     * {@link com.talnodex.visit.presenter.VisitMapPresenter}.
     */
    interface Presenter {
        void load();

        void refresh();

        void onMapStatusChange(MapCallback marker, float zoom);

        void showCurrentLocation();

        void saveSelection();

        void showList();

        void toggleFocusedSelection();

        void finishSelection();

        void onDoneClicked();

        void onMarkerClick(MapCallback marker);

        void onResume();

        void onDestroy();
    }

    /**
     * The map that picks a route's customers, as its presenter drives it.
     */
    interface RouteMapPresenterView {
        /**
         * getZoomLevel and getMapLevel let the presenter read the map's zoom and a
         * MapLevel.MapPoint2. showSelectedCount and showSelectedState report the current pick.
         */
        void showSelectedCount(int count);

        void showMessage(String message);

        void showLocation(Location location);

        void onLocateFailed();

        void moveToMarker(MapCallback<VisitCustomer2> marker);

        void showMarkers(List<MapCallback<VisitCustomer2>> markers);

        void showVisibleCustomers(List<VisitCustomer2> customers);

        int getZoomLevel();

        void showFocusedCustomer(VisitCustomer2 customer);

        void onFirstMapMove();

        MapLevel.MapPoint2 getMapLevel();

        void showAreaStats(List<CustomerAreaStat> stats);

        void moveToCurrentLocation();

        void showSelectedState(boolean selected);

        void updateSelectedCustomer(VisitCustomer2 customer);

        void updateFocusState(VisitCustomer2 customer);

        void openCustomerList();

        void onSelectionSaved();

        void onSelectionFinished();

        void onSelectionDone();
    }
}
