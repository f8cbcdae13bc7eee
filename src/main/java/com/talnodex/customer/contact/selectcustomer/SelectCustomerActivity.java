/*
 * Hosts a customer list fragment and returns the customer the user picks. onCreate reuses the
 * fragment already in the container when there is one, so a recreated activity does not stack a
 * second list, and registers itself as the listener either way. The fragment's callbacks land in
 * onCustomerPicked or onCustomerChosen, which set the result and finish.
 */
package com.talnodex.customer.contact.selectcustomer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.page.select_single.CustomerSelectListener;
import com.talnodex.customer.page.select_single.listmode.selectcustomerlist.SelectCustomerListFragment;
import com.talnodex.mgm.R;

/**
 * 选择一个客户: 点中客户即以 RESULT_OK 返回其 "code" 和 "name"; 取消返回 RESULT_CANCELED.
 * type 为调用方传入的用途(0 联系人所属客户, 1 下单或退货的客户), 放在 intent 的 "type" 中.
 */
public class SelectCustomerActivity extends UserTrackActivity implements CustomerSelectListener {
    private static final String EXTRA_TYPE = "type";

    public static void start(Activity activity, int requestCode, int type) {
        activity.startActivityForResult(new Intent(activity, SelectCustomerActivity.class).putExtra(EXTRA_TYPE, type), requestCode);
    }

    /**
     * Same as start.
     */
    public static void startForResult(Activity activity, int requestCode, int type) {
        start(activity, requestCode, type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_customer);
        findViewById(R.id.tv_select_customer_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the cancel result explicitly before finishing.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // After recreation the fragment manager restores the fragment into the container, so
        // looking it up first avoids adding a duplicate.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_select_customer_list);
        SelectCustomerListFragment listFragment = fragment instanceof SelectCustomerListFragment
                ? (SelectCustomerListFragment) fragment : SelectCustomerListFragment.newInstance(null);
        // Set on both the found and the new fragment, so picks reach this activity either way.
        listFragment.setSelectListener(this);
        if (fragment == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_select_customer_list, listFragment).commit();
        }
    }

    @Override
    public void onCustomerPicked(Customer customer) {
        // A null pick is ignored and the screen stays open.
        if (customer == null) {
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("code", customer.getCode()).putExtra("name", customer.getName()));
        finish();
    }

    @Override
    public void onCustomerChosen(Customer customer, boolean isSwitchedToSelected) {
        // Only a switch to selected counts as a pick; a deselect is ignored.
        if (isSwitchedToSelected) {
            onCustomerPicked(customer);
        }
    }
}
