/*
 * Holds a goods-list filter (categories, brands, tags, warehouses, sales and list status, source
 * and custom template options) and turns it into a JSON request body. hasFilter reports whether
 * any selection is set. toRequestParam writes only the non-empty selections under their request
 * keys and converts list codes to longs. It adds a template filter only when the commodity
 * template from TemplateManager has an id. customOptionsToJSONArray sends each custom option to
 * one of three builders by its type string and drops any option that produces nothing.
 */
package com.talnodex.purchase_sale_stock.goods.data.entity;

import android.text.TextUtils;

import com.talnodex.customer.data.entity.CustomFilterOption;
import com.talnodex.db.entity.Template;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.purchase_sale_stock.goods.data.status.GoodsListStatus;
import com.talnodex.purchase_sale_stock.goods.data.status.GoodsSalesStatus;
import com.talnodex.purchase_sale_stock.goods.data.status.GoodsSource;
import com.talnodex.util.ListJsonUtil;
import com.talnodex.util.NumberUtils;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsFilter {
    private List<GoodsCategory> categories;
    private List<GoodsBrand> brands;
    private List<GoodsTag> tags;
    private List<GoodsWarehouse> warehouses;
    /**
     * Starts at ALL, which toRequestParam never sends; hasFilter counts it only if ALL's code is
     * non-empty.
     */
    private GoodsSalesStatus salesStatus = GoodsSalesStatus.ALL;
    private GoodsListStatus listStatus;
    private GoodsSource source;

    /**
     * Any non-null list, even an empty one, makes toRequestParam try to add a templateFilter
     * entry.
     */
    private List<CustomFilterOption> customOptions;

    public List<CustomFilterOption> getCustomOptions() {
        return customOptions;
    }

    public void setCustomOptions(List<CustomFilterOption> customOptions) {
        this.customOptions = customOptions;
    }

    public List<GoodsCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<GoodsCategory> categories) {
        this.categories = categories;
    }

    public List<GoodsBrand> getBrands() {
        return brands;
    }

    public void setBrands(List<GoodsBrand> brands) {
        this.brands = brands;
    }

    public List<GoodsTag> getTags() {
        return tags;
    }

    public void setTags(List<GoodsTag> tags) {
        this.tags = tags;
    }

    public List<GoodsWarehouse> getWarehouses() {
        return warehouses;
    }

    public void setWarehouses(List<GoodsWarehouse> warehouses) {
        this.warehouses = warehouses;
    }

    public GoodsSalesStatus getSalesStatus() {
        return salesStatus;
    }

    public void setSalesStatus(GoodsSalesStatus salesStatus) {
        this.salesStatus = salesStatus;
    }

    public GoodsListStatus getListStatus() {
        return listStatus;
    }

    public void setListStatus(GoodsListStatus listStatus) {
        this.listStatus = listStatus;
    }

    public GoodsSource getSource() {
        return source;
    }

    public void setSource(GoodsSource source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return "GoodsFilter{" +
                "categories=" + categories +
                ", brands=" + brands +
                ", tags=" + tags +
                ", warehouses=" + warehouses +
                ", salesStatus=" + salesStatus +
                ", listStatus=" + listStatus +
                ", source=" + source +
                '}';
    }

    /**
     * True when any list has items or any status or source has a non-empty code. This differs from
     * toRequestParam, which skips the ALL values whatever their code is.
     */
    public boolean hasFilter() {
        return !CollectionUtils.isEmpty(categories)
                || !CollectionUtils.isEmpty(brands)
                || !CollectionUtils.isEmpty(tags)
                || !CollectionUtils.isEmpty(warehouses)
                || (salesStatus != null && !TextUtils.isEmpty(salesStatus.getCode()))
                || (listStatus != null && !TextUtils.isEmpty(listStatus.getCode()))
                || (source != null && !TextUtils.isEmpty(source.getCode()))
                || !CollectionUtils.isEmpty(customOptions);
    }

    /**
     * Creates the list on first use. Duplicates are not checked, so adding the same category twice
     * sends its id twice.
     */
    public void addCategory(GoodsCategory category) {
        if (categories == null) {
            categories = new ArrayList<>();
        }

        categories.add(category);
    }

    /**
     * Each list becomes an array of longs parsed from the item codes; for example, categories with
     * codes "12" and "7" give typeId built from 12 and 7. A JSONException is only logged, so the
     * returned object may hold just the keys written before the failure.
     */
    public JSONObject toRequestParam() {
        JSONObject object = new JSONObject();

        try {
            if (!CollectionUtils.isEmpty(categories)) {
                object.put("typeId", ListJsonUtil.convertList(
                        categories, new ListJsonUtil.ListItemConverter<GoodsCategory, Long>() {
                            @Override
                            public Long convert(int i, GoodsCategory goodsCategory) {
                                return NumberUtils.parseLong(goodsCategory.getCode());
                            }
                        }));
            }

            if (!CollectionUtils.isEmpty(brands)) {
                object.put("brandId", ListJsonUtil.convertList(
                        brands, new ListJsonUtil.ListItemConverter<GoodsBrand, Long>() {
                            @Override
                            public Long convert(int i, GoodsBrand goodsBrand) {
                                return NumberUtils.parseLong(goodsBrand.getCode());
                            }
                        }));
            }

            if (!CollectionUtils.isEmpty(tags)) {
                object.put("tagId", ListJsonUtil.convertList(
                        tags, new ListJsonUtil.ListItemConverter<GoodsTag, Long>() {
                            @Override
                            public Long convert(int i, GoodsTag goodsTag) {
                                return NumberUtils.parseLong(goodsTag.getCode());
                            }
                        }));
            }

            if (!CollectionUtils.isEmpty(warehouses)) {
                object.put("warehouseId", ListJsonUtil.convertList(
                        warehouses, new ListJsonUtil.ListItemConverter<GoodsWarehouse, Long>() {
                            @Override
                            public Long convert(int i, GoodsWarehouse goodsWarehouse) {
                                return NumberUtils.parseLong(goodsWarehouse.getCode());
                            }
                        }));
            }

            // Null and ALL both mean no constraint and leave the key out.
            if (salesStatus != null && salesStatus != GoodsSalesStatus.ALL) {
                object.put("promotion", salesStatus.getCode());
            }

            if (listStatus != null && listStatus != GoodsListStatus.ALL) {
                object.put("shelve", listStatus.getCode());
            }

            // The single source is still sent as a one-element array holding its parsed code.
            if (source != null && source != GoodsSource.ALL) {
                JSONArray array = new JSONArray();
                array.put(NumberUtils.parseLong(source.getCode()));
                object.put("source", array);
            }

            // Only null is checked here. If no option converts, customOptionsToJSONArray returns
            // null, and org.json's put with a null value leaves templateOptionList absent.
            if (customOptions != null) {
                Template template = TemplateManager.getInstance().getCommodityTemplate();
                if (template != null && !TextUtils.isEmpty(template.getTemplateId())) {

                    JSONObject customTemplateFilter = new JSONObject();
                    customTemplateFilter.put("templateId", template.getTemplateId());
                    customTemplateFilter.put("templateOptionList", customOptionsToJSONArray(customOptions));
                    object.put("templateFilter", customTemplateFilter);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Returns null, not an empty array, when the input is null or no option converts. Types "3"
     * and "20" use the selection builder, "1" the text builder and "2" the number builder. Null
     * entries and any other type are skipped.
     */
    public static JSONArray customOptionsToJSONArray(List<CustomFilterOption> customOptions) {
        JSONArray optionsJSON = null;

        if (customOptions != null) {
            for (CustomFilterOption option : customOptions) {
                if (option == null) {
                    continue;
                }

                String type = option.getType();
                JSONObject optionJSON = null;

                if ("3".equals(type) || "20".equals(type)) {
                    optionJSON = createCustomOption(option);
                } else if ("1".equals(type)) {
                    optionJSON = createTextCustomOption(option);
                } else if ("2".equals(type)) {
                    optionJSON = createNumberCustomOption(option);
                }

                if (optionJSON != null) {
                    try {
                        // The type is added after the builder runs, so every element of the output
                        // carries its source option's type.
                        optionJSON.put("type", option.getType());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (optionsJSON == null) {
                        optionsJSON = new JSONArray();
                    }
                    optionsJSON.put(optionJSON);
                }
            }
        }

        return optionsJSON;
    }

    /**
     * code, start and end are written only when non-empty, while isSelected is always put. For
     * example, start "10" and end "" give isSelected plus start "10" and no end.
     */
    private static JSONObject createNumberCustomOption(CustomFilterOption option) {
        if (option == null) {
            return null;
        }

        String isSelected = option.getIsSelected();
        String start = option.getStart();
        String end = option.getEnd();
        String optionCode = option.getCode();

        JSONObject optionJSON = new JSONObject();
        try {
            if (!TextUtils.isEmpty(optionCode)) {
                optionJSON.put("code", optionCode);
            }
            optionJSON.put("isSelected", isSelected);
            if (!TextUtils.isEmpty(start)) {
                optionJSON.put("start", start);
            }
            if (!TextUtils.isEmpty(end)) {
                optionJSON.put("end", end);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return optionJSON;
    }

    /**
     * Same pattern as the number builder: code and value are written only when non-empty, and
     * isSelected is always put.
     */
    private static JSONObject createTextCustomOption(CustomFilterOption option) {
        if (option == null) {
            return null;
        }

        String code = option.getCode();
        String isSelected = option.getIsSelected();
        String value = option.getValue();

        JSONObject optionJSON = new JSONObject();
        try {
            if (!TextUtils.isEmpty(code)) {
                optionJSON.put("code", code);
            }
            optionJSON.put("isSelected", isSelected);
            if (!TextUtils.isEmpty(value)) {
                optionJSON.put("value", value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return optionJSON;
    }

    /**
     * The caller has already dropped null options. Returns null unless optionCode is non-empty and
     * at least one selection is non-empty. Blank selections are filtered, so ["a","","b"] gives
     * ["a","b"] and ["",""] drops the whole option.
     */
    private static JSONObject createCustomOption(CustomFilterOption option) {
        JSONObject optionJSON = null;

        String optionCode = option.getOptionCode();
        if (!TextUtils.isEmpty(optionCode)) {
            List<String> selections = option.getSelections();

            if (!CollectionUtils.isEmpty(selections)) {
                JSONArray selectionsJSON = null;
                for (String selection : selections) {
                    if (!TextUtils.isEmpty(selection)) {
                        if (selectionsJSON == null) {
                            selectionsJSON = new JSONArray();
                        }
                        selectionsJSON.put(selection);
                    }
                }

                if (selectionsJSON != null) {
                    optionJSON = new JSONObject();

                    try {
                        optionJSON.put("optionCode", optionCode);
                        optionJSON.put("selections", selectionsJSON);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return optionJSON;
    }
}
