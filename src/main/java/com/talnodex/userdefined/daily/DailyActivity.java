/*
 * Keeps one DailyCondition that drives every load: the tabs set its status, the filter screen
 * replaces it, and reload() then fetches with it through a DailyManager reporting on uiHandler.
 * The filter screen is started through CommonFilterLauncher, with this page registered as its
 * FilterCallback, and its result comes back through onActivityResult to the launcher. The filter
 * items are built once and re-synced with the condition before every launch.
 */
package com.talnodex.userdefined.daily;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.talnodex.commonfilters.entity.FilterItem;
import com.talnodex.commonfilters.launcher.CommonFilterLauncher;
import com.talnodex.commonfilters.ui.FilterCallback;
import com.talnodex.db.entity.Template;
import com.talnodex.mgm.R;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.plugin.template.model.TemplateRecord;
import com.talnodex.userdefined.TemplateRecordListActivity;
import com.talnodex.userdefined.daily.entity.DailyCondition;
import com.talnodex.userdefined.daily.entity.DailyStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 日志列表: 全部 / 我发出的 / 我收到的, 由 DailyManager 分页加载(全部和本人首页带草稿);
 * 点一条打开 DailyDetailActivity, 可在详情里翻上一篇/下一篇。右上角的筛选(状态、本地的日志模板、
 * 发起人员、时间)由 DailyFilterBuilder 构造并换成查询条件。
 */
public class DailyActivity extends TemplateRecordListActivity implements FilterCallback {
    /**
     * Marks results meant for the filter launcher in onActivityResult.
     */
    private static final int REQUEST_FILTER = 4101;

    private DailyManager manager;
    private DailyCondition condition = DailyCondition.createDefault();
    private final CommonFilterLauncher filterLauncher = new CommonFilterLauncher();
    private DailyFilterBuilder filterBuilder;
    private ArrayList<FilterItem> filters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setUpList(R.layout.activity_daily, R.string.rizhi, R.id.lv_dailies);

        RadioGroup tabs = (RadioGroup) findViewById(R.id.rg_daily_tabs);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any tab other than sent or received means all logs.
                DailyStatus status = DailyStatus.ALL_DAILY;
                if (checkedId == R.id.rb_daily_send) {
                    status = DailyStatus.SEND_DAILY;
                } else if (checkedId == R.id.rb_daily_receive) {
                    status = DailyStatus.RECEIVE_DAILY;
                }
                // Only the status of the current condition changes; the template, people and time
                // filters stay.
                condition.setDailyStatus(status.getCode());
                reload();
            }
        });

        findViewById(R.id.top_right_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFilter();
            }
        });
        manager = new DailyManager(uiHandler);
        reload();
    }

    private void openFilter() {
        // The builder, the filter items and the launcher setup are made once, on the first tap;
        // later taps reuse them.
        if (filterBuilder == null) {
            // "-1" is the all-templates entry, then the log templates kept on the phone
            Template all = new Template();
            all.setTemplateId("-1");
            all.setTemplateName(getString(R.string.quanbu));
            List<Template> templates = new ArrayList<>();
            templates.add(all);
            templates.addAll(TemplateManager.getInstance().listTemplates("log"));
            filterBuilder = new DailyFilterBuilder(Arrays.asList(DailyStatus.values()), templates);
            filters = filterBuilder.buildFilters();
            filterLauncher.prepareFromActivity(this, this, filters, "DailyActivity");
        }
        // Runs before each launch so the filter screen reflects the current condition, including
        // any tab change since the last filter.
        filterBuilder.syncChecked(filters, condition);
        filterLauncher.startWithRequestCode(REQUEST_FILTER);
    }

    @Override
    public void onFilter(Map map) {
        // The parsed result replaces the whole condition object, not just some fields.
        condition = filterBuilder.parseCondition(map);
        reload();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are left to the base class call above.
        if (requestCode == REQUEST_FILTER) {
            filterLauncher.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void openDetail(TemplateRecord record) {
        Intent intent = new Intent(this, DailyDetailActivity.class);
        intent.putExtra("detailId", record.detailId);
        // These extras let the detail page step through logs that match the same status, template
        // and employees.
        intent.putExtra("type", condition.getDailyStatus());
        intent.putExtra("templateId", condition.getTemplateId());
        intent.putExtra("employeeCode", condition.getDeptEmployeeCodes());
        intent.putExtra("isShowNextOrPre", true);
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
        // Only drafts get a label; other records show none.
        return record.isDraft() ? getString(R.string.caogao) : "";
    }
}
