/*
 * A search screen for one approval list type. The type arrives as an intent extra, and the screen
 * hosts a DataListFragment whose rows and loading come from ApprovalListPresenter. initData must
 * run before initViews, because initList uses the presenter and fragment manager that initData
 * creates. A submitted non-blank word becomes the keyword the presenter reads back through
 * getKeyword. List callbacks switch the status layers between placeholder, data, loading and error
 * views, and tapping a row opens that approval's detail.
 */
package com.talnodex.approval.tab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.api.R;
import com.talnodex.approval.ApprovalHelper;
import com.talnodex.approval.ApprovalServiceLocator;
import com.talnodex.approval.data.entity.ApprovalListType;
import com.talnodex.approval.data.entity.ApprovalProcess;
import com.talnodex.approval.tab.copytome.CopyToMeViewHolder;
import com.talnodex.approval.tab.myapproval.MyApprovalItemViewHolder;
import com.talnodex.approval.tab.myinitiate.MyInitiateViewHolder;
import com.talnodex.approval.tab.mymanage.ApprovalItemHolder;
import com.talnodex.base.activity.BaseActivity;
import com.talnodex.base.ui.listener.ItemClickListener;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListAdapter;
import com.talnodex.common.page.data.custom.list.DataListCallback;
import com.talnodex.common.page.data.custom.list.DataListFragment;
import com.talnodex.common.page.data.custom.list.EntityViewHolder;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.common.page.data.custom.list.ViewHolderFactory;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.widget.page_status.HLayerFrameLayout;
import com.talnodex.widget.recyclerView.decoration.ListItemDecoration;
import com.talnodex.widget.searchbar.OnSearchClearListener;
import com.talnodex.widget.searchbar.OnSearchSubmitListener;
import com.talnodex.widget.searchbar.SearchBar;

import java.util.List;

public class ApprovalSearchActivity extends BaseActivity
        implements ApprovalTabContract.TitleProvider, ItemClickListener {

    @BindView(R.id.sb_search)
    SearchBar sbSearch;
    @BindView(R.id.fl_status)
    HLayerFrameLayout flStatus;

    private ApprovalListType approvalType;
    private ApprovalListPresenter presenter;
    private FragmentManager fragmentManager;
    private DataListFragment listFragment;
    private DataListAdapter listBuilder;
    /**
     * Null until the first non-blank submit; the presenter reads it for each page.
     */
    public String keyword;

    /**
     * Stores the type under "param_type", the key initData reads it back from.
     */
    public static void start(Fragment fragment, ApprovalListType approvalType, int requestCode) {
        Activity activity = fragment.getActivity();
        Intent intent = new Intent(activity, ApprovalSearchActivity.class);
        intent.putExtra("param_type", approvalType);
        fragment.startActivity(intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The extra must be present. A missing one leaves approvalType null, and the switch in the
        // view holder factory would then throw NullPointerException.
        approvalType = (ApprovalListType) intent.getSerializableExtra("param_type");
        fragmentManager = getSupportFragmentManager();
        // The presenter is attached to this activity as its TitleProvider, which is how it reads
        // the keyword.
        presenter = new ApprovalListPresenter(this, approvalType);

    }

    @Override
    public void initViews() {
        // The views must exist and be bound before the status layers, the list and the search
        // listeners are set up, so this order matters.
        setContentView(com.talnodex.module.approval.R.layout.activity_search_common);
        ButterKnife.bind(this);
        initStatusLayers();
        initList();
        bindSearchListeners();
    }

    @Override
    public void initListeners() {
    }

    private void bindSearchListeners() {
        sbSearch.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        sbSearch.setOnSearchListener(new OnSearchSubmitListener() {
            @Override
            public void onSearchSubmit(boolean enter, boolean isVoice, String word) {
                // Only a non-blank word replaces the keyword and triggers a reload, which reads the
                // keyword through getKeyword; a blank word keeps the previous one for the next pages.
                if (TextUtils.isEmpty(word.trim())) {
                    ToastUtils.show(ApprovalServiceLocator.getApplicationContext(), StringResources.getString(com.talnodex.module.approval.R.string.qingshurusousuowenzi));
                } else {
                    keyword = word;
                    presenter.reload();
                }
            }

        });

        sbSearch.setOnClearListener(new OnSearchClearListener() {
            @Override
            public void onSearchClear() {
                // Clearing only returns to the initial layer 100. The keyword and the loaded list
                // are left as they are, so the next page request still uses the old keyword.
                flStatus.setLayer(100);
            }
        });
    }

    private void initList() {
        // After recreation the fragment manager may already hold the list fragment; reusing it
        // avoids adding a second one to the container.
        Fragment fragment = fragmentManager.findFragmentById(com.talnodex.module.approval.R.id.fl_fragment_container);
        if (fragment != null && fragment instanceof DataListFragment) {
            listFragment = (DataListFragment) fragment;
        } else {
            listFragment = DataListFragment.newInstance();
            fragmentManager.beginTransaction().add(com.talnodex.module.approval.R.id.fl_fragment_container, listFragment).commit();
        }

        listBuilder = new DataListAdapter(this)
                .setDefaultLayoutRes(com.talnodex.module.approval.R.layout.item_approval_summary_list)
                .setViewHolderFactory(new ViewHolderFactory() {
                    @Override
                    public ItemViewHolder createViewHolder(View itemView, int type) {
                        EntityViewHolder<ApprovalProcess> viewHolder;
                        // The holder choice follows the list type fixed at start. WODEDAIBAN and
                        // WODEYIBAN share one holder, and both CHAOSONG types share another. Any
                        // type not listed falls back to MyInitiateViewHolder. Each holder receives
                        // this activity, which implements ItemClickListener.
                        switch (approvalType) {
                            case WODEDAIBAN:
                            case WODEYIBAN:
                                viewHolder = new MyApprovalItemViewHolder(itemView, ApprovalSearchActivity.this);
                                break;
                            case WOFAQIDE:
                                viewHolder = new MyInitiateViewHolder(itemView, ApprovalSearchActivity.this);
                                break;
                            case CHAOSONGWODEWEIDU:
                            case CHAOSONGWODEQUANBU:
                                viewHolder = new CopyToMeViewHolder(itemView, ApprovalSearchActivity.this);
                                break;
                            case WOGUANLIDE:
                                viewHolder = new ApprovalItemHolder(itemView, ApprovalSearchActivity.this);
                                break;
                            default:
                                viewHolder = new MyInitiateViewHolder(itemView, ApprovalSearchActivity.this);
                                break;
                        }
                        return viewHolder;
                    }
                });

        listFragment.setAdapter(listBuilder);
        // The interceptor only switches status layers and then defers to the default handling
        // through super: layer 0 for loaded data, 2 for errors, 1 while loading.
        listFragment.setInterceptor(new DataListCallback<DataItem>() {
            @Override
            protected boolean onDataLoaded(List<DataItem> data) {
                flStatus.setLayer(0);
                return super.onDataLoaded(data);
            }

            @Override
            protected boolean onError(int code, String msg) {
                flStatus.setLayer(2);
                return super.onError(code, msg);
            }

            @Override
            protected boolean onLoading() {
                flStatus.setLayer(1);
                return super.onLoading();
            }
        });
        // Binding the fragment creates the page presenter, so this must happen before any reload
        // triggered by a search submit.
        presenter.setListener(listFragment);
        listFragment.addItemDecoration(new ListItemDecoration());
    }

    private void initStatusLayers() {
        // Layer 100 holds the pre-search placeholder and is shown first. Layer 1 is replaced with
        // the empty-search layout, and layer 1 is the one onLoading selects.
        flStatus.addLayer(100, com.talnodex.module.approval.R.layout.view_approval_search_init);
        flStatus.setLayer(100);
        flStatus.removeLayer(1);
        flStatus.addLayer(1, com.talnodex.module.approval.R.layout.view_search_common_empty);
    }

    @Override
    public String getKeyword() {
        return this.keyword;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onItemClick(int pos, Object data) {
        // data is cast to ApprovalProcess, so any other type throws ClassCastException.
        openApproval(pos, ((ApprovalProcess) data));
    }

    public void openApproval(int pos, ApprovalProcess data) {
        openApproval(data);
    }

    private void openApproval(ApprovalProcess data) {
        // The process id is converted to its decimal string before the detail screen is opened.
        ApprovalHelper.openApprovalDetail(this, 0, Long.toString(data.getProcessId()));
    }

}
