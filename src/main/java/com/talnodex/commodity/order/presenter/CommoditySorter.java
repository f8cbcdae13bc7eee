/*
 * Assigns each commodity an index letter from the pinyin of its value, then sorts a list so items
 * are grouped by that letter. fillSortLetters must run before sortList, because the second sort in
 * sortList reads the first char that fillSortLetters stores. sortList orders by the raw value
 * string first and then re-sorts by first char. Collections.sort is stable, so the value order
 * survives inside each letter group.
 */
package com.talnodex.commodity.order.presenter;

import android.text.TextUtils;

import com.talnodex.base.SortableItem;
import com.talnodex.commodity.entity.CommodityItem;
import com.talnodex.util.PinyinHelper;
import com.talnodex.util.TemplateSortComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CommoditySorter {
    /**
     * Orders items by stored first char only. Equal chars compare as 0, '☆' goes before any other
     * char, and every other pair falls to the base comparator.
     */
    private final TemplateSortComparator pinyinComparator = new TemplateSortComparator() {
        @Override
        public int compare(Object o1, Object o2) {
            return compareItems((SortableItem) o1, (SortableItem) o2);
        }

        @Override
        public int compareItems(SortableItem o1, SortableItem o2) {
            if (o1.getFirstChar() == o2.getFirstChar()) {
                return 0;
            }
            if (o1.getFirstChar() == '☆') {
                return -1;
            }
            if (o2.getFirstChar() == '☆') {
                return 1;
            }
            return super.compareItems(o1, o2);
        }
    };
    private final PinyinHelper characterParser = PinyinHelper.getInstance();

    /**
     * 填充排序首字母
     */
    public List<CommodityItem> fillSortLetters(List<CommodityItem> mFormData) {
        List<CommodityItem> commodityItems = new ArrayList<>();
        if (mFormData != null) {
            // Each item is changed in place, so the returned list holds the same objects as the
            // input; a null input gives an empty list.
            for (CommodityItem str : mFormData) {
                //汉字转换成拼音
                String pinyin = characterParser.toPinyin(str.getValue());
                // An empty pinyin gives an empty sortString, because substring(0, 1) throws on an empty string.
                String sortString = TextUtils.isEmpty(pinyin) ? "" : pinyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    str.setSortLetter(sortString);
                    str.setFirstChar(sortString.charAt(0));
                } else {
                    str.setSortLetter("#");
                    str.setFirstChar('#');
                }
                commodityItems.add(str);
            }
        }
        return commodityItems;
    }

    /**
     * 排序
     */
    public void sortList(List<CommodityItem> sourceDate) {
        // The pre-sort by value puts null or empty values at the end and otherwise uses
        // String.compareTo, which compares UTF-16 code units, so "B" precedes "a".
        Collections.sort(sourceDate, new Comparator<CommodityItem>() {
            @Override
            public int compare(CommodityItem o1, CommodityItem o2) {
                final String s = o1.getValue();
                final String s2 = o2.getValue();
                if (TextUtils.isEmpty(s) && TextUtils.isEmpty(s2)) {
                    return 0;
                }
                if (TextUtils.isEmpty(s)) {
                    return 1;
                }
                if (TextUtils.isEmpty(s2)) {
                    return -1;
                }
                return s.compareTo(s2);
            }
        });
        // Stable re-sort by first char, so items sharing a letter keep the value order from the
        // pass above.
        Collections.sort(sourceDate, pinyinComparator);
    }
}
