/*
 * Builds the ordered filter items for the refund list screen and turns the user's selections back
 * into a RefundFilter. createFilterItems and parseFilter walk the same sequence of positions, and
 * both skip the department and achiever items when the constructor's F_PSI_ORDER check fails, so
 * the item created at position n is always the one parsed at position n. createRefundStatusItem
 * stores its position in selectedModeIndex, and restoreSelection reads that position later. For
 * that reason createFilterItems must run on the same instance before restoreSelection.
 */
package com.talnodex.purchase_sale_stock.order.page.refund_list;

import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.commonfilters.entity.DepartmentFilter;
import com.talnodex.commonfilters.entity.DepartmentFilterWrap;
import com.talnodex.commonfilters.entity.DepartmentItem;
import com.talnodex.commonfilters.entity.EmployeeWithoutOrgnizationFilter;
import com.talnodex.commonfilters.entity.EmployeeWithoutOrgnizationFilterWrap;
import com.talnodex.commonfilters.entity.FilterItem;
import com.talnodex.commonfilters.entity.ListFilterData;
import com.talnodex.commonfilters.entity.ListFilterView;
import com.talnodex.commonfilters.entity.OrderFilter2;
import com.talnodex.commonfilters.entity.ProjectFilter;
import com.talnodex.commonfilters.entity.ProjectFilterWrap;
import com.talnodex.commonfilters.entity.TextFilter;
import com.talnodex.commonfilters.treeselect.TreeSelectFilterResult;
import com.talnodex.customer.data.cache.CustomerTypeCache;
import com.talnodex.db.entity.Department;
import com.talnodex.lib.authority.data.entity.Scope2;
import com.talnodex.mgm.R;
import com.talnodex.organization.dao.DepartmentDao2;
import com.talnodex.contact.DataManagerFactory;
import com.talnodex.purchase_sale_stock.order.data.enums.RefundPayStatus;
import com.talnodex.purchase_sale_stock.order.data.enums.RefundStatus;
import com.talnodex.purchase_sale_stock.order.data.entity.RefundFilter;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RefundFilterFactory {

    /**
     * Position of the refund status item in the list from createFilterItems. It is 4 in the
     * current ordering. It stays 0 until createRefundStatusItem runs, and restoreSelection casts
     * whatever item sits at this position.
     */
    private int selectedModeIndex;
    private final CustomerTypeCache customerDataManager;
    /**
     * When false, the department and achiever items are left out of both the item list and parsing.
     */
    private boolean hasOrderAuthority;


    /**
     * The authority check runs once here, so a permission change only takes effect for a factory
     * created afterwards.
     */
    RefundFilterFactory() {
        this.customerDataManager = CustomerTypeCache.getInstance();
        this.hasOrderAuthority = AuthorityManager.getInstance().isAuthorized("F_PSI_ORDER");
    }

    /**
     * Indices are sequential. With order authority, owner is 8 and order mode is 9; without it,
     * they shift to 6 and 7.
     */
    public ArrayList<FilterItem> createFilterItems() {
        int index = 0;
        ArrayList<FilterItem> defaultFilters = new ArrayList<>();
        // Any item added, removed or reordered here must be mirrored in parseFilter, because
        // parsing reads each result by this same running index.
        defaultFilters.add(createRefundNoItem(index++));
        defaultFilters.add(createOrderTimeItem(index++));
        defaultFilters.add(createCustomerNameItem(index++));
        defaultFilters.add(createCommodityItem(index++));
        defaultFilters.add(createRefundStatusItem(index++));
        defaultFilters.add(createRefundPayStatusItem(index++));
        if (hasOrderAuthority) {
            defaultFilters.add(createDepartmentItem(index++));
            defaultFilters.add(createAchieverItem(index++));
        }
        defaultFilters.add(createOwnerItem(index++));
        defaultFilters.add(createOrderModeItem(index++));
        return defaultFilters;
    }

    //下单方式(多选)
    private FilterItem createOrderModeItem(int index) {
        // Multi-select with two fixed options whose values are the codes "1" and "2". parseFilter
        // hands the selected codes to setOrderCreateModes unchanged.
        ListFilterData listFilterData = new ListFilterData();
        listFilterData.setMultipleSelected(true);
        listFilterData.setIndex(index);
        listFilterData.setTitle(StringResources.getString(R.string.xiadanfangshi));
        List<ListFilterData.FilterItem> filterItems = new ArrayList<>();
        filterItems.add(new ListFilterData.FilterItem("代下单", "1"));
        filterItems.add(new ListFilterData.FilterItem("客户自下单", "2"));
        listFilterData.setItems(filterItems);
        return listFilterData;
    }

    //制单人
    private FilterItem createOwnerItem(int index) {
        // Same widget type as the achiever item but with a different checkbox label. parseFilter
        // keeps only the selected codes for this item and ignores its checkbox state.
        EmployeeWithoutOrgnizationFilter result = new EmployeeWithoutOrgnizationFilter(index);
        result.setCheckBoxText(StringResources.getString(R.string.buxian));
        result.setTitle(StringResources.getString(R.string.zhidanren));
        result.setSelectText(StringResources.getString(R.string.xuanzerenyuan));
        result.setDefaultSelectText(StringResources.getString(R.string.qingxuanze));
        return result;
    }

    //业绩归属人
    private FilterItem createAchieverItem(int index) {
        // parseFilter reads this item's checkbox state through isIncludeSub and stores it as
        // noAchieveOwner, so here the flag does not mean sub-departments.
        EmployeeWithoutOrgnizationFilter result = new EmployeeWithoutOrgnizationFilter(index);
        result.setCheckBoxText(StringResources.getString(R.string.wuguishuren));
        result.setTitle(StringResources.getString(R.string.yejiguishuren));
        result.setSelectText(StringResources.getString(R.string.xuanzerenyuan));
        result.setDefaultSelectText(StringResources.getString(R.string.qingxuanze));
        return result;
    }

    //归属部门
    private FilterItem createDepartmentItem(int index) {
        // The include-sub checkbox starts checked. The same F_PSI_ORDER scopes are passed to the
        // widget and also used by loadDepartmentOptions to build the options.
        DepartmentFilter departmentFilter = new DepartmentFilter(index);
        departmentFilter.setTitle(StringResources.getString(R.string.guishubumen));
        departmentFilter.setChecked(true);
        departmentFilter.setCheckBoxText(StringResources.getString(R.string.baohanzibumen));
        departmentFilter.setItems(loadDepartmentOptions());
        departmentFilter.setSelectorName(StringResources.getString(R.string.xuanzebumen));
        departmentFilter.setDefaultSelectorText(StringResources.getString(R.string.weixuanze));
        departmentFilter.setScopes(AuthorityManager.getInstance().getScopes("F_PSI_ORDER"));
        return departmentFilter;
    }

    /**
     * Builds the department options from the F_PSI_ORDER scopes. With exactly one scope, say D
     * with sub-departments D1 and D2, the result is [D, D1, D2]. With any other count, say scopes
     * A and B, the result is [A, B] with no children added. With an empty scope list the result is
     * empty. Any scope whose code is not found by DepartmentDao2 is skipped.
     */
    private List<DepartmentItem> loadDepartmentOptions() {
        List<DepartmentItem> departmentItemList = new ArrayList<>();
        //1. 有1个部门有权限, 添加该部门及其子部门
        //2. 其他情况, 直接显示这些部门
        List<Scope2> scopes = AuthorityManager.getInstance().getScopes("F_PSI_ORDER");
        int departSize = CollectionUtils.size(scopes);
        if (departSize == 1) {
            //有一个部门有权限
            String departmentCode = scopes.get(0).getDeptCode();

            // If the single scoped department is not found, the list stays empty and its
            // sub-departments are not looked up either.
            Department department = DepartmentDao2.findByCode(departmentCode);
            if (department != null) {
                //添加自己
                DepartmentItem item = new DepartmentItem(department.getCode(), department.getParentCode(), department.getName());
                departmentItemList.add(item);
                List<Department> sonDepartmentItem = DataManagerFactory.createDepartmentRepository().getSubDepartments(departmentCode);
                if (!CollectionUtils.isEmpty(sonDepartmentItem)) {
                    //添加子部门
                    for (Department sonItem : sonDepartmentItem) {
                        DepartmentItem di = new DepartmentItem(sonItem.getCode(), sonItem.getParentCode(), sonItem.getName());
                        departmentItemList.add(di);
                    }
                }
            }

        } else {
            //直接添加这几个部门
            for (Scope2 scope : scopes) {
                Department department = DepartmentDao2.findByCode(scope.getDeptCode());
                if (department != null) {
                    DepartmentItem item = new DepartmentItem(department.getCode(), department.getParentCode(), department.getName());
                    departmentItemList.add(item);
                }
            }
        }
        return departmentItemList;
    }

    //退单号
    private FilterItem createRefundNoItem(int index) {
        // Free-text input, read back by TextFilter.parse at the same position.
        OrderFilter2 filter = new OrderFilter2();
        filter.setIndex(index);
        filter.setTitle(StringResources.getString(R.string.tuidanhao));
        filter.setHint(StringResources.getString(R.string.qingshurudanhao));
        return filter;
    }

    //时间选择器
    private FilterItem createOrderTimeItem(int index) {
        ProjectFilter filter = new ProjectFilter();
        filter.setTitle(StringResources.getString(R.string.xiadanshijian));
        // Both timestamps start at 0. parseFilter reads the chosen range back through
        // ProjectFilterWrap.
        filter.setStartTimeStamp(0L);
        filter.setEndTimeStamp(0L);
        filter.setIndex(index);
        return filter;
    }

    //客户名称
    private FilterItem createCustomerNameItem(int index) {
        // Text input read back in parseFilter with TextFilter.parse, like the refund number.
        OrderFilter2 filter = new OrderFilter2();
        filter.setIndex(index);
        filter.setTitle(StringResources.getString(R.string.kehumingchen));
        filter.setHint(StringResources.getString(R.string.qingshurukehumingcheng));
        return filter;
    }

    //商品信息
    private FilterItem createCommodityItem(int index) {
        OrderFilter2 filter = new OrderFilter2();
        filter.setIndex(index);
        filter.setTitle(StringResources.getString(R.string.shangpinxinxi));
        filter.setHint(StringResources.getString(R.string.qingshurushangpinmingcheng__));
        return filter;
    }

    //退单状态
    private FilterItem createRefundStatusItem(int index) {
        // Recorded so that restoreSelection can find this item again without searching the list.
        selectedModeIndex = index;

        ListFilterData listFilterData = new ListFilterData();
        listFilterData.setIndex(index);
        listFilterData.setMultipleSelected(true);
        listFilterData.setTitle(StringResources.getString(R.string.tuidanzhuangtai));
        List<RefundStatus> allRefundStatus = RefundStatus.getAll();
        // Options follow the order of RefundStatus.getAll. Each shows the status name and carries
        // its code, which parseFilter turns back into a status with fromCode.
        List<ListFilterData.FilterItem> filterItems = CollectionUtils.convert(allRefundStatus, new CollectionUtils.Converter<RefundStatus, ListFilterData.FilterItem>() {
            @Override
            public ListFilterData.FilterItem convert(int index, RefundStatus data) {
                return new ListFilterData.FilterItem(data.getName(), data.getCode());
            }
        });
        listFilterData.setItems(filterItems);

        return listFilterData;
    }

    //退款状态(单选)
    private FilterItem createRefundPayStatusItem(int index) {
        ListFilterData listFilterData = new ListFilterData();
        // Single-select, yet parseFilter still reads it into a list through
        // setRefundPayStatusList.
        listFilterData.setMultipleSelected(false);
        listFilterData.setIndex(index);
        listFilterData.setTitle(StringResources.getString(R.string.tuikuanzhuangtai));
        // Options follow the enum's declaration order. Each carries its code as the value.
        RefundPayStatus[] allRefundPayStatus = RefundPayStatus.values();
        List<ListFilterData.FilterItem> filterItems = CollectionUtils.map(allRefundPayStatus, new CollectionUtils.Converter<RefundPayStatus, ListFilterData.FilterItem>() {
            @Override
            public ListFilterData.FilterItem convert(int index, RefundPayStatus data) {
                return new ListFilterData.FilterItem(data.getName(), data.getCode());
            }
        });

        listFilterData.setItems(filterItems);
        return listFilterData;
    }

    /**
     * Each parse helper gets the position at which createFilterItems created the matching item.
     * Without order authority, for example, the owner is read at 6 and the order mode at 7.
     */
    public RefundFilter parseFilter(Map filterResult) {
        RefundFilter result = new RefundFilter();
        int index = 0;
        result.setRefundNumber(TextFilter.parse(filterResult, index++));
        result.setRefundTime(ProjectFilterWrap.parseFilterResult(filterResult, index++));
        result.setCustomerName(TextFilter.parse(filterResult, index++));
        result.setCommodityInfo(TextFilter.parse(filterResult, index++));

        {
            //退单状态(多选)
            result.setRefundStatusList(CollectionUtils.convertAndFilter(
                    ListFilterView.parseFilterResult(filterResult, index++),
                    new CollectionUtils.Converter<String, RefundStatus>() {
                        @Override
                        public RefundStatus convert(int index, String data) {
                            // Maps each selected option code back to its enum constant.
                            return RefundStatus.fromCode(data);
                        }
                    }, new CollectionUtils.ItemFilter<String>() {
                        @Override
                        public boolean isFit(int index, String payload) {
                            // The predicate receives the selected code string, so null codes are
                            // dropped.
                            return payload != null;
                        }
                    }));
        }
        {
            //退款状态(单选)
            result.setRefundPayStatusList(CollectionUtils.convertAndFilter(
                    ListFilterView.parseFilterResult(filterResult, index++),
                    new CollectionUtils.Converter<String, RefundPayStatus>() {
                        @Override
                        public RefundPayStatus convert(int index, String data) {
                            // Same code-to-enum mapping as for refund status, using
                            // RefundPayStatus.fromCode.
                            return RefundPayStatus.fromCode(data);
                        }
                    }, new CollectionUtils.ItemFilter<String>() {
                        @Override
                        public boolean isFit(int index, String payload) {
                            return payload != null;
                        }
                    }));
        }
        // This gate must match the one in createFilterItems. Otherwise every later index would be
        // read from the wrong item.
        if (hasOrderAuthority) {
            //归属部门
            TreeSelectFilterResult filterResult1 = DepartmentFilterWrap.parseFilterResult(filterResult, index++);
            result.setDepartmentCodes(filterResult1.getCodes());
            result.setDepartmentCodeIncludeSub(filterResult1.isIncludeSub());
            // The include-sub flag is stored twice: as a boolean, and as the string "1" when
            // checked or "0" when not.
            result.setPenetrate(filterResult1.isIncludeSub() ? "1" : "0");

            //业绩归属人
            TreeSelectFilterResult filterResult2 = EmployeeWithoutOrgnizationFilterWrap.parse(filterResult, index++);
            result.setNoAchieveOwner(filterResult2.isIncludeSub());
            result.setAchieveOwnerCodes(filterResult2.getCodes());
        }
        //订单创建人
        TreeSelectFilterResult filterResult3 = EmployeeWithoutOrgnizationFilterWrap.parse(filterResult, index++);
        result.setOrderCreatorCodes(filterResult3.getCodes());

        result.setOrderCreateModes(
                ListFilterView.parseFilterResult(filterResult, index++)
        );

        return result;
    }

    /**
     * Restores only the refund status checkmarks, in place on oldList. oldList must come from this
     * factory's createFilterItems, or the cast at selectedModeIndex may fail or hit another item.
     */
    public void restoreSelection(ArrayList<FilterItem> oldList, RefundFilter newFilter) {
        {
            // 退单状态
            ListFilterData selectedOrderStatus = (ListFilterData) oldList.get(selectedModeIndex);
            // Collects the codes of the statuses in newFilter into a set for the per-option
            // lookups below.
            final Set<String> statusCodes = CollectionUtils.extractKeys(newFilter.getRefundStatusList(), new CollectionUtils.KeyExtractor<RefundStatus, String>() {
                @Override
                public String getKey(RefundStatus data) {
                    return data.getCode();
                }
            });
            CollectionUtils.forEach(selectedOrderStatus.getItems(), new CollectionUtils.ItemOperator<ListFilterData.FilterItem>() {
                @Override
                public void operate(ListFilterData.FilterItem data, int index) {
                    // Every option is rewritten, so options absent from newFilter become unchecked
                    // rather than keeping their old state.
                    data.isChecked = statusCodes.contains(data.code);
                }
            });
        }
    }
}
