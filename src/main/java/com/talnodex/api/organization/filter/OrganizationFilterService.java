/*
 * Builds organization filter entries for the common filters module. It makes a FilterItem from a
 * type, name, pinyin keyword and checked items, and single- or multi-select tree results from a
 * map plus a filter code.
 */
package com.talnodex.api.organization.filter;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.talnodex.commonfilters.entity.FilterItem;
import com.talnodex.commonfilters.treeselect.TreeSelectFilterResult;
import com.talnodex.lib.authority.data.entity.Scope2;

import java.util.List;
import java.util.Map;

public interface OrganizationFilterService extends IProvider {

    /**
     * Here the complete checked items come as one string; the overload below takes them as a
     * Scope2 list instead.
     */
    public FilterItem createFilter(final int filterType, final String filterName, final boolean shouldUpdatePy,
                                   String pinyinKeyWord, String simpleCheckedItem, String completeCheckedItem);

    public FilterItem createFilter(final int filterType, final String filterName, final boolean shouldUpdatePy,
                                   String pinyinKeyWord, String simpleCheckedItem, List<Scope2> completeCheckedItem);

    /**
     * The map is raw-typed, so its key and value types are not checked at compile time.
     */
    TreeSelectFilterResult createSingleFilter(Map map, int organizationFilter);


    TreeSelectFilterResult createMultiFilter(Map map, int organizationFilter);
}
