package com.talnodex.visit.visitroute.selectcustomer;

import com.talnodex.visit.entity.VisitCustomer2;

import java.util.List;

/**
 * Told by the route customer picker's list what is chosen: the saved choice once it is read, then
 * each customer chosen or dropped.
 */
public interface SelectCustomerListener {
    void onSelectionLoaded(List<VisitCustomer2> customers);

    void onSelected(VisitCustomer2 customer);

    void onDeselected(VisitCustomer2 customer);
}
