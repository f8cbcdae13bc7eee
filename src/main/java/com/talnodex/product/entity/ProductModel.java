/*
 * Holds one product's fields as a plain bean, plus a list of ProductStandard children whose
 * selection drives the product's own. When standards exist, the product's selection is derived
 * from them: it is selected when all are selected and partly selected when some but not all are.
 * With no standards, a stored flag is used instead. setSelect pushes one flag down to every
 * standard, and convert copies code, id and name into a ProductSelectedResult.
 */
package com.talnodex.product.entity;

import com.google.gson.JsonObject;
import com.talnodex.util.CollectionUtils;

import java.util.List;

/**
 * description：Product model
 */

public class ProductModel {
    private String id; // 产品ID
    private String name; // 名称
    private String type; // 类型
    private String isSales; // 是否可销售
    private String parentCode; // 父类code
    private String code; // code
    private List<ProductStandard> productStandardList;

    /**
     * Parsed from a product's config_json when loaded and sent back as config_json when the
     * product is saved.
     */
    private JsonObject templateJson;

    private boolean isSelect;// 是否被选中

    /**
     * With standards present, the stored flag is ignored and one unselected standard gives false;
     * for example, standards [selected, unselected] return false even after setSelect(true) on the
     * product alone.
     */
    public boolean isSelect() {
        if (!CollectionUtils.isEmpty(productStandardList)) {
            for (ProductStandard productStandard : productStandardList) {
                if (!productStandard.isSelected()) {
                    return false;
                }
            }
            return true;
        } else {
            // The stored flag only decides when CollectionUtils reports the list as empty.
            return isSelect;
        }
    }

    /**
     * Copies the flag to every standard; before the standards are set (the picker's list sets the
     * flag first), or with none, only the flag is set.
     */
    public void setSelect(boolean select) {
        isSelect = select;
        if (productStandardList == null) {
            return;
        }
        for (ProductStandard standard : productStandardList) {
            standard.setSelected(isSelect);
        }
    }

    /**
     * 是否是部分选中
     */
    public boolean isPartSelect() {
        // All-selected starts true and is ANDed, while any-selected starts false and is ORed. For
        // [true, false, true] the result is any=true and all=false, so the method returns true.
        // For [true, true] it returns false because everything is selected.
        boolean isAllSelect = true;
        boolean isPartSelect = false;
        if (!CollectionUtils.isEmpty(productStandardList)) {
            for (ProductStandard productStandard : productStandardList) {
                isAllSelect &= productStandard.isSelected();
                isPartSelect |= productStandard.isSelected();
            }
            //是都有被选中但是又没有全部选中
            isPartSelect &= !isAllSelect;
            return isPartSelect;
        } else {
            // A product without standards is never partly selected.
            return false;
        }
    }

    public JsonObject getTemplateJson() {
        return templateJson;
    }

    public void setTemplateJson(JsonObject templateJson) {
        this.templateJson = templateJson;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsSales() {
        return isSales;
    }

    public void setIsSales(String isSales) {
        this.isSales = isSales;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public List<ProductStandard> getProductStandardList() {
        return productStandardList;
    }

    public void setProductStandardList(List<ProductStandard> productStandardList) {
        this.productStandardList = productStandardList;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * True only when the standard list holds entries; ProductListDataManager always sets a list,
     * possibly empty.
     */
    public boolean hasChildren() {
        return !CollectionUtils.isEmpty(productStandardList);
    }

    /**
     * Builds a new result from code, id and name only; type, sale flag and template are not
     * carried over.
     */
    public ProductSelectedResult convert() {
        ProductSelectedResult result = new ProductSelectedResult();
        result.setProductCode(code);
        result.setProductID(id);
        result.setProductName(name);
        return result;
    }
}
