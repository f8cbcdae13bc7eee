package com.talnodex.visit.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.im.view.BaseActivity;
import com.talnodex.mgm.R;

import java.util.ArrayList;

/**
 * 路线详情（列表模式）：列出路线的客户
 */
public class VisitRouteDetailListModeActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_ROUTE_ID = "route_id";
    private static final String EXTRA_CHOOSE_DATE = "choose_date";
    private static final String EXTRA_CUSTOMERS = "customers";

    private TextView dateText;
    private ListView listView;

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
        TextView leftText = findViewById(R.id.top_left_text);
        leftText.setOnClickListener(this);
        TextView titleText = findViewById(R.id.top_activity_name);
        titleText.setText(R.string.visit_route_list_mode_title);
        dateText = findViewById(R.id.visit_route_list_mode_date);
        listView = findViewById(R.id.visit_route_list_mode_list);
    }

    @Override
    public void initView() {
        String chooseDate = getIntent().getStringExtra(EXTRA_CHOOSE_DATE);
        dateText.setText(chooseDate == null ? "" : chooseDate);
        ArrayList<String> customers = getIntent().getStringArrayListExtra(EXTRA_CUSTOMERS);
        if (customers == null) {
            customers = new ArrayList<>();
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, customers));
        listView.setEmptyView(findViewById(R.id.visit_route_list_mode_empty));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_left_text) {
            onBackPressed();
        }
    }
}
