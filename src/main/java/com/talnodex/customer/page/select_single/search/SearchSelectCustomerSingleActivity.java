/*
 * Hosts the single-customer search screen and returns the picked customer to the fragment that
 * launched it. start puts the currently selected customer code in the Intent. onCreate reads that
 * code and creates a SelectCustomerListFragment with it, or reuses the one the fragment manager
 * already holds, and registers this activity as its selection callback. When onCustomerPicked is
 * called, the activity sets RESULT_OK with the customer extra and finishes.
 */
package com.talnodex.customer.page.select_single.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.page.select_single.CustomerSelectListener;
import com.talnodex.customer.page.select_single.search.list.SelectCustomerListFragment;
import com.talnodex.mgm.R;

public class SearchSelectCustomerSingleActivity extends UserTrackActivity implements CustomerSelectListener {
    private Activity activity;
    private SelectCustomerListFragment listFragment;
    /**
     * Null when the launching Intent carries no param_customer_code extra, and passed on as null
     * to the fragment.
     */
    private String customerCode;

    /**
     * The two-argument callback is left empty. Only onCustomerPicked sets a
     * result and finishes the screen.
     */
    @Override
    public void onCustomerChosen(Customer customer, boolean isUnLimitSingleSelect) {
    }

    /**
     * Uses startActivityForResult on the fragment, not the activity, so the result goes to that
     * fragment's onActivityResult with the same requestCode. When the fragment is not attached,
     * getActivity is null and nothing is launched.
     */
    public static void start(Fragment fragment, int requestCode, String customerCode) {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            Intent intent = new Intent();
            intent.putExtra("param_customer_code", customerCode);
            intent.setClass(activity, SearchSelectCustomerSingleActivity.class);
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initContentView, because initFragment hands customerCode to newInstance.
        initCustomerCode();
        initContentView();
    }

    private void initCustomerCode() {
        // Set to this. No method of this class reads it.
        this.activity = this;
        Intent intent = getIntent();
        if (intent.hasExtra("param_customer_code")) {
            this.customerCode = intent.getStringExtra("param_customer_code");
        }
    }

    private void initContentView() {
        setContentView(R.layout.activity_search_customer_single_select);
        ButterKnife.bind(this);
        initFragment();
    }

    /**
     * After a restore, the fragment manager already holds the earlier fragment under this
     * container id, so it is reused instead of stacking a second one. The callback is not kept
     * across recreation, so it is registered again in both branches.
     */
    private void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fl_search_select_fragment);
        if (fragment != null) {
            this.listFragment = (SelectCustomerListFragment) fragment;
            this.listFragment.setCallback(this);
            return;
        }
        this.listFragment = SelectCustomerListFragment.newInstance(this.customerCode);
        this.listFragment.setCallback(this);
        // add is used only when no fragment exists yet. commit runs the transaction
        // asynchronously, later on the main thread.
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fl_search_select_fragment, this.listFragment);
        ft.commit();
    }

    @Override
    public void onCustomerPicked(Customer customer) {
        Intent intent = new Intent();
        if (customer != null) {
            intent.putExtra("customer", customer);
        }
        // The "customer" extra is missing when customer is null, so callers must handle an OK result
        // with no customer.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
