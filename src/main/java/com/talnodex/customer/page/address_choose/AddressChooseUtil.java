/*
 * Decides which chosen addresses clash with a given one. A clash is the same code, or one
 * address's code appearing in the other's parent codes, so a province and a city under it clash.
 */
package com.talnodex.customer.page.address_choose;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择的冲突判断：同一地址，或互为上下级的地址(选了省就不再单独选其下的市/区县，反之亦然)
 */
public class AddressChooseUtil {

    /**
     * items 中与 address 冲突的项(同编码、address 的上级或下级)，按原顺序返回
     */
    public static List<Address> findSameItems(Address address, List<Address> items) {
        List<Address> result = new ArrayList<>();
        if (address == null || items == null) {
            return result;
        }
        for (Address item : items) {
            if (isConflict(address, item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * The check is symmetric, and a null code on either side never clashes. For example, a city
     * with parent codes [P] checked against province P is true in both argument orders.
     */
    public static boolean isConflict(Address a, Address b) {
        if (a.getCode() == null || b.getCode() == null) {
            return false;
        }
        return a.getCode().equals(b.getCode())
                || a.getParentCodes().contains(b.getCode())
                || b.getParentCodes().contains(a.getCode());
    }
}
