/*
 * Declares read and write access to a receiving-address record: selection and default flags,
 * customer and contact details, area parts, street, map location and nation.
 */
package com.talnodex.commodity.entity;

import com.talnodex.dao.PointInfo;

public interface ReceiptInfo {
    /**
     * These are the values for setNation: "0" for China and "1" for any other nation.
     */
    String NATION_CODE_CHINA = "0";
    String NATION_CODE_OTHERS = "1";

    boolean isSelected();

    void setSelected(boolean bl);

    /**
     * The id has no setter here, and neither does the new-record flag below, so their values come
     * from the implementation.
     */
    String getReceiptInfoId();

    String getReceiptInfoCustomerCode();

    void setReceiptInfoCustomerCode(String string);

    boolean isDefaultReceiptInfo();

    void setReceiptInfoDefault(boolean bl);

    boolean isNewReceiptInfo();

    String getReceiptInfoCustomerName();

    void setReceiptInfoCustomerName(String string);

    String getReceiptInfoContactName();

    void setReceiptInfoContactName(String string);

    String getReceiptInfoContactPhone();

    void setReceiptInfoContactPhone(String string);

    String getReceiptInfoContactFixLine();

    void setReceiptInfoContactFixLine(String string);

    String getReceiptInfoAreaProvince();

    String getReceiptInfoAreaCity();

    String getReceiptInfoAreaDistinct();

    String getReceiptInfoArea();

    String getReceiptInfoStreet();

    void setReceiptInfoStreet(String string);

    /**
     * The six area values are passed by position with no names, so callers must follow the order
     * the implementation expects.
     */
    void setReceiptInfoArea(String string, String string2, String string3, String string4, String string5, String string6);

    String getReceiptInfoLocDesc();

    void setReceiptInfoLoc(PointInfo pointInfo);

    String getLongitude();

    String getLatitude();

    void setNation(String string);
}
