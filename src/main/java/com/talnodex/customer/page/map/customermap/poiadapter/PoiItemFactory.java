/*
 * Builds place picker items from a list of places, a reverse-geocoded address, or a bare
 * coordinate. It also provides helpers that make sure exactly one default item is checked when
 * none is.
 */
package com.talnodex.customer.page.map.customermap.poiadapter;

import com.talnodex.lib_map.entity.Address;
import com.talnodex.lib_map.entity.MapPoint;
import com.talnodex.lib_map.entity.Poi;

import java.util.ArrayList;
import java.util.List;

/**
 * 由兴趣点、逆地理结果或坐标生成地点列表项
 */
public class PoiItemFactory {

    /**
     * 每个兴趣点一项，checkedIndexes 中的位置为选中；null 列表得到空列表
     */
    public static List<PoiItem> create(List<Poi> pois, int[] checkedIndexes) {
        List<PoiItem> items = new ArrayList<>();
        if (pois == null) {
            return items;
        }
        for (Poi poi : pois) {
            items.add(new PoiItem(poi));
        }
        // Indexes outside 0..size-1 are skipped, and a repeated index simply checks the same item
        // again. Example: for 3 places and {1, 5}, only item 1 is checked.
        for (int index : checkedIndexes) {
            if (index >= 0 && index < items.size()) {
                items.get(index).setChecked(true);
            }
        }
        return items;
    }

    /**
     * Same result as create(pois, checkedIndexes).
     */
    public static List<PoiItem> fromPois(List<Poi> pois, int[] checkedIndexes) {
        return create(pois, checkedIndexes);
    }

    /**
     * 没有选中项时选中第一项
     */
    public static void initItems(List<PoiItem> items) {
        // Leaves the list untouched if any item is already checked, so earlier choices win. It
        // never checks a second item.
        if (items == null || items.isEmpty()) {
            return;
        }
        for (PoiItem item : items) {
            if (item.isChecked()) {
                return;
            }
        }
        items.get(0).setChecked(true);
    }

    /**
     * Same effect as initItems.
     */
    public static void prepare(List<PoiItem> items) {
        initItems(items);
    }

    /**
     * 以逆地理结果的格式化地址为名称和地址
     */
    public static PoiItem create(Address address) {
        // Name and address are both the formatted address, so CustomerMapActivity's row shows it
        // on a single line.
        Poi poi = new Poi();
        poi.setName(address.getFormattedAddress());
        poi.setAddress(address.getFormattedAddress());
        poi.setMapPoint(address.getMapPoint());
        poi.setProvinceName(address.getProvince());
        poi.setCityName(address.getCity());
        poi.setDistrictName(address.getDistrict());
        return new PoiItem(poi);
    }

    /**
     * Same result as create(address).
     */
    public static PoiItem fromAddress(Address address) {
        return create(address);
    }

    /**
     * 只有坐标，名称和地址为空
     */
    public static PoiItem fromMapPoint(MapPoint mapPoint) {
        // Empty strings rather than nulls, so callers can call string methods on the name and
        // address.
        Poi poi = new Poi();
        poi.setName("");
        poi.setAddress("");
        poi.setMapPoint(mapPoint);
        return new PoiItem(poi);
    }
}
