/*
 * Shows one visit route's name, remark and customers in visit order, numbered from 1, with all
 * loading done by RouteDetailPresenter. initView reads the route id, builds the adapter over the
 * shared customers list and only then creates the presenter and calls reload. The presenter
 * answers through the view callbacks (bindRouteDetail, showEmpty, showLoading, openEditRoute and
 * the others), and those callbacks rewrite customers and notify the adapter. Buttons hand their
 * work to the presenter, except history, which opens VisitRouteHistoryActivity directly. initView
 * relies on the views found in initLayout, so initLayout has to run first.
 */
package com.talnodex.visit.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.customer.page.detail.CustomerDetailActivity;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.visit.contract.RouteDetailContract;
import com.talnodex.visit.entity.VisitRouteDetail;
import com.talnodex.visit.presenter.RouteDetailPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线详情（列表模式）：路线的资料和按拜访顺序排列的客户 (route/detail.do); 编辑, 删除, 历史记录;
 * "地图" 回到打开它的地图模式 ({@link VisitRouteDetailMapModeActivity})
 */
public class VisitRouteDetailListModeActivity extends BaseActivity implements View.OnClickListener,
        RouteDetailContract.RouteDetailPresenterView {

    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_ROUTE_ID = "route_id";
    private static final String EXTRA_CHOOSE_DATE = "choose_date";

    private TextView titleText;
    private TextView dateText;
    private TextView remarkText;
    private final List<VisitRouteDetail.Customer> customers = new ArrayList<>();
    private ArrayAdapter<VisitRouteDetail.Customer> adapter;
    private RouteDetailPresenter presenter;
    private String routeId;

    /**
     * Puts the three extras under the keys above; chooseDate may be null, and initView then shows
     * an empty date.
     */
    public static void start(FragmentActivity activity, int type, String routeId, String chooseDate) {
        Intent intent = new Intent(activity, VisitRouteDetailListModeActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_ROUTE_ID, routeId);
        intent.putExtra(EXTRA_CHOOSE_DATE, chooseDate);
        activity.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_visit_route_detail_list_mode);
        findViewById(R.id.top_left_text).setOnClickListener(this);
        findViewById(R.id.top_right_text).setOnClickListener(this);
        findViewById(R.id.tv_history).setOnClickListener(this);
        findViewById(R.id.tv_map).setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);
        titleText = findViewById(R.id.top_activity_name);
        titleText.setText(R.string.visit_route_list_mode_title);
        dateText = findViewById(R.id.visit_route_list_mode_date);
        remarkText = findViewById(R.id.tv_remark);
    }

    @Override
    public void initView() {
        // Kept in a field because both the presenter and the history button need the same id.
        routeId = getIntent().getStringExtra(EXTRA_ROUTE_ID);
        String chooseDate = getIntent().getStringExtra(EXTRA_CHOOSE_DATE);
        // A missing date shows as blank text instead of the word "null".
        dateText.setText(chooseDate == null ? "" : chooseDate);
        ListView listView = findViewById(R.id.visit_route_list_mode_list);
        // The adapter reads the customers list itself, so callbacks change that list in place and
        // then call notifyDataSetChanged; the row number is position + 1, so the third row reads
        // "3. " followed by the name.
        adapter = new ArrayAdapter<VisitRouteDetail.Customer>(this, R.layout.item_visit_route, R.id.tv_name, customers) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                VisitRouteDetail.Customer customer = getItem(position);
                ((TextView) row.findViewById(R.id.tv_name)).setText((position + 1) + ". " + customer.getName());
                ((TextView) row.findViewById(R.id.tv_desc)).setText(customer.getLocDesc());
                return row;
            }
        };
        listView.setAdapter(adapter);
        // The empty view appears whenever customers is empty, which is the state after showEmpty
        // or after a detail with no customer array.
        listView.setEmptyView(findViewById(R.id.visit_route_list_mode_empty));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the row index goes to the presenter; turning it into a customer and opening
                // it is left to the presenter.
                presenter.onCustomerClick(position);
            }
        });
        // Created after the adapter exists, so any callback from reload finds adapter and the text
        // views already set.
        presenter = new RouteDetailPresenter(this, routeId, null);
        presenter.reload();
    }

    /** Back from editing the route: it is shown again. */
    @Override
    protected void onRestart() {
        super.onRestart();
        presenter.reload();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_left_text) {
            onBackPressed();
        } else if (id == R.id.top_right_text) {
            presenter.onEditRoute();
        } else if (id == R.id.tv_map) {
            presenter.onShowMap();
        } else if (id == R.id.tv_history) {
            VisitRouteHistoryActivity.start(this, routeId);
        } else if (id == R.id.tv_delete) {
            // Deletion needs confirmation; the negative button has no listener and only closes the
            // dialog.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.querenshanchuxianlu)
                    .setPositiveButton(R.string.shanchu, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            presenter.onDeleteRoute();
                        }
                    })
                    .setNegativeButton(R.string.quxiao, null)
                    .show();
        }
    }

    @Override
    public void showLoading() {
        showProgress();
    }

    @Override
    public void hideLoading() {
        dismissProgress();
    }

    @Override
    public void bindRouteDetail(VisitRouteDetail detail) {
        titleText.setText(detail.getName());
        remarkText.setText(detail.getRemark());
        // Replaces the list rather than appending to it; a null customer array leaves it empty, so
        // the empty view shows.
        customers.clear();
        if (detail.getCustomerArray() != null) {
            customers.addAll(detail.getCustomerArray());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String message) {
        ToastUtils.show(this, message);
    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(this, message);
    }

    @Override
    public void showEmpty() {
        customers.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void finishPage() {
        finish();
    }

    /**
     * Not used in list mode; the customers are already shown in this screen's own list.
     */
    @Override
    public void showCustomerList() {
    }

    @Override
    public void openEditRoute(String routeId, String routeKey) {
        // Only the route id goes to the edit screen and routeKey is ignored; onRestart reloads
        // when the user comes back.
        NewVisitLineActivity.startForEdit(this, routeId);
    }

    @Override
    public void openRouteInfo(VisitRouteDetail detail) {
    }

    @Override
    public void openRouteCustomers(String routeId, String routeKey) {
    }

    @Override
    public void openCustomerDetail(String code) {
        CustomerDetailActivity.start(this, code);
    }

    @Override
    public void reloadRoute(VisitRouteDetail detail) {
        // The passed detail is ignored and the route is fetched again.
        presenter.reload();
    }
}
