/*
 * Search screen for work templates. A keyword submitted in the search bar is sent with the entry
 * type to the search presenter, and the results replace the list. The entry type and customer code
 * come from the launching intent, as forwarded by the list screen. Tapping a result opens a
 * template or plugin the same way the list screen does. Results are shown in the order they are
 * received, without sorting.
 */
package com.talnodex.executivework.view;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.config.AppConfig;
import com.talnodex.executivework.entity.WorkTemplate;
import com.talnodex.executivework.presenter.ExecuteWorkSearchPresenter;
import com.talnodex.executivework.view.adapter.ExecuteWorkItemAdapter;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginManager;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.widget.searchbar.OnSearchSubmitListener;
import com.talnodex.widget.searchbar.SearchBar;

import java.util.ArrayList;
import java.util.List;

public class ExecuteWorkListSearchActivity extends BaseActivity implements ExecuteWorkSearchView {

    @BindView(com.talnodex.R.id.search_bar)
    SearchBar searchBar;
    @BindView(R.id.no_data)
    RelativeLayout noData;
    @BindView(R.id.list)
    RecyclerView list;


    private ExecuteWorkItemAdapter adapter;
    /**
     * Shared with the adapter, so results are copied into this list instead of being assigned.
     */
    private List<WorkTemplate> templates = new ArrayList<>();
    private ExecuteWorkSearchPresenter presenter;


    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        presenter = new ExecuteWorkSearchPresenter(this);
        // These extras must match the ones the list screen forwards, because the entry type
        // decides whether plugin URLs get customer parameters.
        entryType = getIntent().getStringExtra("");
        customerCode = getIntent().getStringExtra("customerCode");
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_execute_work_list_search);
        ButterKnife.bind(this);
        // The search bar's back control closes the screen.
        searchBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExecuteWorkListSearchActivity.this.finish();
            }
        });
        searchBar.setOnSearchListener(new OnSearchSubmitListener() {
            @Override
            public void onSearchSubmit(boolean forceSubmit, boolean quickSearch, String keyword) {
                // Every submit goes through search, whatever the forceSubmit and quickSearch flags
                // say.
                search(keyword);
            }
        });


        adapter = new ExecuteWorkItemAdapter(templates, this);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);

        adapter.setOnItemClickListener(new ExecuteWorkItemAdapter.OnItemClickListener() {
            @Override
            public void onClick(WorkTemplate template) {
                openTemplate(template);
            }
        });
    }

    @Override
    public void showLoading() {
        showProgress();
    }

    @Override
    public void hideLoading() {
        dismissProgress();
    }

    @Override
    public void showTemplates(List<WorkTemplate> list) {
        // Refilled in place so the adapter sees the change. Unlike the list screen, this list is
        // not sorted.
        templates.clear();
        templates.addAll(list);
        adapter.notifyDataChanged();
        updateEmptyView();
    }

    @Override
    public void showError(String desc) {
        // A null or empty desc falls back to the network-failure text.
        Toast.makeText(this, TextUtils.isEmpty(desc) ? StringResources.getString(R.string.wangluolianjieshibai) : desc, Toast.LENGTH_SHORT).show();
    }

    private void updateEmptyView() {
        noData.setVisibility(templates.isEmpty() ? View.VISIBLE : View.GONE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    private String entryType;
    private String customerCode;


    private void search(String keyword) {
        // A null or empty keyword only shows a prompt. No request is sent, so the current results
        // stay.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.show(this, StringResources.getString(R.string.qingshuruguanjianzi));
        } else {
            presenter.loadTemplates(keyword, entryType);
        }
    }

    /**
     * Order entries match no branch here, so tapping one does nothing. The search presenter does
     * not add the local order entries.
     */
    private void openTemplate(WorkTemplate template) {
        String urlString;
        if (template.isTemplate()) {
            boolean withComments = true;
            // Built the same way as on the list screen: type, id, the detail id from
            // TemplateManager, and comments enabled.
            urlString = AppConfig.getTemplateUrl(template.getTemplateType(), template.getTemplateId(),
                    TemplateManager.getInstance().findTemplateDetailId(template.getTemplateType(), template.getTemplateId()), withComments);
            PluginManager.openUrl(this, urlString);
        } else if (template.isPlugin()) {
            urlString = template.getMobileUrl();

            // Customer parameters are added only when the entry type equals PSI_ORDER, which is
            // the value the list screen receives when started for a customer.
            if(WorkTemplate.PSI_ORDER.equals(entryType)){
                Uri.Builder builder = Uri.parse(urlString).buildUpon();
                builder.appendQueryParameter("", "1");
                builder.appendQueryParameter("", customerCode);
                urlString = builder.toString();
            }
            PluginManager.openUrl(this, urlString);
        }
    }
}
