/*
 * Builds the filter items for the order-list filter page and later turns the page's result map
 * back into an OrderFilter query object. buildFilterList gives each item an index, and
 * buildOrderFilter reads each value from the map under that same index, so the two methods must
 * agree slot by slot. Indexes 0 to 14 are fixed, and the later slots shift with the permission and
 * brand flags captured in the constructor. Choice lists come from the status enums, the
 * customer-type cache, the configured brands and the user's department scopes.
 * restoreStatusSelection pushes an OrderFilter's statuses back into the order-status item of a
 * list built by buildFilterList.
 */
package com.talnodex.purchase_sale_stock.order.page.order_list;

import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.commodity.entity.CommodityBrand;
import com.talnodex.commonfilters.entity.DepartmentFilter;
import com.talnodex.commonfilters.entity.DepartmentFilterWrap;
import com.talnodex.commonfilters.entity.DepartmentItem;
import com.talnodex.commonfilters.entity.EmployeeWithoutOrgnizationFilter;
import com.talnodex.commonfilters.entity.EmployeeWithoutOrgnizationFilterWrap;
import com.talnodex.commonfilters.entity.FilterData;
import com.talnodex.commonfilters.entity.FilterItem;
import com.talnodex.commonfilters.entity.GoodsCategoryFilter;
import com.talnodex.commonfilters.entity.ListFilterData;
import com.talnodex.commonfilters.entity.ListFilterView;
import com.talnodex.commonfilters.entity.OrderFilter2;
import com.talnodex.commonfilters.entity.ProjectFilter;
import com.talnodex.commonfilters.entity.ProjectFilterWrap;
import com.talnodex.commonfilters.entity.StatusFilter;
import com.talnodex.commonfilters.entity.StatusFilterWrap;
import com.talnodex.commonfilters.entity.TextFilter;
import com.talnodex.commonfilters.entity.TimeChooseFilterItem;
import com.talnodex.commonfilters.entity.TimeChooseFilterPlusData;
import com.talnodex.commonfilters.time.TimeRange;
import com.talnodex.commonfilters.treeselect.TreeSelectFilterResult;
import com.talnodex.customer.data.cache.CustomerTypeCache;
import com.talnodex.customer.data.entity.CustomerType;
import com.talnodex.db.entity.Department;
import com.talnodex.lib.authority.data.entity.Scope2;
import com.talnodex.mgm.R;
import com.talnodex.organization.dao.DepartmentDao2;
import com.talnodex.contact.DataManagerFactory;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsCategory;
import com.talnodex.purchase_sale_stock.order.data.entity.OrderFilter;
import com.talnodex.purchase_sale_stock.order.data.enums.ApprovalStatus;
import com.talnodex.purchase_sale_stock.order.data.enums.ModifiedStatus;
import com.talnodex.purchase_sale_stock.order.data.enums.OrderListStatus;
import com.talnodex.purchase_sale_stock.order.data.enums.PayStatus;
import com.talnodex.purchase_sale_stock.order.data.enums.PriceMode;
import com.talnodex.purchase_sale_stock.order.data.enums.PromotionFlag;
import com.talnodex.purchase_sale_stock.order.data.enums.ShippingStatus;
import com.talnodex.purchase_sale_stock.order.data.enums.WarehouseOutStatus;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrderFilterFactory {

    /**
     * Brand setting snapshot taken at construction. It decides whether the brand item is appended
     * in buildFilterList and whether its slot is read in buildOrderFilter, so both stay in step
     * for one factory instance even if the setting changes later.
     */
    boolean commodityBrandEnabled;
    /**
     * Shared cache instance, read each time the customer-type item is built.
     */
    private final CustomerTypeCache customerTypeCache;

    /**
     * Snapshot of the F_PSI_ORDER permission. When true, the department and performance-owner
     * items take two slots from index 15, and buildOrderFilter reads those slots only under the
     * same flag.
     */
    private boolean hasOrderPermission;

    /**
     * Both flags are read once here. Build and parse calls must go through the same instance,
     * because a factory created after a permission or setting change could number the trailing
     * slots differently.
     */
    public OrderFilterFactory() {
        commodityBrandEnabled = ConfigCache.getSettings().isEnableCommodityBrand();
        customerTypeCache = CustomerTypeCache.getInstance();
        hasOrderPermission = AuthorityManager.getInstance().hasPermission("F_PSI_ORDER");
    }

    /**
     * Each item is created with its slot index and added in index order, so list position equals
     * index; restoreStatusSelection relies on this when it reads position 7 directly. Example:
     * without the permission and with brands off there are 18 items, indexes 0 to 17; with both on
     * there are 21, indexes 0 to 20.
     */
    public ArrayList<FilterItem> buildFilterList() {
        ArrayList<FilterItem> filterList = new ArrayList<>();

        //订单号：
        FilterItem orderNumberItem = buildOrderNumberItem(0);
        filterList.add(orderNumberItem);

        //下单时间：默认为空
        FilterItem orderTimeItem = buildOrderTimeItem(1);
        filterList.add(orderTimeItem);

        //交货时间
        FilterItem deliveryItem = buildDeliveryTimeItem(2);
        filterList.add(deliveryItem);

        //客户名称：
        FilterItem customerNameItem = buildCustomerNameItem(3);
        filterList.add(customerNameItem);

        //客户分类
        FilterItem customerTypeItem = buildCustomerTypeItem(4);
        filterList.add(customerTypeItem);

        //收货信息：
        FilterItem receiverItem = buildReceiverItem(5);
        filterList.add(receiverItem);

        //商品信息：
        FilterItem comodityInfoItem = buildCommodityInfoItem(6);
        filterList.add(comodityInfoItem);

        //订单状态
        StatusFilter statusFilterItem = buildOrderStatusItem(7);
        filterList.add(statusFilterItem);

        //出库状态：
        ListFilterData warehouseFilter = buildWarehouseStatusItem(8);
        // Items 8 through 14 and the brand item are the only ones built with the bottom line
        // hidden; the others keep their own types' default.
        warehouseFilter.setShowBottomLine(false);
        filterList.add(warehouseFilter);

        //发货状态：
        ListFilterData shippingFilter = buildShippingStatusItem(9);
        shippingFilter.setShowBottomLine(false);
        filterList.add(shippingFilter);

        //付款状态：
        ListFilterData payStatus = buildPayStatusItem(10);
        payStatus.setShowBottomLine(false);
        filterList.add(payStatus);
        //订单类型
        ListFilterData orderType = buildOrderTypeItem(11);
        orderType.setShowBottomLine(false);
        filterList.add(orderType);
        //订单定价方式
        ListFilterData priceMode = buildPriceModeItem(12);
        priceMode.setShowBottomLine(false);
        filterList.add(priceMode);
        //订单修改状态
        ListFilterData modifyStatus = buildModifiedStatusItem(13);
        modifyStatus.setShowBottomLine(false);
        filterList.add(modifyStatus);
        //订单审批状态
        ListFilterData approveStatus = buildApprovalStatusItem(14);
        approveStatus.setShowBottomLine(false);
        filterList.add(approveStatus);

        // Indexes from here on depend on the flags. Without order permission and with brands
        // enabled, creator is 15, order mode 16, category 17 and brand 18. With order permission,
        // department and performance owner take 15 and 16, and the rest move up by two.
        int position = 15;
        // Department and performance-owner filters are added only when the order permission is
        // present. buildOrderFilter tests the same flag so that it reads the same slots.
        if (hasOrderPermission) {
            //所属部门
            FilterItem departmentItem = buildDepartmentItem(position++);
            filterList.add(departmentItem);

            //业绩归属负责人
            FilterItem performanceOwner = buildPerformanceOwnerItem(position++);
            filterList.add(performanceOwner);
        }
        //制单人
        FilterItem creatorItem = buildCreatorItem(position++);
        filterList.add(creatorItem);
        //下单方式
        FilterItem orderModeItem = buildOrderModeItem(position++);
        filterList.add(orderModeItem);

        //商品分类：
        FilterItem categoryItem = buildCategoryItem(position++);
        filterList.add(categoryItem);
        //商品品牌
        if (commodityBrandEnabled) {
            FilterData filterItem = buildBrandItem(position++);
            filterItem.setShowBottomLine(false);
            filterList.add(filterItem);
        }
        return filterList;
    }

    /**
     * buildCommodityTypeIds expects this slot's result to be a list of GoodsCategory, whose codes
     * it parses to longs.
     */
    private FilterItem buildCategoryItem(int index) {
        GoodsCategoryFilter categoryItem = new GoodsCategoryFilter(index);
        categoryItem.setSelectTitle(StringResources.getString(R.string.shangpinfenlei));
        categoryItem.setDefaultSelectText(StringResources.getString(R.string.qingxuanze));
        return categoryItem;
    }

    /**
     * Each configured brand becomes a multi-select entry whose code is the brand id and whose
     * label is its name; applyCommodityBrandIds later parses those codes back with Long.parseLong.
     * The setting is read again here, so if it is off at this moment the item is built with no
     * entries.
     */
    private FilterData buildBrandItem(int i) {
        FilterData categoryItem = new FilterData();
        categoryItem.setMultiable(true);
        categoryItem.setIndex(i);
        categoryItem.setTitle(StringResources.getString(R.string.shangpinpinpai));
        List<ListFilterData.FilterItem> filterItems = new ArrayList<>();
        if (ConfigCache.getSettings().isEnableCommodityBrand()) {
            List<CommodityBrand> dataList = ConfigCache.getCommodityBrands();
            for (CommodityBrand data : dataList) {
                ListFilterData.FilterItem item = new ListFilterData.FilterItem();
                item.code = data.getId();
                item.name = data.getName();
                filterItems.add(item);
            }
        }
        categoryItem.setItems(filterItems);
        return categoryItem;
    }

    /**
     * Free-text item read back at slot 0 with TextFilter.parse. The customer name, receiver and
     * commodity info items use the same type and are read the same way at slots 3, 5 and 6.
     */
    private FilterItem buildOrderNumberItem(int index) {
        OrderFilter2 orderNumberItem = new OrderFilter2();
        orderNumberItem.setIndex(index);
        orderNumberItem.setTitle(StringResources.getString(R.string.dingdanhao));
        orderNumberItem.setHint(StringResources.getString(R.string.qingshurudanhao));
        return orderNumberItem;
    }

    /**
     * Starts with both timestamps at 0L; the result at slot 1 is read back through
     * ProjectFilterWrap.parseFilterResult as the order-time value.
     */
    private FilterItem buildOrderTimeItem(int index) {
        ProjectFilter projectFilter = new ProjectFilter();
        projectFilter.setTitle(StringResources.getString(R.string.xiadanshijian));
        projectFilter.setStartTimeStamp(0L);
        projectFilter.setEndTimeStamp(0L);
        projectFilter.setIndex(index);
        return projectFilter;
    }

    /**
     * Delivery-time chooser that allows both future and past dates; its parsed TimeRange at slot 2
     * fills the delivery start and end dates.
     */
    private FilterItem buildDeliveryTimeItem(int index) {
        return TimeChooseFilterPlusData.TimeChooseFilterPlusDataBuilder.create(StringResources.getString(R.string.jiaohuoshijian), index)
                .chooseFutureable(true)
                .chooseHistoryable(true)
                .chooseFilterItems(1, 2, 4)
                .build();
    }

    private FilterItem buildCustomerNameItem(int index) {
        OrderFilter2 customerName = new OrderFilter2();
        customerName.setIndex(index);
        customerName.setTitle(StringResources.getString(R.string.kehumingchen));
        customerName.setHint(StringResources.getString(R.string.qingshurukehumingcheng));
        return customerName;
    }

    /**
     * Unlike the other status lists, items come from OrderListStatus.getVisibleStatuses rather
     * than from every enum value, each labelled by name and keyed by code. Multiple selection is
     * on, and restoreStatusSelection later re-checks these items by the same codes.
     */
    private StatusFilter buildOrderStatusItem(int index) {
        StatusFilter statusFilter = new StatusFilter(StringResources.getString(R.string.quanbu), null);
        statusFilter.setMultipleSelected(true);
        statusFilter.setIndex(index);
        statusFilter.setTitle(StringResources.getString(R.string.dingdanzhuangtai));
        statusFilter.setItems(CollectionUtils.map(OrderListStatus.getVisibleStatuses(),
                new CollectionUtils.Converter<OrderListStatus, StatusFilter.Item>() {
                    @Override
                    public StatusFilter.Item convert(int index, OrderListStatus from) {
                        return new StatusFilter.Item(from.getName(), from.getCode());
                    }
                }
        ));
        return statusFilter;
    }

    /**
     * Two fixed choices with literal labels and the codes "1" and "2". buildOrderFilter passes the
     * selected codes to setOrderCreateModes as plain strings, without converting them.
     */
    private FilterItem buildOrderModeItem(int position) {
        ListFilterData listFilterData = new ListFilterData();
        listFilterData.setMultipleSelected(true);
        listFilterData.setIndex(position);
        listFilterData.setTitle(StringResources.getString(R.string.xiadanfangshi));
        List<ListFilterData.FilterItem> filterItems = new ArrayList<>();
        ListFilterData.FilterItem item1 = new ListFilterData.FilterItem("代下单", "1");
        ListFilterData.FilterItem item2 = new ListFilterData.FilterItem("客户自下单", "2");
        filterItems.add(item1);
        filterItems.add(item2);
        listFilterData.setItems(filterItems);
        return listFilterData;
    }

    /**
     * Built from the customer-type cache: null entries are skipped, and one extra item with code
     * "0" is appended after the rest, but only when the cached list is not empty; an empty list
     * leaves the item with no choices. Example: cached [A, null, B] gives A, B, then the "0" item.
     */
    private FilterItem buildCustomerTypeItem(int index) {
        ListFilterData customerType = new ListFilterData();
        customerType.setMultipleSelected(true);
        customerType.setIndex(index);
        customerType.setTitle(StringResources.getString(R.string.kehufenlei));
        List<ListFilterData.FilterItem> filterItems = new ArrayList<>();
        List<CustomerType> types = customerTypeCache.getCachedTypes();
        if (!CollectionUtils.isEmpty(types)) {
            for (CustomerType type : types) {
                if (type != null) {
                    ListFilterData.FilterItem item = new ListFilterData.FilterItem();
                    item.code = type.getCode();
                    item.name = type.getName();
                    filterItems.add(item);
                }
            }
            ListFilterData.FilterItem item = new ListFilterData.FilterItem();
            item.code = "0";
            item.name = "未分类";
            filterItems.add(item);
        }
        customerType.setItems(filterItems);
        return customerType;
    }

    private FilterItem buildReceiverItem(int index) {
        OrderFilter2 receiverInfo = new OrderFilter2();
        receiverInfo.setIndex(index);
        receiverInfo.setTitle(StringResources.getString(R.string.shouhuoxinxi));
        receiverInfo.setHint(StringResources.getString(R.string.qingshurushouhuoren_shouhuodianhua_kehu));
        return receiverInfo;
    }

    private FilterItem buildCommodityInfoItem(int index) {
        OrderFilter2 commodityInfo = new OrderFilter2();
        commodityInfo.setIndex(index);
        commodityInfo.setTitle(StringResources.getString(R.string.shangpinxinxi));
        commodityInfo.setHint(StringResources.getString(R.string.qingshurushangpinmingcheng__));
        return commodityInfo;
    }

    /**
     * Every WarehouseOutStatus value becomes an item labelled by name and keyed by code;
     * buildOrderFilter maps the codes selected at slot 8 back with WarehouseOutStatus.fromCode.
     * The shipping, pay, approval, modified, price-mode and order-type items below follow the same
     * pattern with their own enums and slots.
     */
    private ListFilterData buildWarehouseStatusItem(int index) {
        ListFilterData warehouseFilter = new ListFilterData();
        warehouseFilter.setMultipleSelected(true);
        warehouseFilter.setIndex(index);
        warehouseFilter.setTitle(StringResources.getString(R.string.chukuzhuangtai));
        warehouseFilter.setItems(CollectionUtils.map(WarehouseOutStatus.values(),
                new CollectionUtils.Converter<WarehouseOutStatus, ListFilterData.FilterItem>() {

                    @Override
                    public ListFilterData.FilterItem convert(int index, WarehouseOutStatus from) {
                        return new ListFilterData.FilterItem(from.getName(), from.getCode());
                    }
                }
        ));
        return warehouseFilter;
    }

    /**
     * Read back at slot 9 with ShippingStatus.fromCode into setShippingStatusList.
     */
    private ListFilterData buildShippingStatusItem(int index) {
        ListFilterData shippingFilter = new ListFilterData();
        shippingFilter.setMultipleSelected(true);
        shippingFilter.setIndex(index);
        shippingFilter.setTitle(StringResources.getString(R.string.fahuozhuangtai));
        shippingFilter.setItems(CollectionUtils.map(ShippingStatus.values(),
                new CollectionUtils.Converter<ShippingStatus, ListFilterData.FilterItem>() {

                    @Override
                    public ListFilterData.FilterItem convert(int index, ShippingStatus from) {
                        return new ListFilterData.FilterItem(from.getName(), from.getCode());
                    }
                }
        ));
        return shippingFilter;
    }

    /**
     * Read back at slot 10 with PayStatus.fromCode into setPayStatusList.
     */
    private ListFilterData buildPayStatusItem(int index) {
        ListFilterData payStatus = new ListFilterData();
        payStatus.setMultipleSelected(true);
        payStatus.setIndex(index);
        payStatus.setTitle(StringResources.getString(R.string.fukuanzhuangtai));
        payStatus.setItems(CollectionUtils.map(PayStatus.values(),
                new CollectionUtils.Converter<PayStatus, ListFilterData.FilterItem>() {

                    @Override
                    public ListFilterData.FilterItem convert(int index, PayStatus from) {
                        return new ListFilterData.FilterItem(from.getName(), from.getCode());
                    }
                }
        ));
        return payStatus;
    }

    /**
     * Read back at slot 14 with ApprovalStatus.fromCode into setApprovedStatus.
     */
    private ListFilterData buildApprovalStatusItem(int index) {
        ListFilterData approveStatus = new ListFilterData();
        approveStatus.setMultipleSelected(true);
        approveStatus.setIndex(index);
        approveStatus.setTitle(StringResources.getString(R.string.dingdanshifoujingguohezhun));
        approveStatus.setItems(CollectionUtils.map(ApprovalStatus.values(),
                new CollectionUtils.Converter<ApprovalStatus, ListFilterData.FilterItem>() {

                    @Override
                    public ListFilterData.FilterItem convert(int index, ApprovalStatus from) {
                        return new ListFilterData.FilterItem(from.getName(), from.getCode());
                    }
                }
        ));
        return approveStatus;
    }

    /**
     * Read back at slot 13 with ModifiedStatus.fromCode into setModifiedStatus.
     */
    private ListFilterData buildModifiedStatusItem(int index) {
        ListFilterData modifyStatus = new ListFilterData();
        modifyStatus.setMultipleSelected(true);
        modifyStatus.setIndex(index);
        modifyStatus.setTitle(StringResources.getString(R.string.dingdanshifoujingguoxiugai));
        modifyStatus.setItems(CollectionUtils.map(ModifiedStatus.values(),
                new CollectionUtils.Converter<ModifiedStatus, ListFilterData.FilterItem>() {

                    @Override
                    public ListFilterData.FilterItem convert(int index, ModifiedStatus from) {
                        return new ListFilterData.FilterItem(from.getName(), from.getCode());
                    }
                }
        ));
        return modifyStatus;
    }

    /**
     * Read back at slot 12 with PriceMode.fromCode into setPriceModes.
     */
    private ListFilterData buildPriceModeItem(int index) {
        ListFilterData priceEditMode = new ListFilterData();
        priceEditMode.setMultipleSelected(true);
        priceEditMode.setIndex(index);
        priceEditMode.setTitle(StringResources.getString(R.string.dingdandingjia_zengsongfangshi));
        priceEditMode.setItems(CollectionUtils.map(PriceMode.values(),
                new CollectionUtils.Converter<PriceMode, ListFilterData.FilterItem>() {

                    @Override
                    public ListFilterData.FilterItem convert(int index, PriceMode from) {
                        return new ListFilterData.FilterItem(from.getName(), from.getCode());
                    }
                }
        ));
        return priceEditMode;
    }

    /**
     * Lists PromotionFlag values; the choices at slot 11 are stored through setPromotionList.
     */
    private ListFilterData buildOrderTypeItem(int index) {
        ListFilterData orderType = new ListFilterData();
        orderType.setMultipleSelected(true);
        orderType.setIndex(index);
        orderType.setTitle(StringResources.getString(R.string.dingdanleixing));
        orderType.setItems(CollectionUtils.map(PromotionFlag.values(),
                new CollectionUtils.Converter<PromotionFlag, ListFilterData.FilterItem>() {

                    @Override
                    public ListFilterData.FilterItem convert(int index, PromotionFlag from) {
                        return new ListFilterData.FilterItem(from.getName(), from.getCode());
                    }
                }
        ));
        return orderType;
    }

    /**
     * Starts with its checkbox checked. buildOrderFilter copies this slot's isIncludeSub into both
     * setDepartmentCodeIncludeSub and a penetrate string. The choices come from
     * buildDepartmentScopes, and the same F_PSI_ORDER scopes are fetched again and attached to the
     * filter.
     */
    private FilterItem buildDepartmentItem(int index) {
        DepartmentFilter department = new DepartmentFilter(index);
        department.setTitle(StringResources.getString(R.string.guishubumen));
        department.setChecked(true);
        department.setCheckBoxText(StringResources.getString(R.string.baohanzibumen));
        department.setItems(buildDepartmentScopes());
        department.setSelectorName(StringResources.getString(R.string.xuanzebumen));
        department.setDefaultSelectorText(StringResources.getString(R.string.weixuanze));

        List<Scope2> scopes = AuthorityManager.getInstance().getScopes("F_PSI_ORDER");
        department.setScopes(scopes);
        return department;
    }

    /**
     * With exactly one scope, the result is that scope's department followed by every
     * sub-department the repository returns for it, or an empty list if the department code is not
     * found. With any other count, each scope's department is looked up on its own, unknown codes
     * are skipped, and no sub-departments are added. Example: scopes [A, B] where B is unknown
     * give only A.
     */
    private List<DepartmentItem> buildDepartmentScopes() {
        List<DepartmentItem> items = new ArrayList<>();
        List<Scope2> scopes = AuthorityManager.getInstance().getScopes("F_PSI_ORDER");
        if (CollectionUtils.size(scopes) == 1) {
            // a single scope also offers all of its sub-departments
            String deptCode = scopes.get(0).getDeptCode();
            Department root = DepartmentDao2.findByCode(deptCode);
            if (root == null) {
                return items;
            }
            items.add(new DepartmentItem(root.getCode(), root.getParentCode(), root.getName()));
            List<Department> departments = DataManagerFactory.createDepartmentRepository().getSubDepartments(deptCode);
            if (CollectionUtils.isEmpty(departments)) {
                return items;
            }
            for (Department department : departments) {
                items.add(new DepartmentItem(department.getCode(), department.getParentCode(), department.getName()));
            }
        } else {
            for (Scope2 scope2 : scopes) {
                Department department = DepartmentDao2.findByCode(scope2.getDeptCode());
                if (department == null) continue;
                items.add(new DepartmentItem(department.getCode(), department.getParentCode(), department.getName()));
            }
        }
        return items;
    }

    /**
     * buildOrderFilter stores this slot's isIncludeSub with setNoAchieveOwner and its chosen codes
     * as the achieve-owner codes.
     */
    private FilterItem buildPerformanceOwnerItem(int index) {
        EmployeeWithoutOrgnizationFilter performanceOwner = new EmployeeWithoutOrgnizationFilter(index);
        performanceOwner.setCheckBoxText(StringResources.getString(R.string.wuguishuren));
        performanceOwner.setTitle(StringResources.getString(R.string.yejiguishuren));
        performanceOwner.setSelectText(StringResources.getString(R.string.xuanzerenyuan));
        performanceOwner.setDefaultSelectText(StringResources.getString(R.string.qingxuanze));
        return performanceOwner;
    }

    /**
     * Same filter type as the performance owner but with a different checkbox label;
     * buildOrderFilter keeps only the chosen codes from this slot and ignores its isIncludeSub
     * value.
     */
    private FilterItem buildCreatorItem(int index) {
        EmployeeWithoutOrgnizationFilter creator = new EmployeeWithoutOrgnizationFilter(index);
        creator.setCheckBoxText(StringResources.getString(R.string.buxian));
        creator.setTitle(StringResources.getString(R.string.zhidanren));
        creator.setSelectText(StringResources.getString(R.string.xuanzerenyuan));
        creator.setDefaultSelectText(StringResources.getString(R.string.qingxuanze));
        return creator;
    }


    /**
     * Reads the page result into a new OrderFilter, using the slot indexes that buildFilterList
     * assigned. Slots 0 to 14 are fixed; the trailing ones use a running counter under the same
     * two flags, so with the permission and brands both on, the creator is read at 17 and the
     * brands at 20.
     */
    public OrderFilter buildOrderFilter(Map filterResult) {
        OrderFilter orderFilter = new OrderFilter();
        orderFilter.setOrderNumber(TextFilter.parse(filterResult, 0));
        orderFilter.setOrderTime(ProjectFilterWrap.parseFilterResult(filterResult, 1));
        TimeRange deliveryTimeRange = TimeChooseFilterItem.parseFilterResult(filterResult, 2);
        // When no delivery range is parsed, the delivery date fields are left unset.
        if (deliveryTimeRange != null) {
            orderFilter.setDeliveryDateStart(deliveryTimeRange.startTime);
            orderFilter.setDeliveryDateEnd(deliveryTimeRange.endTime);
        }
        orderFilter.setCustomerName(TextFilter.parse(filterResult, 3));
        orderFilter.setCustomerLevels(ListFilterView.parseFilterResult(filterResult, 4));
        orderFilter.setRecvInfo(TextFilter.parse(filterResult, 5));
        orderFilter.setCommodityInfo(TextFilter.parse(filterResult, 6));

        List<String> orderStatus = StatusFilterWrap.parseFilterResult(filterResult, 7);
        // Null codes are dropped by the filter before OrderListStatus.fromCode runs; the other
        // status lists below are mapped without that check.
        orderFilter.setStatusList(CollectionUtils.mapFiltered(orderStatus,
                new CollectionUtils.Converter<String, OrderListStatus>() {

                    @Override
                    public OrderListStatus convert(int index, String from) {
                        return OrderListStatus.fromCode(from);
                    }
                },
                (CollectionUtils.ItemFilter<String>) (index, from) -> from != null
        ));

        List<String> warehouseStatus = ListFilterView.parseFilterResult(filterResult, 8);
        orderFilter.setWarehouseOutStatusList(CollectionUtils.map(warehouseStatus,
                new CollectionUtils.Converter<String, WarehouseOutStatus>() {

                    @Override
                    public WarehouseOutStatus convert(int index, String from) {
                        return WarehouseOutStatus.fromCode(from);
                    }
                }
        ));
        List<String> shippingStatus = ListFilterView.parseFilterResult(filterResult, 9);
        orderFilter.setShippingStatusList(CollectionUtils.map(shippingStatus,
                new CollectionUtils.Converter<String, ShippingStatus>() {

                    @Override
                    public ShippingStatus convert(int index, String from) {
                        return ShippingStatus.fromCode(from);
                    }
                }
        ));
        List<String> payStatus = ListFilterView.parseFilterResult(filterResult, 10);
        orderFilter.setPayStatusList(CollectionUtils.map(payStatus,
                new CollectionUtils.Converter<String, PayStatus>() {

                    @Override
                    public PayStatus convert(int index, String from) {
                        return PayStatus.fromCode(from);
                    }
                }
        ));
        List<String> orderType = ListFilterView.parseFilterResult(filterResult, 11);
        orderFilter.setPromotionList(CollectionUtils.map(orderType,
                new CollectionUtils.Converter<String, PromotionFlag>() {

                    @Override
                    public PromotionFlag convert(int index, String from) {
                        return PromotionFlag.fromCode(from);
                    }
                }
        ));
        List<String> priceMode = ListFilterView.parseFilterResult(filterResult, 12);
        orderFilter.setPriceModes(CollectionUtils.map(priceMode,
                new CollectionUtils.Converter<String, PriceMode>() {

                    @Override
                    public PriceMode convert(int index, String from) {
                        return PriceMode.fromCode(from);
                    }
                }
        ));
        List<String> modifiedStatus = ListFilterView.parseFilterResult(filterResult, 13);
        orderFilter.setModifiedStatus(CollectionUtils.map(modifiedStatus,
                new CollectionUtils.Converter<String, ModifiedStatus>() {

                    @Override
                    public ModifiedStatus convert(int index, String from) {
                        return ModifiedStatus.fromCode(from);
                    }
                }
        ));
        List<String> approvedStatus = ListFilterView.parseFilterResult(filterResult, 14);
        orderFilter.setApprovedStatus(CollectionUtils.map(approvedStatus,
                new CollectionUtils.Converter<String, ApprovalStatus>() {

                    @Override
                    public ApprovalStatus convert(int index, String from) {
                        return ApprovalStatus.fromCode(from);
                    }
                }
        ));
        int position = 15;
        // Same flag and starting index as in buildFilterList, so the department and owner slots,
        // 15 and 16, are read only when those items were added.
        if (hasOrderPermission) {
            //所属部门
            TreeSelectFilterResult deptResult = DepartmentFilterWrap.parseFilterResult(filterResult, position++);
            orderFilter.setDepartmentCodes(deptResult.getCodes());
            orderFilter.setDepartmentCodeIncludeSub(deptResult.isIncludeSub());
            // Mirrors the include-sub result as a string: "1" when true, "0" when false.
            orderFilter.setPenetrate(deptResult.isIncludeSub() ? "1" : "0");
            //业绩归属负责人
            TreeSelectFilterResult result = EmployeeWithoutOrgnizationFilterWrap.parse(filterResult, position++);
            orderFilter.setNoAchieveOwner(result.isIncludeSub());
            orderFilter.setAchieveOwnerCodes(result.getCodes());
        }
        //下单人
        TreeSelectFilterResult orderCreators = EmployeeWithoutOrgnizationFilterWrap.parse(filterResult, position++);
        orderFilter.setOrderCreatorCodes(orderCreators.getCodes());

        //下单方式
        List<String> orderCreateMode = ListFilterView.parseFilterResult(filterResult, position++);
        orderFilter.setOrderCreateModes(orderCreateMode);
        //商品分类
        List<Long> categoryCode = buildCommodityTypeIds(filterResult, position++);
        orderFilter.setCommodityTypeIds(categoryCode);
        //商品品牌
        if (commodityBrandEnabled) {
            applyCommodityBrandIds(orderFilter, filterResult, position++);
        }
        return orderFilter;
    }

    /**
     * Casts the raw map value to a list of GoodsCategory and parses each code with Long.parseLong,
     * so "12" becomes 12L and a non-numeric code throws NumberFormatException.
     */
    private List<Long> buildCommodityTypeIds(Map filterResult, int position) {
        List<Long> categoryCode = CollectionUtils.map((List<GoodsCategory>) filterResult.get(position),
                new CollectionUtils.Converter<GoodsCategory, Long>() {
                    @Override
                    public Long convert(int index, GoodsCategory from) {
                        return Long.parseLong(from.getCode());
                    }
                }
        );
        return categoryCode;
    }

    private void applyCommodityBrandIds(OrderFilter orderFilter, Map filterResult, int position) {
        // The raw map value is cast to a list of ListFilterData.FilterItem. A non-numeric item code
        // makes Long.parseLong throw NumberFormatException.
        List<Long> brandCodes = CollectionUtils.map((List<ListFilterData.FilterItem>) filterResult.get(position),
                new CollectionUtils.Converter<ListFilterData.FilterItem, Long>() {
                    @Override
                    public Long convert(int index, ListFilterData.FilterItem from) {
                        return Long.parseLong(from.code);
                    }
                }
        );
        orderFilter.setCommodityBrandIds(brandCodes);
    }

    /**
     * Expects a list from buildFilterList, where position 7 holds the StatusFilter; any other item
     * there fails the cast. Each status item is checked exactly when its code is among the
     * filter's status codes, so earlier checks on other items are cleared. Example: a filter
     * holding one status leaves only that item checked.
     */
    public void restoreStatusSelection(ArrayList<FilterItem> filterList, OrderFilter orderFilter) {
        StatusFilter statusFilter = (StatusFilter) filterList.get(7);
        final Set<String> statusCodes = CollectionUtils.collectKeys(orderFilter.getStatusList(),
                new CollectionUtils.KeyExtractor<OrderListStatus, String>() {
                    @Override
                    public String getKey(OrderListStatus status) {
                        return status.getCode();
                    }
                }
        );
        CollectionUtils.forEach(statusFilter.getItems(),
                new CollectionUtils.ItemOperator<StatusFilter.Item>() {
                    @Override
                    public void operate(StatusFilter.Item item, int index) {
                        item.setChecked(statusCodes.contains(item.getCode()));
                    }
                }
        );
        // nothing selected: the filter page shows the "all" item checked
    }
}
