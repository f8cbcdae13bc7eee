/*
 * Carries the warehouse list reply as a list of warehouse records. These expose only getters, so
 * their fields are filled by whatever writes them directly.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 仓库列表(warehouse/info.do)的结果
 */
public class WarehouseInfoResult {
    /**
     * No fallback here: getList returns null when the list was never filled, unlike getScenes.
     */
    private List<WareHouseInfo> list;

    public List<WareHouseInfo> getList() {
        return list;
    }

    /**
     * 一个仓库; state 为 1 时启用, customerDefault 为是否某些客户的默认仓库,
     * scenes 为当前用户在此仓库的权限场景 (如 "MANAGE")
     */
    public static class WareHouseInfo {
        private long id;
        private String name;
        private String address;
        private int state;
        private boolean customerDefault;
        private List<String> scenes;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public int getState() {
            return state;
        }

        public boolean isCustomerDefault() {
            return customerDefault;
        }

        public List<String> getScenes() {
            // A missing scenes value yields a fresh empty list on each call, so adding to it never
            // changes the record; a non-null list is returned as the stored instance.
            return scenes == null ? new ArrayList<String>() : scenes;
        }
    }
}
