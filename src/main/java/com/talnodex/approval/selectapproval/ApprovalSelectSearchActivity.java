/*
 * Lets the user search approvals of one list type by keyword and toggle them in or out of the
 * shared ApprovalSelectManager selection, up to 50 items. initData reads the type from the
 * "param_type" extra and builds an ApprovalListPresenter that runs the search and reads the
 * keyword back through getSearchWord. The presenter fills a DataListFragment, and its result
 * callbacks choose which layer of the status frame shows. Confirming returns RESULT_OK with no
 * data, because the picks already live in the manager.
 */
package com.talnodex.approval.selectapproval;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.R;
import com.talnodex.StringResources;
import com.talnodex.approval.ApprovalServiceLocator;
import com.talnodex.approval.data.entity.ApprovalProcess;
import com.talnodex.approval.data.entity.ApprovalListType;
import com.talnodex.base.activity.BaseActivity;
import com.talnodex.base.ui.listener.ItemClickListener;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListAdapter;
import com.talnodex.common.page.data.custom.list.DataListCallback;
import com.talnodex.common.page.data.custom.list.DataListFragment;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.common.page.data.custom.list.ViewHolderFactory;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.widget.page_status.HLayerFrameLayout;
import com.talnodex.widget.recyclerView.decoration.ListItemDecoration;
import com.talnodex.widget.searchbar.SearchBar;
import com.talnodex.widget.searchbar.OnSearchClearListener;
import com.talnodex.widget.searchbar.OnSearchSubmitListener;

import java.util.List;

public class ApprovalSelectSearchActivity extends BaseActivity implements ApprovalSelectContract.SearchWordProvider, ItemClickListener {

    @BindView(R.id.sb_search)
    SearchBar sbSearch;
    @BindView(R.id.fl_status)
    HLayerFrameLayout flStatus;
    @BindView(R.id.tv_selected)
    TextView tvSelected;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.cl_confirm_root)
    ConstraintLayout clConfirmRoot;

    private FragmentManager fragmentManager;
    private DataListFragment listFragment;
    private DataListAdapter listConfig;

    private ApprovalListType approvalType;
    private ApprovalSelectManager selectManager;
    private ApprovalListPresenter presenter;
    /**
     * Holds the last submitted text, blank submits included; the presenter reads it through
     * getSearchWord when refresh runs.
     */
    public String keyword;

    @Override
    public void initData(Bundle savedInstanceState) {
        selectManager = ApprovalSelectManager.getInstance();
        approvalType = (ApprovalListType) getIntent().getSerializableExtra("param_type");
        fragmentManager = this.getSupportFragmentManager();
        // Needs approvalType to be read first; this activity is passed as the keyword source.
        presenter = new ApprovalListPresenter(this, approvalType);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_search_select);
        ButterKnife.bind(this);
        // The status layers are set up before the list, so the initial layer 100 is in place
        // before any list callback switches layers.
        setupStatus();
        setupList();
        setSearchListeners();
        refreshSelectedCount();
    }

    private void setSearchListeners() {
        sbSearch.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sbSearch.setOnSearchListener(new OnSearchSubmitListener() {
            @Override
            public void onSearchSubmit(boolean isEmpty, boolean isChange, String key) {
                // keyword is stored before the blank check, so a whitespace-only submit still
                // overwrites it but shows a toast instead of searching.
                keyword = key;
                if (TextUtils.isEmpty(key.trim())) {
                    ToastUtils.show(ApprovalServiceLocator.getApplicationContext(), StringResources.getString(R
                    
.string.qingshurusousuowenzi));
                } else {
                    presenter.refresh();
                }
            }
        });
        sbSearch.setOnClearListener(new OnSearchClearListener() {
            @Override
            public void onSearchClear() {
                // Clearing the box goes back to the initial layer 100 without reloading the list.
                flStatus.setLayer(100);
            }
        });
    }

    private void setupList() {
        // Reuses a DataListFragment already in the container, as after the activity is recreated,
        // instead of adding a second one.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_fragment_container);
        if (fragment != null && fragment instanceof DataListFragment) {
            listFragment = (DataListFragment) fragment;
        } else {
            listFragment = DataListFragment.newInstance();
            fragmentManager.beginTransaction()
                    .add(R.id.fl_fragment_container, listFragment)
                    .commit();
        }
        listConfig = new DataListAdapter(this)
                .setDefaultLayoutRes(R.layout.item_select_approval_summary_list)
                .setViewHolderFactory(new ViewHolderFactory() {
                    @Override
                    public ItemViewHolder createViewHolder(View view, int layoutRes) {
                        // layoutRes is ignored, so every row gets the same holder type, given this
                        // activity and the presenter.
                        return new ApprovalItemViewHolder(view, ApprovalSelectSearchActivity.this, presenter);
                    }
                });
        listFragment.setAdapter(listConfig);
        // Switches the status frame before the default handling: layer 0 for data, 1 for empty and
        // 2 for error.
        listFragment.setInterceptor(new DataListCallback<DataItem>() {
            @Override
            protected boolean showData(List<DataItem> data) {
                flStatus.setLayer(0);
                return super.showData(data);
            }

            @Override
            protected boolean showError(int errorCode, String errorReason) {
                flStatus.setLayer(2);
                return super.showError(errorCode, errorReason);
            }

            @Override
            protected boolean showEmpty() {
                flStatus.setLayer(1);
                return super.showEmpty();
            }
        });
        presenter.initList(listFragment);

        listFragment.addItemDecoration(new ListItemDecoration());
    }

    private void setupStatus() {
        // Adds layer 100 for the screen shown before any search and shows it, then replaces
        // whatever layer 1 held with the search empty view.
        flStatus.addLayer(100, R.layout.view_approval_search_init);
        flStatus.setLayer(100);
        flStatus.removeLayer(1);
        flStatus.addLayer(1, R.layout.view_search_common_empty);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onItemClick(int position, Object item) {
        ApprovalProcess approvalProcess = (ApprovalProcess) item;
        toggleItem(position, approvalProcess);
    }

    /**
     * Removes a selected item; otherwise adds it unless 50 are already picked. With 50 picked,
     * tapping a selected row drops the count to 49, but tapping an unselected row only shows the
     * toast and redraws nothing.
     */
    public void toggleItem(int position, ApprovalProcess approvalProcess) {
        if (selectManager.isSelected(approvalProcess)) {
            selectManager.removeSelectedItem(approvalProcess);
        } else {
            if (selectManager.getSelectedCount() >= 50) {
                ToastUtils.show(ApprovalServiceLocator.getApplicationContext(), String.format(StringResources.getString(R.string.zuiduokexuan_regx), 50));
                return;
            }
            selectManager.addSelectedItem(approvalProcess);
        }
        // Redraws only the tapped row, so its selected look follows the manager.
        listConfig.notifyItemChanged(position);
        refreshSelectedCount();
    }

    private void refreshSelectedCount() {
        int selectedCount = selectManager.getSelectedCount();
        tvSelected.setText(String.format(StringResources.getString(R.string.yixuanshenpi_regex), selectedCount));
        if (selectedCount > 0) {
            btnConfirm.setEnabled(true);
        } else {
            btnConfirm.setEnabled(false);
        }
    }

    @Override
    public String getSearchWord() {
        return keyword;
    }

    /**
     * Passes the list type as a Serializable under "param_type", which initData casts back.
     */
    public static void start(Fragment fragment, ApprovalListType approvalType, final int reqCode) {
        Intent intent = new Intent(fragment.getActivity(), ApprovalSelectSearchActivity.class);
        intent.putExtra("param_type", approvalType);
        fragment.startActivityForResult(intent, reqCode);
    }

    @OnClick(R.id.btn_confirm)
    public void onViewClicked() {
        // The result carries no extras; the selection changed here stays in the manager for
        // whoever reads it next.
        if (selectManager.getSelectedCount() > 0) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
