/*
 * Lists the customers on a schedule that have no usable coordinates. A NoAddrPresenter is built
 * with this activity and the launching intent, and it loads data on each resume and on each tap of
 * the reload text. As the route-result callback, showSchedule and showError switch between the
 * progress bar, the reload text and the list. showSchedule gathers the route and ordinary stops
 * whose latitude and longitude are empty, unparseable or both zero into the list shown by
 * NoAddrAdapter. Tapping a row that has a customer code opens that customer's detail page.
 */
package com.talnodex.visit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnodex.customer.page.detail.CustomerDetailActivity;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.mgm.R;
import com.talnodex.visit.adapter.NoAddrAdapter;
import com.talnodex.visit.contract.RouteCallbacks;
import com.talnodex.visit.entity.ScheduleFilter;
import com.talnodex.visit.entity.VisitCustomer;
import com.talnodex.visit.presenter.NoAddrPresenter;

import java.util.ArrayList;
import java.util.List;

public class VisitNavNoAddrActivity extends BaseActivity implements View.OnClickListener, RouteCallbacks.RouteResultCallback{
    TextView leftText;
    TextView titleText;
    TextView rightText;
    RecyclerView recyclerView;
    NoAddrAdapter adapter;
    List<VisitCustomer> addresses = new ArrayList<>();
    TextView reloadText;
    ProgressBar loadingBar;
    private RouteCallbacks.Done presenter;

    /**
     * Does nothing when context is null. Otherwise it starts this screen with daystamp as an
     * extra, and the intent carrying it is later passed to the presenter.
     */
    public static void start(Context context, String daystamp) {
        Intent intent = new Intent();
        intent.putExtra("daystamp", daystamp);
        Class clazz;
        if (context != null) {
            clazz = VisitNavNoAddrActivity.class;
            intent.setClass(context, clazz);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // presenter stays null until initData or setPresenter assigns it. Once it is set, every
        // return to the screen reloads the data.
        if (presenter != null) {
            showLoading();
            presenter.loadData();
        }
    }

    @Override
    public void initData(final Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_visit_nav_noaddr);
        // Passes this activity as the result callback, along with the launching intent.
        presenter = new NoAddrPresenter(this, getIntent());
    }

    @Override
    public void initLayout() {
        leftText = findViewById(R.id.top_left_text);
        leftText.setOnClickListener(this);

        titleText = findViewById(R.id.top_activity_name);
        titleText.setText(R.string.wudingweikehu);
        rightText = findViewById(R.id.top_right_text);
        // The right top text is not used here, so it is hidden.
        rightText.setVisibility(View.GONE);

        recyclerView = findViewById(R.id.visit_nav_no_addr_recycler);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        reloadText = findViewById(R.id.visit_nav_no_addr_reload);
        reloadText.setOnClickListener(this);

        loadingBar = findViewById(R.id.visit_nav_no_addr_loading);

        // The adapter is given the addresses list that buildAddresses later refills.
        adapter = new NoAddrAdapter(this, addresses);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new NoAddrAdapter.NoAddrItemClickListener() {
            @Override
            public void onItemClick(View v, int pos, VisitCustomer customer) {
                String code = customer.getCustomerCode();
                // Rows with a null or empty customer code open nothing.
                if (code != null && !"".equals(code)) {
                    CustomerDetailActivity.start((Context) VisitNavNoAddrActivity.this, code);
                }
            }
        });
    }

    @Override
    public void setPresenter(RouteCallbacks.Done presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        int ids = v.getId();
        if (ids == R.id.top_left_text) {
            onBackPressed();
        } else if (ids == R.id.visit_nav_no_addr_reload) {
            showLoading();
            presenter.loadData();
        }
    }

    public void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
        reloadText.setVisibility(View.INVISIBLE);
        // The list stays visible during loading, so rows from the previous load remain shown.
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(int errorCode) {
        loadingBar.setVisibility(View.INVISIBLE);
        reloadText.setVisibility(View.VISIBLE);
        // errorCode is used as a string resource id, as showSchedule does with
        // R.string.jiazaishibai.
        reloadText.setText(errorCode);
        recyclerView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showSchedule(ScheduleFilter routeSchedule) {
        loadingBar.setVisibility(View.INVISIBLE);
        reloadText.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.VISIBLE);

        // buildAddresses returns false only for a null schedule. That case switches the screen to
        // the error state.
        boolean isBuild = buildAddresses(routeSchedule);
        if (!isBuild) {
            showError(R.string.jiazaishibai);
        }
    }

    // Collects the customers whose coordinates are empty or both zero.
    private boolean buildAddresses(ScheduleFilter result) {
        boolean success = false;
        if (result != null) {
            List<List<ScheduleFilter.RouteStop>> routeSchedule = result.getRouteSchedule();
            List<ScheduleFilter.OrdinaryStop> ordinarySchedule = result.getOrdinarySchedule();

            // Matches are gathered in temp first, so addresses changes only once at the end. A
            // null schedule leaves it untouched.
            List<VisitCustomer> temp = new ArrayList<>();

            if (routeSchedule != null) {
                for (int i = 0; i < routeSchedule.size(); i++) {
                    List<ScheduleFilter.RouteStop> stops = routeSchedule.get(i);
                    for (int j = 0; j < stops.size(); j++) {
                        try {
                            ScheduleFilter.RouteStop stop = stops.get(j);
                            // This shortcut needs both coordinates to be empty strings. If only
                            // one is empty, parsing fails, both become 0 and the stop is still
                            // listed. Example: latitude "" with longitude "121.4" is listed.
                            if ("".equals(stop.getLatitude())
                                    && "".equals(stop.getLongitude())) {
                                VisitCustomer customer = new VisitCustomer();
                                customer.setCustomerCode(stop.getCustCode());
                                customer.setCustomerAddress(stop.getAddress());
                                temp.add(customer);
                                continue;
                            }
                            // A null or non-numeric coordinate counts as missing as well.
                            double lat;
                            double lng;
                            try {
                                lat = Double.parseDouble(stop.getLatitude());
                                lng = Double.parseDouble(stop.getLongitude());
                            } catch (RuntimeException e) {
                                lat = 0D;
                                lng = 0D;
                            }
                            // Both coordinates must be exactly zero. "0" and "0.0" both parse to 0
                            // and are listed, but "31.2" with "0" is not.
                            if (lat == 0D && lng == 0D) {
                                VisitCustomer customer = new VisitCustomer();
                                customer.setCustomerCode(stop.getCustCode());
                                customer.setCustomerAddress(stop.getAddress());
                                temp.add(customer);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Ordinary stops follow the same rules, but unlike route stops they also carry the
            // customer name.
            if (ordinarySchedule != null) {
                for (int j = 0; j < ordinarySchedule.size(); j++) {
                    try {
                        ScheduleFilter.OrdinaryStop stop = ordinarySchedule.get(j);
                        if ("".equals(stop.getLatitude())
                                && "".equals(stop.getLongitude())) {
                            VisitCustomer customer = new VisitCustomer();
                            customer.setCustomerCode(stop.getCustCode());
                            customer.setCustomerAddress(stop.getAddress());
                            customer.setCustomerName(stop.getName());
                            temp.add(customer);
                            continue;
                        }
                        double lat;
                        double lng;
                        try {
                            lat = Double.parseDouble(stop.getLatitude());
                            lng = Double.parseDouble(stop.getLongitude());
                        } catch (RuntimeException e) {
                            lat = 0D;
                            lng = 0D;
                        }
                        if (lat == 0D && lng == 0D) {
                            VisitCustomer customer = new VisitCustomer();
                            customer.setCustomerCode(stop.getCustCode());
                            customer.setCustomerAddress(stop.getAddress());
                            customer.setCustomerName(stop.getName());
                            temp.add(customer);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Replaces the whole list and redraws every row, even when temp is empty, so a
            // schedule with no such customers shows an empty list.
            addresses.clear();
            addresses.addAll(temp);
            adapter.notifyDataSetChanged();

            success = true;
        }
        return success;
    }
}
