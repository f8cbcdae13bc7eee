/*
 * Builds the goods list filter panel and turns its selections back into a GoodsFilter query.
 * buildFilterItems lays out the fixed filters (category, optional brand, tags, sales status,
 * optional list status, source) and then custom options read from ConfigCache, giving each a
 * running index; it records the fixed filters' indices and the custom option codes in fields.
 * buildSearchParams walks the same order over a map keyed by those indices, and restoreSelection
 * uses the recorded indices as list positions to re-check items from a saved GoodsFilter.
 * buildFilterItems must therefore run first, and brandEnabled and listStatusEnabled must not
 * change between the calls.
 */
package com.talnodex.purchase_sale_stock.goods.page.list;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.commonfilters.entity.CategoryFilter;
import com.talnodex.commonfilters.entity.DepartmentSelectFilter;
import com.talnodex.commonfilters.entity.FilterData;
import com.talnodex.commonfilters.entity.FilterItem;
import com.talnodex.commonfilters.entity.GoodsCategoryFilter;
import com.talnodex.commonfilters.entity.ListFilterData;
import com.talnodex.customer.data.entity.CommoditySettingOption;
import com.talnodex.customer.data.entity.CustomFilterOption;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.goods.data.datasource.FallbackGoodsDataSource;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsBrand;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsCategory;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsFilter;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsTag;
import com.talnodex.purchase_sale_stock.goods.data.status.GoodsListStatus;
import com.talnodex.purchase_sale_stock.goods.data.status.GoodsSalesStatus;
import com.talnodex.purchase_sale_stock.goods.data.status.GoodsSource;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoodsFilterBuilder{
    /**
     * Created in the constructor and used only by loadBrands and loadTags to fetch the brand and
     * tag choices.
     */
    private final FallbackGoodsDataSource goodsRepo;

    /**
     * 商品分类索引
     */
    private int categoryIndex;
    /**
     * 销售状态索引
     */
    private int salesStatusIndex;
    /**
     * 商品状态索引
     */
    private int listStatusIndex;
    /**
     * Cleared by disableListStatusFilter; while false the list status filter is not built, read or
     * restored, and every later index moves down by one.
     */
    private boolean listStatusEnabled = true;
    /**
     * 商品标签索引
     */
    private int tagIndex;
    /**
     * 商品品牌索引
     */
    private int brandIndex;
    /**
     * 商品品牌是否准备好了
     */
    private boolean brandReady;

    /**
     * Codes of the custom multi-option filters (types "3" and "20") in build order;
     * buildSearchParams reads the selection for the i-th code at the first custom index plus i,
     * and the list's size sets where the keyword block starts.
     */
    private List<String> tagCodes = new ArrayList<>();
    /**
     * Codes of keyword options (type "1") in build order; buildKeywordParams pairs the i-th code
     * with the keyword block's start index plus i.
     */
    private List<String> keywordCodes = new ArrayList<>();
    /**
     * Codes of range options (type "2") in build order; buildRangeParams pairs the i-th code with
     * the range block's start index plus i.
     */
    private List<String> rangeCodes = new ArrayList<>();


    /**
     * 商品品牌功能是否开启
     */
    boolean brandEnabled = ConfigCache.loadCommodityConfig().isEnableCommodityBrand();

    /**
     * brandEnabled has already been read from ConfigCache by its field initializer, so a config
     * change after construction does not change whether this instance builds or reads the brand
     * filter.
     */
    public GoodsFilterBuilder() {
        goodsRepo = FallbackGoodsDataSource.create();
    }

    /**
     * Returns startIndex plus one without touching the caller's variable, because Java passes the
     * int by value; each call site must assign the result back, e.g. index = getCurrentIndex(0)
     * gives 1.
     */
    private int getCurrentIndex(int startIndex) {
        return ++startIndex;
    }

    /**
     * Appends filters in a fixed order, and each fixed filter's index equals its position in the
     * list, which restoreSelection relies on. With brand and list status both enabled: category 0,
     * brand 1, tag 2, sales status 3, list status 4, source 5, custom options from 6. With brand
     * disabled, tag becomes 1 and everything after it moves down by one.
     */
    public ArrayList<FilterItem> buildFilterItems() {
        int index = 0;
        ArrayList<FilterItem> filterItems = new ArrayList<>();
        filterItems.add(createCategoryFilter(index));
        index = getCurrentIndex(index);

        // Must agree with the brandEnabled check in buildSearchParams. brandIndex is recorded
        // here, not in createBrandFilter.
        if (brandEnabled) {
            brandIndex = index;
            FilterData brandFilter = createBrandFilter(index);
            brandFilter.setShowBottomLine(false);
            filterItems.add(brandFilter);
            index = getCurrentIndex(index);
        }

        FilterData tagFilter = createTagFilter(index);
        tagFilter.setShowBottomLine(false);
        filterItems.add(tagFilter);
        index = getCurrentIndex(index);

        ListFilterData salesStatusFilter = createSalesStatusFilter(index);
        salesStatusFilter.setShowBottomLine(false);
        filterItems.add(salesStatusFilter);
        index = getCurrentIndex(index);

        if (listStatusEnabled) {
            ListFilterData listStatusFilter = createListStatusFilter(index);
            listStatusFilter.setShowBottomLine(false);
            filterItems.add(listStatusFilter);
            index = getCurrentIndex(index);
        }

        ListFilterData sourceFilter = createSourceFilter(index);
        sourceFilter.setShowBottomLine(false);
        filterItems.add(sourceFilter);

        // The same option list feeds all three custom builders; each picks out its own types and
        // ignores the rest.
        List<CommoditySettingOption> configList = ConfigCache.loadCommoditySettingOptions();

        // Custom filters start one past the source filter, matching the index++ after
        // setSourceFromParams in buildSearchParams.
        index = getCurrentIndex(index);
        List<ListFilterData> multiOptionFilterData = buildMultiOptionFilters(index, configList);
        filterItems.addAll(multiOptionFilterData);

        // Each custom block starts where the previous one ended, measured by the codes that block
        // recorded. Example: with source at 5 and options typed 1, 3, 2, 3, the multi-options get
        // 6 and 7, the keyword gets 8 and the range gets 9.
        index = index + CollectionUtils.size(tagCodes);
        List<CategoryFilter> keywordFilterData = buildKeywordFilters(index, configList);
        filterItems.addAll(keywordFilterData);

        index = index + CollectionUtils.size(keywordCodes);
        List<DepartmentSelectFilter> rangeFilterData = buildRangeFilters(index, configList);
        filterItems.addAll(rangeFilterData);

        index = index + CollectionUtils.size(rangeCodes);


        return filterItems;
    }

    /**
     * Makes one CategoryFilter per type "1" option, numbered consecutively from index and named by
     * the option's description, and rebuilds keywordCodes in the same order; null options are
     * skipped without using an index.
     */
    private List<CategoryFilter> buildKeywordFilters(int index, List<CommoditySettingOption> optionList) {
        List<CategoryFilter> filterDatas = new ArrayList<>();
        int currentIndex = index;
        if (!CollectionUtils.isEmpty(optionList)) {
            keywordCodes.clear();
            for (int i = 0; i < optionList.size(); i++) {
                CommoditySettingOption option = optionList.get(i);
                if(option == null){
                    continue;
                }
                if ("1".equals(option.getType())) {
                    CategoryFilter categoryFilter = new CategoryFilter();
                    categoryFilter.setIndex(currentIndex);
                    categoryFilter.setName(option.getDesc());
                    categoryFilter.setCode(option.getCode());
                    categoryFilter.setType(option.getType());
                    filterDatas.add(categoryFilter);
                    keywordCodes.add(option.getCode());
                    currentIndex++;
                }
            }
        }
        return filterDatas;
    }

    /**
     * Same pattern as buildKeywordFilters for type "2" options, producing DepartmentSelectFilter
     * entries and rebuilding rangeCodes.
     */
    private List<DepartmentSelectFilter> buildRangeFilters(int index, List<CommoditySettingOption> optionList) {
        List<DepartmentSelectFilter> filterDatas = new ArrayList<>();
        int currentIndex = index;
        if (!CollectionUtils.isEmpty(optionList)) {
            rangeCodes.clear();
            for (int i = 0; i < optionList.size(); i++) {
                CommoditySettingOption option = optionList.get(i);
                if(option == null){
                    continue;
                }
                if ("2".equals(option.getType())) {
                    DepartmentSelectFilter selectData = new DepartmentSelectFilter();
                    selectData.setIndex(currentIndex);
                    selectData.setCode(option.getCode());
                    selectData.setType(option.getType());
                    selectData.setName(option.getDesc());
                    filterDatas.add(selectData);
                    rangeCodes.add(option.getCode());
                    currentIndex++;
                }
            }
        }
        return filterDatas;
    }

    /**
     * Builds a four-per-line, multi-select ListFilterData for each option typed "3" or "20",
     * listing its selections by code and description, and records the option code in tagCodes in
     * the same order.
     */
    private List<ListFilterData> buildMultiOptionFilters(int index, List<CommoditySettingOption> optionList) {
        List<ListFilterData> filterDatas = new ArrayList<>();
        int currentIndex = index;
        if (!CollectionUtils.isEmpty(optionList)) {
            tagCodes.clear();
            for (int i = 0; i < optionList.size(); i++) {
                CommoditySettingOption option = optionList.get(i);
                if(option == null){
                    continue;
                }
                ListFilterData filterData = null;
                if ("3".equals(option.getType()) || "20".equals(option.getType())) {


                    filterData = new ListFilterData();
                    filterData.setIndex(currentIndex);
                    currentIndex++;
                    filterData.setItemsPerline(4);
                    filterData.setMultipleSelected(true);//默认都支持多选
                    filterData.setTitle(option.getDesc());
                    ArrayList<ListFilterData.FilterItem> listTagFilterItem = new ArrayList<ListFilterData.FilterItem>();
                    List<CommoditySettingOption.Selection> selections = option.getSelections();
                    // An option with no selections is left out of both the result and tagCodes.
                    if(CollectionUtils.isEmpty(selections)){
                        continue;
                    }
                    for (CommoditySettingOption.Selection selection : selections) {
                        // Null selections are dropped. An option whose selections are all null is
                        // still added, with an empty item list.
                        if(selection == null){
                            continue;
                        }
                        ListFilterData.FilterItem tagFilterItem = new ListFilterData.FilterItem();
                        tagFilterItem.code = selection.getCode();
                        tagFilterItem.name = selection.getDesc();
                        listTagFilterItem.add(tagFilterItem);
                    }
                    tagCodes.add(option.getCode());
                    filterData.setItems(listTagFilterItem);
                    filterDatas.add(filterData);
                }
            }
        }
        return filterDatas;
    }

    /**
     * Records categoryIndex for buildSearchParams and restoreSelection; buildFilterItems always
     * passes 0.
     */
    private FilterItem createCategoryFilter(int index) {
        categoryIndex = index;
        GoodsCategoryFilter filter = new GoodsCategoryFilter(index);
        filter.setSelectTitle(StringResources.getString(R.string.shangpinfenlei));//商品分类
        filter.setDefaultSelectText(StringResources.getString(R.string.qingxuanze));//"请选择"
        return filter;
    }

    /**
     * Fills a multi-select filter from loadBrands only if the brand config is still enabled at
     * this call; otherwise the filter is built with no items.
     */
    private FilterData createBrandFilter(int index) {
        FilterData brandFilterData = new FilterData();
        brandFilterData.setMultiable(true);
        brandFilterData.setIndex(index);
        brandFilterData.setTitle(StringResources.getString(R.string.shangpinpinpai));//"商品品牌"
        List<ListFilterData.FilterItem> brandFilters = new ArrayList<>();
        if (ConfigCache.loadCommodityConfig().isEnableCommodityBrand()) {
            List<GoodsBrand> brands = loadBrands();
            for (GoodsBrand brand : brands) {
                ListFilterData.FilterItem tagFilterItem = new ListFilterData.FilterItem();
                tagFilterItem.code = brand.getCode();
                tagFilterItem.name = brand.getName();
                brandFilters.add(tagFilterItem);
            }
        }
        brandFilterData.setItems(brandFilters);
        return brandFilterData;
    }

    /**
     * Records tagIndex and fills a multi-select filter from loadTags, mapping each tag's code and
     * name into an item.
     */
    private FilterData createTagFilter(int index) {
        tagIndex = index;
        FilterData tagFilterData = new FilterData();
        tagFilterData.setMultiable(true);
        tagFilterData.setIndex(index);
        tagFilterData.setTitle(StringResources.getString(R.string.shangpinbiaoqian));//商品标签
        List<ListFilterData.FilterItem> tagFilters = new ArrayList<>();
        List<GoodsTag> tags = loadTags();
        for (GoodsTag tag : tags) {
            ListFilterData.FilterItem tagFilterItem = new ListFilterData.FilterItem();
            tagFilterItem.code = tag.getCode();
            tagFilterItem.name = tag.getName();
            tagFilters.add(tagFilterItem);
        }
        tagFilterData.setItems(tagFilters);
        return tagFilterData;
    }

    /**
     * Single-select filter over every GoodsSalesStatus value in declaration order, with ALL
     * pre-checked; this matches the default that setSalesStatusFromParams uses when nothing is
     * selected.
     */
    private ListFilterData createSalesStatusFilter(int index) {
        salesStatusIndex = index;
        ListFilterData saleStatusFilter = new ListFilterData();
        saleStatusFilter.setMultipleSelected(false);
        saleStatusFilter.setIndex(index);
        saleStatusFilter.setTitle(StringResources.getString(R.string.cuxiaozhuangtai));//促销状态
        List<ListFilterData.FilterItem> filterItems = new ArrayList<>();
        List<GoodsSalesStatus> goodsSaleStatuses = salesStatusValues();
        for (GoodsSalesStatus saleStatus : goodsSaleStatuses) {
            ListFilterData.FilterItem filterItem = new ListFilterData.FilterItem();
            filterItem.isChecked = GoodsSalesStatus.ALL == saleStatus;
            filterItem.code = saleStatus.getCode();
            filterItem.name = saleStatus.getName();
            filterItems.add(filterItem);
        }
        saleStatusFilter.setItems(filterItems);
        return saleStatusFilter;
    }

    /**
     * Single-select filter over every GoodsListStatus value; unlike sales status and source, no
     * item starts checked.
     */
    private ListFilterData createListStatusFilter(int index) {
        listStatusIndex = index;
        ListFilterData listStatusFilter = new ListFilterData();
        listStatusFilter.setMultipleSelected(false);
        listStatusFilter.setIndex(index);
        listStatusFilter.setTitle(StringResources.getString(R.string.shangpingzhuangtai));//商品状态
        List<ListFilterData.FilterItem> listStatusFilterItems = new ArrayList<>();
        List<GoodsListStatus> listStatuses = listStatusValues();
        for (GoodsListStatus listStatus : listStatuses) {
            ListFilterData.FilterItem filterItem = new ListFilterData.FilterItem();
            filterItem.code = listStatus.getCode();
            filterItem.name = listStatus.getName();
            listStatusFilterItems.add(filterItem);
        }
        listStatusFilter.setItems(listStatusFilterItems);
        return listStatusFilter;
    }

    /**
     * Single-select filter over every GoodsSource value, where the item whose code equals ALL's
     * code starts checked. Its index is not stored in a field, so restoreSelection leaves this
     * filter alone.
     */
    private ListFilterData createSourceFilter(int index) {
        ListFilterData sourseFilter = new ListFilterData();
        sourseFilter.setMultipleSelected(false);
        sourseFilter.setIndex(index);
        sourseFilter.setTitle(StringResources.getString(R.string.shangpinlaiyuan));//商品来源
        List<ListFilterData.FilterItem> sourceFilterItems = new ArrayList<>();
        List<GoodsSource> goodsSources = sourceValues();
        for (GoodsSource goodsSource : goodsSources) {
            ListFilterData.FilterItem filterItem = new ListFilterData.FilterItem();
            filterItem.code = goodsSource.getCode();
            filterItem.name = goodsSource.getName();
            if (filterItem.code.equals(GoodsSource.ALL.getCode())) {
                filterItem.isChecked = true;
            }
            sourceFilterItems.add(filterItem);
        }
        sourseFilter.setItems(sourceFilterItems);
        return sourseFilter;
    }

    /**
     * Reads the selection map in the order buildFilterItems used. The raw Map is keyed by filter
     * index, so get(index) autoboxes the int to an Integer key. Each index++ passes the current
     * key to a setter and then advances, so after source the index points at the first custom
     * filter. Example with brand disabled and list status on: tags 1, sales status 2, list status
     * 3, source 4, custom options from 5.
     */
    public GoodsFilter buildSearchParams(Map filterParams) {
        GoodsFilter searchParams = new GoodsFilter();
        searchParams.setCategories(getSelectedCategories(filterParams, categoryIndex));

        int index = 1;
        if (brandEnabled) {
            setBrandsFromParams(searchParams, filterParams, index++);
        }

        setTagsFromParams(searchParams, filterParams, index++);

        setSalesStatusFromParams(searchParams, filterParams, index++);

        if (listStatusEnabled) {
            setListStatusFromParams(searchParams, filterParams, index++);
        }

        setSourceFromParams(searchParams, filterParams, index++);

        List<CustomFilterOption> customOptions = new ArrayList<>();
        customOptions.addAll(buildMultiOptionParams(filterParams, index));
        // Advances by the sizes of the code lists recorded during the last buildFilterItems, so
        // each block is read from the keys it was built at.
        index += tagCodes.size();
        customOptions.addAll(buildKeywordParams(filterParams,index));
        index += keywordCodes.size();
        customOptions.addAll(buildRangeParams(filterParams,index));
        index += rangeCodes.size();
        searchParams.setCustomOptions(customOptions);
        return searchParams;
    }

    /**
     * For each keyword code, the value at index plus i is expected to be a Map with a Boolean
     * under is_select and a String under keyword. The option is sent only when it is selected or
     * has non-empty text. Empty codes are skipped but still use up their key, so codes and keys
     * stay aligned.
     */
    private List<CustomFilterOption> buildKeywordParams(Map filterParams, int index) {
        List<CustomFilterOption> customOptions = new ArrayList<>();
        if(CollectionUtils.isEmpty(filterParams) || CollectionUtils.isEmpty(keywordCodes)){
            return customOptions;
        }
        for(int i = 0; i < keywordCodes.size(); i++){
            String code = keywordCodes.get(i);
            if(TextUtils.isEmpty(code)){
                continue;
            }
            CustomFilterOption customOption = new CustomFilterOption();
            customOption.setCode(code);
            customOption.setType("1");
            Object customObj = filterParams.get(index + i);
            // A value that is not a Map, or an empty map, leaves this option out.
            if(customObj instanceof Map){
                Map selectMap = (Map)customObj;
                if(CollectionUtils.isEmpty(selectMap)){
                    continue;
                }
                boolean isSelected = (boolean) selectMap.get("is_select");
                String keyword = (String)selectMap.get("keyword");
                if(isSelected || !TextUtils.isEmpty(keyword)){
                    customOption.setSelected(isSelected);
                    customOption.setValue(keyword);
                    customOptions.add(customOption);
                }
            }
        }
        return customOptions;
    }

    /**
     * Works like buildKeywordParams for range codes, with type "2", reading is_select, min_value
     * and max_value. The option is sent when it is selected or either bound is non-empty; the
     * bounds are passed on as strings and never compared.
     */
    private List<CustomFilterOption> buildRangeParams(Map filterParams, int index) {
        List<CustomFilterOption> customOptions = new ArrayList<>();
        if(CollectionUtils.isEmpty(filterParams) || CollectionUtils.isEmpty(rangeCodes)){
            return customOptions;
        }
        for(int i = 0; i < rangeCodes.size(); i++){
            String code = rangeCodes.get(i);
            if(TextUtils.isEmpty(code)){
                continue;
            }
            CustomFilterOption customOption = new CustomFilterOption();
            customOption.setCode(code);
            customOption.setType("2");

            Object customObj = filterParams.get(index + i);
            Map rangeMap = (Map) customObj;
            boolean isSelected = (boolean)rangeMap.get("is_select");
            String minValue = (String) rangeMap.get("min_value");
            String maxValue = (String) rangeMap.get("max_value");
            if(isSelected || !TextUtils.isEmpty(minValue) || !TextUtils.isEmpty(maxValue)){
                customOption.setSelected(isSelected);
                customOption.setStart(minValue);
                customOption.setEnd(maxValue);
                customOptions.add(customOption);
            }
        }
        return customOptions;
    }

    /**
     * Multi-option selections are lists of ListFilterData.FilterItem. Their non-empty codes become the
     * option's selections, and an option with no usable code is not sent.
     */
    private List<CustomFilterOption> buildMultiOptionParams(Map filterParams, int index) {
        List<CustomFilterOption> customOptions = new ArrayList<>();
        if(CollectionUtils.isEmpty(filterParams) || CollectionUtils.isEmpty(tagCodes)){
            return customOptions;
        }
        for(int i = 0; i < tagCodes.size(); i++){
            String tagCode = tagCodes.get(i);
            if(TextUtils.isEmpty(tagCode)){
                continue;
            }
            CustomFilterOption option = new CustomFilterOption();
            // Unlike the keyword and range builders, this sets the code through setOptionCode, and
            // the type is "3" for every multi-option entry, including those configured as "20".
            option.setOptionCode(tagCode);
            option.setType("3");

            Object customTagObj = filterParams.get(index + i);
            ArrayList<ListFilterData.FilterItem> customTags = null;
            // A value that is not an ArrayList counts as no selection for this option.
            if(customTagObj != null && (customTagObj instanceof ArrayList)){
                customTags = (ArrayList<ListFilterData.FilterItem>) customTagObj;
            }
            if (!CollectionUtils.isEmpty(customTags)) {
                List<String> selections = new ArrayList<>();
                for(ListFilterData.FilterItem selectItem : customTags){
                    if(selectItem == null || TextUtils.isEmpty(selectItem.code)){
                        continue;
                    }
                    selections.add(selectItem.code);
                }
                if(!CollectionUtils.isEmpty(selections)){
                    option.setSelections(selections);
                    customOptions.add(option);
                }
            }
        }
        return customOptions;
    }

    /**
     * Unchecked cast of whatever is stored at the category key; nothing is converted here.
     */
    private List<GoodsCategory> getSelectedCategories(Map filterParams, int index) {
        return (List<GoodsCategory>) filterParams.get(index);
    }

    /**
     * Turns the selected items at the given key into GoodsBrand objects built from each item's
     * code and name.
     */
    private void setBrandsFromParams(GoodsFilter searchParams, Map filterParams, int index) {
        List<GoodsBrand> selectedBrands = CollectionUtils.convert((List<ListFilterData.FilterItem>) filterParams.get(index), new CollectionUtils.Converter<ListFilterData.FilterItem, GoodsBrand>() {
            @Override
            public GoodsBrand convert(int index, ListFilterData.FilterItem filterItem) {
                return new GoodsBrand(filterItem.code, filterItem.name);
            }
        });
        searchParams.setBrands(selectedBrands);
    }

    /**
     * Turns the selected items at the given key into GoodsTag objects built from each item's code
     * and name.
     */
    private void setTagsFromParams(GoodsFilter searchParams, Map filterParams, int index) {
        List<GoodsTag> selectedTags = CollectionUtils.convert((List<ListFilterData.FilterItem>) filterParams.get(index), new CollectionUtils.Converter<ListFilterData.FilterItem, GoodsTag>() {
            @Override
            public GoodsTag convert(int index, ListFilterData.FilterItem filterItem) {
                return new GoodsTag(filterItem.code, filterItem.name);
            }
        });
        searchParams.setTags(selectedTags);
    }

    /**
     * Uses only the first selected item, since the filter is single-select. When
     * CollectionUtils.getItem returns null the status falls back to ALL; otherwise the item's code
     * is resolved with fromCode.
     */
    private void setSalesStatusFromParams(GoodsFilter searchParams, Map filterParams, int index) {
        ListFilterData.FilterItem salesStatusItem = CollectionUtils.getItem((List<ListFilterData.FilterItem>) filterParams.get(index), 0);
        GoodsSalesStatus salesStatus = (salesStatusItem == null) ? GoodsSalesStatus.ALL : GoodsSalesStatus.fromCode(salesStatusItem.code);
        searchParams.setSalesStatus(salesStatus);
    }

    /**
     * Same lookup as setSalesStatusFromParams, for list status, defaulting to GoodsListStatus.ALL.
     */
    private void setListStatusFromParams(GoodsFilter searchParams, Map filterParams, int index) {
        ListFilterData.FilterItem listStatusItem = CollectionUtils.getItem((List<ListFilterData.FilterItem>) filterParams.get(index), 0);
        GoodsListStatus listStatus = (listStatusItem == null) ? GoodsListStatus.ALL : GoodsListStatus.fromCode(listStatusItem.code);
        searchParams.setListStatus(listStatus);
    }

    /**
     * Same lookup for source, defaulting to GoodsSource.ALL.
     */
    private void setSourceFromParams(GoodsFilter searchParams, Map filterParams, int index) {
        ListFilterData.FilterItem sourceItem = CollectionUtils.getItem((List<ListFilterData.FilterItem>) filterParams.get(index), 0);
        GoodsSource source = (sourceItem == null) ? GoodsSource.ALL : GoodsSource.fromCode(sourceItem.code);
        searchParams.setSource(source);
    }

    /**
     * The list is returned right after the request. It holds brands only if onSuccess ran before
     * getBrands returned; on error it stays empty.
     */
    private List<GoodsBrand> loadBrands() {
        final List<GoodsBrand> brands = new ArrayList<>();
        goodsRepo.getBrands(new DataCallback<List<GoodsBrand>>() {
            @Override
            public void onSuccess(List<GoodsBrand> data) {
                if (data != null) {
                    brands.addAll(data);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {

            }
        });
        return brands;
    }

    /**
     * Same pattern as loadBrands for tags: the returned list holds only what an onSuccess
     * delivered before getTags returned, and errors or null data leave it empty.
     */
    private List<GoodsTag> loadTags() {
        final List<GoodsTag> tags = new ArrayList<>();
        goodsRepo.getTags(new DataCallback<List<GoodsTag>>() {
            @Override
            public void onSuccess(List<GoodsTag> data) {
                if (data != null) {
                    tags.addAll(data);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {

            }
        });
        return tags;
    }

    /**
     * Each of these three helpers copies the enum values into a new modifiable list in declaration
     * order, which sets the order of the filter items.
     */
    private List<GoodsSalesStatus> salesStatusValues() {
        return new ArrayList<>(Arrays.asList(GoodsSalesStatus.values()));
    }

    private List<GoodsListStatus> listStatusValues() {
        return new ArrayList<>(Arrays.asList(GoodsListStatus.values()));
    }

    private List<GoodsSource> sourceValues() {
        return new ArrayList<>(Arrays.asList(GoodsSource.values()));
    }

    /**
     * Re-checks items in a list built by buildFilterItems on this same instance, using the
     * recorded indices as list positions. Category, list status, sales status, tags and, when
     * brandReady and brandEnabled both hold, brands are restored from the given GoodsFilter;
     * source and custom options keep their current state.
     */
    public void restoreSelection(final ArrayList<FilterItem> filterItems, final GoodsFilter GoodsFilter) {
        ((GoodsCategoryFilter) filterItems.get(categoryIndex)).setSelectedCategories(GoodsFilter.getCategories());

        if (listStatusEnabled) {
            CollectionUtils.forEach(
                    ((ListFilterData) filterItems.get(listStatusIndex)).getItems(),
                    new CollectionUtils.ItemOperator<ListFilterData.FilterItem>() {
                        @Override
                        public void operate(ListFilterData.FilterItem filterItem, int index) {
                            // Only the item whose code equals the saved status code ends up
                            // checked; every other item is cleared.
                            filterItem.isChecked = filterItem.code.equals(GoodsFilter.getListStatus().getCode());
                        }
                    });
        }

        CollectionUtils.forEach(
                ((ListFilterData) filterItems.get(salesStatusIndex)).getItems(),
                new CollectionUtils.ItemOperator<ListFilterData.FilterItem>() {
                    @Override
                    public void operate(ListFilterData.FilterItem filterItem, int index) {
                        filterItem.isChecked = filterItem.code.equals(GoodsFilter.getSalesStatus().getCode());
                    }
                });

        // Brands are skipped until enableBrandFilter has set brandReady, even when the brand
        // filter exists.
        if (brandReady && brandEnabled) {
            List<ListFilterData.FilterItem> brandFilterItems = ((FilterData) filterItems.get(brandIndex)).getItems();
            // A set of saved codes gives constant-time membership tests. An item is checked only
            // if its code was saved, so earlier checks are cleared.
            Set<String> goodsBrandCodes = new HashSet<>(
                    CollectionUtils.convert(GoodsFilter.getBrands(), new CollectionUtils.Converter<GoodsBrand, String>() {
                        @Override
                        public String convert(int index, GoodsBrand goodsBrand) {
                            return goodsBrand.getCode();
                        }
                    }));
            for (ListFilterData.FilterItem goodsBrandFilterItem : brandFilterItems) {
                goodsBrandFilterItem.isChecked = goodsBrandCodes.contains(goodsBrandFilterItem.code);
            }
        }

        // Tags are restored the same way as brands, but without a readiness flag.
        List<ListFilterData.FilterItem> tagFilterItems = ((FilterData) filterItems.get(tagIndex)).getItems();
        Set<String> goodsTagCodes = new HashSet<>(
                CollectionUtils.convert(GoodsFilter.getTags(), new CollectionUtils.Converter<GoodsTag, String>() {
                    @Override
                    public String convert(int index, GoodsTag goodsTag) {
                        return goodsTag.getCode();
                    }
                }));
        for (ListFilterData.FilterItem goodsTagFilterItem : tagFilterItems) {
            goodsTagFilterItem.isChecked = goodsTagCodes.contains(goodsTagFilterItem.code);
        }
    }

    /**
     * Sets brandReady, which is read only by restoreSelection; it does not build or show the brand
     * filter.
     */
    public void enableBrandFilter() {
        brandReady = true;
    }

    /**
     * Must be called before buildFilterItems and stay in effect for buildSearchParams and
     * restoreSelection; otherwise the indices after sales status stop lining up.
     */
    public void disableListStatusFilter() {
        listStatusEnabled = false;
    }
}
