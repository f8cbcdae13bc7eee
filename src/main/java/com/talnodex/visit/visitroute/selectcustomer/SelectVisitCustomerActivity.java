/*
 * Hosts SelectCustomerListFragment and keeps the count on the OK button in step with it. The
 * fragment's presenter reports to this activity through SelectCustomerListener. The OK button asks
 * the fragment to submit, and the fragment then sets RESULT_OK and finishes this activity.
 */
package com.talnodex.visit.visitroute.selectcustomer;

import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.visit.entity.VisitCustomer2;
import com.talnodex.visit.visitroute.selectcustomer.listmode.selectcustomerlist.SelectCustomerListFragment;

import java.util.List;

/**
 * Picks a visit route's customers (from the route's edit screen, for a result): the customer list
 * with the route's customers already chosen; "OK (n)" keeps the choice as the route cache.
 */
public class SelectVisitCustomerActivity extends BaseActivity implements SelectCustomerListener {

    private SelectCustomerListFragment listFragment;
    private TextView okText;
    /**
     * Counts events rather than reading the fragment. It is set to the saved choice's size, then
     * moved by one for each customer chosen or dropped.
     */
    private int selectedCount;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_visit_customer;
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.top_activity_name)).setText(R.string.xuanzekehu);
        findViewById(R.id.top_left_text).setOnClickListener(v -> finish());
        okText = findViewById(R.id.top_right_text);
        // listFragment is assigned a few lines below, but the lambda reads it only when tapped.
        okText.setOnClickListener(v -> listFragment.submit());
        // The button shows zero until the saved choice is reported.
        showCount();
        listFragment = new SelectCustomerListFragment();
        // commitNow attaches the fragment before initViews returns, instead of on a later pass.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, listFragment).commitNow();
    }

    private void showCount() {
        okText.setText(getString(R.string.queding__d_, String.valueOf(selectedCount)));
    }

    @Override
    public void onSelectionLoaded(List<VisitCustomer2> customers) {
        selectedCount = customers.size();
        showCount();
    }

    @Override
    public void onSelected(VisitCustomer2 customer) {
        selectedCount++;
        showCount();
    }

    @Override
    public void onDeselected(VisitCustomer2 customer) {
        selectedCount--;
        showCount();
    }
}
