/*
 * Shows an organisation tree one level at a time, with a horizontal breadcrumb list holding the
 * path from the root and a vertical list holding the current node's children. Creating the view
 * starts a TreeDataLoader with this fragment as its callback. When the loader reports back,
 * LoadDataTask builds the root MenuItem from the parent code and scope list and fills both
 * adapters. Tapping a child that has children drills down and appends it to the breadcrumb,
 * tapping a breadcrumb trims the path back to it, and tapping a leaf goes to onLeafSelected and
 * the DailyMenuListener. currentItem tracks the node whose children are listed, and both tasks are
 * cancelled in onDestroy.
 */
package com.talnodex.treesift.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.config.AppConfig;
import com.talnodex.contact.DataManagerFactory;
import com.talnodex.data.UserInfo;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.lib.authority.data.entity.Scope2;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.treesift.adapter.BaseTreeSiftAdapter;
import com.talnodex.treesift.data.OrgTreeDataSource;
import com.talnodex.treesift.data.TreeDataLoader;
import com.talnodex.treesift.listener.SelectionListener;
import com.talnodex.userdefined.daily.DailyMenuListener;
import com.talnodex.util.task.BaseTask;
import com.talnodex.widget.popMenu.PopMenuAdapter;
import com.talnodex.widget.popMenu.entity.MenuItem;
import com.talnodex.widget.recyclerView.base.OnItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 组织机构-树形选择器
 */
public class OrgSingleSelectTreeSiftFragment extends BaseFragment implements TreeDataLoader.Callback {

    protected PopMenuAdapter menuAdapter;
    protected TreeSiftAdapter treeAdapter;
    /**
     * Path from the root to currentItem. menuAdapter is built on this list and later given it
     * again through setItems, and onBreadcrumbClick uses its indices to remove entries from
     * menuAdapter, so the two must hold the same sequence.
     */
    protected List<MenuItem> breadcrumbItems = new ArrayList<>();
    /**
     * Children of currentItem as handed to treeAdapter; loadData and refreshData replace this
     * reference with the root's own child list.
     */
    protected List<MenuItem> childItems = new ArrayList<>();
    private List<Scope2> scopeList = new ArrayList<>();

    /**
     * An empty value or "-1" makes findRootItem fall back to the user's enterprise code.
     */
    protected String parentCode;//组织结构传入的code
    /**
     * Starts as an empty placeholder rather than null, so stopLoadMore takes its non-null branch
     * even before any tree loads.
     */
    protected MenuItem currentItem = new MenuItem();
    private RecyclerView horizontalList;
    private RecyclerView verticalList;
    private SelectionListener selectionListener;
    private DailyMenuListener callback;
    private OrgTreeDataSource dataSource;
    /**
     * 从指定参数生成根节点
     */
    protected MenuItem rootItem;
    /**
     * Loader started in initData whose completion triggers the tree build; cancelled and cleared
     * by cancelDataTask.
     */
    private TreeDataLoader dataTask;
    /**
     * Task that builds the tree; it is replaced by each startLoad and cleared by cancelLoading.
     */
    private BaseTask loadingTask;

    /**
     * Given to the loading dialog only when showLoading is called with canCancel true; a retry
     * from the dialog drops the loader and tries to build the tree again.
     */
    private final LoadingDialog.LoadingCallback reloadListener = new LoadingDialog.LoadingCallback() {
        @Override
        public void onRetry() {
            restart();
        }
    };

    /**
     * Packs the parent code and scope list into the arguments read by initData; the list must be
     * Serializable at runtime for the cast, and initData needs it to be present.
     */
    public static OrgSingleSelectTreeSiftFragment newInstance(String parentCode, List<Scope2> scopes) {
        OrgSingleSelectTreeSiftFragment fragment = new OrgSingleSelectTreeSiftFragment();
        Bundle args = new Bundle();
        args.putString("PARAM_PARENT_CODE", parentCode);
        args.putSerializable("PARAM_SCOPE_LIST", (Serializable) scopes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_singletree_sift, null);
        // Views and adapters are created before initData so the adapters exist when loaded data
        // arrives.
        initViews(view);
        initData();
        return view;
    }

    private void initData() {
        dataSource = new OrgTreeDataSource(
                DataManagerFactory.createDepartmentRepository(),
                DataManagerFactory.createEmployeeRepository(),
                ""
        );
        parentCode = getArguments().getString("PARAM_PARENT_CODE");
        ArrayList<Scope2> scopes = (ArrayList<Scope2>) getArguments().getSerializable("PARAM_SCOPE_LIST");
        // Appended to rather than replaced, so the list from the arguments must not be null.
        scopeList.addAll(scopes);
        // Any earlier loader is cancelled before being replaced so only one reports back.
        cancelDataTask();
        dataTask = new TreeDataLoader(this);
        dataTask.start();
    }

    private void startLoad() {
        // Once rootItem is set the tree is never rebuilt, so later calls from restart or
        // onDataLoaded do nothing.
        if (rootItem == null) {
            cancelLoading();
            loadingTask = createLoadTask();
            loadingTask.start();
        }
    }

    @Override
    public void onDestroy() {
        cancelAll();
        super.onDestroy();
    }

    private void initViews(View view) {
        horizontalList = view.findViewById(R.id.rv_horizontal);
        verticalList = view.findViewById(R.id.rv_vertical);
        horizontalList.setLayoutManager(new LinearLayoutManager(activity2, LinearLayoutManager.HORIZONTAL, false));
        verticalList.setLayoutManager(new LinearLayoutManager(activity2));

        menuAdapter = createMenuAdapter(activity2, breadcrumbItems);
        menuAdapter.setOnItemClickListener(new OnItemClickListener<MenuItem>() {
            @Override
            public void onItemClick(View view, int position, MenuItem item) {
                onBreadcrumbClick(item, position);
            }
        });
        horizontalList.setAdapter(menuAdapter);

        treeAdapter = createTreeAdapter(activity2, childItems);
        treeAdapter.setOnItemClickListener(new OnItemClickListener<MenuItem>() {
            @Override
            public void onItemClick(View view, int position, MenuItem item) {
                onTreeItemClick(item, position);
            }
        });
        verticalList.setAdapter(treeAdapter);
        // Uses whatever listener was set before the view was created; refreshData applies a later
        // one.
        treeAdapter.setRenderer(selectionListener);
    }

    /**
     * Returns the code of the last breadcrumb, the deepest node on the path, or null when the
     * breadcrumb is empty.
     */
    public String showContent() {
        return breadcrumbItems.size() > 0 ? breadcrumbItems.get(breadcrumbItems.size() - 1).getCode() : null;
    }

    protected TreeSiftAdapter createTreeAdapter(@NonNull Activity activity, @NonNull List<MenuItem> items) {
        // The cast is needed because build is declared to return BaseTreeSiftAdapter; rows are
        // expandable with arrows and no check boxes.
        return (TreeSiftAdapter) new TreeSiftAdapter.TreeSiftAdapterBuilder(activity, items).setExpandable(true).setShowArrow(true).setShowCheckBox(false).build();
    }

    protected PopMenuAdapter createMenuAdapter(@NonNull Activity activity, @NonNull List<MenuItem> items) {
        return new PopMenuAdapter(activity, items);
    }

    @CallSuper
    protected void onBreadcrumbClick(MenuItem item, int position) {
        // Clicking the last breadcrumb, whose children are already shown, does nothing.
        if (position != breadcrumbItems.size() - 1) {
            // Walks back from the end removing entries until the clicked one is reached; index 0,
            // the root, is never removed. For path [A, B, C, D] and a click on B at position 1, D
            // and C are removed and the loop stops at B.
            for (int i = breadcrumbItems.size() - 1; i > 0; i--) {
                if (!item.equals(breadcrumbItems.get(i))) {
                    menuAdapter.removeItem(i);
                } else {
                    break;
                }
            }
            treeAdapter.setItems(item.getChildMenuItems());
            currentItem = item;
            if (callback != null) {
                callback.onKeywordChanged(item.getCode());
            }
        }
    }

    @CallSuper
    protected void onTreeItemClick(MenuItem item, int position) {
        // A node flagged as having children but with a null or empty child list is neither opened
        // nor treated as a leaf, so the click has no effect.
        if (item.isHasChild() && item.getChildMenuItems() != null && item.getChildMenuItems().size() > 0) {
            showChildren(item, true);
        }
        if (!item.isHasChild()) {
            onLeafSelected(item, position);
            if (callback != null) {
                callback.onMenuItemSelected(item);
            }
        }
    }

    /**
     * Hook for subclasses, called before the DailyMenuListener hears of the leaf.
     */
    protected void onLeafSelected(MenuItem item, int position) {
    }

    /**
     * Makes item current and lists its children; append true adds it to the breadcrumb for a step
     * down, false cuts the breadcrumb back so it ends at item.
     */
    protected void showChildren(MenuItem item, boolean append) {
        currentItem = item;
        treeAdapter.setItems(item.getChildMenuItems());
        if (append) {
            menuAdapter.addItem(item);
        } else {
            List<MenuItem> breadcrumbItems = menuAdapter.getItems();
            int position = breadcrumbItems.indexOf(item);
            if (position >= 0) {
                int startOffset = 0;
                // For path [A, B, C] and item B at index 1, subList(0, 2) keeps [A, B]; if item is
                // not on the path the breadcrumb is left unchanged.
                List<MenuItem> items = breadcrumbItems.subList(startOffset, position + 1);
                menuAdapter.setItems(items);
            }

        }
        // Posted so the scroll runs after the breadcrumb list has taken its new item count.
        horizontalList.post(new Runnable() {
            @Override
            public void run() {
                horizontalList.scrollToPosition(menuAdapter.getItemCount() - 1);
            }
        });
        if (callback != null) {
            callback.onKeywordChanged(item.getCode());
        }
    }

    /**
     * Moves up to the parent node; returns true when the step was handled here.
     */
    public boolean stopLoadMore() {
        // Returns false when currentItem is null or has no parent. With no root loaded yet it
        // returns true without changing anything; otherwise it shows the parent's children and
        // trims the breadcrumb to end at the parent.
        if (currentItem != null) {
            if (rootItem != null) {
                MenuItem parent = currentItem.getParentMenuItem();
                if (parent == null) {
                    return false;
                }
                showChildren(parent, false);
            }
            return true;
        }
        return false;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setCallback(DailyMenuListener callback) {
        this.callback = callback;
    }

    @NonNull
    protected BaseTask createLoadTask() {
        return new LoadDataTask();
    }

    private void cancelLoading() {
        // The dialog is hidden only when a task that was still live gets cancelled.
        if (loadingTask != null && !loadingTask.isCancelled()) {
            loadingTask.cancel(true);
            hideLoading3();
        }
        loadingTask = null;
    }

    protected void showLoading(String msg, boolean canCancel) {
        Logger.info("OrgSingleSelectTreeSiftFragment", "showLoading");
        if (canCancel) {
            LoadingDialog.getInstance(activity2).show(StringResources.getString(R.string.qingshaohou___), msg, reloadListener);
        } else {
            LoadingDialog.getInstance(activity2).show(StringResources.getString(R.string.qingshaohou___), msg);
        }
        // The dialog is made cancelable whether or not a retry listener was passed.
        LoadingDialog.getInstance(activity2).setCancelable(true);
    }

    protected void hideLoading3() {
        Logger.info("OrgSingleSelectTreeSiftFragment", "hideLoading");
        LoadingDialog.getInstance(activity2).dismiss();
    }

    /**
     * Drops the loader and builds the tree directly, which only has an effect while no root is
     * loaded.
     */
    protected void restart() {
        cancelDataTask();
        startLoad();
    }

    @CallSuper
    protected void cancelAll() {
        cancelDataTask();
        cancelLoading();
    }

    private void cancelDataTask() {
        if (dataTask != null && !dataTask.isCancelled()) {
            dataTask.cancel(true);
        }
        dataTask = null;
    }

    @Override
    public void onDataEmpty() {
    }

    @Override
    public void onDataLoaded(Boolean success) {
        startLoad();
    }

    /**
     * Always gives the adapter the current selectionListener first. With treeData true and a root
     * loaded, resets to the root: the breadcrumb holds only the root and the list shows its
     * children. With false, only the current rows are redrawn.
     */
    public void refreshData(boolean treeData) {
        treeAdapter.setRenderer(selectionListener);
        if (treeData) {
            if (rootItem != null) {
                currentItem = rootItem;
                breadcrumbItems = new ArrayList<>();
                breadcrumbItems.add(rootItem);
                childItems = rootItem.getChildMenuItems();

                if (rootItem != null && menuAdapter != null) {
                    menuAdapter.setItems(breadcrumbItems);
                }
                if (childItems != null && treeAdapter != null) {
                    treeAdapter.setItems(childItems);
                }
            }
        } else {
            if (childItems != null && treeAdapter != null) {
                treeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * doInBackground runs loadData, which sets rootItem, breadcrumbItems and childItems, and
     * onPostExecute runs applyResult, which hides the dialog and hands those lists to the
     * adapters. A false result, when no root is found, leaves both lists as they were.
     */
    private class LoadDataTask extends BaseTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading(StringResources.getString(R.string.zhengzaijiazai), false);
        }

        protected Boolean loadData(Void... params) {
            dataSource.setScopes(scopeList, null);
            dataSource.prepare();
            boolean loadSuccess;
            MenuItem root = findRootItem();
            if (root != null) {
                rootItem = root;
                breadcrumbItems = new ArrayList<>();
                breadcrumbItems.add(rootItem);
                childItems = rootItem.getChildMenuItems();
                loadSuccess = true;
            } else {
                loadSuccess = false;
            }
            return loadSuccess;
        }

        protected void applyResult(Boolean success) {
            hideLoading3();
            if (success) {
                menuAdapter.setItems(breadcrumbItems);
                treeAdapter.setItems(childItems);
            }
        }

        /**
         * Yields null, and so a failed load, unless the org tree is enabled in AppConfig and the
         * user has a non-empty enterprise code. With parentCode "-1" and enterprise code E, the
         * tree is built from E.
         */
        protected MenuItem findRootItem() {
            MenuItem root = null;
            if (AppConfig.isOrgTreeEnabled() && !TextUtils.isEmpty(UserInfo.getUserInfo().getEntCode())) {
                String rootCode = parentCode;
                if (TextUtils.isEmpty(rootCode) || "-1".equals(rootCode)) {
                    rootCode = UserInfo.getUserInfo().getEntCode();
                }
                root = DataManagerFactory.createDataManager().buildMenuTree(rootCode, true, dataSource);
            }
            return root;
        }

        @Override
        protected Boolean doInBackground(Void[] voids) {
            return loadData(voids);
        }

        @Override
        protected void onPostExecute(Boolean loadSuccess) {
            applyResult(loadSuccess);
        }
    }


    /**
     * Adds a label row to the base tree adapter: view type 1 uses the department layout and
     * ItemViewHolder, and every other type uses the employee layout and LabelViewHolder.
     */
    public static class TreeSiftAdapter extends BaseTreeSiftAdapter {
        public void setRenderer(SelectionListener renderer) {
            this.renderer = renderer;
        }

        private SelectionListener renderer;


        public TreeSiftAdapter(TreeSiftAdapterBuilder builder) {
            super(builder);
        }


        @Override
        public int getLayoutId(int viewType) {
            return viewType == 1 ? R.layout.sift_dept_item_base : R.layout.orgtree_empitem;
        }

        @Override
        public void onBindItem(final RecyclerView.ViewHolder holder, int position, int viewType) {
            super.onBindItem(holder, position, viewType);
            List<MenuItem> items = getItems();
            final MenuItem item = items.get(position);
            // Only label rows get text; it comes from the renderer per item, and the label is
            // hidden when no renderer is set.
            if (holder instanceof LabelViewHolder) {
                final LabelViewHolder vh = (LabelViewHolder) holder;
                if (renderer != null) {
                    TextView textView = vh.label;
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(renderer.getLabel(item));
                } else {
                    vh.label.setVisibility(View.GONE);
                }

            }
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(View view, int viewType, ViewGroup parent) {
            return viewType == 1 ? new ItemViewHolder(view) : new LabelViewHolder(view);
        }

        protected class LabelViewHolder extends BaseViewHolder {

            private final TextView label;

            public LabelViewHolder(View itemView) {
                super(itemView);
                label = itemView.findViewById(R.id.tv_render);
            }
        }

        /**
         * build returns this subclass so that rows get the label layout and binding above.
         */
        public static class TreeSiftAdapterBuilder extends Builder {

            public TreeSiftAdapterBuilder(@NonNull Context context, @NonNull List<MenuItem> allItems) {
                super(context, allItems);
            }

            @Override
            public BaseTreeSiftAdapter build() {
                return new TreeSiftAdapter(this);
            }
        }
    }

}
