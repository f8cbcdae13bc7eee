/*
 * Declares the calls the presenter makes on the map screen: reading the current zoom level, and
 * showing loading state, area summaries, customer markers, the located point, the no-position
 * count, a summary and messages.
 */
package com.talnodex.report.map.customer;

import com.talnodex.deprecated._customer.bean.CustomerDistrict;
import com.talnodex.deprecated._customer.bean.CustomerItem;
import com.talnodex.lib_map.AreaLevel;
import com.talnodex.lib_map.entity.MapPoint;

import java.util.List;

interface CustomerMapContract {

    interface View   {
        AreaLevel getLevel();

        void showLoading();
        void hideLoading();

        void showAreas(List<CustomerDistrict> areas);

        void showCustomers(List<CustomerItem> customers);

        void showLocation(MapPoint location);

        void showCount(int count);

        void showSummary();

        void showMessage(String msg);

        void showEmpty();
    }

}
