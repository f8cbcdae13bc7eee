/*
 * Lets the user pick one template from a list loaded by TemplateListPresenter and returns it to
 * the caller as an activity result. start packs the title, filter type, template type and current
 * template id into the intent, and initData reads them back and asks the presenter to load. The
 * presenter answers through showApproves, which keeps the full list and shows it. Typing in the
 * search box narrows the shown rows by name against that kept list. Tapping a row's radio button
 * finishes with RESULT_OK and the chosen Template.
 */
package com.talnodex.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talnodex.base.ui.adapter.BaseListAdapter;
import com.talnodex.base.ui.adapter.ViewHolder;
import com.talnodex.db.entity.Template;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.approve.ApproveListView;
import com.talnodex.userdefined.approve.filter.TemplateListPresenter;
import com.talnodex.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class SelectTemplateFilterTypeActivity extends BaseActivity implements
        View.OnClickListener, ApproveListView {

    /**
     * The extra keys set here must match those read in initData; the caller gets the pick back in
     * onActivityResult with the same requestCode.
     */
    public static void start(Activity activity, String title, int filterType, String templateType, String templateId, int requestCode) {
        Intent intent = new Intent(activity, SelectTemplateFilterTypeActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("filterType", filterType);
        intent.putExtra("templateType", templateType);
        intent.putExtra("templateId", templateId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * These hold the values initData copies out of the launching intent.
     */
    private String title;
    private int filterType;
    private String templateType;
    /**
     * templateId also serves as the current selection: rows whose id equals it are drawn checked,
     * and tapping a row overwrites it.
     */
    private String templateId;

    private ListView listView;
    private BaseListAdapter adapter;
    /**
     * Full list from the last showApproves; search filtering always starts from this, not from
     * what is shown, so clearing the search restores every row.
     */
    private List<Template> templates;
    private TemplateListPresenter presenter;
    private LinearLayout emptyView;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_approve_type);
        findViewById(R.id.top_right_text).setVisibility(View.GONE);
        findViewById(R.id.top_left_text).setOnClickListener(this);
        emptyView = findViewById(R.id.ll_start_layout);
        ClearEditText etSearch = findViewById(R.id.search_group_name);
        TextView title = findViewById(R.id.top_activity_name);
        // Uses the title field filled by initData, so the heading only shows text if initData has
        // run before this.
        title.setText(this.title);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-filters on every edit, including deleting back to an empty box.
                filterTemplates(s.toString());
            }
        });
        listView = findViewById(R.id.listview);
        initAdapter();
    }

    private void initAdapter() {
        // The adapter starts with no data; rows appear once showApproves or a search sets them.
        adapter = new BaseListAdapter<Template>(this, null, R.layout.item_approve_type) {

            @Override
            public void convert(ViewHolder holder, final Template template) {
                RadioButton radioButton = (RadioButton) holder.getView(R.id.type_rb);
                // An empty or null templateId leaves every row unchecked.
                if (!TextUtils.isEmpty(templateId) && templateId.equals(template.getTemplateId())) {
                    radioButton.setChecked(true);
                } else {
                    radioButton.setChecked(false);
                }

                holder.setText(R.id.tv_select_project_type, template.getTemplateName());
                holder.setOnClickListener(R.id.type_rb, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        templateId = template.getTemplateId();
                        // Redraws so the check mark moves to the tapped row before the screen
                        // closes.
                        notifyDataSetChanged();
                        onTemplateSelected(template);
                    }
                });
            }
        };


        listView.setAdapter(adapter);
    }

    private void filterTemplates(String condition) {
        // An empty search shows the whole kept list, which is still null if loading has not
        // answered yet.
        if (TextUtils.isEmpty(condition)) {
            updateAdapter(templates);
            updateEmptyView(templates);
        } else {
            List<Template> filteredTemplates = new ArrayList<>();
            if (templates != null) {
                for (Template template : templates) {
                    // Plain case-sensitive substring match; for example "Leave" matches "Annual
                    // Leave" but not "annual leave".
                    if (template.getTemplateName().contains(condition)) {
                        filteredTemplates.add(template);
                    }
                }
            }
            updateAdapter(filteredTemplates);
            updateEmptyView(filteredTemplates);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        title = getIntent().getStringExtra("title");
        filterType = getIntent().getIntExtra("filterType", 0);
        templateType = getIntent().getStringExtra("templateType");
        templateId = getIntent().getStringExtra("templateId");
        presenter = new TemplateListPresenter(this, filterType, templateType);
        // Results come back later through showApproves, or through showMessage for a message.
        presenter.loadList(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_text:
                finish();
                break;
        }
    }

    @Override
    public void showApproves(List<Template> templates) {
        // Kept so that later searches filter this fresh list.
        this.templates = templates;
        updateAdapter(templates);
        updateEmptyView(templates);
    }

    private void updateEmptyView(List<Template> templates) {
        // The empty hint shows only for a loaded but empty list; a null list hides it, the same as
        // a non-empty one.
        if (null != templates && templates.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void updateAdapter(List<Template> templates) {
        adapter.setData(templates);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showMessage(final String message) {
        // Posts to the UI thread so the toast can be shown even when the presenter reports from
        // another thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast2(message);
            }
        });
    }

    public void onTemplateSelected(Template template) {
        Intent data = new Intent();
        // The caller reads the chosen template under the key "Template".
        data.putExtra("Template", template);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
