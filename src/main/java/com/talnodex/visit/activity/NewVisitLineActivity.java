/*
 * Runs the route form. The routeId from the intent picks create or edit mode; edit mode loads the
 * route on a pool thread and fills the form and the route fragment. An OK result from the customer
 * picker makes the fragment refresh. save checks the form, copies the fragment's items into a
 * VisitRoute and hands it to the presenter on a pool thread, and the presenter reports back
 * through the view methods.
 */
package com.talnodex.visit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.visit.entity.VisitCustomer2;
import com.talnodex.visit.entity.VisitRoute;
import com.talnodex.visit.entity.VisitRouteDetail;
import com.talnodex.visit.fragment.VisitRouteFragment;
import com.talnodex.visit.http.VisitRepository;
import com.talnodex.visit.presenter.NewVisitLinePresenter;
import com.talnodex.visit.visitroute.selectcustomer.SelectVisitCustomerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a visit route (no extra) or modifies one (extra "route_id"): its name, remark, order
 * type and its customers in visit order ({@link VisitRouteFragment}), picked with
 * {@link SelectVisitCustomerActivity}. The customers being arranged stay in the route cache
 * ({@link VisitRepository}) until the route is saved.
 */
public class NewVisitLineActivity extends BaseActivity implements NewVisitLineView {

    private static final String EXTRA_ROUTE_ID = "route_id";
    private static final int REQUEST_CUSTOMER = 1;

    /**
     * Used by loadRoute both to load the route and to write the loaded customers into the route
     * cache.
     */
    private final VisitRepository repository = new VisitRepository();
    private NewVisitLinePresenter presenter;
    private VisitRouteFragment routeFragment;
    private EditText nameEdit;
    private EditText remarkEdit;
    /**
     * Null means a new route; it decides the title, whether loadRoute runs, the id that is sent
     * and the route type in save.
     */
    private String routeId;

    /**
     * Opens the form in edit mode; creating a route opens it without the extra.
     */
    public static void startForEdit(Context context, String routeId) {
        context.startActivity(new Intent(context, NewVisitLineActivity.class).putExtra(EXTRA_ROUTE_ID, routeId));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_visit_line;
    }

    @Override
    public void initViews() {
        presenter = new NewVisitLinePresenter(this);
        routeId = getIntent().getStringExtra(EXTRA_ROUTE_ID);
        ((TextView) findViewById(R.id.top_activity_name)).setText(routeId == null ? R.string.xinjianxianlu : R.string.bianjixianlu);
        findViewById(R.id.top_left_text).setOnClickListener(v -> presenter.confirmAbandon(this));
        findViewById(R.id.top_right_text).setOnClickListener(v -> save());
        nameEdit = findViewById(R.id.et_name);
        remarkEdit = findViewById(R.id.et_remark);
        findViewById(R.id.tv_add_customer).setOnClickListener(v -> startActivityForResult(
                new Intent(this, SelectVisitCustomerActivity.class), REQUEST_CUSTOMER));
        routeFragment = new VisitRouteFragment();
        // commitNow adds the fragment before initViews returns, so refresh, showRoute and getItems
        // find it attached.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_route, routeFragment).commitNow();
        if (routeId != null) {
            loadRoute();
        }
    }

    /** The route to modify: its fields and customers, which become the route cache. */
    private void loadRoute() {
        // Both callback paths hide this progress again on the main thread.
        showLoading();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // The callback's thread is not assumed, so all view work is posted with
                // runOnUiThread.
                repository.loadRouteDetail(routeId, null, new DataCallback<VisitRouteDetail>() {
                    @Override
                    public void onSuccess(final VisitRouteDetail detail) {
                        List<VisitCustomer2> customers = new ArrayList<>();
                        // A null customer array gives an empty list.
                        if (detail.getCustomerArray() != null) {
                            for (VisitRouteDetail.Customer customer : detail.getCustomerArray()) {
                                customers.add(customer.toVisitPlanCustomer());
                            }
                        }
                        // The cache is written before the form is filled, so it already holds the
                        // route's customers when they are shown.
                        repository.saveVisitCustomers(customers, null);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                nameEdit.setText(detail.getName());
                                remarkEdit.setText(detail.getRemark());
                                routeFragment.showRoute(detail);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                showMessage(message);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result refreshes; a cancelled pick leaves the fragment untouched.
        if (requestCode == REQUEST_CUSTOMER && resultCode == Activity.RESULT_OK) {
            routeFragment.refresh();
        }
    }

    private void save() {
        // The name is trimmed, so a name of only spaces is rejected like an empty one.
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(this, R.string.qingshurumingcheng);
            return;
        }
        List<VisitRoute.VisitItem> items = routeFragment.getItems();
        if (items.isEmpty()) {
            ToastUtils.show(this, R.string.qingtianjiakehu);
            return;
        }
        VisitRoute route = new VisitRoute();
        route.id = routeId;
        route.name = name;
        route.remark = remarkEdit.getText().toString().trim();
        route.visitOrderWay = routeFragment.getOrderType().getValue();
        // One RouteCustomer is added per item, in the fragment's order, so the list order is the
        // visit order.
        for (VisitRoute.VisitItem item : items) {
            VisitRoute.RouteCustomer routeCustomer = new VisitRoute.RouteCustomer();
            routeCustomer.customerCode = item.customerCode;
            routeCustomer.customerName = item.customerName;
            routeCustomer.startTime = item.getStartTime();
            routeCustomer.endTime = item.getEndTime();
            // allDay is sent as the text form of getAllDay's value.
            routeCustomer.allDay = String.valueOf(item.getAllDay());
            route.refRouteCustomerList.add(routeCustomer);
        }
        showLoading();
        // 66 when creating a route, 88 when editing one.
        final int routeType = routeId == null ? 66 : 88;
        // the route is sent with the blocking client
        ThreadPools.getCachedPool().submit(() -> presenter.saveRoute(route, routeType));
    }

    /**
     * super is not called; leaving is up to confirmAbandon, the same as with the left button.
     */
    @Override
    public void onBackPressed() {
        presenter.confirmAbandon(this);
    }

    @Override
    public void showLoading() {
        showProgress(null, getString(R.string.qingshaohou_));
    }

    @Override
    public void hideLoading() {
        hideProgress();
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show(this, message);
    }

    /**
     * The form closes once the presenter reports that the route was saved.
     */
    @Override
    public void onRouteSaved(String savedRouteId) {
        finish();
    }
}
