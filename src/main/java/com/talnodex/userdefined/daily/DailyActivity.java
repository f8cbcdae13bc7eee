package com.talnodex.userdefined.daily;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.talnodex.mgm.R;
import com.talnodex.plugin.template.model.TemplateRecord;
import com.talnodex.userdefined.TemplateRecordListActivity;
import com.talnodex.userdefined.daily.entity.DailyCondition;
import com.talnodex.userdefined.daily.entity.DailyStatus;

/**
 * 日志列表: 全部 / 我发出的 / 我收到的, 由 DailyManager 分页加载(全部和本人首页带草稿);
 * 点一条打开 DailyDetailActivity, 可在详情里翻上一篇/下一篇。
 */
public class DailyActivity extends TemplateRecordListActivity {
    private DailyManager manager;
    private DailyCondition condition = DailyCondition.createDefault();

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
                DailyStatus status = DailyStatus.ALL_DAILY;
                if (checkedId == R.id.rb_daily_send) {
                    status = DailyStatus.SEND_DAILY;
                } else if (checkedId == R.id.rb_daily_receive) {
                    status = DailyStatus.RECEIVE_DAILY;
                }
                condition.setDailyStatus(status.getCode());
                reload();
            }
        });

        manager = new DailyManager(uiHandler);
        reload();
    }

    @Override
    protected void openDetail(TemplateRecord record) {
        Intent intent = new Intent(this, DailyDetailActivity.class);
        intent.putExtra("detailId", record.detailId);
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
        return record.isDraft() ? getString(R.string.caogao) : "";
    }
}
