/*
 * Shows the pending approval list. A child DataListFragment has a search bar header, rows from
 * MyApprovalItemViewHolder, and a status layer that switches between data, loading and error.
 * ToTransactListPresenter handles paging and filtering: initViews hands it the list page, and it
 * calls back through ToTransactView. load asks the presenter to prepare filter items; the
 * presenter then calls setFilterItems and stopLoadMore, and stopLoadMore opens the filter screen.
 * Results from the filter screen and the detail screen return in onActivityResult. A detail result
 * can remove rows or update their state, and then the page matching the new row count is loaded.
 */
package com.talnodex.approval.tab.myapproval.totransact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.approval.ApprovalHelper;
import com.talnodex.approval.ApprovalServiceLocator;
import com.talnodex.approval.data.entity.ApprovalListType;
import com.talnodex.approval.data.entity.ApprovalProcess;
import com.talnodex.approval.data.entity.ApprovalProcessState;
import com.talnodex.approval.h5.config.ApproveFlowConfig;
import com.talnodex.approval.tab.ApprovalSearchActivity;
import com.talnodex.approval.tab.myapproval.MyApprovalItemViewHolder;
import com.talnodex.base.fragment.BaseFragment;
import com.talnodex.base.ui.listener.ItemClickListener;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListAdapter;
import com.talnodex.common.page.data.custom.list.DataListCallback;
import com.talnodex.common.page.data.custom.list.DataListFragment;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.common.page.data.custom.list.ViewHolderFactory;
import com.talnodex.commonfilters.entity.FilterItem;
import com.talnodex.commonfilters.launcher.CommonFilterLauncher;
import com.talnodex.commonfilters.ui.FilterCallback;
import com.talnodex.lib.common.utils.DensityUtil;
import com.talnodex.module.approval.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.page_status.HLayerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @Description 待办的审批
 */
public class ToTransactApprovalFragment extends BaseFragment implements ToTransactContract.ToTransactView, ItemClickListener
{
    private ToTransactListPresenter presenter;
    private FragmentManager childFragmentManager;
    private DataListFragment listFragment;
    private DataListAdapter listAdapter;
    private CommonFilterLauncher filterHelper;
    private FrameLayout container;
    private HLayerFrameLayout statusLayer;

    /**
     * The entity is cast to ApprovalProcess; the rows come from MyApprovalItemViewHolder, which is
     * typed on ApprovalProcess.
     */
    @Override
    public void onItemClick(int position, Object entity)
    {
        handleItemClick(position, (ApprovalProcess) entity);
    }

    public static ToTransactApprovalFragment newInstance()
    {
        Bundle args = new Bundle();
        ToTransactApprovalFragment fragment = new ToTransactApprovalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, because initViews uses the presenter, the child manager and
        // the filter launcher.
        initPresenter();
    }

    private void initPresenter()
    {
        this.presenter = new ToTransactListPresenter(this);
        childFragmentManager = getChildFragmentManager();
        filterHelper = new CommonFilterLauncher();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.approval_common_list_fragment, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view)
    {
        container = view.findViewById(R.id.fl_fragment_container);
        statusLayer = view.findViewById(R.id.fl_status);

        // Reuses a DataListFragment already restored into the container; anything else leads to a
        // new one being added.
        Fragment fragment = childFragmentManager.findFragmentById(R.id.fl_fragment_container);
        if (fragment == null || !(fragment instanceof DataListFragment))
        {
            listFragment = DataListFragment.newInstanceWithTag("待办审批");
            childFragmentManager.beginTransaction().add(R.id.fl_fragment_container, listFragment).commit();
        }
        else
        {
            listFragment = (DataListFragment) fragment;
        }
        // Carries out the pending add now, before the calls below use the list fragment.
        childFragmentManager.executePendingTransactions();

        // 添加搜索框
        View searchBar = getLayoutInflater().inflate(R.layout.view_search_bar, null, false);
        TextView etSearch = searchBar.findViewById(R.id.et_search);
        etSearch.setHint(R.string.shenpisousuo_hint);
        searchBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(ApprovalServiceLocator.getApplicationContext(), 40f)));
        searchBar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openSearch();
            }
        });

        listFragment.addHeaderView(searchBar);

        // Every row uses item_approval_summary_list and a MyApprovalItemViewHolder with this
        // fragment as click listener, whatever layoutRes is passed in.
        listAdapter = new DataListAdapter(ApprovalServiceLocator.getApplicationContext()).setDefaultLayoutRes(R.layout.item_approval_summary_list).setViewHolderFactory(new ViewHolderFactory()
        {
            @Override
            public ItemViewHolder createViewHolder(View view, int layoutRes)
            {
                return new MyApprovalItemViewHolder(view, ToTransactApprovalFragment.this);
            }
        });

        // 初始化List
        listFragment.setAdapter(listAdapter);
        // Each callback sets the status layer before the default handling runs: layer 0 for data,
        // 1 while loading, 2 on error. The value returned by the super call is passed through.
        listFragment.setInterceptor(new DataListCallback<DataItem>()
        {
            @Override
            protected boolean showData(List<DataItem> data)
            {
                statusLayer.setLayer(0);
                return super.showData(data);
            }

            @Override
            protected boolean showLoading()
            {
                statusLayer.setLayer(1);
                return super.showLoading();
            }

            @Override
            protected boolean showError(int errorCode, String errorMsg)
            {
                statusLayer.setLayer(2);
                return super.showError(errorCode, errorMsg);
            }
        });
        // Hands the configured list page to the presenter, which builds its paging presenter
        // around it and registers it with the page.
        presenter.setPresenter(listFragment);
    }

    @Override
    public void setFilterItems(ArrayList<FilterItem> items)
    {
        // Each call prepares the launcher with the current items under the key
        // ApprovalToTransactList. Chosen criteria come back through onFilter and go, with the
        // launcher entity's data, to presenter.showFilters, which rebuilds the filter and
        // refreshes.
        filterHelper.prepareFromFragment(ToTransactApprovalFragment.this, new FilterCallback()
        {
            @Override
            public void onFilter(Map criteria)
            {
                presenter.showFilters(criteria, filterHelper.getEntity().getData());
            }
        }, items, "ApprovalToTransactList");
    }

    @Override
    public void stopLoadMore()
    {
        // Opens the filter screen with request code 12545; onActivityResult sends that result back
        // to filterHelper.
        filterHelper.startWithRequestCode(12545);
    }

    @Override
    public void onLazyLoad()
    {
        // The list loads for the first time here, and this is also the refresh that lets later
        // setLoading calls work.
        presenter.refresh();
    }

    public void openSearch()
    {
        ApprovalSearchActivity.start(this, ApprovalListType.WODEDAIBAN, -1);
    }

    public void openApprovalDetail(int position, ApprovalProcess entity)
    {
        // Request code 12546 brings the detail result back to onActivityResult. The row position
        // is passed along, and the result handler reads key_index.
        ApprovalHelper.openApprovalDetailForResult(this, 12546, position, Long.toString(entity.getProcessId()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case 12545:
                filterHelper.handleActivityResult(requestCode, resultCode, data);
                break;
            case 12546:
                if (Activity.RESULT_OK == resultCode)
                {
                    final String flowConfig = data.getStringExtra("key_resutl");
                    int index = data.getIntExtra("key_index", -1);
                    // A config that cannot be parsed comes back as null, and then the list is left
                    // unchanged.
                    ApproveFlowConfig config = ApprovalHelper.parseH5Config(flowConfig);
                    // 对待办审批列表做相应的处理
                    if (-1 != index && index < listAdapter.getItemCount() && config != null)
                    {
                        // Reached only when key_index was present (so not the -1 default), is
                        // below the adapter's item count, and a config was parsed.
                        List<DataItem> allItems = listAdapter.getItems();
                        Iterator<DataItem> it = allItems.iterator();
                        // Hidden nodes are keyed by process id, so each row takes one lookup; a
                        // later node with the same id replaces an earlier one.
                        HashMap<Object, ApproveFlowConfig.ApproveFlowNode> configMap = new HashMap<>();
                        for (ApproveFlowConfig.ApproveFlowNode node : config.hideList)
                        {
                            configMap.put(node.getProcessId(), node);
                        }
                        while (it.hasNext())
                        {
                            // Each raw object is cast to ApprovalProcess, matching the presenter,
                            // which wraps ApprovalProcess records in DataItems.
                            ApprovalProcess approvalProcess = (ApprovalProcess) it.next().getRaw();
                            ApproveFlowConfig.ApproveFlowNode node = configMap.get(approvalProcess.getProcessId());
                            if (node != null)
                            {
                                List<String> nextNodes = node.getNextNodes();
                                // A matched row stays only if the current user code is among the
                                // node's next nodes, and then it takes the node's state. Example:
                                // next nodes [A, B] with user B keeps the row, while an empty list
                                // or user C removes it. Rows with no matching node are left as
                                // they are.
                                if (CollectionUtils.isEmpty(nextNodes) || !nextNodes.contains(ApprovalServiceLocator.getAppService().getUserCode()))
                                {
                                    // 移除列表
                                    it.remove();
                                }
                                else
                                {
                                    // 刷新状态
                                    approvalProcess.setProcessState(ApprovalProcessState.from(Integer.toString(node.getProcessState())));
                                }
                            }
                        }
                        // The trimmed list goes back to the adapter, and then the presenter loads
                        // the page that the new size falls in.
                        listAdapter.setItems(allItems);
                        // Example: 23 rows left makes setTotalCount load page index 2.
                        presenter.setTotalCount(allItems.size());
                    }
                }
                break;
            default:
                break;
        }
    }

    public void handleItemClick(int position, ApprovalProcess entity)
    {
        openApprovalDetail(position, entity);
    }

    @Override
    public void load()
    {
        if (isViewActive())
        {
            // Does not page the list. presenter.canLoad prepares the filter items and, through
            // stopLoadMore, opens the filter screen.
            presenter.canLoad();
        }
    }

    @Override
    public boolean canLoad()
    {
        // False before onCreate creates the presenter; after that, the result of
        // presenter.hasMore.
        return presenter == null ? false : presenter.hasMore();
    }

    public void reloadList()
    {
        if (isViewActive())
        {
            // setLoading(false) refreshes unless the presenter has not loaded yet, which leaves
            // the first load to onLazyLoad.
            presenter.setLoading(false);
        }
    }
}
