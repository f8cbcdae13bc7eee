/*
 * Supplies result processors for organization-type filters, looked up either by a string key or by
 * the picker activity's class. One OrganizationProcessor instance is registered under both
 * lookups, and class lookups with no match fall back to it. getInstance prefers the loader
 * registered in FilterDataRegistry when that loader is a FilterRegistry; otherwise it lazily
 * creates one shared default. The processor turns the picker's returned node list into MenuItems,
 * stores their codes on the filter data and shows the items in the value view.
 */
package com.talnodex.commonfilters.factory;

import android.content.Intent;

import com.talnodex.commonfilters.entity.OrganizationFilterData;
import com.talnodex.commonfilters.loader.FilterDataLoader;
import com.talnodex.commonfilters.loader.FilterDataRegistry;
import com.talnodex.plugin.notice.OrgNode;
import com.talnodex.treesift.datapicker.ListAndSearchDataPickerActivity;
import com.talnodex.widget.popMenu.entity.MenuItem;
import com.talnodex.widget.views.AutoEllipsisTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组织架构类筛选的结果处理器。"organizationschedule"：人员/部门选择页（ListAndSearchDataPickerActivity）
 * 返回的 "ORG_TREE_SIFT_PARAMS_RESULT" 节点列表转为已选的 MenuItem。
 */
public class FilterRegistry implements FilterDataLoader {
    public static final String KEY_ORGANIZATION_SCHEDULE = "organizationschedule";

    private static FilterRegistry defaultInstance;

    private final Map<String, Processor> processorsByKey = new HashMap<>();
    /**
     * Keyed by the exact Class, so a subclass of the picker activity does not match here and goes
     * through the fallback in getProcessorByClass.
     */
    private final Map<Class, Processor> processorsByClass = new HashMap<>();

    public FilterRegistry() {
        Processor organization = new OrganizationProcessor();
        processorsByKey.put(KEY_ORGANIZATION_SCHEDULE, organization);
        processorsByClass.put(ListAndSearchDataPickerActivity.class, organization);
    }

    /**
     * 启动时注册的实例；未注册时用默认实例
     */
    public static synchronized FilterRegistry getInstance() {
        FilterDataLoader loader = FilterDataRegistry.getInstance().getLoader();
        if (loader instanceof FilterRegistry) {
            return (FilterRegistry) loader;
        }
        // Created once and then reused. The method is synchronized on the class, so concurrent
        // first calls do not create two instances. A loader registered later still takes
        // precedence on the next call, because the registry is checked first.
        if (defaultInstance == null) {
            defaultInstance = new FilterRegistry();
        }
        return defaultInstance;
    }

    @Override
    public Processor getProcessorByKey(String key) {
        return processorsByKey.get(key);
    }

    /**
     * 没有对应的处理器时按组织架构选择处理
     */
    @Override
    public Processor getProcessorByClass(Class clazz) {
        Processor processor = processorsByClass.get(clazz);
        return processor != null ? processor : processorsByKey.get(KEY_ORGANIZATION_SCHEDULE);
    }

    private static class OrganizationProcessor implements Processor {

        @Override
        public List parseResult(Intent data, OrganizationFilterData filterData, AutoEllipsisTextView valueView) {
            List<MenuItem> items = new ArrayList<>();
            Object result = data.getSerializableExtra("ORG_TREE_SIFT_PARAMS_RESULT");
            // A missing or non-list extra yields an empty selection, which still replaces the
            // filter's selected codes with an empty list.
            if (result instanceof List) {
                for (Object node : (List) result) {
                    // OrgNode entries become new MenuItems built from the node's name and code,
                    // MenuItem entries are kept as they are, and elements of any other type are
                    // dropped.
                    if (node instanceof OrgNode) {
                        MenuItem item = new MenuItem(true, ((OrgNode) node).getName(), ((OrgNode) node).getCode());
                        items.add(item);
                    } else if (node instanceof MenuItem) {
                        items.add((MenuItem) node);
                    }
                }
            }
            List<String> codes = new ArrayList<>();
            for (MenuItem item : items) {
                codes.add(item.getCode());
            }
            // Codes are stored in the same order as the items shown in the value view.
            filterData.setSelected(codes);
            if (valueView != null) {
                valueView.setAutoEllipsisData(items);
            }
            return items;
        }

        @Override
        public void clearSelection(OrganizationFilterData filterData, AutoEllipsisTextView valueView) {
            filterData.clearAllSetted();
            if (valueView != null) {
                valueView.setAutoEllipsisData(null);
            }
        }
    }
}
