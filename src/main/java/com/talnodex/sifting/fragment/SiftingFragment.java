/*
 * Drives a two-pane filter screen: groups on the left, the chosen group's items on the right, and
 * a horizontal strip of selected filters hidden while empty. showContent wires three adapters and
 * starts a SiftDataLoader; handleMessage2 takes its MSG_GROUPS_LOADED message to fill the groups,
 * show the first group's items and seed the strip. Item taps flip check states and either update
 * the strip or, for some default items, open a picker through the data source whose answer is
 * merged back in onActivityResult. Confirm lets product or project sources persist state, then
 * passes a copy of the strip to the SiftResultListener.
 */
package com.talnodex.sifting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnodex.application.SOSApplication;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.mgm.R;
import com.talnodex.sifting.adapter.GroupAdapter;
import com.talnodex.sifting.adapter.SelectedFilterAdapter;
import com.talnodex.sifting.adapter.SiftItemAdapter;
import com.talnodex.sifting.entity.SiftGroup;
import com.talnodex.sifting.entity.SiftItem;
import com.talnodex.sifting.logic.ProductSiftData;
import com.talnodex.sifting.logic.ProjectSiftData;
import com.talnodex.sifting.logic.SelectableDataSource;
import com.talnodex.sifting.logic.SiftDataLoader;
import com.talnodex.treesift.datapicker.helper.DataPickerHelper;
import com.talnodex.visit.activity.SubAgendaFiltersActivity;
import com.talnodex.widget.popMenu.entity.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class SiftingFragment extends BaseFragment implements View.OnClickListener, SelectedFilterAdapter.ItemClickListener {
    /**
     * Provides the groups and selected items and, by its concrete type, the pickers and
     * persistence used below; it is used without null checks once loading starts.
     */
    private SiftDataSource dataSource;
    private SiftDataLoader loader;
    private SiftResultListener resultListener;

    public void setResultListener(SiftResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setDataSource(SiftDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Sets the data source and result listener before the fragment is attached, so both are in
     * place when showContent runs.
     */
    public static SiftingFragment newInstance(SiftDataSource dataSource, SiftResultListener resultListener) {
        SiftingFragment fragment = new SiftingFragment();
        fragment.setDataSource(dataSource);
        fragment.setResultListener(resultListener);
        return fragment;
    }

    private TextView resetButton;
    private TextView confirmButton;
    private RecyclerView groupList;
    private RecyclerView itemList;
    private RecyclerView selectedList;
    private RelativeLayout selectedContainer;
    public GroupAdapter groupAdapter;
    public SiftItemAdapter itemAdapter;
    private SelectedFilterAdapter selectedAdapter;

    @Override
    public void handleMessage2(android.os.Message msg) {
        super.handleMessage2(msg);

        switch (msg.what) {
            case SiftDataLoader.MSG_GROUPS_LOADED:
                // Replaces the group list with the loaded one and shows the first group's items on
                // the right, matching GroupAdapter's initial highlight of row 0; an empty result
                // leaves the right pane unchanged.
                groupAdapter.setGroups((List)msg.obj);
                groupAdapter.notifyDataSetChanged();
                if (groupAdapter != null && groupAdapter.getItemCount() > 0) {
                    itemAdapter.setItems(groupAdapter.getGroups().get(0).getSiftItems());
                    itemAdapter.notifyDataSetChanged();
                }

                // The strip keeps the data source's selected list by reference, so later strip
                // edits change that same list; stopLoadMore then shows or hides the strip and
                // redraws it.
                selectedAdapter.setItems(dataSource.getSelectedItems());
                stopLoadMore();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.customer_filter_fragment_layout, null);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showContent();
    }

    /**
     * All three adapters are created and attached before load() because handleMessage2 uses them
     * without checks.
     */
    private void showContent() {
        groupAdapter = new GroupAdapter(SOSApplication.getAppContext());
        groupList.setAdapter(groupAdapter);
        itemAdapter = new SiftItemAdapter(SOSApplication.getAppContext());
        itemList.setAdapter(itemAdapter);
        selectedAdapter = new SelectedFilterAdapter(SOSApplication.getAppContext());
        selectedList.setAdapter(selectedAdapter);
        selectedAdapter.setListener(this);

        loader = new SiftDataLoader(messageHandler);
        loader.setDataSource(dataSource);
        loader.load();

        groupAdapter.setListener(new GroupAdapter.GroupClickListener() {
            @Override
            public void onGroupClick(View itemView, int position, SiftGroup group) {
                // The tapped row already stored its position in GroupAdapter; this refresh moves
                // the highlight, and the right pane then shows the group's own item list, so
                // checks made there change the group's items directly.
                groupAdapter.notifyDataSetChanged();
                itemAdapter.setItems(group.getSiftItems());
                itemAdapter.notifyDataSetChanged();
            }
        });

        itemAdapter.setListener(new SiftItemAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, SiftItem item) {
                // The check is flipped first, so every branch below sees the new state.
                item.setIsCheck(!item.isCheck());
                
                if (item.getValue().equals("0")) { // is default item
                    // Default entries of these four types open a picker through the data source,
                    // with the result coming back in onActivityResult; if the data source lacks
                    // the matching type, the tap only flips the check.
                    if (item.getType().equals("employeeCode")) {
                        if (dataSource instanceof SelectableDataSource) {
                            ((SelectableDataSource)dataSource).startSelect(activity2);
                        }
                    } else if (item.getType().equals("classic")) {
                        if (dataSource instanceof ProductSiftData) {
                            ((ProductSiftData)dataSource).startSelect(activity2, selectedAdapter.getItems());
                        }
                    } else if (item.getType().equals("project_filter_customer_type")) {
                        // project properties
                        if (dataSource instanceof ProjectSiftData) {
                            List<SiftItem> items = selectedAdapter.getItems();
                            List<SiftItem> selected = new ArrayList<>();
                            for (SiftItem i : items) {
                                if ("project_filter_customer_type".equals(i.getType())) {
                                    selected.add(i);
                                }
                            }
                            ((ProjectSiftData)dataSource).startSelectCustomerTypes(activity2, selected);
                        }
                    } else if (item.getType().equals("project_filter_dept_type")) {
                        // project properties
                        if (dataSource instanceof ProjectSiftData) {
                            ((ProjectSiftData)dataSource).startSelectDepartments(activity2);
                        }
                    } else {
                        // A plain default entry that becomes checked stands for no filter on its
                        // type: every other entry shown is unchecked and strip chips of that type
                        // are removed, while unchecking it changes nothing else. Example: with All
                        // ("0"), A and B shown and A in the strip, tapping All checks it, unchecks
                        // A and B, and drops A from the strip.
                        if (item.isCheck()) {
                            itemAdapter.uncheckNonDefault();
                            selectedAdapter.removeItemsOfType(item.getType());
                        }
                    }
                } else {
                    // Picking a real value unchecks the shown default entry and adds or removes
                    // the item in the strip according to its new check state.
                    itemAdapter.uncheckDefault();
                    selectedAdapter.toggleItem(item);
                }
                // 刷新
                itemAdapter.notifyDataSetChanged();
                // Run after every tap to resync the strip's visibility and contents.
                stopLoadMore();
            }
        });
    }

    /**
     * Hides the strip container when the strip holds no items and shows it otherwise, then redraws
     * the strip; called after every change to the strip.
     */
    private void stopLoadMore() {
        if (selectedAdapter.getItems().size() == 0) {
            selectedContainer.setVisibility(View.GONE);
        } else {
            selectedContainer.setVisibility(View.VISIBLE);
        }
        selectedAdapter.notifyDataSetChanged();
    }

    private void bindViews(View view) {
        // The reset button's id comes from the api module's resources, and onClick compares
        // against that same id.
        resetButton = (TextView) view.findViewById(com.talnodex.api.R.id.reset);
        resetButton.setOnClickListener(this);
        confirmButton = (TextView) view.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);

        groupList = (RecyclerView)view.findViewById(R.id.recycleview_left);
        LinearLayoutManager layoutManager_groupList = new LinearLayoutManager(activity2);
        layoutManager_groupList.setOrientation(LinearLayoutManager.VERTICAL);
        groupList.setLayoutManager(layoutManager_groupList);

        itemList = (RecyclerView) view.findViewById(R.id.recycleview_right);
        LinearLayoutManager layoutManager_itemList = new LinearLayoutManager(activity2);
        layoutManager_itemList.setOrientation(LinearLayoutManager.VERTICAL);
        itemList.setLayoutManager(layoutManager_itemList);

        selectedList = (RecyclerView) view.findViewById(R.id.recyclerview_horizontal);
        LinearLayoutManager layoutManager_selectedList = new LinearLayoutManager(activity2);
        // The selected strip scrolls horizontally while both panes scroll vertically.
        layoutManager_selectedList.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedList.setLayoutManager(layoutManager_selectedList);
        //设置Item增加、移除动画
        selectedList.setItemAnimator(new DefaultItemAnimator());

        selectedContainer = (RelativeLayout) view.findViewById(R.id.rl_filter_layout);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.talnodex.api.R.id.reset) {
            // Reset unchecks every item in every group, not just the shown one, then empties the
            // strip.
            for (SiftGroup group: groupAdapter.getGroups()) {
                for (SiftItem item: group.getSiftItems()) {
                    item.setIsCheck(false);
                }
            }
            itemAdapter.notifyDataSetChanged();
            selectedAdapter.clear();
            stopLoadMore();
        } else if (id == R.id.confirm) {
            // The strip is copied so the listener receives a list whose membership later strip
            // edits do not change.
            List<SiftItem> items = new ArrayList<>();
            items.addAll(selectedAdapter.getItems());

            // A product source saves only the items of the group now shown on the right, while a
            // project source goes through applyProjectFilters across all groups.
            if (dataSource instanceof ProductSiftData) {
                ((ProductSiftData)dataSource).saveItems(itemAdapter.getItems());
            } else if (dataSource instanceof ProjectSiftData) {
                applyProjectFilters();
            }

            if (resultListener != null) {
                resultListener.onSiftConfirmed(items);
            }
        }
    }

    /**
     * Gathers every customer-type and department-type item from all groups, checked or not, and
     * stores each set as recent entries under its own pair of keys; only called when dataSource is
     * a ProjectSiftData, which the casts rely on.
     */
    private void applyProjectFilters() {
        List<SiftItem> customerTypes = new ArrayList<>();
        List<SiftItem> depTypes = new ArrayList<>();
        for (SiftGroup group: groupAdapter.getGroups()) {
            for (SiftItem item: group.getSiftItems()) {
                if("project_filter_customer_type".equals(item.getType())) {
                    customerTypes.add(item);
                } else if("project_filter_dept_type".equals(item.getType())) {
                    depTypes.add(item);
                }
            }
        }

        ((ProjectSiftData)dataSource).saveRecent("project_customer_filter_recently", "jsonname_project_recently_customer", customerTypes);
        ((ProjectSiftData)dataSource).saveRecent("project_dept_filter_recently", "jsonname_project_recently_dept", depTypes);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Request code 100 serves two pickers told apart by result code: one returns employee
        // codes and a title that become a single item, the other returns menu items read from
        // DataPickerHelper, each turned into an item. Both go through selectItem so each item
        // joins its group and the strip once.
        if (requestCode == 100 && resultCode == SubAgendaFiltersActivity.RESULT_FILTER) {
            List<String> employeeCodes = SubAgendaFiltersActivity.getCodes(data, SubAgendaFiltersActivity.TYPE_EMPLOYEE);
            String title = data.getStringExtra("filterName");

            if (dataSource instanceof  SelectableDataSource) {
                SiftItem item = ((SelectableDataSource)dataSource).createItem(employeeCodes, title);
                selectItem(item);
                stopLoadMore();
            }
        }  else if (requestCode == 100 && resultCode == DataPickerHelper.RESULT_MENU_ITEMS){
            ArrayList<MenuItem> items= DataPickerHelper.getSelectedMenuItems();
            if (dataSource instanceof  SelectableDataSource) {
                List<SiftItem> ls = ((SelectableDataSource)dataSource).createItems(items);
                for (SiftItem item : ls) {
                    selectItem(item);
                }
                stopLoadMore();
            }
        } else if (requestCode == 121) {
            // The product picker returns a code string; the shown items are checked to match it
            // and the strip is replaced outright by items built from the same codes.
            if (data != null) {
                if(dataSource instanceof ProductSiftData) {
                    String codes = data.getStringExtra("PARAM_CODES");
                    ((ProductSiftData)dataSource).checkItems(itemAdapter.getItems(), codes);
                    itemAdapter.notifyDataSetChanged();
                    selectedAdapter.setItems(((ProductSiftData)dataSource).createItems(codes));
                    stopLoadMore();
                }
            }
        } else if (requestCode == 1025) {
            if (data != null) {
                if (dataSource instanceof ProjectSiftData) {
                    ArrayList<SiftItem> items = (ArrayList<SiftItem>) data.getSerializableExtra("items");
                    List<SiftItem> allItems = itemAdapter.getItems();
                    ((ProjectSiftData) dataSource).checkItems(allItems, items);
                    itemAdapter.notifyDataSetChanged();

                    // The new strip starts with the picker's items, then gets each earlier strip
                    // entry not already in it. Example: the picker returns [X, Y] and the strip
                    // held [Y, Z] with an equal Y; the result is [X, Y, Z].
                    List<SiftItem> selectedItems = ((ProjectSiftData)dataSource).createItems(items);
                    for (SiftItem item:selectedAdapter.getItems()) {
                        if (!selectedItems.contains(item)) {
                            selectedItems.add(item);
                        }
                    }
                    selectedAdapter.setItems(selectedItems);
                    stopLoadMore();
                }
            }
        } else if (requestCode == 300) {
            ArrayList<MenuItem> items= DataPickerHelper.getSelectedMenuItems();
            if (dataSource instanceof ProjectSiftData && items != null) {
                // Each item built from the menu selection goes through selectItem; a null
                // selection skips the branch.
                List<SiftItem> ls = ((ProjectSiftData)dataSource).createItemsFromMenu(items);
                List<SiftItem> existedItems = itemAdapter.getItems();
                for (SiftItem item : ls) {
                    selectItem(item);
                }
                stopLoadMore();
            }
        }
    }

    /**
     * If an equal item already sits in a group of the same type, that entry and the given item are
     * marked checked.
     * Otherwise it is appended to every group of that type. Either way it enters the strip only
     * once.
     */
    private void selectItem(SiftItem siftItem) {
        // exists becomes true once any group of the item's type holds an equal entry, and then the
        // append below is skipped for every group.
        boolean exists = false;
        for (SiftGroup group: groupAdapter.getGroups()) {
            if (group.getType().equals(siftItem.getType())) {
                for (SiftItem item: group.getSiftItems()) {
                    if (item.equals(siftItem)) {
                        item.setIsCheck(true);
                        siftItem.setIsCheck(true);
                        exists = true;
                    }
                }
            }
        }

        // not in its group yet: add it to the group of the same type
        if (!exists) {
            for (SiftGroup group: groupAdapter.getGroups()) {
                if (group.getType().equals(siftItem.getType())) {
                    group.getSiftItems().add(siftItem);
                }
            }
        }
        itemAdapter.notifyDataSetChanged();

        selectedAdapter.select(siftItem);
    }

    @Override
    public void onItemClick(int position) {
        // The item is read and unchecked in every group before removeItem shifts the later
        // positions; doing it after removal would clear a different item or read past the end.
        groupAdapter.clearItemCheck(selectedAdapter.getItem(position));
        itemAdapter.notifyDataSetChanged();

        selectedAdapter.removeItem(position);
        stopLoadMore();
    }
}
