/*
 * Builds a display address that starts with province, city and district, unless the address
 * already starts with one of them.
 */
package com.talnodex.location;

import android.text.TextUtils;

/**
 * 把地址补全为“省市区 + 地址”的显示形式。
 */
public class AddressDecorator {

    /**
     * 地址已以省、市或区开头时原样返回；否则在前面补上省、市、区（直辖市省市相同只写一次，地址中已有的不重复）。
     * 地址为空时返回省市区。
     */
    public static String format(String address, String province, String city, String district) {
        String addr = address == null ? "" : address.trim();
        // Example: province "P", city "C", district "D" and address "road" give "PCDroad"; if
        // province and city are both "S", the result is "SDroad".
        if (!TextUtils.isEmpty(addr) && (startsWith(addr, province) || startsWith(addr, city) || startsWith(addr, district))) {
            return addr;
        }
        StringBuilder prefix = new StringBuilder();
        if (!TextUtils.isEmpty(province)) {
            prefix.append(province);
        }
        if (!TextUtils.isEmpty(city) && !city.equals(province)) {
            prefix.append(city);
        }
        // The district is also skipped when it appears anywhere in the address; an empty address
        // returns just the prefix.
        if (!TextUtils.isEmpty(district) && !addr.contains(district)) {
            prefix.append(district);
        }
        return prefix.append(addr).toString();
    }

    private static boolean startsWith(String text, String part) {
        return !TextUtils.isEmpty(part) && text.startsWith(part);
    }
}
