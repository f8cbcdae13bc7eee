/*
 * Callbacks a host activity implements to hear from ProductFilterFragment when an item is toggled,
 * when the filter is reset, and when it is confirmed with the current items.
 */
package com.talnodex.product.productfilter;

import com.talnodex.deprecated._customernew.entity.CustomerFilterItem;

import java.util.List;

public interface ProductFilterListener {
	void onFilterItemChecked(CustomerFilterItem item);
	void onFilterReset();
	void onFilterConfirmed(List<CustomerFilterItem> items);
}
