package com.talnodex.userdefined.approve;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 审批列表: 待我审批(dealFlag "3")、我发起的("1", 首页带本地草稿)、全部("0")三个页签,
 * 由 ApproveListPresenter 分页加载; 点一条打开 ApprovesDetailActivity。
 */
public class ApproveActivity extends UserTrackActivity implements View.OnClickListener {
    private static final int REQUEST_DETAIL = 4001;

    /**
     * 列表请求: type 即 dealFlag("4" 草稿, "5" 流程列表另有接口)
     */
    public static class ApproveQuery {
        public String type;

        public ApproveQuery(String type) {
            this.type = type;
        }
    }

    private ApproveListPresenter presenter;
    private ApproveQuery query = new ApproveQuery("3");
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
        setContentView(R.layout.activity_approve);
        ((TextView) findViewById(R.id.top_activity_name)).setText(R.string.shenpi);
        findViewById(R.id.top_left_text).setOnClickListener(this);
        emptyText = (TextView) findViewById(R.id.tv_empty);

        ListView listView = (ListView) findViewById(R.id.lv_approves);
        loadMoreText = (TextView) LayoutInflater.from(this).inflate(R.layout.item_load_more, listView, false);
        loadMoreText.setOnClickListener(this);
        listView.addFooterView(loadMoreText);
        adapter = new RecordAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < records.size()) {
                    TemplateRecord record = records.get(position);
                    if (TextUtils.isEmpty(record.detailId)) {
                        Toast.makeText(ApproveActivity.this, R.string.caogaoweitijiao, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(ApproveActivity.this, ApprovesDetailActivity.class);
                        intent.putExtra("detailId", record.detailId);
                        startActivityForResult(intent, REQUEST_DETAIL);
                    }
                }
            }
        });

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
                reload();
            }
        });

        presenter = new ApproveListPresenter(uiHandler);
        reload();
    }

    private void reload() {
        loading = true;
        records.clear();
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(View.GONE);
        loadMoreText.setVisibility(View.GONE);
        presenter.loadByRequest(query);
    }

    private void loadMore() {
        if (!loading) {
            loading = true;
            presenter.loadByType(query.type);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DETAIL && resultCode == RESULT_OK) {
            reload();
        }
    }

    /**
     * 5/6: 首页/后续页成功; 9/10: 失败(只带本地记录); 12: 网络失败。
     * 结果的 type 不是当前页签时丢弃。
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
        if (type != null && !type.equals(query.type)) {
            return;
        }
        loading = false;
        List<TemplateRecord> page = msg.obj instanceof List ? (List<TemplateRecord>) msg.obj : new ArrayList<TemplateRecord>();
        if ((msg.what & 1) != 0) {
            records.clear();
        }
        records.addAll(page);
        Comparator comparator = "3".equals(query.type) ? new PendingFirstComparator()
                : "1".equals(query.type) ? new DraftFirstComparator() : new StatusTimeComparator();
        try {
            Collections.sort(records, comparator);
        } catch (RuntimeException e) {
            // createTime 不是数字时保持服务器顺序
        }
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
            String time = "";
            try {
                time = format.format(new Date(Long.parseLong(record.createTime)));
            } catch (RuntimeException e) {
                time = record.createTime == null ? "" : record.createTime;
            }
            ((TextView) view.findViewById(R.id.tv_record_time)).setText(time);
            String state;
            if (record.isDraft()) {
                state = getString(R.string.caogao);
            } else if (ApproveConstants.STATUS_PENDING.equals(record.status)) {
                state = getString(R.string.daishenpi);
            } else if (ApproveConstants.STATUS_AGREED.equals(record.status)) {
                state = getString(R.string.yitongyi);
            } else if (ApproveConstants.STATUS_REJECTED.equals(record.status)) {
                state = getString(R.string.yijujue);
            } else if (ApproveConstants.STATUS_DELETED.equals(record.status)) {
                state = getString(R.string.yizuofei);
            } else if (ApproveConstants.STATUS_REVOKED.equals(record.status)) {
                state = getString(R.string.yichexiao);
            } else {
                state = "";
            }
            ((TextView) view.findViewById(R.id.tv_record_state)).setText(state);
            return view;
        }
    }
}
