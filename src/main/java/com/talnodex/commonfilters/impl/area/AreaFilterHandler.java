/*
 * Locates the filter item that opens AreaChooseActivity, then overwrites that item's entry in a
 * values map with the activity's current selection.
 */
package com.talnodex.commonfilters.impl.area;

import com.talnodex.basechoose.ui.AreaChooseActivity;
import com.talnodex.commonfilters.handler.FilterHandler;
import com.talnodex.commonfilters.entity.ChooseFilterItem;
import com.talnodex.commonfilters.entity.FilterItem;

import java.util.List;
import java.util.Map;

public class AreaFilterHandler implements FilterHandler {

    @Override
    public int findIndex(List<FilterItem> list) {
        // Returns the index of the first matching ChooseFilterItem, or -1 if none matches; a match
        // also resets AreaChooseActivity's stored selection.
        int result = -1;
        for (FilterItem filterItem : list) {
            if (filterItem instanceof ChooseFilterItem) {
                Class clazz = ((ChooseFilterItem) filterItem).getClazz();
                if (clazz.equals(AreaChooseActivity.class)) {
                    AreaChooseActivity.resetSelection();
                    result = filterItem.getIndex();
                    break;
                }
            }
        }

        return result;
    }

    @Override
    public void replaceValue(Map map, int index) {
        if(index == -1){
            return;
        }
        // Only a key that already holds a non-null value is replaced; index is boxed to Integer,
        // so keys of another type never match.
        if (map.get(index) != null) {
            map.remove(index);
            map.put(index, AreaChooseActivity.getSelection());
        }
    }

}
