/*
 * Callback that reports which row's delete control was tapped, passing the tapped view and its
 * adapter position.
 */
package com.talnodex.customer.page.follow_record;

import android.view.View;

public interface OnItemDeleteListener {

	void onItemDelete(View view, int pos);
}
