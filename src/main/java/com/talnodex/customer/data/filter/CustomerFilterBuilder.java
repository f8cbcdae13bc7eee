/*
 * Builds the ordered list of customer filter panel items, then turns the panel's selections back
 * into a CustomerQuery. loadFilterItems waits on a latch until the state store has its setting
 * options. It then creates each item with a running index, and the parse and apply methods read
 * the selection map at those same indexes in the same order. The three code lists are filled while
 * items are built and read while parameters are parsed, so loadFilterItems must run before
 * buildFilterParams on the same instance. Mode 1 inserts department and follower items, and the
 * M_PSI module inserts four more; each shifts every later index.
 */
package com.talnodex.customer.data.filter;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.commonfilters.entity.AddressFilterData;
import com.talnodex.commonfilters.entity.CategoryFilter;
import com.talnodex.commonfilters.entity.CustomerFollowerFilter;
import com.talnodex.commonfilters.entity.CustomerSalesAreaFilter;
import com.talnodex.commonfilters.entity.DepartmentFilter;
import com.talnodex.commonfilters.entity.DepartmentItem;
import com.talnodex.commonfilters.entity.DepartmentSelectFilter;
import com.talnodex.commonfilters.entity.EmployeeFilter;
import com.talnodex.commonfilters.entity.FilterItem;
import com.talnodex.commonfilters.entity.ListFilterData;
import com.talnodex.commonfilters.entity.ProjectFilter;
import com.talnodex.commonfilters.entity.WareHouseFilterData;
import com.talnodex.commonfilters.entity.model.CheckableResult;
import com.talnodex.commonfilters.entity.model.SelectedItem;
import com.talnodex.customer.data.cache.CustomerTypeCache;
import com.talnodex.customer.data.entity.CommoditySettingOption;
import com.talnodex.customer.data.entity.CustomerQuery;
import com.talnodex.customer.data.entity.CustomerQueryOption;
import com.talnodex.customer.data.entity.CustomerType;
import com.talnodex.customer.data.state.CustomerState;
import com.talnodex.customer.data.state.CustomerStateStore;
import com.talnodex.customer.page.address_choose.Address;
import com.talnodex.db.entity.Department;
import com.talnodex.lib.authority.data.entity.Scope2;
import com.talnodex.mgm.R;
import com.talnodex.organization.dao.DepartmentDao2;
import com.talnodex.contact.DataManagerFactory;
import com.talnodex.organization.repository.DepartmentRepository;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 职责：客户标准筛选面板的构建及筛选参数生成
 */
public class CustomerFilterBuilder {
    private final DepartmentRepository departmentManager;
    /**
     * Codes of type "1" options in panel order, rebuilt by createSingleSelectItems. The code at
     * position i is read from selection key textStart + i in parseTextFilters.
     */
    private final List<String> textFieldCodes;

    private final CustomerTypeCache customerTypeManager;
    /**
     * Fixed at construction to 0 or 1. Value 1 adds the department and follower items and makes
     * buildFilterParams consume their two indexes.
     */
    private final int mode;
    /**
     * Codes of the options that became multi-select items, in display order. Its size decides
     * where the fixed items start, both when building items and when parsing selections.
     */
    private List<String> typeCodes;
    /**
     * Codes of type "2" options in panel order, rebuilt by createRangeItems. Position i is read
     * from selection key rangeStart + i in parseRangeFilters.
     */
    private final List<String> rangeFieldCodes;

    /**
     * @param mode 0 或 1，为 1 时包含部门与跟进人筛选
     */
    public CustomerFilterBuilder(int mode) {
        // Only 0 and 1 are accepted. Any other value throws IllegalArgumentException before any
        // field is assigned.
        if (mode == 1 || mode == 0) {
            this.mode = mode;
        } else {
            throw new IllegalArgumentException();
        }
        customerTypeManager = CustomerTypeCache.getInstance();
        // The code lists start empty and stay empty until loadFilterItems runs. Until then the
        // multi-select, text and range parsers return no options, and fixed items are read from
        // index 1 onward.
        typeCodes = new ArrayList<>();
        textFieldCodes = new ArrayList<>();
        rangeFieldCodes = new ArrayList<>();
        departmentManager = DataManagerFactory.createDepartmentRepository();
    }

    /**
     * 获取筛选列表数据
     *
     * @return
     */
    public ArrayList<FilterItem> loadFilterItems() {
        // Filled inside the callback and returned after the latch opens. If the store instance is
        // not a CustomerStateStore, no callback is registered and the list comes back empty.
        final ArrayList<FilterItem> items = new ArrayList<>();

        CustomerState customerState = CustomerStateStore.getInstance();
        if (customerState instanceof CustomerStateStore) {
            // 加载数据是异步方法，利用CountDownLatch让其顺序执行
            final CountDownLatch latch = new CountDownLatch(1);
            ((CustomerStateStore) customerState).waitForItems(new CustomerStateStore.ItemsCallback() {
                @Override
                public void onReady() {
                    //　1.创建客户分类筛选Item
                    ListFilterData customerCategoryItem = createCategoryItem(0);
                    items.add(customerCategoryItem);
                    // 2.根据参数动态创建多选列表筛选Item
                    List<CommoditySettingOption> commoditySettingOptions = CustomerStateStore.getInstance().getItems();
                    // Besides returning the items, this call refills typeCodes, and the next line
                    // depends on that refreshed size to know where the fixed items begin.
                    List<ListFilterData> filterDatas = createMultiSelectItems(1, commoditySettingOptions);
                    items.addAll(filterDatas);

                    // Index 0 is the category item and indexes 1..n are the n multi-select items,
                    // so fixed items start at n + 1. For example, with two multi-select options
                    // the first fixed item gets index 3.
                    int startIndex = CollectionUtils.size(typeCodes) + 1;
                    // 3.管理模式下创建部门筛选Item-DepartmentFilter
                    if (mode == 1) {
                        // Department and follower take the next two indexes in this order.
                        // buildFilterParams applies them in the same order, so reordering here
                        // requires reordering the apply calls as well.
                        FilterItem departmentFilter = createDepartmentItem(startIndex);
                        items.add(departmentFilter);
                        startIndex++;
                        // 4.管理模式下创建跟进人Item
                        FilterItem followerFilter = createFollowerItem(startIndex);
                        items.add(followerFilter);
                        startIndex++;
                    }

                    // 管理模式下或多选列表不为空时，客户分类下方不显示分割线
                    if (mode == 1 || !CollectionUtils.isEmpty(filterDatas)) {
                        customerCategoryItem.setShowBottomLine(false);
                    }
                    // 5.地址信息Item
                    FilterItem addressFilterData = createLocationItem(startIndex);
                    items.add(addressFilterData);
                    startIndex++;

                    // 6.客户跟进人-占位
                    FilterItem customerFollowItem = createPlaceholderItem(startIndex);
                    // This index is where applyNoFollowTime later reads the noFollowTime
                    // selection, so the placeholder must stay directly after the address item.
                    items.add(customerFollowItem);
                    startIndex++;

                    //7.时间区间选择
                    ProjectFilter projectFilter = createTimeRangeItem(startIndex);
                    // The time range and contact status items always hide their bottom line,
                    // whatever the mode or module state.
                    projectFilter.setShowBottomLine(false);
                    items.add(projectFilter);
                    startIndex++;

                    //8.客户联系人状态
                    ListFilterData contactsFilterData = createContactStatusItem(startIndex);
                    contactsFilterData.setShowBottomLine(false);
                    items.add(contactsFilterData);
                    startIndex++;
                    // The four items below take four consecutive indexes only when the module is
                    // present, and buildFilterParams checks the same module so later keys line up.
                    // For example, in mode 1 with two multi-select options and M_PSI: address 5,
                    // placeholder 6, time 7, contact 8, account 9, warehouse 10, sales area 11,
                    // finance 12, text from 13. Without M_PSI, text starts at 9.
                    if (AuthorityManager.getInstance().hasModule("M_PSI")){
                        // 9.账号开通状态单选框
                        ListFilterData accountFilterItem = createAccountStatusItem(startIndex);
                        items.add(accountFilterItem);
                        startIndex++;
                        // 10.默认仓库
                        FilterItem warehouseFilter = createWarehouseItem(startIndex);
                        items.add(warehouseFilter);
                        startIndex++;
                        // 11.客户归属销售区域
                        FilterItem cutomerSalesAreaFilter = createSalesAreaItem(startIndex);
                        items.add(cutomerSalesAreaFilter);
                        startIndex++;
                        // 12.财务信息
                        FilterItem financeFilter = createFinanceInfoItem(startIndex);
                        items.add(financeFilter);
                        startIndex++;
                    }

                    // 13.创建文本筛选Item
                    List<CategoryFilter> singleItems = createSingleSelectItems(startIndex, commoditySettingOptions);
                    items.addAll(singleItems);
                    // Advances by the size of textFieldCodes, which createSingleSelectItems has
                    // just refilled, so range items begin right after the last text item.
                    startIndex = startIndex + CollectionUtils.size(textFieldCodes);

                    // 14.创建部分区间Item
                    List<DepartmentSelectFilter> rangedFilterData = createRangeItems(startIndex, commoditySettingOptions);
                    items.addAll(rangedFilterData);
                    startIndex = startIndex + CollectionUtils.size(rangeFieldCodes);
                    // Counting down only after every item has been added means the waiting caller
                    // always receives the complete list.
                    latch.countDown();
                }
            });
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    /**
     * 创建客户分类多选列表Item . 01
     *
     * @param startIndex
     * @return
     */
    private ListFilterData createCategoryItem(int startIndex) {
        // Always built with index 0, so parseCategoryCodes reads the category selection from key
        // 0.
        ListFilterData customerCategoryItem = new ListFilterData();
        customerCategoryItem.setMultipleSelected(true);
        customerCategoryItem.setIndex(startIndex);
        String categoryName = StringResources.getString(R.string.kehufenlei);
        customerCategoryItem.setTitle(categoryName);
        //添加客户分类
        List<ListFilterData.FilterItem> filterItems = new ArrayList<>();
        // Null cached types are skipped. The extra "-1" entry is appended only when the cached
        // list is non-empty, so an empty cache gives a titled item with no choices at all.
        List<CustomerType> customerTypes = customerTypeManager.getCachedTypes();
        if (!CollectionUtils.isEmpty(customerTypes)) {
            for (CustomerType ct : customerTypes) {
                if (ct != null) {
                    ListFilterData.FilterItem item = new ListFilterData.FilterItem();
                    item.code = ct.getCode();
                    item.name = ct.getName();
                    filterItems.add(item);
                }
            }
            // 分类为"未分类"
            ListFilterData.FilterItem item = new ListFilterData.FilterItem();
            // This code reaches the query as an ordinary level code through parseCategoryCodes,
            // with no special handling.
            item.code = "-1";
            item.name = "未分类";
            filterItems.add(item);
        }
        customerCategoryItem.setItems(filterItems);
        return customerCategoryItem;
    }

    /**
     * 创建多选列表 . 02
     *
     * @param startIndex
     * @param commoditySettingOptions
     * @return
     */
    private List<ListFilterData> createMultiSelectItems(int startIndex, List<CommoditySettingOption> commoditySettingOptions) {
        // Each accepted option gets the next index starting from the given one, and its code is
        // recorded in typeCodes at the matching position.
        List<ListFilterData> multipleListFilterDatas = new ArrayList<>();
        if (!CollectionUtils.isEmpty(commoditySettingOptions)) {
            // Cleared before refilling so repeated loads do not append duplicate codes. When the
            // option list itself is empty, the list is not touched.
            if (!CollectionUtils.isEmpty(typeCodes)) {
                typeCodes.clear();
            }
            for (CommoditySettingOption option : commoditySettingOptions) {
                // Both type "3" and type "20" options become multi-select items laid out four
                // choices per line.
                if (option != null && ("3".equals(option.getType()) || "20".equals(option.getType()))) {
                    ListFilterData filterData = new ListFilterData();
                    filterData.setIndex(startIndex);
                    filterData.setItemsPerline(4);
                    filterData.setMultipleSelected(true);
                    filterData.setTitle(option.getDesc());
                    ArrayList<ListFilterData.FilterItem> filterItems = new ArrayList<>();
                    List<CommoditySettingOption.Selection> selections = option.getSelections();
                    // An option without selections is skipped before its code is recorded and
                    // before the index advances, so it takes no index. For example, options A
                    // (three selections), B (none) and C (two) give A index 1, C index 2, and
                    // typeCodes [A, C].
                    if (CollectionUtils.isEmpty(selections)) {
                        continue;
                    }
                    for (CommoditySettingOption.Selection selection : selections) {
                        if (selection != null) {
                            ListFilterData.FilterItem filterItem = new ListFilterData.FilterItem();
                            filterItem.code = selection.getCode();
                            filterItem.name = selection.getDesc();
                            filterItems.add(filterItem);
                        }
                    }
                    // An option whose selections are all null is still recorded and produces an
                    // item with an empty choice list, keeping indexes consecutive.
                    typeCodes.add(option.getCode());
                    filterData.setItems(filterItems);
                    multipleListFilterDatas.add(filterData);
                    startIndex++;
                }
            }
        }
        return multipleListFilterDatas;
    }

    /**
     * 创建部门查询筛选器 - 03
     *
     * @param startIndex
     * @return
     */
    private FilterItem createDepartmentItem(int startIndex) {
        // The include-sub checkbox starts checked. The department choices come from
        // loadDepartmentOptions and are limited by the F_CUSTOMER department scopes.
        DepartmentFilter filterData = new DepartmentFilter(startIndex);
        String departmentTitle = StringResources.getString(R.string.guishubumen);
        filterData.setTitle(departmentTitle);
        filterData.setChecked(true);
        String departmentIncludeChildCheckText = StringResources.getString(R.string.baohanzibumen);
        filterData.setCheckBoxText(departmentIncludeChildCheckText);
        //加载部门列表
        List<DepartmentItem> departmentItems = loadDepartmentOptions();
        filterData.setItems(departmentItems);
        String selectorName = StringResources.getString(R.string.xuanzebumen);
        filterData.setSelectorName(selectorName);
        String selectDefaultName = StringResources.getString(R.string.weixuanze);
        filterData.setDefaultSelectorText(selectDefaultName);
        // The same F_CUSTOMER department scopes that shaped the choice list are also handed to the
        // item itself.
        List<Scope2> scopes = AuthorityManager.getInstance().getDepartmentScopes("F_CUSTOMER");
        filterData.setScopes(scopes);
        return filterData;
    }

    /**
     * 获取可选部门列表
     *
     * @return
     */
    private List<DepartmentItem> loadDepartmentOptions() {
        // The result depends on how many F_CUSTOMER department scopes the user has.
        List<DepartmentItem> items = new ArrayList<>();
        List<Scope2> scopes = AuthorityManager.getInstance().getDepartmentScopes("F_CUSTOMER");
        // With exactly one scope, that department comes first, followed by its sub-departments.
        // With any other number of scopes, only each scope's own department is listed, without
        // children. In both cases, departments the DAO cannot find are left out.
        if (CollectionUtils.size(scopes) == 1) {
            Scope2 scope2 = scopes.get(0);
            Department department = DepartmentDao2.getDepartment(scope2.getDeptCode());
            if (department != null) {
                DepartmentItem principalDepartmentItem = new DepartmentItem(department.getCode()
                        , department.getParentCode(), department.getName());
                items.add(principalDepartmentItem);
                //　加载部门下子部门列表
                List<Department> deps = DataManagerFactory.createDepartmentRepository().getSubDepartments(scope2.getDeptCode());
                if (!CollectionUtils.isEmpty(deps)) {
                    for (Department subDepartment : deps) {
                        DepartmentItem subDepartmentItem = new DepartmentItem(subDepartment.getCode()
                                , subDepartment.getParentCode(), subDepartment.getName());
                        items.add(subDepartmentItem);
                    }
                }
            }
        } else {
            // 权限部门数量不为一个时，逐个加载权限部门
            for (Scope2 scope : scopes) {
                Department department = DepartmentDao2.getDepartment(scope.getDeptCode());
                if (department != null) {
                    DepartmentItem item = new DepartmentItem(department.getCode()
                            , department.getParentCode(), department.getName());
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * 创建跟进人填充区域 -04
     *
     * @param startIndex
     * @return
     */
    private FilterItem createFollowerItem(int startIndex) {
        // Uses the F_CUSTOMER employee scopes rather than department scopes. Its selection is
        // later read by applyFollowers as a map holding "empCodes" and "deptCodes" lists.
        EmployeeFilter filterItem = new EmployeeFilter(startIndex);
        String checkBoxText = StringResources.getString(R.string.wugenjinren);
        filterItem.setCheckBoxText(checkBoxText);
        String employeeTitle = StringResources.getString(R.string.genjinren);
        filterItem.setTitle(employeeTitle);
        String selectorName = StringResources.getString(R.string.xuanzerenyuan);
        filterItem.setSelectText(selectorName);
        String defaultSelectorText = StringResources.getString(R.string.weixuanze);
        filterItem.setDefaultSelectText(defaultSelectorText);
        List<Scope2> scopes = AuthorityManager.getInstance().getEmployeeScopes("F_CUSTOMER");
        filterItem.setScopes(scopes);
        return filterItem;
    }

    /**
     * 创建地址筛选区域 -05
     *
     * @param startIndex
     * @return
     */
    private FilterItem createLocationItem(int startIndex) {
        // The selection stored at this index is read back by parseAddresses as a List of Address.
        AddressFilterData addressFilterData = new AddressFilterData(startIndex);
        String locationTitle = StringResources.getString(R.string.kehudingweidizhiweiyu);
        addressFilterData.setTitle(locationTitle);
        String checkBoxContent = StringResources.getString(R.string.wudingweidizhi);
        addressFilterData.setCheckBoxText(checkBoxContent);
        String noSelectorText = StringResources.getString(R.string.weixuanze);
        addressFilterData.setDefaultSelectText(noSelectorText);
        String selectorTitle = StringResources.getString(R.string.xuanzediqu);
        addressFilterData.setSelectText(selectorTitle);
        return addressFilterData;
    }

    /**
     * 创建客户跟进人过滤器 —— 占位区域 06
     *
     * @param startIndex
     * @return
     */
    private FilterItem createPlaceholderItem(int startIndex) {
        // Carries only an index and a hidden bottom line. Its selection map is what
        // applyNoFollowTime reads for the noFollowTime keys.
        CustomerFollowerFilter customerFollowerFilter = new CustomerFollowerFilter(startIndex);
        customerFollowerFilter.setShowBottomLine(false);
        return customerFollowerFilter;
    }

    /**
     * 创建时间区间选择器 - 07
     *
     * @param startIndex
     * @return
     */
    private ProjectFilter createTimeRangeItem(int startIndex) {
        ProjectFilter projectFilter = new ProjectFilter();
        // Zero for both ends is the unbounded state, which parseTimeRange turns into an empty
        // query string.
        projectFilter.setStartTimeStamp(0L);
        projectFilter.setEndTimeStamp(0L);
        projectFilter.setIndex(startIndex);
        return projectFilter;
    }

    /**
     * 创建客户联系人状态选择器 - 08
     *
     * @param startIndex
     * @return
     */
    private ListFilterData createContactStatusItem(int startIndex) {
        ListFilterData contactsFilterData = new ListFilterData();
        // Single-select with codes "0", "1" and "2". parseContactStatus passes the chosen code
        // through unchanged.
        contactsFilterData.setMultipleSelected(false);
        contactsFilterData.setIndex(startIndex);
        String contactTitle = StringResources.getString(R.string.kehulianxiren_);
        contactsFilterData.setTitle(contactTitle);
        List<ListFilterData.FilterItem> filterItems = new ArrayList<>();
        ListFilterData.FilterItem allStatusItem = new ListFilterData.FilterItem("不限", "0");
        filterItems.add(allStatusItem);
        ListFilterData.FilterItem hasContactsItem = new ListFilterData.FilterItem("有", "1");
        filterItems.add(hasContactsItem);
        ListFilterData.FilterItem noContactsItem = new ListFilterData.FilterItem("无", "2");
        filterItems.add(noContactsItem);
        contactsFilterData.setItems(filterItems);
        return contactsFilterData;
    }

    /**
     * 创建账号开通状态筛选器 - 09
     *
     * @param startIndex
     * @return
     */
    private ListFilterData createAccountStatusItem(int startIndex) {
        ListFilterData multipleListFilterData = new ListFilterData();
        // Three fixed choices with codes "-1", "0" and "1". parseOpenStatus relies on this count
        // of three to collapse a full selection into an empty string.
        multipleListFilterData.setMultipleSelected(true);
        multipleListFilterData.setIndex(startIndex);
        String accountTitle = StringResources.getString(R.string.dinghuozhanghaokaitongzhuangtai);
        multipleListFilterData.setTitle(accountTitle);
        List<ListFilterData.FilterItem> filterItems = new ArrayList<>();
        ListFilterData.FilterItem unOpenedItem = new ListFilterData.FilterItem("未开通", "-1");
        filterItems.add(unOpenedItem);
        ListFilterData.FilterItem hasOpenedItems = new ListFilterData.FilterItem("已开通", "0");
        filterItems.add(hasOpenedItems);
        ListFilterData.FilterItem disableItem = new ListFilterData.FilterItem("已禁用", "1");
        filterItems.add(disableItem);
        multipleListFilterData.setItems(filterItems);
        return multipleListFilterData;
    }

    /**
     * 创建文本筛选区域 - 10
     *
     * @param startIndex
     * @param commoditySettingOptions
     * @return
     */
    private List<CategoryFilter> createSingleSelectItems(int startIndex
            , List<CommoditySettingOption> commoditySettingOptions) {
        List<CategoryFilter> singleSelectFilters = new ArrayList<>();
        if (!CollectionUtils.isEmpty(commoditySettingOptions)) {
            // Cleared before refilling so the list mirrors only this load. It is not touched when
            // the option list is empty.
            if (!CollectionUtils.isEmpty(textFieldCodes)) {
                textFieldCodes.clear();
            }
            for (CommoditySettingOption option : commoditySettingOptions) {
                // Only type "1" options become text items. Each one takes the next index, and its
                // code is recorded in textFieldCodes at the same position.
                if (option != null && "1".equals(option.getType())) {
                    CategoryFilter filterItem = new CategoryFilter();
                    filterItem.setIndex(startIndex);
                    filterItem.setName(option.getDesc());
                    filterItem.setCode(option.getCode());
                    filterItem.setType(option.getType());
                    singleSelectFilters.add(filterItem);
                    textFieldCodes.add(option.getCode());
                    startIndex++;
                }
            }
        }
        return singleSelectFilters;
    }

    /**
     * 创建部分区间Item - 11
     *
     * @param startIndex
     * @param commoditySettingOptions
     * @return
     */
    private List<DepartmentSelectFilter> createRangeItems(int startIndex
            , List<CommoditySettingOption> commoditySettingOptions) {
        List<DepartmentSelectFilter> rangeFilterData = new ArrayList<>();
        if (!CollectionUtils.isEmpty(commoditySettingOptions)) {
            // Cleared before refilling so the list mirrors only this load. It is not touched when
            // the option list is empty.
            if (!CollectionUtils.isEmpty(rangeFieldCodes)) {
                rangeFieldCodes.clear();
            }
            for (CommoditySettingOption option : commoditySettingOptions) {
                // Only type "2" options become range items. Each one takes the next index, and its
                // code is recorded in rangeFieldCodes at the same position.
                if (option != null && "2".equals(option.getType())) {
                    DepartmentSelectFilter filterData = new DepartmentSelectFilter();
                    filterData.setIndex(startIndex);
                    filterData.setCode(option.getCode());
                    filterData.setType(option.getType());
                    filterData.setName(option.getDesc());
                    rangeFilterData.add(filterData);
                    rangeFieldCodes.add(option.getCode());
                    startIndex++;
                }
            }
        }
        return rangeFilterData;
    }

    /**
     * 创建客户归属销售区域Item - 12
     *
     * @param startIndex
     * @return
     */
    private FilterItem createSalesAreaItem(int startIndex) {
        // The selection at this index is read back by parseSalesArea as a CheckableResult.
        CustomerSalesAreaFilter customerSalesAreaFilter = new CustomerSalesAreaFilter(startIndex);
        String cutomerCategory = StringResources.getString(R.string.kehuguishuxiaoshouquyu);
        customerSalesAreaFilter.setTitle(cutomerCategory);
        String checkContent = StringResources.getString(R.string.weitianxie);
        customerSalesAreaFilter.setCheckBoxText(checkContent);
        String unselectTitle = StringResources.getString(R.string.buxian);
        customerSalesAreaFilter.setDefaultSelectText(unselectTitle);
        String selectAreaTitle = StringResources.getString(R.string.xuanzediqu);
        customerSalesAreaFilter.setSelectText(selectAreaTitle);
        return customerSalesAreaFilter;
    }

    /**
     * 创建默认仓库Item - 13
     *
     * @param startIndex
     * @return
     */
    private FilterItem createWarehouseItem(int startIndex) {
        // The selection at this index is read back by parseWarehouse as a CheckableResult of
        // SelectedItem.
        WareHouseFilterData wareHouseFilterData = new WareHouseFilterData(startIndex);
        String defaultWarehouse = StringResources.getString(R.string.morencangku);
        wareHouseFilterData.setTitle(defaultWarehouse);
        String checkContent = StringResources.getString(R.string.weitianxie);
        wareHouseFilterData.setCheckBoxText(checkContent);
        String unselectTitle = StringResources.getString(R.string.buxian);
        wareHouseFilterData.setDefaultSelectText(unselectTitle);
        String warehouseTitle = StringResources.getString(R.string.xuanzecangku);
        wareHouseFilterData.setSelectText(warehouseTitle);
        return wareHouseFilterData;
    }

    /**
     * 创建财务信息筛选项 - 14
     *
     * @param startIndex
     * @return
     */
    private FilterItem createFinanceInfoItem(int startIndex) {
        ListFilterData financeFilterData = new ListFilterData();
        // Single-select with codes "full", "part" and "none". parseFinanceInfo returns the chosen
        // code.
        financeFilterData.setMultipleSelected(false);
        financeFilterData.setIndex(startIndex);
        String financeTitle = StringResources.getString(R.string.caiwuxinxi);
        financeFilterData.setTitle(financeTitle);
        List<ListFilterData.FilterItem> filterItems = new ArrayList<>();
        ListFilterData.FilterItem fullInfoItem = new ListFilterData.FilterItem("信息完整", "full");
        filterItems.add(fullInfoItem);
        ListFilterData.FilterItem partLossItem = new ListFilterData.FilterItem("部分信息缺失", "part");
        filterItems.add(partLossItem);
        ListFilterData.FilterItem allEmptyItem = new ListFilterData.FilterItem("均未填写", "none");
        filterItems.add(allEmptyItem);
        financeFilterData.setItems(filterItems);
        return financeFilterData;
    }

    /**
     * 根据过滤参数构建客户筛选Model
     *
     * @param queryMap   筛选参数map
     * @param offset
     * @param templateId 模板id
     * @return 客户列表查询model
     */
    public CustomerQuery buildFilterParams(Map queryMap, int offset, String templateId) {
        // offset goes straight into the query. Every other field is derived from queryMap, which
        // is keyed by the item indexes assigned in loadFilterItems.
        CustomerQuery query = new CustomerQuery(offset);
        query.setTemplateId(templateId);
        int startIndex = 0;
        // 1. 设置客户分类条件
        List<String> levels = parseCategoryCodes(queryMap, startIndex);
        query.setLevels(levels);
        // 2. 设置筛选条件
        List<CustomerQueryOption> selectOptions = new ArrayList<>();
        // 2.1 多选条件
        List<CustomerQueryOption> multiSelectOptions = parseMultiSelectOptions(queryMap, startIndex + 1);
        selectOptions.addAll(multiSelectOptions);
        // Uses the size of typeCodes, not the number of parsed options, because unselected
        // multi-select items still take up indexes.
        startIndex = typeCodes.size() + 1;
        if (mode == 1) {
            // 3. 部门参数
            applyDepartmentCodes(query, queryMap, startIndex++);
            // 4. 跟进人参数
            applyFollowers(query, queryMap, startIndex++);
        }
        // 5. 位置信息参数
        List<Address> addresses = parseAddresses(queryMap, startIndex++);
        query.setAddresses(addresses);
        // 6. 未跟进时间
        applyNoFollowTime(query, queryMap, startIndex++);
        // Set to "customize" on every query, whatever the user selected.
        query.setCreateDateType("customize");
        // 7. 时间区间
        String queryTime = parseTimeRange(queryMap, startIndex++);
        query.setQueryTime(queryTime);
        // 8. 客户联系人状态
        String contactStatus = parseContactStatus(queryMap, startIndex++);
        query.setWithContacts(contactStatus);

        // Must check the same module as loadFilterItems. Otherwise the four indexes below and
        // every text and range key would be shifted.
        if (AuthorityManager.getInstance().hasModule("M_PSI")) {
            // 9.账号开通状态
            String openedStatus = parseOpenStatus(queryMap, startIndex++);
            query.setOpenStatus(openedStatus);
            // 10.仓库
            CheckableResult<SelectedItem> wareHouse = parseWarehouse(queryMap, startIndex++);
            query.setDefaultWareHouse(wareHouse);
            // 11.销售区域
            CheckableResult salesArea = parseSalesArea(queryMap, startIndex++);
            query.setCustomerSalesArea(salesArea);
            // 12.财务信息
            String financeInfo = parseFinanceInfo(queryMap, startIndex++);
            query.setFinanceInfo(financeInfo);
        }

        // 13.文本类型
        List<CustomerQueryOption> textOptions = parseTextFilters(queryMap, startIndex);
        selectOptions.addAll(textOptions);
        startIndex = startIndex + textFieldCodes.size();
        // 14.区间选取
        List<CustomerQueryOption> rangeOptions = parseRangeFilters(queryMap, startIndex);
        selectOptions.addAll(rangeOptions);
        startIndex = startIndex + rangeFieldCodes.size();
        query.setCustomOptions(selectOptions);
        return query;
    }

    /**
     * 解析多选筛选参数
     *
     * @param queryMap   选取的结果map
     * @param startIndex
     * @return
     */
    private List<CustomerQueryOption> parseMultiSelectOptions(Map queryMap, int startIndex) {
        List<CustomerQueryOption> options = new ArrayList<>();
        // Returns an empty list when the map is empty or loadFilterItems has recorded no
        // multi-select codes.
        if (CollectionUtils.isEmpty(queryMap) || CollectionUtils.isEmpty(typeCodes)) {
            return options;
        }
        for (int index = 0; index < typeCodes.size(); index++) {
            String typeCode = typeCodes.get(index);
            if (TextUtils.isEmpty(typeCode)) {
                continue;
            }
            CustomerQueryOption option = new CustomerQueryOption();
            option.setOptionCode(typeCode);
            // Every multi-select option is sent with type "3", including those built from type
            // "20" settings.
            option.setType("3");

            List<String> selectedCodes = new ArrayList<>();
            // The key is startIndex + index, so the code at position i in typeCodes reads key 1 +
            // i.
            Object selectedObj = queryMap.get(startIndex + index);
            ArrayList<ListFilterData.FilterItem> selectionItems = null;
            // Only an ArrayList counts as a selection. Any other value, or an empty list, skips
            // this option.
            if (selectedObj != null && selectedObj instanceof ArrayList) {
                selectionItems = (ArrayList) selectedObj;
            }

            if (CollectionUtils.isEmpty(selectionItems)) {
                continue;
            }
            for (ListFilterData.FilterItem selection : selectionItems) {
                if (selection != null) {
                    if (!TextUtils.isEmpty(selection.code)) {
                        selectedCodes.add(selection.code);
                    }
                }
            }
            // The option is added only when at least one selected item has a non-empty code.
            if (!CollectionUtils.isEmpty(selectedCodes)) {
                option.setSelections(selectedCodes);
                options.add(option);
            }
        }
        return options;
    }

    /**
     * 解析客户分类Code集合
     *
     * @param queryMap
     * @param startIndex
     * @return
     */
    private List<String> parseCategoryCodes(Map queryMap, int startIndex) {
        // Returns an empty list, never null. Null items and empty codes are dropped, and only an
        // ArrayList entry at the key is considered.
        List<String> levels = new ArrayList<>();
        if (!CollectionUtils.isEmpty(queryMap)) {

            Object selectedObj = queryMap.get(startIndex);
            List<ListFilterData.FilterItem> selectCategoryItems = null;
            if (selectedObj != null && selectedObj instanceof ArrayList) {
                selectCategoryItems = (List) selectedObj;
            }

            if (!CollectionUtils.isEmpty(selectCategoryItems)) {
                for (ListFilterData.FilterItem item : selectCategoryItems) {
                    if (item != null && !TextUtils.isEmpty(item.code)) {
                        levels.add(item.code);
                    }
                }
            }
        }
        return levels;
    }

    /**
     * 解析时间区间参数
     *
     * @param queryMap
     * @param startIndex
     * @return
     */
    private String parseTimeRange(Map queryMap, int startIndex) {
        // Null means the map was empty or the entry was not a non-empty HashMap. An empty string
        // means both ends were zero. Otherwise the result is two formatted dates joined by a
        // comma.
        String queryTime = null;
        if (!CollectionUtils.isEmpty(queryMap)) {
            Object selectedObj = queryMap.get(startIndex);
            HashMap selectionItems = null;
            if (selectedObj != null && selectedObj instanceof HashMap) {
                selectionItems = (HashMap) selectedObj;
                if (!CollectionUtils.isEmpty(selectionItems)) {
                    // The entry must hold Long values under "startTimestamp" and "endTimestamp",
                    // and they are unboxed in the comparison below.
                    Long startTimeStamp = (Long) selectionItems.get("startTimestamp");
                    Long endTimeStamp = (Long) selectionItems.get("endTimestamp");

                    if (startTimeStamp == 0 && endTimeStamp == 0) {
                        // 不限
                        queryTime = "";
                    } else {
                        // An open end is replaced by the current time. For example, a start with
                        // end 0 yields the formatted start, a comma, and the formatted current
                        // date.
                        if (endTimeStamp == 0) {
                            // 一直到当前时间
                            endTimeStamp = DateUtils.now();
                        }
                        String start = DateUtils.formatDate(startTimeStamp);
                        String end = DateUtils.formatDate(endTimeStamp);
                        queryTime = start + "," + end;
                    }
                }
            }
        }
        return queryTime;
    }

    /**
     * 解析客户联系人状态
     *
     * @param queryMap
     * @param startIndex
     * @return
     */
    private String parseContactStatus(Map queryMap, int startIndex) {
        // If several items are present, the last one with a non-empty code wins. The result is
        // null when nothing usable is selected.
        String withContacts = null;
        if (!CollectionUtils.isEmpty(queryMap)) {
            Object selectContacts = queryMap.get(startIndex);
            List<ListFilterData.FilterItem> selectContactStatusItems = null;

            if (selectContacts != null && selectContacts instanceof ArrayList) {
                selectContactStatusItems = (List) selectContacts;
            }

            if (!CollectionUtils.isEmpty(selectContactStatusItems)) {
                for (ListFilterData.FilterItem filterItem : selectContactStatusItems) {
                    if (filterItem != null && !TextUtils.isEmpty(filterItem.code)) {
                        withContacts = filterItem.code;
                    }
                }
            }
        }
        return withContacts;
    }

    /**
     * 解析账号开通状态
     *
     * @param queryMap
     * @param startIndex
     * @return
     */
    private String parseOpenStatus(Map queryMap, int startIndex) {
        String openedStatus = null;
        StringBuilder statusBuilder = new StringBuilder();

        List<ListFilterData.FilterItem> selections = new ArrayList<>();
        if (!CollectionUtils.isEmpty(queryMap)) {
            Object selectedObj = queryMap.get(startIndex);
            List<ListFilterData.FilterItem> selectionItems = null;
            if (selectedObj != null && selectedObj instanceof ArrayList) {
                selectionItems = (List) selectedObj;
            }

            if (!CollectionUtils.isEmpty(selectionItems)) {
                // Selecting all three choices returns an empty string, the same result as
                // selecting nothing. Otherwise the codes are joined; for example, "-1" and "1"
                // give "-1,1".
                if (selectionItems.size() == 3) {
                    // 全部选择
                    return "";
                }
                for (ListFilterData.FilterItem filterItem : selectionItems) {
                    if (filterItem != null && !TextUtils.isEmpty(filterItem.code)) {
                        statusBuilder.append(filterItem.code + ",");
                    }
                }
            }
            // Each code is appended with a trailing comma, so the last comma is removed here.
            if (statusBuilder.toString().endsWith(",")) {
                statusBuilder.deleteCharAt(statusBuilder.length() - 1);
            }
            // The result is null only when queryMap itself is empty. With a non-empty map and no
            // selection, it is an empty string.
            openedStatus = statusBuilder.toString();
        }
        return openedStatus;
    }

    /**
     * 解析文本类型参数
     *
     * @param queryMap
     * @param startIndex
     * @return
     */
    private List<CustomerQueryOption> parseTextFilters(Map queryMap, int startIndex) {
        List<CustomerQueryOption> options = new ArrayList<>();
        if (CollectionUtils.isEmpty(queryMap) || CollectionUtils.isEmpty(textFieldCodes)) {
            return options;
        }

        // Position i in textFieldCodes maps to key startIndex + i, mirroring the order in which
        // createSingleSelectItems assigned indexes.
        for (int index = 0; index < textFieldCodes.size(); index++) {
            String code = textFieldCodes.get(index);
            if (TextUtils.isEmpty(code)) {
                continue;
            }
            CustomerQueryOption option = new CustomerQueryOption();
            // Text options set the code through setCode, while multi-select options use
            // setOptionCode.
            option.setCode(code);
            option.setType("1");

            // The entry must be a Map holding a Boolean under "is_select" and a String under
            // "keyword". The Boolean is unboxed directly.
            if (queryMap.get(startIndex + index) instanceof Map) {
                Map map = (Map) queryMap.get(startIndex + index);
                if (!CollectionUtils.isEmpty(map)) {
                    boolean isSelect = (Boolean) map.get("is_select");
                    String value = (String) map.get("keyword");
                    // The option is kept when the checkbox is set or a keyword was entered. For
                    // example, is_select false with keyword "" is dropped.
                    if (isSelect || !TextUtils.isEmpty(value)) {
                        option.setSelected(isSelect);
                        option.setValue(value);
                        options.add(option);
                    }
                }
            }
        }
        return options;
    }

    /**
     * 解析区间类型参数
     *
     * @param queryMap
     * @param startIndex
     * @return
     */
    private List<CustomerQueryOption> parseRangeFilters(Map queryMap, int startIndex) {
        List<CustomerQueryOption> options = new ArrayList<>();
        if (CollectionUtils.isEmpty(queryMap) || CollectionUtils.isEmpty(rangeFieldCodes)) {
            return options;
        }
        // Position i in rangeFieldCodes maps to key startIndex + i, mirroring createRangeItems.
        for (int index = 0; index < rangeFieldCodes.size(); index++) {
            String code = rangeFieldCodes.get(index);
            if (TextUtils.isEmpty(code)) {
                continue;
            }
            CustomerQueryOption option = new CustomerQueryOption();
            option.setCode(code);
            option.setType("2");
            Object rangeObj = queryMap.get(startIndex + index);

            // Missing or non-Map entries skip the option without consuming anything.
            if (rangeObj == null || !(rangeObj instanceof Map)) {
                continue;
            }
            Map rangeMap = (Map) rangeObj;
            boolean isSelect = (Boolean) rangeMap.get("is_select");
            String start = (String) rangeMap.get("min_value");
            String end = (String) rangeMap.get("max_value");
            // The option is kept when the checkbox is set or either bound is non-empty. For
            // example, min_value "10" with is_select false gives start "10" and end left as
            // stored.
            if (isSelect || !TextUtils.isEmpty(start) || !TextUtils.isEmpty(end)) {
                option.setSelected(isSelect);
                option.setStart(start);
                option.setEnd(end);
                options.add(option);
            }
        }
        return options;
    }

    /**
     * 解析位置信息参数
     *
     * @param queryMap
     * @param startIndex
     * @return
     */
    private List<Address> parseAddresses(Map queryMap, int startIndex) {
        List<Address> addresses = new ArrayList<>();
        // Returns an empty list when queryMap is empty, the stored List itself when the entry is a
        // List, and null when the entry is missing or of any other type.
        if (!CollectionUtils.isEmpty(queryMap)) {
            Object selectAddress = queryMap.get(startIndex);
            if (selectAddress instanceof List) {
                addresses = (List<Address>) selectAddress;
            } else {
                addresses = null;
            }

        }
        return addresses;
    }

    /**
     * 解析未跟进时间参数
     *
     * @param query
     * @param queryMap
     * @param startIndex
     */
    private void applyNoFollowTime(CustomerQuery query, Map queryMap, int startIndex) {
        // 此处获取到的map为查询面板选择结果
        Long noFollowStart = null;
        // queryMap is read here without an emptiness check, unlike most other parsers.
        Long noFollowEnd = null;
        Object select = queryMap.get(startIndex);
        if (select != null && select instanceof HashMap) {
            HashMap map = (HashMap) select;
            // A missing noFollowTime leaves every no-follow field on the query unchanged.
            if (map.get("noFollowTime") == null) {
                return;
            }
            Integer noFollowTime = (Integer) map.get("noFollowTime");
            // Start and end are read only when both keys are present.
            if (map.get("noFollowStart") != null && map.get("noFollowEnd") != null) {
                noFollowStart = (Long) map.get("noFollowStart");
                noFollowEnd = (Long) map.get("noFollowEnd");
            }
            // The value -2 also leaves the query unchanged. Any other value is stored on the
            // query.
            if (noFollowTime == null || noFollowTime == -2) {
                return;
            }
            query.setNoFollowTime(noFollowTime);
            // Only the value -100 copies the start and end bounds onto the query.
            if (noFollowTime == -100) {
                if (noFollowStart != null) {
                    query.setNoFollowStart(noFollowStart);
                }
                if (noFollowEnd != null) {
                    query.setNoFollowEnd(noFollowEnd);
                }
            }
        }
    }


    /**
     * 解析部门参数
     *
     * @param criteria
     * @param queryMap   查询条件map
     * @param startIndex
     */
    private void applyDepartmentCodes(CustomerQuery criteria, Map queryMap, int startIndex) {
        // Both fields are always set. When nothing usable is found, they are an empty code list
        // and false.
        List<String> codes = new ArrayList<>();
        boolean departmentIncludeChild = false;
        if (!CollectionUtils.isEmpty(queryMap)) {
            Object selectdObj = queryMap.get(startIndex);
            HashMap departmentMap = null;
            if (selectdObj != null && selectdObj instanceof HashMap) {
                departmentMap = (HashMap) selectdObj;
            }

            if (departmentMap != null && !CollectionUtils.isEmpty(departmentMap)) {

                // "selected_codes" may be absent, in which case the code list stays empty.
                List<String> selectionCodes = (List) departmentMap.get("selected_codes");
                if (selectionCodes != null) {
                    codes.addAll(selectionCodes);
                }
                // Whenever the map is non-empty, "include_sub" must be present as a Boolean,
                // because it is unboxed here.
                departmentIncludeChild = (Boolean) departmentMap.get("include_sub");
            }
        }
        criteria.setDepartmentCodes(codes);
        criteria.setDepartmentCodeIncludeSub(departmentIncludeChild);
    }

    /**
     * 解析跟进人参数
     *
     * @param criteria
     * @param queryMap   查询条件map
     * @param startIndex
     */
    private void applyFollowers(CustomerQuery criteria, Map queryMap, int startIndex) {
        // Follower codes are set only when the entry is a HashMap. Either list can end up null if
        // its key is absent; otherwise nothing is set.
        if (!CollectionUtils.isEmpty(queryMap)) {
            Object selectedObj = queryMap.get(startIndex);
            HashMap followerMap = null;
            if (selectedObj != null && selectedObj instanceof HashMap) {
                followerMap = (HashMap) selectedObj;
            }

            if (followerMap != null) {
                List<String> empCodes = (List) followerMap.get("empCodes");
                List<String> deptCodes = (List) followerMap.get("deptCodes");
                criteria.setFollowerEmployeeCodes(empCodes);
                criteria.setFollowerDepartmentCodes(deptCodes);
            }
        }
    }

    /**
     * 获取默认销售区域筛选参数
     *
     * @param queryMap
     * @param startIndex
     * @return
     */
    private CheckableResult parseSalesArea(Map queryMap, int startIndex) {
        // Returns the stored CheckableResult as it is, or null when the entry is missing or of
        // another type. queryMap is read without an emptiness check.
        CheckableResult salesAreaResult = null;
        Object salesObj = queryMap.get(startIndex);
        if (salesObj != null && salesObj instanceof CheckableResult) {
            salesAreaResult = (CheckableResult) salesObj;
        }
        return salesAreaResult;
    }

    /**
     * 获取默认仓库筛选参数
     *
     * @param queryMap
     * @param startIndex
     * @return
     */
    private CheckableResult<SelectedItem> parseWarehouse(Map queryMap, int startIndex) {
        // Same pattern as parseSalesArea. The element type is cast to SelectedItem without being
        // checked.
        CheckableResult<SelectedItem> warehouseResult = null;
        Object warehouseObj = queryMap.get(startIndex);
        if (warehouseObj != null && warehouseObj instanceof CheckableResult) {
            warehouseResult = (CheckableResult<SelectedItem>) warehouseObj;
        }
        return warehouseResult;
    }

    /**
     * 解析财务信息
     *
     * @param queryMap
     * @param startIndex
     * @return
     */
    private String parseFinanceInfo(Map queryMap, int startIndex) {
        // If several items are present, the last one with a non-empty code wins. The result is
        // null when the map is empty or nothing usable was selected.
        String finance = null;
        if (!CollectionUtils.isEmpty(queryMap)) {
            Object financeObj = queryMap.get(startIndex);
            List<ListFilterData.FilterItem> financeSelection = null;

            if (financeObj != null && financeObj instanceof ArrayList) {
                financeSelection = (List) financeObj;
            }

            if (!CollectionUtils.isEmpty(financeSelection)) {
                for (ListFilterData.FilterItem filterItem : financeSelection) {
                    if (filterItem != null && !TextUtils.isEmpty(filterItem.code)) {
                        finance = filterItem.code;
                    }
                }
            }
        }

        return finance;
    }
}
