/*
 * Lets the user pick an approval template and returns it to the caller as an activity result.
 * start launches it for a result with an apply type, and initData builds the presenter from that
 * type. The load in initListeners relies on that presenter already existing. The presenter answers
 * through the View2 methods, filling the list or showing the empty state. A search header inside
 * the list sends keywords to the presenter and restores the full list when cleared. A row tap
 * returns the template with RESULT_OK, and the title bar's back action returns RESULT_CANCELED.
 */
package com.talnodex.approval.filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.talnodex.approval.data.entity.ApprovalApplyType;
import com.talnodex.approval.data.entity.ApprovalTemplate;
import com.talnodex.base.activity.BaseActivity;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.lib.common.utils.KeyboardUtils;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.module.approval.R;
import com.talnodex.widget.searchbar.SearchEditText;

import java.util.List;

public class ApprovalTemplateSearchActivity extends BaseActivity implements TemplateSearchContract.View2 {
    /**
     * Result extra key; callers read the chosen ApprovalTemplate from it.
     */
    public static final String INTENT_DATA = "intent_data";
    private static final String PARAMS_APPROVAL_TYPE = "params_apply_type";
    private RecyclerView recyclerView;
    private TitleBarView titleBar;

    private TemplateSearchAdapter adapter;
    private TemplateSearchPresenter presenter;

    public static void start(Activity activity, int requestCode, ApprovalApplyType approvalType) {
        Intent intent = new Intent(activity, ApprovalTemplateSearchActivity.class);
        // Stored as a Serializable extra and read back the same way in initData.
        intent.putExtra(PARAMS_APPROVAL_TYPE, approvalType);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initData(Bundle bundle) {
        // Without this extra the type is null, and the presenter's SELECT comparison then simply
        // fails and it loads from the repository.
        ApprovalApplyType approvalType = (ApprovalApplyType) getIntent().getSerializableExtra(PARAMS_APPROVAL_TYPE);
        presenter = new TemplateSearchPresenter(this, approvalType);
    }

    @Override
    public void initListeners() {
        presenter.load();
    }

    @Override
    public void initViews() {
        setContentView(R.layout.approval_template_search_activtiy);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new TemplateSearchAdapter();
        adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            ApprovalTemplate item = (ApprovalTemplate) baseQuickAdapter.getItem(i);
            Intent intent = new Intent();
            intent.putExtra(INTENT_DATA, item);
            setResult(RESULT_OK, intent);
            finish();
        });

        LinearLayoutManager llm = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(llm);

        // Inflated against the RecyclerView for correct layout params but not attached; it becomes
        // an adapter header below, so the search bar scrolls with the list.
        View headerView = getLayoutInflater().inflate(R.layout.item_approval_to_initiate_header, recyclerView, false);
        SearchEditText searchEditText = headerView.findViewById(R.id.et_search_bar_keyword);
        ImageView mIvClearIcon = headerView.findViewById(R.id.iv_search_bar_clear_icon);
        mIvClearIcon.setOnClickListener(v -> searchEditText.setText(""));

        // Search filters by the typed key and then closes the keyboard.
        searchEditText.setOnSearchListener((hasFilterOption, isReverseSearch, key) -> {
            presenter.search(key);
            KeyboardUtils.hideKeyboard(this);
        });
        // Clearing restores the presenter's full cached list without a new load.
        searchEditText.setOnClearListener(() -> presenter.refreshView());
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the text has non-whitespace content; e.g. "  "
                // hides it.
                if (TextUtils.isEmpty(s.toString().trim()))
                    mIvClearIcon.setVisibility(View.GONE);
                else
                    mIvClearIcon.setVisibility(View.VISIBLE);
            }
        });
        adapter.addHeaderView(headerView);
    }

    @Override
    public void showList(List<ApprovalTemplate> list) {
        adapter.setNewData(list);
    }

    @Override
    public void showEmpty() {
        // Inflated once and then reused on every later empty result.
        if (emptyView == null) {
            emptyView = getLayoutInflater().inflate(R.layout.layout_page_status_empty, recyclerView, false);
        }
        // Keeps the header, and with it the search bar, visible next to the empty view, so the
        // user can still change the keyword.
        adapter.setHeaderAndEmpty(true);
        adapter.setEmptyView(emptyView);
        // Clearing the data is what makes the adapter show the empty view.
        adapter.setNewData((List) null);
    }

    private View emptyView;

    @Override
    public void onSubmitSuccess() {
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show(this, message);
    }

    @Override
    public void hideLoading() {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

}
