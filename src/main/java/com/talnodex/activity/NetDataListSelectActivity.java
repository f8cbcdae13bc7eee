/*
 * Fills in the customer case of the keyword picker. search runs a customer search on a pooled
 * background thread and passes the result, or null on failure, back to show on the UI thread. The
 * picked customer's code and name are the returned values. The optional right button of the title
 * bar opens the customer creation page without waiting for a result.
 */
package com.talnodex.activity;

import android.text.TextUtils;
import android.view.View;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.lib.pageroute.PageRouter;
import com.talnodex.mgm.R;

import java.util.List;

/**
 * Picks one record searched on the server for an H5 form ("datatype" 1: customers, by name). The
 * picked record's "code" and "name" come back with result code 264. Unless "hideRight", the right
 * of the title bar offers creating a new customer.
 */
public class NetDataListSelectActivity extends KeywordListSelectActivity<Customer> {

    public static final int RESULT_SELECTED = 264;
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_HIDE_RIGHT = "hideRight";
    /**
     * A page class name resolved through PageRouter; it has package visibility.
     */
    static final String PAGE_CREATE_CUSTOMER = "com.talnodex.customer.page.createorupdate.CustomerCreateOrUpdateActivity";
    /**
     * Each search asks for page 1 with this size, so at most this many matches are listed.
     */
    private static final int PAGE_SIZE = 50;

    @Override
    protected void initTitleBar(TitleBarView titleBar) {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        titleBar.setTitle(TextUtils.isEmpty(title) ? getString(R.string.net_data_select_title) : title);
        // The button is shown unless the caller passes hideRight as true; a missing extra counts
        // as false.
        if (!getIntent().getBooleanExtra(EXTRA_HIDE_RIGHT, false)) {
            titleBar.setRightContainerVisible(true);
            titleBar.setRightTextContent(getString(R.string.net_data_select_add));
            titleBar.setRightClickListener(new TitleBarView.ClickCallback() {
                @Override
                public void onClick(View view) {
                    // Started without a result, so a customer created there appears in this list
                    // only after a new search.
                    startActivity(PageRouter.getInstance().route(NetDataListSelectActivity.this, PAGE_CREATE_CUSTOMER));
                }
            });
        }
    }

    @Override
    protected void search(final String keyword) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // Asks for page 1, at most PAGE_SIZE rows, filtered by the keyword. The empty
                // keyword comes from the first load in onCreate.
                new CustomerRepository().searchCustomers(1, PAGE_SIZE, keyword, new DataCallback<List<Customer>>() {
                    @Override
                    public void onSuccess(final List<Customer> value) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                show(value);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errCode, String message) {
                        // A failure is shown as an empty list, which brings up the empty view; the
                        // error code and message are not used.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                show(null);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    protected String codeOf(Customer item) {
        return item.getCode();
    }

    @Override
    protected String nameOf(Customer item) {
        return item.getName();
    }

    @Override
    protected int resultCode() {
        return RESULT_SELECTED;
    }
}
