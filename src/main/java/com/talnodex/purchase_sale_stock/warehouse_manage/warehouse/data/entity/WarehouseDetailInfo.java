/*
 * Holds one warehouse's editable fields as a plain serializable bean, with a nested holder for the
 * picked map point. Both classes implement Serializable, so the whole object, point included, can
 * travel as one serialized value.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.entity;

import java.io.Serializable;

/**
 * 仓库详情 (编辑页): id -1 for a new warehouse; poiInfo is the map point, absent when none was picked.
 */
public class WarehouseDetailInfo implements Serializable {
    /**
     * Set at the field, so a bean made with the no-argument constructor keeps this sentinel rather
     * than 0 until setId is called.
     */
    private long id = -1;
    private String name;
    private String code;
    private String address;
    private PoiInfo poiInfo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public PoiInfo getPoiInfo() {
        return poiInfo;
    }

    public void setPoiInfo(PoiInfo poiInfo) {
        this.poiInfo = poiInfo;
    }

    /**
     * Must stay Serializable: the outer class serializes its poiInfo field, and Java serialization
     * throws NotSerializableException on a non-serializable field value.
     */
    public static class PoiInfo implements Serializable {
        /**
         * Coordinates are kept as strings, so any numeric use has to parse them first.
         */
        private String latitude;
        private String longitude;
        private String poiDesc;
        private String poiName;

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getPoiDesc() {
            return poiDesc;
        }

        public void setPoiDesc(String poiDesc) {
            this.poiDesc = poiDesc;
        }

        public String getPoiName() {
            return poiName;
        }

        public void setPoiName(String poiName) {
            this.poiName = poiName;
        }
    }
}
