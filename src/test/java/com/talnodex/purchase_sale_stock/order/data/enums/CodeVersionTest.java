/*
 * Checks that Gson reads the JSON strings "0" and "1" as CodeVersion OLD and NEW, and writes NEW
 * back as the string "1".
 */
package com.talnodex.purchase_sale_stock.order.data.enums;

import com.google.gson.Gson;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CodeVersionTest {

    @Test
    public void gsonMapsTheCodeStrings() {
        Gson gson = new Gson();
        assertEquals(CodeVersion.OLD, gson.fromJson("\"0\"", CodeVersion.class));
        assertEquals(CodeVersion.NEW, gson.fromJson("\"1\"", CodeVersion.class));
        assertEquals("\"1\"", gson.toJson(CodeVersion.NEW));
    }
}
