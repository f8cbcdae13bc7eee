/*
 * Turns the optional card fields of a ScanResult into a list of columns, in a fixed order:
 * company, title, email, address.
 */
package com.talnodex.util.scan;

import com.talnodex.deprecated._customer.net.entity.CustomColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * 名片上姓名、电话之外的内容, 作为联系人的文本自定义栏位
 */
public class ScanResultConverter {

    public static List<CustomColumn> toCustomColumns(ScanResult result) {
        List<CustomColumn> columns = new ArrayList<>();
        add(columns, "公司", result.getCompany());
        add(columns, "职位", result.getTitle());
        add(columns, "邮箱", result.getEmail());
        add(columns, "地址", result.getAddress());
        return columns;
    }

    private static void add(List<CustomColumn> columns, String title, String value) {
        // Null or empty values add no column, so a card with none of these fields gives an empty
        // list.
        if (value != null && !value.isEmpty()) {
            columns.add(new CustomColumn("0", title, value));
        }
    }
}
