/*
 * Lists the approvals tied to one customer in the shared record list. start() carries the
 * customer's code as an extra, and onCreate hands it to an ApproveListPresenter that reports
 * through uiHandler, then reloads. Every page and type hook uses the single type code "0", and
 * openDetail passes only the record's detailId to ApprovesDetailActivity.
 */
package com.talnodex.userdefined.approve;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.mgm.R;
import com.talnodex.plugin.template.model.TemplateRecord;
import com.talnodex.userdefined.TemplateRecordListActivity;

/**
 * 客户的相关审批: 与该客户(extra "customerCode")关联的审批, 分页加载; 点一条打开审批详情。
 */
public class CustomerRelateApproveActivity extends TemplateRecordListActivity {
    private static final String TYPE_ALL = "0";

    private ApproveListPresenter presenter;

    public static void start(Fragment fragment, CustomerDetail customer) {
        Intent intent = new Intent(fragment.getActivity(), CustomerRelateApproveActivity.class);
        intent.putExtra("customerCode", customer.getCode());
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class's check fails, return before the list and presenter exist; nothing
        // below runs.
        if (!shouldContinueCreate()) {
            return;
        }
        setUpList(R.layout.activity_customer_relate_list, R.string.xiangguanshenpi, R.id.lv_records);
        presenter = new ApproveListPresenter(uiHandler);
        // The customer code is set before reload() so the very first request is already scoped to
        // this customer.
        presenter.setCustomerCode(getIntent().getStringExtra("customerCode"));
        reload();
    }

    @Override
    protected void openDetail(TemplateRecord record) {
        Intent intent = new Intent(this, ApprovesDetailActivity.class);
        intent.putExtra("detailId", record.detailId);
        startActivity(intent);
    }

    @Override
    protected void loadFirstPage() {
        // The first page starts from a new query for type "0"; later pages ask by type only.
        presenter.loadByRequest(new ApproveActivity.ApproveQuery(TYPE_ALL));
    }

    @Override
    protected void loadNextPage() {
        presenter.loadByType(TYPE_ALL);
    }

    @Override
    protected String currentType() {
        return TYPE_ALL;
    }

    @Override
    protected String recordState(TemplateRecord record) {
        // The constant's equals is called, so a null status is fine; it gets an empty label, as
        // does any unknown status.
        if (ApproveConstants.STATUS_PENDING.equals(record.status)) {
            return getString(R.string.daishenpi);
        } else if (ApproveConstants.STATUS_AGREED.equals(record.status)) {
            return getString(R.string.yitongyi);
        } else if (ApproveConstants.STATUS_REJECTED.equals(record.status)) {
            return getString(R.string.yijujue);
        }
        return "";
    }
}
