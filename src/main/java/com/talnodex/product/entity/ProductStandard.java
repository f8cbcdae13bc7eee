/*
 * Describes one spec of a product, with a selection flag. It turns itself into a selection result
 * by taking the product's own result and stamping its spec id and name on it.
 */
package com.talnodex.product.entity;

import java.io.Serializable;

/**
 * 产品规格(产品下的 SKU): id、名称和选择状态
 */
public class ProductStandard implements Serializable {
    private String id;
    private String name;
    private boolean selected;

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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 选择结果: 所属产品的编码、id、名称, 加上本规格的 id 和名称
     */
    public ProductSelectedResult convert(ProductModel product) {
        // Calls convert on product, so product must not be null. The spec id and name set next
        // replace whatever spec fields that result held.
        ProductSelectedResult result = product.convert();
        result.setSpecID(id);
        result.setSpecName(name);
        return result;
    }
}
