/*
 * Lists the logs tied to one customer in the shared record list. start() carries the customer's
 * code as an extra, onCreate writes it into a default DailyCondition, and both page hooks hand
 * that same condition to a single DailyManager reporting through uiHandler.
 */
package com.talnodex.userdefined.daily;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.mgm.R;
import com.talnodex.plugin.template.model.TemplateRecord;
import com.talnodex.userdefined.TemplateRecordListActivity;
import com.talnodex.userdefined.daily.entity.DailyCondition;

/**
 * 客户的相关日志: 与该客户(extra "customerCode")关联的日志, 分页加载; 点一条打开日志详情。
 */
public class CustomerRelateDailyActivity extends TemplateRecordListActivity {
    private DailyManager manager;
    /**
     * One instance for the page's life, so the customer code set in onCreate stays on it for every
     * later load.
     */
    private final DailyCondition condition = DailyCondition.createDefault();

    public static void start(Fragment fragment, CustomerDetail customer) {
        Intent intent = new Intent(fragment.getActivity(), CustomerRelateDailyActivity.class);
        intent.putExtra("customerCode", customer.getCode());
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setUpList(R.layout.activity_customer_relate_list, R.string.xiangguanrizhi, R.id.lv_records);
        // Set before reload() so the first request is already scoped to this customer.
        condition.setCustomerCode(getIntent().getStringExtra("customerCode"));
        manager = new DailyManager(uiHandler);
        reload();
    }

    @Override
    protected void openDetail(TemplateRecord record) {
        // Only the detailId goes along.
        Intent intent = new Intent(this, DailyDetailActivity.class);
        intent.putExtra("detailId", record.detailId);
        startActivity(intent);
    }

    @Override
    protected void loadFirstPage() {
        manager.reload(condition);
    }

    @Override
    protected void loadNextPage() {
        manager.loadMore(condition);
    }

    @Override
    protected String currentType() {
        return condition.getDailyStatus();
    }

    @Override
    protected String recordState(TemplateRecord record) {
        // No record gets a state label here.
        return "";
    }
}
