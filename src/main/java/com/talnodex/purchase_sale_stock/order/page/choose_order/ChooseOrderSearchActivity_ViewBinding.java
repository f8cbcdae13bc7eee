/*
 * Assigns the search bar and the layered status view of ChooseOrderSearchActivity from its content
 * view, failing at bind time if either id is missing or has another type. unbind clears both
 * fields and throws if called a second time. No click listeners are attached here; the activity
 * sets its own on the search bar.
 */
package com.talnodex.purchase_sale_stock.order.page.choose_order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.widget.page_status.HLayerFrameLayout;
import com.talnodex.widget.searchbar.SearchBar;

public class ChooseOrderSearchActivity_ViewBinding<T extends ChooseOrderSearchActivity> implements Unbinder {
	protected T target;

	@UiThread
	public ChooseOrderSearchActivity_ViewBinding(T target, View source) {
		this.target = target;

		target.sbSearch = Utils.findRequiredViewAsType(source, R.id.sb_search, "field 'sbSearch'", SearchBar.class);
		target.flStatus = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'flStatus'", HLayerFrameLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}

		target.sbSearch = null;
		target.flStatus = null;

		this.target = null;
	}
}
