/*
 * Builds the four filter panels of the log list (status, template, employee and time) from the
 * status and template lists given at construction, and turns the values those panels return into a
 * DailyCondition. Each panel carries an index from 1 to 4, and parseCondition reads the returned
 * map by those same keys, so the index set in a build method and the key read in parseCondition
 * must change together. syncChecked works the other way: it marks the checked item in the first
 * two panels from an existing condition and expects the list in the order buildFilters produces.
 */
package com.talnodex.userdefined.daily;

import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.commonfilters.entity.EmployeeWithoutOrgnizationFilter;
import com.talnodex.commonfilters.entity.FilterItem;
import com.talnodex.commonfilters.entity.ListFilterData;
import com.talnodex.commonfilters.entity.ProjectFilter;
import com.talnodex.db.entity.Template;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.daily.entity.DailyCondition;
import com.talnodex.userdefined.daily.entity.DailyStatus;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : * 构造、转换日志筛选器
 */

public class DailyFilterBuilder {
    /**
     * Both lists are kept as passed in and are only read when buildFilters runs, so the panel
     * items follow their order at that moment.
     */
    private List<DailyStatus> statuses;
    private List<Template> templates;



    public DailyFilterBuilder(List<DailyStatus> statuses, List<Template> templates) {
        this.statuses = statuses;
        this.templates = templates;
    }

    /**
     * Returns a new list on each call with status at position 0, template at 1, employee at 2 and
     * time at 3; syncChecked depends on positions 0 and 1.
     */
    public ArrayList<FilterItem> buildFilters() {
        ArrayList<FilterItem> list = new ArrayList<>();
        // 日志状态
        list.add(buildStatusFilter());
        // 日志类型
        list.add(buildTemplateFilter());
        // 员工筛选
        list.add(buildEmployeeFilter());
        // 时间筛选
        list.add(buildTimeFilter());
        return list;
    }

    /**
     * Starts from DailyCondition.createDefault(), so a key that is missing or holds an unexpected
     * type leaves that part of the default untouched. Keys are the Integer panel indexes 1 to 4
     * set by the build methods.
     */
    public DailyCondition parseCondition(Map values) {
        DailyCondition condition = DailyCondition.createDefault();
        // list filter
        // 日志状态
        Object listFilterStatus = values.get(1);
        // Only an ArrayList is accepted here; any other List type is ignored and the default
        // status stays.
        if (listFilterStatus instanceof ArrayList) {
            if (!CollectionUtils.isEmpty((ArrayList) listFilterStatus)) {
                // The status panel is single-select, so only the first selected item is read and
                // its code becomes the status.
                condition.setDailyStatus(((ArrayList<ListFilterData.FilterItem>) listFilterStatus).get(0).code);
            }
        }
        // 日志类型
        Object listFilterTemplate = values.get(2);
        if (listFilterTemplate instanceof ArrayList) {
            if (!CollectionUtils.isEmpty((ArrayList) listFilterTemplate)) {
                // Both the id and the display name come from the same first selected item.
                condition.setTemplateId(((ArrayList<ListFilterData.FilterItem>) listFilterTemplate).get(0).code);
                condition.setTemplateName(((ArrayList<ListFilterData.FilterItem>) listFilterTemplate).get(0).name);
            }
        }
        // 员工筛选
        Object employeeFilter = values.get(3);
        if (employeeFilter instanceof HashMap) {
            // If the map has no "empCodes" entry, the condition receives null employee codes.
            condition.setEmployeeCodes((List<String>) ((HashMap) employeeFilter).get("empCodes"));
        }
        // 时间筛选
        Object valuesObj = values.get(4);
        if (valuesObj instanceof HashMap) {
            HashMap value = (HashMap) valuesObj;
            // Both entries must be Long or absent; an absent entry sets a null time on the
            // condition.
            Long startTimestamp = (Long) value.get("startTimestamp");
            Long endTimestamp = (Long) value.get("endTimestamp");
            condition.setStartTime(startTimestamp);
            condition.setEndTime(endTimestamp);
        }
        return condition;
    }

    // 根据条件同步选中项
    public void syncChecked(ArrayList<FilterItem> filterItems, DailyCondition mCondition){
        // An empty or null list leaves everything unchanged.
        if (CollectionUtils.isEmpty(filterItems)) {
            return;
        }
        FilterItem listFilter = filterItems.get(0);
        if(listFilter instanceof ListFilterData) {
            for(ListFilterData.FilterItem item:((ListFilterData) listFilter).getItems()) {
                // Sets every item, not just the match, so an item checked earlier is cleared; if
                // the condition's status matches no code, nothing stays checked.
                item.isChecked = item.code.equals(mCondition.getDailyStatus());
            }
        }
        FilterItem listFilter2 = filterItems.get(1);
        if(listFilter2 instanceof ListFilterData) {
            for(ListFilterData.FilterItem item:((ListFilterData) listFilter2).getItems()) {
                item.isChecked = item.code.equals(mCondition.getTemplateId());
            }
        }
    }

    private ListFilterData buildStatusFilter() {
        ListFilterData listFilter1 = new ListFilterData();
        // Index 1 is the key parseCondition reads for the status selection.
        listFilter1.setIndex(1);
        listFilter1.setMultipleSelected(false);
        listFilter1.setTitle(StringResources.getString(R.string.rizhizhuangtai));
        List<ListFilterData.FilterItem> items1 = new ArrayList<>();
        listFilter1.setItems(items1);
        // 日志状态
        for (DailyStatus status : statuses) {
            ListFilterData.FilterItem item = new ListFilterData.FilterItem();
            item.name = status.getName();
            item.code = status.getCode();
            // ALL_DAILY is matched by reference, and it starts out as both the default and the
            // checked item.
            item.isDefault = status == DailyStatus.ALL_DAILY;
            item.isChecked = status == DailyStatus.ALL_DAILY;
            items1.add(item);
        }
        return listFilter1;
    }

    private ListFilterData buildTemplateFilter() {
        ListFilterData listFilter2 = new ListFilterData();
        // Index 2 is the key parseCondition reads for the template selection.
        listFilter2.setIndex(2);
        listFilter2.setMultipleSelected(false);
        listFilter2.setTitle(StringResources.getString(R.string.rizhileixing));
        List<ListFilterData.FilterItem> items2 = new ArrayList<>();
        listFilter2.setItems(items2);
        // 日志类型
        for (Template template : templates) {
            ListFilterData.FilterItem item = new ListFilterData.FilterItem();
            item.name = template.getTemplateName();
            item.code = template.getTemplateId();
            // Template id "-1" is the default and starts checked; loadLocalLogs and
            // findAdjacentFiltered in DailyManager skip the template filter for "-1".
            item.isDefault = "-1".equals(template.getTemplateId());
            item.isChecked = "-1".equals(template.getTemplateId());
            items2.add(item);
        }
        return listFilter2;
    }

    private FilterItem buildEmployeeFilter() {
        // The constructor argument 3 is the index parseCondition reads for the employee selection,
        // whose map must hold "empCodes".
        EmployeeWithoutOrgnizationFilter employeeFilter = new EmployeeWithoutOrgnizationFilter(3);
        employeeFilter.setCheckBoxEnable(false);
        employeeFilter.setTitle(StringResources.getString(R.string.faqirenyuan));
        employeeFilter.setCheckBoxText(StringResources.getString(R.string.weixuanze));
        employeeFilter.setSelectText(StringResources.getString(R.string.xuanzerenyuan));
        employeeFilter.setDefaultSelectText(StringResources.getString(R.string.weixuanze));
        // The employees offered are limited to the scopes the AuthorityManager returns for
        // "F_JOURNEL".
        employeeFilter.setScopes(AuthorityManager.getInstance().getScopes("F_JOURNEL"));
        return employeeFilter;
    }

    private ProjectFilter buildTimeFilter() {
        // 时间筛选
        ProjectFilter filterI = new ProjectFilter();
        // Both timestamps start at 0; parseCondition reads the chosen range from index 4 as
        // "startTimestamp" and "endTimestamp".
        filterI.setStartTimeStamp(0L);
        filterI.setEndTimeStamp(0L);
        filterI.setIndex(4);
        return filterI;
    }
}
