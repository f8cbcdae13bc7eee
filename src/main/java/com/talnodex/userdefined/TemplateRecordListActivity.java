/*
 * Subclasses call setUpList once and then reload(), which clears the list and calls loadFirstPage;
 * the footer calls loadNextPage through loadMore. Results come back as handler messages to
 * handleUiMessage, which drops results tagged for another tab, replaces or appends the page,
 * resorts it with sortRecords, and sets the empty text and the footer. The loading flag is set
 * when a request starts and cleared when a result is taken, which keeps the footer from starting a
 * second next-page request.
 */
package com.talnodex.userdefined;

import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Template;
import com.talnodex.mgm.R;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.plugin.template.model.TemplateRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 模板记录列表页(审批、日志)的公共部分: 标题栏, 带"加载更多"的列表, 分页结果的处理;
 * 子类给出页签, 首页/后续页的请求, 当前 type, 详情页和每条的状态文字。
 */
public abstract class TemplateRecordListActivity extends UserTrackActivity implements View.OnClickListener {
    /**
     * Shared with subclasses: the adapter reads it directly and sortRecords reorders it in place,
     * so change it only on the main thread and before notifyDataSetChanged.
     */
    protected final List<TemplateRecord> records = new ArrayList<>();
    private RecordAdapter adapter;
    private TextView emptyText;
    private TextView loadMoreText;
    private boolean loading;

    /**
     * 设布局和标题, 建好列表; 点一条: 草稿提示未提交, 否则 {@link #openDetail}。
     */
    protected void setUpList(int layoutId, int titleId, int listId) {
        setContentView(layoutId);
        ((TextView) findViewById(R.id.top_activity_name)).setText(titleId);
        findViewById(R.id.top_left_text).setOnClickListener(this);
        emptyText = (TextView) findViewById(R.id.tv_empty);

        ListView listView = (ListView) findViewById(listId);
        loadMoreText = (TextView) LayoutInflater.from(this).inflate(R.layout.item_load_more, listView, false);
        loadMoreText.setOnClickListener(this);
        // The footer is added before setAdapter, the order that older ListView versions require
        // for footers.
        listView.addFooterView(loadMoreText);
        adapter = new RecordAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer also counts as an item, at position records.size(), so taps on it
                // fall through here and are handled by onClick.
                if (position < records.size()) {
                    TemplateRecord record = records.get(position);
                    if (TextUtils.isEmpty(record.detailId)) {
                        Toast.makeText(TemplateRecordListActivity.this, R.string.caogaoweitijiao, Toast.LENGTH_SHORT).show();
                    } else {
                        openDetail(record);
                    }
                }
            }
        });
    }

    protected abstract void openDetail(TemplateRecord record);

    protected abstract void loadFirstPage();

    protected abstract void loadNextPage();

    /**
     * 当前页签的 type; 结果的 type 不同时丢弃。
     */
    protected abstract String currentType();

    protected abstract String recordState(TemplateRecord record);

    /**
     * 新的一页加入后调用, 默认保持服务器顺序。
     */
    protected void sortRecords() {
    }

    /**
     * loading is set before the first-page request, so the footer cannot start a next-page request
     * while the first page is pending.
     */
    protected void reload() {
        loading = true;
        records.clear();
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(View.GONE);
        loadMoreText.setVisibility(View.GONE);
        loadFirstPage();
    }

    private void loadMore() {
        if (!loading) {
            loading = true;
            loadNextPage();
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
        // A network failure only clears loading and shows a toast; the rows already shown stay as
        // they are.
        if (msg.what == 12) {
            loading = false;
            Toast.makeText(this, R.string.wangluoyichang_qingjianchawangluo, Toast.LENGTH_SHORT).show();
            return;
        }
        // An accepted code needs a low bit (1 first page, 2 next page) and a high bit (4 success,
        // 8 failure with local rows). 5 = 4+1, 6 = 4+2, 9 = 8+1 and 10 = 8+2 all pass, while a
        // code such as 3 or 4 lacks one half and is left to super.
        if ((msg.what & 3) == 0 || (msg.what & 12) == 0) {
            return;
        }
        // A result with no type tag is taken for whatever tab is current.
        String type = msg.getData() == null ? null : msg.getData().getString("type");
        if (type != null && !type.equals(currentType())) {
            return;
        }
        loading = false;
        // A missing or non-list obj is treated as an empty page, which still clears the list for a
        // first-page code and hides the footer.
        List<TemplateRecord> page = msg.obj instanceof List ? (List<TemplateRecord>) msg.obj : new ArrayList<TemplateRecord>();
        if ((msg.what & 1) != 0) {
            records.clear();
        }
        records.addAll(page);
        sortRecords();
        adapter.notifyDataSetChanged();
        // The footer comes back only for a success code with a full page. A next page of 20 rows
        // (code 6) shows it, a page of 7 rows hides it, and failure codes 9 and 10 always hide it.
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
            // a draft kept on the phone has no summary: its template names it, and the user wrote it
            Template template = record.isDraft() && record.templateId != null ? TemplateManager.getInstance().loadTemplate(record.templateId) : null;
            // The title falls back from the server summary's template name to the local template
            // looked up for drafts, and then to an empty string.
            String name = record.summary != null && record.summary.template != null
                    ? record.summary.template.getTemplateName() : template != null ? template.getTemplateName() : "";
            ((TextView) view.findViewById(R.id.tv_record_title)).setText(name);
            ((TextView) view.findViewById(R.id.tv_record_emp)).setText(record.empName != null ? record.empName
                    : record.isDraft() ? UserInfo.getUserInfo().getName() : "");
            String time;
            // createTime is read as epoch milliseconds; a null or non-numeric value such as "abc"
            // makes parseLong throw, and the raw text is shown instead, or an empty string for
            // null.
            try {
                time = format.format(new Date(Long.parseLong(record.createTime)));
            } catch (RuntimeException e) {
                time = record.createTime == null ? "" : record.createTime;
            }
            ((TextView) view.findViewById(R.id.tv_record_time)).setText(time);
            ((TextView) view.findViewById(R.id.tv_record_state)).setText(recordState(record));
            return view;
        }
    }
}
