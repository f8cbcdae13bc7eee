package com.talnodex.visit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.visit.entity.RouteOrderType;
import com.talnodex.visit.entity.VisitCustomer2;
import com.talnodex.visit.entity.VisitRoute;
import com.talnodex.visit.entity.VisitRouteDetail;
import com.talnodex.visit.http.VisitRepository;
import com.talnodex.visit.presenter.NewVisitLinePresenter;
import com.talnodex.visit.visitroute.selectcustomer.SelectVisitCustomerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a visit route (no extra) or modifies one (extra "route_id"): its name, remark and its
 * customers in visit order. The customers being arranged stay in the route cache
 * ({@link VisitRepository}) until the route is saved.
 */
public class NewVisitLineActivity extends BaseActivity implements NewVisitLineView {

    private static final String EXTRA_ROUTE_ID = "route_id";
    private static final int REQUEST_CUSTOMER = 1;

    private final VisitRepository repository = new VisitRepository();
    private final List<VisitCustomer2> customers = new ArrayList<>();
    private NewVisitLinePresenter presenter;
    private ArrayAdapter<VisitCustomer2> adapter;
    private EditText nameEdit;
    private EditText remarkEdit;
    private String routeId;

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
        ListView listView = findViewById(R.id.lv_customers);
        adapter = new ArrayAdapter<VisitCustomer2>(this, R.layout.item_visit_route, R.id.tv_name, customers) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                VisitCustomer2 customer = getItem(position);
                ((TextView) row.findViewById(R.id.tv_name)).setText((position + 1) + ". " + customer.getName());
                ((TextView) row.findViewById(R.id.tv_desc)).setText(customer.getAddress());
                return row;
            }
        };
        listView.setAdapter(adapter);
        if (routeId == null) {
            loadCustomers();
        } else {
            loadRoute();
        }
    }

    /** The route to modify: its fields and customers, which become the route cache. */
    private void loadRoute() {
        showLoading();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                repository.loadRouteDetail(routeId, null, new DataCallback<VisitRouteDetail>() {
                    @Override
                    public void onSuccess(final VisitRouteDetail detail) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                nameEdit.setText(detail.getName());
                                remarkEdit.setText(detail.getRemark());
                                customers.clear();
                                if (detail.getCustomerArray() != null) {
                                    for (VisitRouteDetail.Customer customer : detail.getCustomerArray()) {
                                        customers.add(customer.toVisitPlanCustomer());
                                    }
                                }
                                saveCustomers();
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

    /** The route cache, as the customer picker left it. */
    private void loadCustomers() {
        repository.loadVisitCustomers(new DataCallback<List<VisitCustomer2>>() {
            @Override
            public void onSuccess(List<VisitCustomer2> cached) {
                customers.clear();
                customers.addAll(cached);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    private void saveCustomers() {
        repository.saveVisitCustomers(customers, null);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CUSTOMER && resultCode == Activity.RESULT_OK) {
            loadCustomers();
        }
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(this, R.string.qingshurumingcheng);
            return;
        }
        if (customers.isEmpty()) {
            ToastUtils.show(this, R.string.qingtianjiakehu);
            return;
        }
        VisitRoute route = new VisitRoute();
        route.id = routeId;
        route.name = name;
        route.remark = remarkEdit.getText().toString().trim();
        route.visitOrderWay = RouteOrderType.ROUTE_ORDER_TYPE_MANUAL;
        for (VisitCustomer2 customer : customers) {
            VisitRoute.RouteCustomer routeCustomer = new VisitRoute.RouteCustomer();
            routeCustomer.customerCode = customer.getCode();
            routeCustomer.customerName = customer.getName();
            routeCustomer.startTime = customer.getStartTime();
            routeCustomer.endTime = customer.getEndTime();
            routeCustomer.allDay = customer.getAllDay();
            route.refRouteCustomerList.add(routeCustomer);
        }
        showLoading();
        final int routeType = routeId == null ? 66 : 88;
        // the route is sent with the blocking client
        ThreadPools.getCachedPool().submit(() -> presenter.saveRoute(route, routeType));
    }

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

    @Override
    public void onRouteSaved(String savedRouteId) {
        finish();
    }
}
