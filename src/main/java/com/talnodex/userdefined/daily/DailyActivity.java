package com.talnodex.userdefined.daily;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.mgm.R;
import com.talnodex.plugin.template.model.TemplateRecord;
import com.talnodex.userdefined.daily.entity.DailyCondition;
import com.talnodex.userdefined.daily.entity.DailyStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日志列表: 全部 / 我发出的 / 我收到的, 由 DailyManager 分页加载(全部和本人首页带草稿);
 * 点一条打开 DailyDetailActivity, 可在详情里翻上一篇/下一篇。
 */
public class DailyActivity extends UserTrackActivity implements View.OnClickListener {
    private DailyManager manager;
    private DailyCondition condition = DailyCondition.createDefault();
    private final List<TemplateRecord> records = new ArrayList<>();
    private RecordAdapter adapter;
    private TextView emptyText;
    private TextView loadMoreText;
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_daily);
        ((TextView) findViewById(R.id.top_activity_name)).setText(R.string.rizhi);
        findViewById(R.id.top_left_text).setOnClickListener(this);
        emptyText = (TextView) findViewById(R.id.tv_empty);

        ListView listView = (ListView) findViewById(R.id.lv_dailies);
        loadMoreText = (TextView) LayoutInflater.from(this).inflate(R.layout.item_load_more, listView, false);
        loadMoreText.setOnClickListener(this);
        listView.addFooterView(loadMoreText);
        adapter = new RecordAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < records.size()) {
                    openDetail(records.get(position));
                }
            }
        });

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

    private void openDetail(TemplateRecord record) {
        if (TextUtils.isEmpty(record.detailId)) {
            Toast.makeText(this, R.string.caogaoweitijiao, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, DailyDetailActivity.class);
        intent.putExtra("detailId", record.detailId);
        intent.putExtra("type", condition.getDailyStatus());
        intent.putExtra("templateId", condition.getTemplateId());
        intent.putExtra("employeeCode", condition.getDeptEmployeeCodes());
        intent.putExtra("isShowNextOrPre", true);
        startActivity(intent);
    }

    private void reload() {
        loading = true;
        records.clear();
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(View.GONE);
        loadMoreText.setVisibility(View.GONE);
        manager.reload(condition);
    }

    private void loadMore() {
        if (!loading) {
            loading = true;
            manager.loadMore(condition);
        }
    }

    /**
     * 5/6: 首次/更多加载成功; 9/10: 失败(带本地缓存); 12: 网络失败。
     * 结果的 type 不是当前状态时丢弃。
     */
    @Override
    @SuppressWarnings("unchecked")
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        if (msg.what == 12) {
            Toast.makeText(this, R.string.wangluoyichang_qingjianchawangluo, Toast.LENGTH_SHORT).show();
            return;
        }
        if ((msg.what & 3) == 0 || (msg.what & 12) == 0) {
            return;
        }
        String type = msg.getData() == null ? null : msg.getData().getString("type");
        if (type != null && !type.equals(condition.getDailyStatus())) {
            return;
        }
        loading = false;
        List<TemplateRecord> page = msg.obj instanceof List ? (List<TemplateRecord>) msg.obj : new ArrayList<TemplateRecord>();
        if ((msg.what & 1) != 0) {
            records.clear();
        }
        records.addAll(page);
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
        // 一页 20 条, 不足一页即已到底
        loadMoreText.setVisibility((msg.what & 4) != 0 && page.size() >= 20 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_left_text) {
            finish();
        } else if (v == loadMoreText) {
            loadMore();
        }
    }

    private class RecordAdapter extends BaseAdapter {
        private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_template_record, parent, false);
            }
            TemplateRecord record = records.get(position);
            String name = record.summary != null && record.summary.template != null
                    ? record.summary.template.getTemplateName() : "";
            ((TextView) view.findViewById(R.id.tv_record_title)).setText(name);
            ((TextView) view.findViewById(R.id.tv_record_emp)).setText(record.empName == null ? "" : record.empName);
            String time;
            try {
                time = format.format(new Date(Long.parseLong(record.createTime)));
            } catch (RuntimeException e) {
                time = record.createTime == null ? "" : record.createTime;
            }
            ((TextView) view.findViewById(R.id.tv_record_time)).setText(time);
            ((TextView) view.findViewById(R.id.tv_record_state)).setText(record.isDraft() ? getString(R.string.caogao) : "");
            return view;
        }
    }
}
