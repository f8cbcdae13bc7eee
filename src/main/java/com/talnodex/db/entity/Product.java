/*
 * Product catalogue node kept with the server's snake_case field names, so the fields map
 * one-to-one to the server payload. Categories, products and specs all use this one class and form
 * a tree through parent_code. The kind of each node comes only from is_product, and deletions
 * arrive as rows whose actionType marks them deleted.
 */
package com.talnodex.db.entity;

/**
 * 产品目录中的一项（服务端字段同名）：is_product 为 "1" 是产品、"0" 是分类、其他（如 "2"）是上级产品的规格；is_sale 为 "1" 在售；type 为产品类型；actionType 为同步动作（"3"、"4" 删除）
 */
public class Product {
    private String id;
    private String code;
    private String name;
    /**
     * Stored next to name; nothing in this class derives it from name.
     */
    private String name_py;
    /**
     * A spec's parent_code names the product it belongs to.
     */
    private String parent_code;
    private String ent_code;
    private String is_product;
    private String is_sale;
    private String type;
    /**
     * JSON text kept as received; parse it before reading any setting.
     */
    private String config_json;
    private String actionType;
    /**
     * 是否有下级分类（查询后设置，不保存）
     */
    private transient boolean hasSubLevels;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_py() {
        return name_py;
    }

    public void setName_py(String name_py) {
        this.name_py = name_py;
    }

    public String getParent_code() {
        return parent_code;
    }

    public void setParent_code(String parent_code) {
        this.parent_code = parent_code;
    }

    public String getEnt_code() {
        return ent_code;
    }

    public void setEnt_code(String ent_code) {
        this.ent_code = ent_code;
    }

    public String getIs_product() {
        return is_product;
    }

    public void setIs_product(String is_product) {
        this.is_product = is_product;
    }

    public String getIs_sale() {
        return is_sale;
    }

    public void setIs_sale(String is_sale) {
        this.is_sale = is_sale;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getConfig_json() {
        return config_json;
    }

    public void setConfig_json(String config_json) {
        this.config_json = config_json;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public boolean isHasSubLevels() {
        return hasSubLevels;
    }

    public void setHasSubLevels(boolean hasSubLevels) {
        this.hasSubLevels = hasSubLevels;
    }
}
