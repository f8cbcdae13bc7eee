/*
 * Shows the grouped approval templates a user can start, with a search header on top of the list.
 * The presenter is created in onCreateView before the adapter, because the adapter is constructed
 * with it. Templates are requested once the activity exists. Submitting a search filters through
 * the presenter and hides the keyboard, and the field's clear listener redraws the full cached
 * groups. The presenter answers through showData or showEmpty, which replace the adapter's data.
 */
package com.talnodex.approval.tab.toinitiate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talnodex.approval.ApprovalServiceLocator;
import com.talnodex.approval.data.entity.ApprovalGroup;
import com.talnodex.approval.tab.toinitiate.adapter.TemplateGroupAdapter;
import com.talnodex.base.fragment.BaseFragment;
import com.talnodex.lib.common.utils.DensityUtil;
import com.talnodex.lib.common.utils.KeyboardUtils;
import com.talnodex.module.approval.R;
import com.talnodex.widget.recyclerView.RecyclerDivider;
import com.talnodex.widget.searchbar.SearchEditText;

import java.util.List;

public class ApprovalToInitiateFragment extends BaseFragment implements ToInitiateContract.ToInitiateView {

    private ToInitiatePresenter presenter;
    private TemplateGroupAdapter adapter;
    private LayoutInflater inflater;
    private RecyclerView recyclerView;
    private View emptyView;

    public static ApprovalToInitiateFragment newInstance() {
        Bundle args = new Bundle();
        ApprovalToInitiateFragment fragment = new ApprovalToInitiateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so that showEmpty can inflate the empty view later, against the recycler view.
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.approval_to_initiate_fragment, container, false);
        createPresenter();
        initViews(view);
        return view;
    }

    private void createPresenter() {
        presenter = new ToInitiatePresenter(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    private void loadData() {
        presenter.loadTemplates();
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        adapter = new TemplateGroupAdapter(presenter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity3, LinearLayoutManager.VERTICAL, false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        // Puts an 8 dp gap between items, with colour value 0, which is fully transparent as an
        // Android ARGB int.
        recyclerView.addItemDecoration(new RecyclerDivider.RecyclerDividerBuilder(getContext()).color(0).height(DensityUtil.dpToPx(ApprovalServiceLocator.getApplicationContext(), 8.0F)).build());

        View headerView = getLayoutInflater().inflate(R.layout.item_approval_to_initiate_header, recyclerView, false);
        SearchEditText searchEdit = headerView.findViewById(R.id.et_search_bar_keyword);
        ImageView clearIcon = headerView.findViewById(R.id.iv_search_bar_clear_icon);
        // Empties the field. The text watcher below then hides this icon, because the text becomes
        // empty.
        clearIcon.setOnClickListener(v -> searchEdit.setText(""));
        searchEdit.setOnSearchListener((view1, searchType, value) -> {
            presenter.filterTemplates(value);
            // Any exception from hiding the keyboard is printed and swallowed. The filter request
            // made just above is unaffected.
            try {
                KeyboardUtils.hideSoftInput(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        searchEdit.setOnClearListener(() -> presenter.refreshView());
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon shows only for non-blank text, so input made of spaces alone keeps it
                // hidden.
                String search = s.toString().trim();
                if (TextUtils.isEmpty(search)) {
                    clearIcon.setVisibility(View.GONE);
                } else {
                    clearIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        adapter.addHeaderView(headerView);
    }

    @Override
    public void showData(List<ApprovalGroup> groups, boolean needExpand) {
        // The presenter passes true for the full list and false for keyword results.
        adapter.setExpandable(needExpand);
        adapter.setNewData(groups);
    }

    @Override
    public void showEmpty() {
        // The empty view is inflated once and reused on later empty results. The data is then
        // cleared by passing null.
        if (emptyView == null) {
            emptyView = inflater.inflate(R.layout.layout_page_status_empty, recyclerView, false);
        }
        adapter.setHeaderAndEmpty(true);
        adapter.setEmptyView(emptyView);
        adapter.setNewData((List<ApprovalGroup>) null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter's detach writes the collapsed group ids to preferences before detaching.
        presenter.detach();
    }
}
