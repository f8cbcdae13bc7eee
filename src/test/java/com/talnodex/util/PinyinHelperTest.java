/*
 * Checks PinyinHelper: full pinyin and initials for Chinese names, lowercasing of Latin letters,
 * an empty string for null, and matching a query against part of the initials whatever its case.
 */
package com.talnodex.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PinyinHelperTest {

    @Test
    public void chineseNamesGivePinyinAndInitials() {
        PinyinHelper helper = PinyinHelper.getInstance();
        assertEquals("zhangsan", helper.toPinyin("张三"));
        assertEquals("zs", helper.toPinyinInitials("张三"));
        assertEquals("abc", helper.toPinyin("ABC"));
        assertEquals("", helper.toPinyin(null));
        assertEquals(true, helper.matches("张三丰", "SF"));
        assertEquals(false, helper.matches("张三丰", "li"));
    }
}
