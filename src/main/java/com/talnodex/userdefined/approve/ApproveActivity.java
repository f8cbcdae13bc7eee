/*
 * Each tab swaps in a new ApproveQuery and reloads. loadFirstPage and loadNextPage send the
 * request to ApproveListPresenter, or to the tab's FilterPresenter once a filter is active. Both
 * sources end in the base handleUiMessage: the list presenter through uiHandler, and the filter
 * through showItems, which posts the same 5/6 codes tagged with the tab type. Tapping a row opens
 * the detail page for a result, and an OK result reloads the current tab.
 */
package com.talnodex.userdefined.approve;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.talnodex.commonfilters.launcher.CommonFilterLauncher;
import com.talnodex.commonfilters.ui.FilterCallback;

import com.talnodex.mgm.R;
import com.talnodex.plugin.template.model.TemplateRecord;
import com.talnodex.userdefined.TemplateRecordListActivity;
import com.talnodex.userdefined.approve.filter.FilterPresenter;
import com.talnodex.userdefined.approve.view.FilterView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 审批列表: 待我审批(dealFlag "3")、我发起的("1", 首页带本地草稿)、全部("0")三个页签,
 * 由 ApproveListPresenter 分页加载; 点一条打开 ApprovesDetailActivity。右上角的筛选(审批类型、状态、
 * 发起时间、发起人员)由 FilterPresenter 按当前页签重新加载; 换页签即取消筛选。
 */
public class ApproveActivity extends TemplateRecordListActivity implements FilterView, FilterCallback {
    private static final int REQUEST_DETAIL = 4001;
    private static final int REQUEST_FILTER = 4002;

    /**
     * 列表请求: type 即 dealFlag("4" 草稿, "5" 流程列表另有接口)
     */
    public static class ApproveQuery {
        /**
         * The tab's dealFlag; currentType() returns it so that handleUiMessage can match results
         * to the tab.
         */
        public String type;

        public ApproveQuery(String type) {
            this.type = type;
        }
    }

    private ApproveListPresenter presenter;
    /**
     * Starts on the pending tab, which is also the tab chosen for any checked id not matched
     * below.
     */
    private ApproveQuery query = new ApproveQuery("3");
    private final CommonFilterLauncher filterLauncher = new CommonFilterLauncher();
    /** The current tab's filter; null until the filter is opened on it. */
    private FilterPresenter filterPresenter;
    private boolean filtered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setUpList(R.layout.activity_approve, R.string.shenpi, R.id.lv_approves);

        RadioGroup tabs = (RadioGroup) findViewById(R.id.rg_approve_tabs);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_approve_mine) {
                    query = new ApproveQuery("1");
                } else if (checkedId == R.id.rb_approve_all) {
                    query = new ApproveQuery("0");
                } else {
                    query = new ApproveQuery("3");
                }
                // Dropping the FilterPresenter and clearing filtered before reload makes the new
                // tab load unfiltered; the next openFilter builds filters for the new type.
                filterPresenter = null;
                setFilterActive(false);
                reload();
            }
        });

        findViewById(R.id.top_right_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFilter();
            }
        });
        presenter = new ApproveListPresenter(uiHandler);
        reload();
    }

    private void openFilter() {
        // Filters are built and handed to the launcher once per tab; later opens only start the
        // launcher again.
        if (filterPresenter == null) {
            filterPresenter = new FilterPresenter(this, query.type);
            filterLauncher.prepareFromActivity(this, this, filterPresenter.createFilters(), "ApproveActivity");
        }
        filterLauncher.startWithRequestCode(REQUEST_FILTER);
    }

    @Override
    public void onFilter(Map map) {
        // Reached only after openFilter has created filterPresenter, since the launcher is
        // prepared in that same step.
        filterPresenter.applyFilters(map);
    }

    @Override
    public void setFilterActive(boolean active) {
        filtered = active;
        findViewById(R.id.top_right_text).setSelected(active);
    }

    /** Runs on the filter's worker thread: the page goes to the list as its own pages do. */
    @Override
    public void showItems(List<TemplateRecord> items, boolean refresh) {
        // The type is read from query when the filter's result arrives. refresh picks code 5,
        // which replaces the list; otherwise code 6 appends.
        Message msg = uiHandler.obtainMessage(refresh ? 5 : 6, items);
        Bundle data = new Bundle();
        data.putString("type", query.type);
        msg.setData(data);
        uiHandler.sendMessage(msg);
    }

    @Override
    public void showMessage(final String message) {
        // Toasts must be shown on the main thread, and this method can be called from the filter's
        // worker.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ApproveActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void openDetail(TemplateRecord record) {
        Intent intent = new Intent(this, ApprovesDetailActivity.class);
        // 4001 and the detailId extra are the same code and key that ApprovesDetailActivity.start
        // uses.
        intent.putExtra("detailId", record.detailId);
        startActivityForResult(intent, REQUEST_DETAIL);
    }

    @Override
    protected void loadFirstPage() {
        // filtered is set through setFilterActive and is cleared on each tab change, together with
        // filterPresenter.
        if (filtered) {
            filterPresenter.load(true);
        } else {
            presenter.loadByRequest(query);
        }
    }

    @Override
    protected void loadNextPage() {
        if (filtered) {
            filterPresenter.load(false);
        } else {
            // Next pages go by type alone, while the first-page request takes the whole query.
            presenter.loadByType(query.type);
        }
    }

    @Override
    protected String currentType() {
        return query.type;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail page returns RESULT_OK after a successful agree or reject, so the tab reloads
        // to show the new status.
        if (requestCode == REQUEST_DETAIL && resultCode == RESULT_OK) {
            reload();
        } else if (requestCode == REQUEST_FILTER) {
            filterLauncher.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void sortRecords() {
        // The pending tab, the mine tab and the all tab each sort with their own comparator, and
        // the sort runs over all loaded rows after every page.
        Comparator comparator = "3".equals(query.type) ? new PendingFirstComparator()
                : "1".equals(query.type) ? new DraftFirstComparator() : new StatusTimeComparator();
        try {
            Collections.sort(records, comparator);
        } catch (RuntimeException e) {
            // createTime 不是数字时保持服务器顺序
        }
    }

    @Override
    protected String recordState(TemplateRecord record) {
        // Drafts are labelled before the status is checked, so a draft's status text is never
        // used; an unknown status gives an empty label.
        if (record.isDraft()) {
            return getString(R.string.caogao);
        } else if (ApproveConstants.STATUS_PENDING.equals(record.status)) {
            return getString(R.string.daishenpi);
        } else if (ApproveConstants.STATUS_AGREED.equals(record.status)) {
            return getString(R.string.yitongyi);
        } else if (ApproveConstants.STATUS_REJECTED.equals(record.status)) {
            return getString(R.string.yijujue);
        } else if (ApproveConstants.STATUS_DELETED.equals(record.status)) {
            return getString(R.string.yizuofei);
        } else if (ApproveConstants.STATUS_REVOKED.equals(record.status)) {
            return getString(R.string.yichexiao);
        }
        return "";
    }
}
