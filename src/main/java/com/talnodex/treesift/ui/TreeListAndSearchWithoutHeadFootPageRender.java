/*
 * Renders a tree picker page made of a horizontal breadcrumb list, a vertical list of child items
 * with an optional select-all header row, and a search box whose results appear in a fragment
 * layered over the lists. A DataProvider supplies the context, options and navigation, and it is
 * told about every check, click and search. The SelectionModel's list is the shared record of what
 * is selected. The setters for the provider, the adapters and the model must run before initView,
 * which uses all of them to bind and wire the views. A check change updates item flags first, then
 * the confirm count sent to the SelectionListener, then the select-all box.
 */
package com.talnodex.treesift.ui;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.talnodex.ResUtil;
import com.talnodex.config.AppConfig;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.mgm.R;
import com.talnodex.organization.dao.DepartmentDao2;
import com.talnodex.contact.DataManagerFactory;
import com.talnodex.treesift.datapicker.BreadcrumbAdapter;
import com.talnodex.treesift.datapicker.SelectionModel;
import com.talnodex.treesift.datapicker.VerticalAdapter;
import com.talnodex.treesift.datapicker.contract.DataPickerCallback;
import com.talnodex.treesift.datapicker.contract.DataProvider;
import com.talnodex.treesift.datapicker.contract.SelectedItemsHolder;
import com.talnodex.treesift.listener.ItemCheckListener;
import com.talnodex.treesift.listener.SelectionListener;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.ClearEditText;
import com.talnodex.widget.popMenu.entity.MenuItem;
import com.talnodex.widget.recyclerView.HeaderViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * TreeSift 的UI视图层
 *
 */
public class TreeListAndSearchWithoutHeadFootPageRender implements SelectedItemsHolder, DataPickerCallback, CommonSearchListFragment.SearchListener {

    @BindView(R.id.rv_horizontal)
    RecyclerView mRvHorizontal;

    @BindView(R.id.rv_vertical)
    RecyclerView mRvVertical;
    private HeaderViewAdapter headerAdapter;

    private BreadcrumbAdapter horizontalAdapter;
    private VerticalAdapter verticalAdapter;
    private SearchAdapter searchAdapter;
    private DataProvider dataProvider;
    private SelectionModel selectionModel;
    private SelectionListener selectionListener;

    /**
     * Read from AppConfig when the provider is set. When it is false and the provider filters
     * senior managers, leaf items flagged gaoguan cannot be checked and are left out of counts.
     */
    private boolean allowSeniorManager;
    private CommonSearchListFragment searchFragment;
    public InputMethodManager inputMethodManager;
    private FrameLayout searchContainer;


    /**
     * Passed in through the constructor; only the value 31 is tested, in initView.
     */
    private int mode;

    @BindView(R.id.et_search)
    ClearEditText mEtSearch;

    /**
     * 全选的checkbox
     */
    private CheckBox selectAllCheckBox;
    private View selectAllView;

    @Override
    public void setDataProvider(DataProvider dataProvider) {
        this.dataProvider = dataProvider;
        allowSeniorManager = AppConfig.isSeniorManagerAllowed();
    }

    @Override
    public void setBreadcrumbAdapter(BreadcrumbAdapter horizontal) {
        this.horizontalAdapter = horizontal;
    }

    @Override
    public void setVerticalAdapter(VerticalAdapter verticalAdapter) {
        this.verticalAdapter = verticalAdapter;
    }

    @Override
    public void setSelectionModel(SelectionModel selectionModel) {
        this.selectionModel = selectionModel;
    }

    /**
     * 构造函数，接收关键的参数
     *
     * @param mode
     */
    public TreeListAndSearchWithoutHeadFootPageRender(int mode) {
        this.mode = mode;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tree_sift_org_without_headfoot;
    }

    @Override
    public void initView(View rootView) {
        ButterKnife.bind(this, rootView);

        // The breadcrumb list scrolls horizontally and the item list vertically, both using the
        // provider's context.
        mRvHorizontal.setLayoutManager(new LinearLayoutManager(dataProvider.getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRvVertical.setLayoutManager(new LinearLayoutManager(dataProvider.getContext()));

        mRvHorizontal.setAdapter(horizontalAdapter);

        /**
         * 往vertical加入全选checkbox
         */
        if (dataProvider.isMultiSelect()) {
            // In multi-select, the item list is wrapped in a HeaderViewAdapter so a select-all row
            // can sit above the items. The row and its checkbox are created even when the header
            // is not shown, because updateSelectAllState always touches them.
            selectAllView = View.inflate(dataProvider.getContext(), R.layout.sift_dept_item_base, null);
            TextView textView = (TextView) selectAllView.findViewById(R.id.tv_name);
            textView.setText(ResUtil.getString(R.string.quanxuan));
            ImageView ivTo = (ImageView) selectAllView.findViewById(R.id.iv_to);
            ivTo.setVisibility(View.GONE);
            selectAllCheckBox = (CheckBox) selectAllView.findViewById(R.id.cb_select);
            selectAllCheckBox.setOnCheckedChangeListener(selectAllListener);
            // Position 0 of mRvVertical becomes the header only when isShowSelectAll is true;
            // otherwise the wrapper passes through to verticalAdapter.
            headerAdapter = new HeaderViewAdapter(verticalAdapter);
            if (dataProvider.isShowSelectAll()) {
                headerAdapter.addHeaderView(selectAllView);
            }
            mRvVertical.setAdapter(headerAdapter);
        } else {
            mRvVertical.setAdapter(verticalAdapter);
        }


        /** 搜索相关的动作 */
        inputMethodManager = (InputMethodManager) dataProvider.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        searchContainer = (FrameLayout) rootView.findViewById(R.id.fl_search_content);
        // Search results start empty; checks inside them go to the provider with position 0.
        searchAdapter = new SearchAdapter(dataProvider.getContext(), new ArrayList<MenuItem>());
        searchAdapter.setItemCheckListener(new ItemCheckListener() {
            @Override
            public void onItemChecked(MenuItem item, int adapterPos, boolean isChecked) {
                dataProvider.onSearchItemChecked(item, 0, isChecked);
            }
        });


        /** 此模式下搜索框不可获取焦点 */
        if (mode == 31) {
            // Clicks still reach onSearchClick through the @OnClick binding, even though the box
            // cannot be focused.
            mEtSearch.setFocusable(false);
            mEtSearch.setFocusableInTouchMode(false);
        }

        // Must run after searchContainer exists, because the search fragment is added into
        // fl_search_content.
        initSearchFragment();
    }


    /**
     * Kept as a field so updateSelectAllState can detach and reattach this same instance.
     */
    CompoundButton.OnCheckedChangeListener selectAllListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    selectAll(isChecked);
                }
            };


    /**
     * Checking skips items that are already fully checked. Each other item has its partial flag
     * cleared, its checked flag set through resolveChecked and its child count filled, and it is
     * then added to or removed from the selection list. For example, with items [full, partial,
     * empty], only the last two change. Unchecking goes through updateItemsChecked, which also
     * reports to the provider.
     */
    public void selectAll(boolean isChecked) {
        List<MenuItem> data = verticalAdapter.getData();
        if (data == null || data.size() <= 0) {
            return;
        } else if (isChecked) {
            int modify = 0;
            modify = selectionModel.getCount() - 1;
            for (MenuItem item : data) {
                if (item.isHasChecked() && !item.isHasCheckedPart()) {
                    continue;
                }
                item.setHasCheckedPart(false);
                // For a locked leaf, resolveChecked returns false, so updateSelectedItem removes
                // it instead of adding it.
                item.setHasChecked(resolveChecked(item, isChecked));
                item.setSelectedChildCount(isChecked ? getSelectableChildCount(item) : 0);
                updateSelectedItem(item, item.isHasChecked());
            }
            // headerAdapter is created only in multi-select mode, so this branch assumes that
            // mode.
            headerAdapter.notifyDataSetChanged();
            selectionModel.notifyDataSetChanged();
            updateConfirmNum();
            updateSelectAllState();
        } else {
            updateItemsChecked(data, 0, false, false);
        }
    }

    @Override
    public void release() {

    }

    /**
     * 获取面包屑中某个选中项的序号
     */
    public int getSelectedIndex() {
        // Returns 0 when there is no root code or it is "-1". Otherwise it returns the breadcrumb
        // index whose code equals the root code, or -1 when none matches. For example, breadcrumbs
        // [A,B,C] with root B gives 1.
        int offset = 0;
        String code = dataProvider.getRootCode();
        if (TextUtils.isEmpty(code) || "-1".equals(code)) {
            return offset;
        }
        int itemCount = horizontalAdapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            MenuItem endItem = horizontalAdapter.getItem(i);
            if (code.equals(endItem.getCode())) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public void onItemChecked(MenuItem item, int position, boolean isChecked, boolean isScrollToHide) {
        if (dataProvider.isMultiSelect()) {
            // Employees are looked up by user code; a senior manager is ignored here while
            // filtering is on and not allowed.
            Employee emp = EmployeeManager.getInstance().getEmployee(EmployeeField.USER_CODE, item.getCode());
            if (emp != null && dataProvider.isFilterSeniorManager() && emp.isSeniorManager() && !allowSeniorManager) {
                return;
            }

            List<MenuItem> verticalItems = verticalAdapter.getData();
            // indexOf uses equals, so the instance actually held by the vertical list is the one
            // whose flags are updated.
            int index = verticalItems.indexOf(item);
            if (index != -1) {
                item = verticalItems.get(index);
            }
            item.setHasCheckedPart(false);
            item.setHasChecked(resolveChecked(item, isChecked));
            // A checked parent counts all its selectable children; unchecking resets the count to
            // 0.
            item.setSelectedChildCount(isChecked ? getSelectableChildCount(item) : 0);

            verticalAdapter.notifyDataSetChanged();
            updateConfirmNum();
            updateSelectAllState();
            // In this branch the selection list is not edited; the provider receives the changed
            // item together with the current list.
            List<MenuItem> selectedItems = selectionModel.getData();
            dataProvider.onItemChecked(item, isChecked, selectedItems);
        } else {
            // In single-select, checking replaces the only selected entry and unchecking clears
            // the list.
            item.setHasChecked(isChecked);
            updateSelectedItem(item, isChecked);
            verticalAdapter.notifyDataSetChanged();
            selectionModel.notifyDataSetChanged();
            onSelectionUpdated();
        }
    }

    /**
     * Applies b to every item in showItems. Multi-select skips blocked senior managers and reports
     * the whole batch to the provider in one call; single-select edits the selection list item by
     * item.
     */
    private void updateItemsChecked(List<MenuItem> showItems, int i, boolean b, boolean isClick) {
        if (dataProvider.isMultiSelect()) {
            for (MenuItem item : showItems) {
                Employee emp = EmployeeManager.getInstance().getEmployee(EmployeeField.USER_CODE, item.getCode());
                if (emp != null && dataProvider.isFilterSeniorManager() && emp.isSeniorManager() && !allowSeniorManager) {
                    continue;
                }
                item.setHasCheckedPart(false);
                item.setHasChecked(resolveChecked(item, b));
                item.setSelectedChildCount(b ? getSelectableChildCount(item) : 0);
            }
            verticalAdapter.notifyDataSetChanged();
            updateConfirmNum();
            updateSelectAllState();
            List<MenuItem> selectedItems = selectionModel.getData();
            dataProvider.onItemsChecked(showItems, b, selectedItems);
        } else {
            for (MenuItem item : showItems) {
                item.setHasChecked(b);
                updateSelectedItem(item, b);
            }
            verticalAdapter.notifyDataSetChanged();
            selectionModel.notifyDataSetChanged();
            onSelectionUpdated();
        }
    }

    protected void onSelectionUpdated() {
    }

    /**
     * 更新确认按钮上的数字
     */
    protected void updateConfirmNum() {
        Log.i("TreeListA.S.PageRender", "setConfirmNum current Thread :" + Thread.currentThread());
        List<MenuItem> selectedItems = selectionModel.getData();
        int checkedNum = 0;
        if (!"1".equals(dataProvider.getSelectType())) {
            if (!CollectionUtils.isEmpty(selectedItems)) {
                for (MenuItem item : selectedItems) {
                    // 过滤高管时，不计入高管
                    if (dataProvider.isFilterSeniorManager() && !allowSeniorManager) {
                        checkedNum += item.getChildCountWithoutGaoguan();
                    } else {
                        checkedNum += item.getChildCount();
                    }
                }
            }
        } else {
            // Here the selection list must be non-null, since size() is called directly.
            checkedNum = selectedItems.size();
        }
        if (selectionListener != null) {
            selectionListener.setConfirmEnabled(true);
            selectionListener.setSelectedCount(checkedNum);
            selectionListener.setSelectedItems(selectedItems);
        }
    }

    /**
     * The box is checked only when every item is either checked or locked by gaoguan rules.
     * selectAllCheckBox exists only in multi-select, so callers must be in that mode. An empty
     * list hides the header row.
     */
    protected void updateSelectAllState() {
        List<MenuItem> list = verticalAdapter.getData();
        if (list != null && list.size() > 0) {
            boolean isAllChecked = true;

            for (MenuItem item : list) {
                if (!item.isHasChecked() && !isLockedByGaoguan(item)) {
                    isAllChecked = false;
                }
            }
            if (selectAllCheckBox.isChecked() != isAllChecked) {
                // Detaching the listener keeps setChecked from calling selectAll and rewriting
                // every item while only the box is being synced.
                selectAllCheckBox.setOnCheckedChangeListener(null);
                selectAllCheckBox.setChecked(isAllChecked);
                selectAllCheckBox.setOnCheckedChangeListener(selectAllListener);
            }
            selectAllView.setVisibility(View.VISIBLE);
        } else {
            selectAllView.setVisibility(View.GONE);
        }
    }

    /**
     * 增删选择列表
     *
     * @param item
     * @param isChecked
     * @return location of selectedlist
     */
    protected int updateSelectedItem(MenuItem item, boolean isChecked) {
        List<MenuItem> selectedModel = selectionModel.getData();
        int location = 0;
        if (isChecked) {
            if (dataProvider.isMultiSelect()) {
                if (selectedModel.indexOf(item) == -1) {
                    selectedModel.add(item);
                    location = selectedModel.size() - 1;
                }
            } else {
                if (selectedModel.size() > 0) {
                    selectedModel.set(0, item);
                } else {
                    selectedModel.add(item);
                }
            }
        } else {
            if (dataProvider.isMultiSelect()) {
                int index = selectedModel.indexOf(item);
                if (index != -1) {
                    selectedModel.remove(index);
                    location = index;
                }
            } else {
                selectedModel.clear();
            }
        }
        return location;
    }

    /**
     * 更新选中状态（过滤高管时，去掉高管被选中状态）
     *
     * @param item
     * @param isChecked
     * @return 确认被改变之后的选择状态
     */
    public boolean resolveChecked(MenuItem item, boolean isChecked) {
        return dataProvider.isFilterSeniorManager() && !allowSeniorManager &&
                !item.isHasChild() && item.isGaoguan() ? false : isChecked;
    }

    /**
     * 过滤高管时不允许选中的项
     *
     * @param item
     * @return
     */
    private boolean isLockedByGaoguan(MenuItem item) {
        if (dataProvider.isFilterSeniorManager() && !allowSeniorManager &&
                !item.isHasChild() && item.isGaoguan()) {
            return true;
        }
        return false;
    }

    /**
     * 父节点选中时，被选中的子节点的个数
     *
     * @param item
     * @return
     */
    protected int getSelectableChildCount(MenuItem item) {
        // With filtering on and no permission, gaoguan children are excluded from the count.
        return dataProvider.isFilterSeniorManager() && !allowSeniorManager ?
                item.getChildCountWithoutGaoguan() : item.getChildCount();
    }

    @Override
    public void clearSelection() {
        List<MenuItem> data = verticalAdapter.getData();
        for (MenuItem item : data) {
            item.setHasCheckedPart(false);
            item.setHasChecked(false);
        }
        verticalAdapter.notifyDataSetChanged();
        selectionModel.clear();
    }

    @Override
    public void showLoading() {
        // The same text fills both message arguments, and the back key may dismiss the dialog.
        Context context = dataProvider.getContext();
        String l = ResUtil.getString(R.string.qingshaohou___);
        LoadingDialog.getInstance(context).show(l, l);
        LoadingDialog.getInstance(context).setBackCancelable(true);
    }

    @Override
    public void hideLoading() {
        // May run before a provider is set or after its context is gone; both cases are skipped.
        if (dataProvider == null) {
            return;
        }
        Context context = dataProvider.getContext();
        if (context == null) {
            return;
        }
        LoadingDialog.getInstance(context).close();
    }

    @Override
    public void setItems(List<MenuItem> list, List<MenuItem> list1) {

    }

    /**
     * 选择全部，此UI不支持，返回null
     *
     * @return
     */
    @Override
    public List<MenuItem> getAllItems() {
        return null;
    }

    @Override
    public List<MenuItem> getSelectedItems() {
        return selectionModel.getData();
    }

    @Override
    public void onSearchResult(List<com.talnodex.widget.popMenu.entity.MenuItem> items) {
        selectItems(items, true);
    }

    /**
     * A result is marked checked when it, or any of its parent departments, is already selected.
     * When isNeedShowSearchResult is false, only the flags and the adapter data are refreshed.
     * Null items hides the search layer.
     */
    public void selectItems(List<com.talnodex.widget.popMenu.entity.MenuItem> items, boolean isNeedShowSearchResult) {
        /** 根据已选项（含上级）更新搜索结果的选中状态 **/
        if (items == null || items.size() < 0) {
            hideSearchResult();
            return;
        }
        List<MenuItem> mSelectedItems = getSelectedItems();
        for (MenuItem mi : items) {
            boolean isContains = containsItemByCode(mi, mSelectedItems);
            if (isContains) {
                mi.setHasChecked(true);
            } else {
                mi.setHasChecked(false);
            }
        }
        searchAdapter.setData(items);
        if (isNeedShowSearchResult) {
            showSearchResult();
        }
    }

    private boolean containsItemByCode(MenuItem mi, List<MenuItem> mSelectedItems) {
        // Equality match first; after that the result's parent codes, from DepartmentDao2, are
        // compared to each selected code. For example, a selected department D1 marks an employee
        // of a sub-department of D1.
        if (mSelectedItems.contains(mi)) {
            return true;
        }

        List<String> codes = DepartmentDao2.getParentCodes(mi.getCode(), false);
        for (String code : codes) {
            for (MenuItem menuItem : mSelectedItems) {
                if (menuItem.getCode().equals(code)) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public void onItemsChecked(List<MenuItem> list, boolean isChecked, boolean isClick) {

    }


    /**
     * 返回UI按钮触发的事件
     *
     * @return true 处理事件
     */
    @Override
    public boolean onBackPressed() {
        if (searchFragment != null && searchFragment.isVisible()) {
            hideSearchResult();
            return true;
        }
        if (horizontalAdapter.getItemCount() <= 1) {
            return false;
        }

        MenuItem endItem = horizontalAdapter.getItem(horizontalAdapter.getItemCount() - 2);
        if (endItem == null) {
            return false;
        }

        /**
         * 增加判断， 当点击返回时，将要跳的节点不能是面包屑上面的最后一个View
         */
        MenuItem tmpItem = horizontalAdapter.getItem(horizontalAdapter.getItemCount() - 1);
        if (tmpItem != null) {
            // With select type "1", going back stops when the target is the parent of the root
            // department. For other types, it stops when the last breadcrumb already is the root.
            if ("1".equals(dataProvider.getSelectType())) {
                Department currentDept = DataManagerFactory.getInstance().getDepartment(dataProvider.getRootCode());
                if (currentDept != null && endItem.getCode().equals(currentDept.getParentCode())) {
                    return false;
                }
            } else {
                if (tmpItem.getCode().equals(dataProvider.getRootCode())) {
                    return false;
                }
            }
        }

        dataProvider.navigateTo(endItem, horizontalAdapter.getItemCount() - 2);
        return true;
    }


    /**
     * 初始化搜索页面的Frament
     */
    private void initSearchFragment() {
        // The fragment is looked up by tag so that a fragment kept after recreation is reused
        // instead of added twice. It always starts hidden, and the listener is set again in every
        // case. commitAllowingStateLoss lets the commit run even after state was saved.
        FragmentManager fragmentManager = dataProvider.getPickerFragmentManager();
        searchFragment =
                (CommonSearchListFragment) fragmentManager.findFragmentByTag("searchListFragment");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (searchFragment == null) {
            searchFragment = new CommonSearchListFragment();
            searchFragment.setSearchListener(this);
            transaction.add(R.id.fl_search_content, searchFragment, "searchListFragment")
                    .hide(searchFragment).commitAllowingStateLoss();
        } else if (!searchFragment.isHidden()) {
            transaction.hide(searchFragment).commitAllowingStateLoss();
        }
        searchFragment.setSearchListener(this);
    }

    @Override
    public void hideSoftInput() {
        try {
            // Any exception from hiding the keyboard is printed and swallowed.
            inputMethodManager.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 显示搜索结果
     */
    public void showSearchResult() {
        // The container is shown first. The adapter is attached once, the fragment is shown by a
        // transaction if hidden, and if it is already visible only its list is refreshed.
        searchContainer.setVisibility(View.VISIBLE);
        if (searchFragment.getListAdapter() == null) {
            searchFragment.setListAdapter(searchAdapter);
        }
        if (searchFragment.getSearchAdapter() == null) {
            searchFragment.setSearchAdapter(searchAdapter);
        }
        if (searchFragment.isHidden()) {
            dataProvider.getPickerFragmentManager().beginTransaction()
                    .show(searchFragment).commitAllowingStateLoss();
        } else if (searchFragment.isVisible()) {
            searchAdapter.notifyDataSetChanged();
            searchFragment.setListShown(true);
        }
    }

    /**
     * 隐藏搜索层
     */
    public void hideSearchResult() {
        searchContainer.setVisibility(View.GONE);

        if (searchFragment != null && searchFragment.isVisible()) {
            dataProvider.getPickerFragmentManager().beginTransaction()
                    .hide(searchFragment).commitAllowingStateLoss();
        }

        // After closing, the page navigates to the last breadcrumb so the item list reloads with
        // the current selection.
        navigateToLast();
    }

    @Override
    public void setData(List<MenuItem> list, List<MenuItem> showItems,
                        List<MenuItem> selectedItems) {
        // All three lists are replaced before the counts and the select-all state are recomputed
        // from them.
        horizontalAdapter.setData(list);
        verticalAdapter.setData(showItems);
        selectionModel.setData(selectedItems);
        if (dataProvider.isMultiSelect()) {
            updateConfirmNum();
            updateSelectAllState();
        } else {
            onSelectionUpdated();
        }
    }


    /**
     * 获取inputMethondManger用于关闭键盘
     *
     * @return
     */
    @Override
    public InputMethodManager getInputMethodManager() {
        return inputMethodManager;
    }

    @Override
    public int getSelectedCount() {
        // Always sums child counts, ignoring the select type and gaoguan rules that
        // updateConfirmNum applies.
        List<MenuItem> selectedItems = selectionModel.getData();
        int checkedNum = 0;
        for (MenuItem item : selectedItems) {
            checkedNum += item.getChildCount();
        }
        return checkedNum;
    }

    @Override
    public int getBreadcrumbCount() {
        return horizontalAdapter.getItemCount();
    }

    @Override
    public MenuItem getBreadcrumbItem(int position) {
        if (position >= 0) {
            MenuItem menuItem = horizontalAdapter.getItem(position);
            return menuItem;
        }
        return null;
    }

    @Override
    public void onSearchCancel() {

    }

    @Override
    public synchronized void updateSelectedItems(List<MenuItem> newSelectedItems) {
        // The lock is this render object; replacing the list is followed by the same refresh as
        // any check.
        selectionModel.setData(newSelectedItems);
        updateConfirmNum();
        updateSelectAllState();
    }


    @OnClick(R.id.et_search)
    public void onSearchClick() {
        dataProvider.onSearchBoxClick();
    }

    /**
     * 搜索
     *
     * @param editable
     */
    @OnTextChanged(value = R.id.et_search, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onTextChanged(Editable editable) {
        // Non-empty text shows the search fragment and passes the trimmed keyword to the provider.
        // Text of only spaces is non-empty, so it searches with "". Clearing the box hides the
        // search layer.
        String keyword = editable.toString();
        if (!TextUtils.isEmpty(keyword)) {
            keyword = keyword.trim();
            if (searchFragment != null && searchFragment.isHidden()) {
                dataProvider.getPickerFragmentManager().beginTransaction()
                        .show(searchFragment).commitAllowingStateLoss();
            }
            dataProvider.search(keyword);
        } else {
            hideSearchResult();
        }
    }


    /**
     * 搜索结果中的选中状态变化
     */
    @Override
    public void onSearchItemChecked(MenuItem item, int position, boolean isChecked) {
        dataProvider.onSearchItemChecked(item, position, isChecked);
    }


    /**
     * 向最后一级选中的节点走去
     */
    private void navigateToLast() {
        // The last breadcrumb is reloaded at position 0. A code of "0" is rewritten to "-1" on
        // that breadcrumb object itself, so the change persists.
        List<MenuItem> menuItems = horizontalAdapter.getData();
        if (menuItems != null && menuItems.size() > 0) {
            MenuItem item = menuItems.get(menuItems.size() - 1);
            // 编码为0的节点改为-1
            if ("0".equals(item.getCode())) {
                item.setCode("-1");
            }
            dataProvider.navigateTo(item, 0);
        }
    }


    /**
     * 搜索事件
     *
     * @param item
     * @param adapterPosition
     */
    @Override
    public void onSearchItemClick(View view, int adapterPosition, MenuItem item) {
        dataProvider.onSearchItemClick(item, adapterPosition);
        // Handler() uses the current thread's looper. After 200 ms, result checks are recomputed
        // against the selection the provider may have just changed, without reopening the search
        // layer.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                selectItems(searchAdapter.getData(), false);
            }
        }, 200);
        navigateToLast();
    }

    @Override
    public boolean isSearchMultiSelect() {
        return dataProvider.isSearchMultiSelect();
    }

    @Override
    public boolean isShowSelectAll() {
        return dataProvider.isShowSelectAll();
    }

    @Override
    public boolean isCountByChildren() {
        // Confirm counts sum children unless the select type is "1".
        return !"1".equals(dataProvider.getSelectType());
    }

    @Override
    public boolean isCheckable() {
        return true;
    }

    @Override
    public boolean isExpandable() {
        return true;
    }

    @Override
    public boolean isFilterSeniorManager() {
        return dataProvider.isFilterSeniorManager();
    }

    @Override
    public boolean isSelectLimited() {
        return dataProvider.isSelectLimited();
    }

    @Override
    public void onItemClick(View view, int adapterPosition, MenuItem item) {
        dataProvider.onItemClick(view, adapterPosition, item);
    }

    @Override
    public void onBreadcrumbClick(MenuItem item, int position) {
        // Clicks on breadcrumbs before the root entry are ignored.
        if (isAfterSelected(item, position)) {
            dataProvider.navigateTo(item, position);
        }
    }

    /**
     * 点击的位置不在面包屑起始节点之前时才可跳转
     *
     * @param item
     * @param position
     * @return
     */
    private boolean isAfterSelected(MenuItem item, int position) {
        // With -1, meaning the root is not in the breadcrumbs, nothing navigates. Otherwise the
        // position must be at or after the root index; for example, root at 2 refuses 1 and
        // accepts 2 or 3.
        int selectedIndex = getSelectedIndex();
        if (selectedIndex == -1) {
            return false;
        }
        if ("1".equals(dataProvider.getSelectType())) {
            return position + 1 > selectedIndex;
        } else {
            return position >= selectedIndex;
        }
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }
}
