/*
 * Builds the filter definitions for the schedule list and turns the user's selections back into a
 * VisitCallbackFilter. buildFilterList creates filters with indexes 0 (type), 1 (status, with a
 * checkbox keyed "delayBoxKey") and, when organisation queries are allowed, a ProductFilter
 * holding the executor filter (2) and the scope filter (3). fromParams reads a selection map keyed
 * by those same indexes and that box key. Scope items come from the cached agenda filters plus a
 * trailing custom entry. syncItemChecks rebuilds that list and carries the check states over.
 */
package com.talnodex.visit.schedule;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.commonfilters.entity.FilterData;
import com.talnodex.commonfilters.entity.GroupFilterBase;
import com.talnodex.commonfilters.entity.ListFilterData;
import com.talnodex.commonfilters.entity.OrganizationFilterData;
import com.talnodex.commonfilters.entity.ProductFilter;
import com.talnodex.commonfilters.entity.TagFilter;
import com.talnodex.contact.DataManagerFactory;
import com.talnodex.lib.authority.data.entity.Scope2;
import com.talnodex.mgm.R;
import com.talnodex.treesift.datapicker.ListAndSearchDataPickerActivity;
import com.talnodex.util.DeviceUtil;
import com.talnodex.visit.VisitCallbackFilter;
import com.talnodex.visit.activity.SubAgendaFiltersEditActivity;
import com.talnodex.visit.http.AgendaFilterPresenter;
import com.talnodex.widget.popMenu.entity.MenuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleFilters {

    /**
     * Map keys are the Integer indexes set in buildFilterList plus the String "delayBoxKey". A
     * null or empty map returns a filter with default values.
     */
    public static VisitCallbackFilter fromParams(Map map) {

        VisitCallbackFilter newParams = new VisitCallbackFilter();
        if (map == null || map.size() <= 0) {
            return newParams;
        }

        if (map.containsKey("delayBoxKey")) {
            // Unboxing the value throws if the key is present but mapped to null.
            boolean isOverdue = (boolean) map.get("delayBoxKey");
            newParams.setDelayOnly(isOverdue);
        }

        // The literal 0 autoboxes to Integer, so the map keys must be Integers, not strings.
        if (map.containsKey(0)) {
            List<ListFilterData.FilterItem> selectedTypeItems = (List<ListFilterData.FilterItem>) map.get(0);
            if (selectedTypeItems != null && selectedTypeItems.size() > 0) {
                List<String> itemTypes = new ArrayList<>();
                for (ListFilterData.FilterItem item : selectedTypeItems) {
                    // Empty codes are skipped. Selected codes "1", "" and "3" give types [1, 3],
                    // and if all are skipped an empty list is still set.
                    if (!TextUtils.isEmpty(item.code)) {
                        itemTypes.add(item.code);
                    }
                }
                newParams.setTypes(itemTypes);
            }
        }

        if (map.containsKey(1)) {
            List<ListFilterData.FilterItem> items = (List<ListFilterData.FilterItem>) map.get(1);
            if (items != null && items.size() > 0) {
                // Status is single-select, so only the first item counts. An empty code or "-1"
                // leaves the status unset.
                String code = items.get(0).code;
                if (!TextUtils.isEmpty(code) && !"-1".equals(code)) {
                    newParams.setStatus(items.get(0).code);
                }
            }
        }

        if (map.containsKey(2)) {
            List<MenuItem> scheduleIntentItems = (List<MenuItem>) map.get(2);
            if (scheduleIntentItems != null && scheduleIntentItems.size() > 0) {
                List<String> executors = new ArrayList<>();
                List<String> orgs = new ArrayList<>();
                int size = scheduleIntentItems.size();
                for (int i = 0; i < size; i++) {
                    MenuItem item = scheduleIntentItems.get(i);
                    // Items with children are departments and the rest are people. Both lists are
                    // set even when empty.
                    if (item.isHasChild()) {//选中的是部门
                        orgs.add(item.getCode());
                    } else {//选中的是人员
                        executors.add(item.getCode());
                    }
                }
                // These setters run before the key 3 block, so the codes that block adds are
                // appended to these lists instead of being replaced by them.
                newParams.setExecutorCodes(executors);
                newParams.setDepartmentCodes(orgs);
            }
        }
        if (map.containsKey(3)) {
            List<ListFilterData.FilterItem> code = (List<ListFilterData.FilterItem>) map.get(3);
            if (code != null && code.size() > 0) {
                // The chosen scope code is looked up among the cached agenda filters. The matching
                // entry's items list the codes to add.
                String scopeCode = code.get(0).code;
                if (!TextUtils.isEmpty(scopeCode)) {
                    try {
                        JSONArray statusAgendas = AgendaFilterPresenter.getAgendaFilters(1);
                        if (statusAgendas != null) {
                            for (int i = 0; i < statusAgendas.length(); i++) {
                                JSONObject object = statusAgendas.getJSONObject(i);
                                String filterCode = object.optString("code");
                                if (scopeCode.equals(filterCode)) {
                                    JSONArray scopeArray = object.getJSONArray("items");
                                    for (int j = 0; j < scopeArray.length(); j++) {
                                        String scope = scopeArray.getString(j);

                                        // Each code is tried as a department first, then as an
                                        // employee. A code that is neither is dropped.
                                        if (DataManagerFactory.createDepartmentRepository().getDepartment(scope) != null) {
                                            newParams.addDepartmentCode(scope);
                                        } else if (DataManagerFactory.createEmployeeRepository()
                                                .getEmployee(scope) != null) {
                                            newParams.addExecutorCode(scope);
                                        }
                                    }
                                    // Only the first agenda entry with a matching code is used.
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure is printed and swallowed. Codes added before the failure
                        // stay in the result.
                        e.printStackTrace();
                    }
                }
            }
        }
        return newParams;
    }

    /**
     * 根据缓存同步当前列表选择
     */
    public static void syncItemChecks(GroupFilterBase item) {

        // A null group is ignored.
        if (item == null) {
            return;
        }

        // The list is rebuilt fresh on each call with default items pre-checked. All items are
        // unchecked first, so only the states stored on the group carry over.
        List<ListFilterData.FilterItem> items = loadTypeItems();
        if (items != null && items.size() > 0) {
            for (ListFilterData.FilterItem filterItem : items) {
                filterItem.isChecked = false;
            }
            List<ListFilterData.FilterItem> filterItems = item.getItems();
            if (filterItems != null) {
                for (ListFilterData.FilterItem checked : filterItems) {
                    for (ListFilterData.FilterItem loadItem : items) {
                        // States are copied by code. If the group had A checked and the fresh list
                        // is A, B, -2, then A ends up checked and B unchecked. Old items whose
                        // code no longer exists are dropped.
                        if (!TextUtils.isEmpty(loadItem.code) && loadItem.code.equals(checked.code)) {
                            loadItem.isChecked = checked.isChecked;
                        }
                    }
                }
            }
            item.setItems(items);
        } else {
            item.getItems().clear();
        }
    }

    public static void applyWithSettingData(List<FilterData> filterItems) {
        // The third entry is cast to ProductFilter. buildFilterList adds that entry only when
        // canQueryOrg is true, so shorter lists are skipped.
        if (filterItems != null && filterItems.size() >= 3) {
            ProductFilter productFilter = (ProductFilter) filterItems.get(2);
            if (null != productFilter && null != productFilter.getWithSettingListFilterData()) {
                syncItemChecks(productFilter.getWithSettingListFilterData());
            }
        }
    }

    /**
     * Entries are added in index order. The index values set here are the keys fromParams reads
     * back from the selection map.
     */
    public static ArrayList<FilterData> buildFilterList(boolean canQueryOrg, boolean isOverdue) {
        ArrayList<FilterData> filterItems = new ArrayList<>();

        ListFilterData filterTypeData = createTypeFilter(0);
        filterTypeData.setShowBottomLine(false);
        filterItems.add(filterTypeData);

        TagFilter statusFilter = createStatusFilter(1, isOverdue);
        statusFilter.setShowBottomLine(false);
        filterItems.add(statusFilter);

        if (canQueryOrg) {

            ProductFilter productFilter = new ProductFilter();
            OrganizationFilterData orgFilter = createExecutorFilter(2);
            productFilter.setScheduleOrganizationIntentFilterData(orgFilter);
            GroupFilterBase agendaFilter = createAgendaFilter(3);
            productFilter.setWithSettingListFilterData(agendaFilter);
            filterItems.add(productFilter);

        }
        return filterItems;
    }

    /**
     * A single-select scope group. Its settings screen is opened with request code 3303, and its
     * items come from loadTypeItems.
     */
    private static GroupFilterBase createAgendaFilter(int reqCode) {

        GroupFilterBase groupFilterBase = new GroupFilterBase();

        groupFilterBase.setIndex(reqCode);
        groupFilterBase.setMultipleSelected(false);
        groupFilterBase.setTitle(StringResources.getString(R.string.shaixuanfanwei));
        groupFilterBase.setSettingClazz(SubAgendaFiltersEditActivity.class);
        groupFilterBase.setSettingRequestCode(3303);

        List<ListFilterData.FilterItem> itemList = loadTypeItems();

        groupFilterBase.setItems(itemList);
        return groupFilterBase;
    }


    /**
     * Builds one item per cached agenda filter from getAgendaFilters(1). Entries marked isDefault
     * "1" start checked. The custom entry is always appended last, so the result is never empty.
     */
    public static List<ListFilterData.FilterItem> loadTypeItems() {
        JSONArray agendas = null;
        List<ListFilterData.FilterItem> items = new ArrayList<>();

        ListFilterData.FilterItem filterItem = new ListFilterData.FilterItem();
        agendas = AgendaFilterPresenter.getAgendaFilters(1);

        int size = agendas.length();
        for (int i = 0; i < size; i++) {
            // Each element is taken as text and parsed again. An entry that fails to parse is
            // printed and skipped.
            String json = agendas.optString(i);
            JSONObject agenda = null;
            try {
                agenda = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (agenda != null) {
                filterItem = new ListFilterData.FilterItem();
                filterItem.code = agenda.optString("code");
                if ("1".equals(agenda.optString("isDefault"))) {
                    filterItem.name = agenda.optString("name");
                    filterItem.isDefault = true;
                    filterItem.isChecked = true;
                } else {
                    filterItem.name = agenda.optString("name");
                    filterItem.isDefault = false;
                    filterItem.isChecked = false;
                }
                items.add(filterItem);
            }
        }
        //添加自定义范围
        GroupFilterBase.GroupItem customItem = new GroupFilterBase.GroupItem();
        // The custom entry uses code -2 and request code 3302, keeping it apart from the cached
        // agenda codes.
        customItem.code = "-2";
        customItem.name = StringResources.getString(R.string.tianjiazidingyi);
        customItem.setRequestCode(3302);
        items.add(customItem);
        return items;
    }

    /**
     * The scopes from the contact permission and the schedule permission are concatenated, with
     * duplicates kept. Picking is done in ListAndSearchDataPickerActivity with request code 3301.
     */
    private static OrganizationFilterData createExecutorFilter(int index) {
        OrganizationFilterData data = new OrganizationFilterData();
        data.setValue("");
        data.setTitle(StringResources.getString(R.string.richengzhixingren));
        List<Scope2> scopeList = new ArrayList<>();
        List<Scope2> contactScopeList = AuthorityManager.getInstance().getScopes("F_CONTACT");
        List<Scope2> scheduleScopeList = AuthorityManager.getInstance().getScopes("F_SCHEDULE");
        scopeList.addAll(contactScopeList);
        scopeList.addAll(scheduleScopeList);
        data.setScopeList(scopeList);
        data.setIndex(index);
        data.setRequestCode(3301);
        data.setClazz(ListAndSearchDataPickerActivity.class);
        return data;
    }

    /**
     * Single-select status list. Its checkbox starts at isOverdue and uses the same "delayBoxKey"
     * that fromParams reads.
     */
    private static TagFilter createStatusFilter(int index, boolean isOverdue) {
        TagFilter filter = new TagFilter();
        filter.setIndex(index);
        filter.setMultipleSelected(false);
        filter.setTitle(StringResources.getString(R.string.richengzhuangtai));

        filter.setBoxChecked(isOverdue);
        filter.setBoxTitle(StringResources.getString(R.string.jinyanqi));
        filter.setBoxValueKey("delayBoxKey");

        List<ListFilterData.FilterItem> items = new ArrayList<ListFilterData.FilterItem>();

        ListFilterData.FilterItem item = new ListFilterData.FilterItem();
        item.code = "11";
        item.name = StringResources.getString(R.string.wuhuibao);
        items.add(item);

        // The item with code 12 appears only outside simple mode. That gives 7 items in simple
        // mode and 8 otherwise, in the order 11, 12, 8, 6, 7, 2, 3, 1.
        if (!DeviceUtil.isSimpleMode()) {
            item = new ListFilterData.FilterItem();
            item.code = "12";
            item.name = StringResources.getString(R.string.youhuibao);
            items.add(item);
        }
        item = new ListFilterData.FilterItem();
        item.code = "8";
        item.name = StringResources.getString(R.string.quehuibao);
        items.add(item);

        item = new ListFilterData.FilterItem();
        item.code = "6";
        item.name = StringResources.getString(R.string.baifangzhong);
        items.add(item);
        item = new ListFilterData.FilterItem();

        item.code = "7";
        item.name = StringResources.getString(R.string.yibaifang);
        items.add(item);

        item = new ListFilterData.FilterItem();
        item.code = "2";
        item.name = StringResources.getString(R.string.weiwancheng);
        items.add(item);

        item = new ListFilterData.FilterItem();
        item.code = "3";
        item.name = StringResources.getString(R.string.schedule_complete);
        items.add(item);

        item = new ListFilterData.FilterItem();
        item.code = "1";
        item.name = StringResources.getString(R.string.yichexiao);
        items.add(item);
        filter.setItems(items);
        return filter;
    }

    /**
     * Multi-select type list with five items, shown in the code order 1, 5, 2, 3, 4.
     */
    private static ListFilterData createTypeFilter(int index) {
        ListFilterData data = new ListFilterData();
        data.setIndex(index);
        data.setMultipleSelected(true);
        data.setTitle(StringResources.getString(R.string.richengleixing));
        List<ListFilterData.FilterItem> items = new ArrayList<ListFilterData.FilterItem>();
        ListFilterData.FilterItem item = new ListFilterData.FilterItem();
        item.code = "1";
        item.name = StringResources.getString(R.string.baifang);
        items.add(item);
        item = new ListFilterData.FilterItem();
        item.code = "5";
        item.name = StringResources.getString(R.string.xianlubaifang);
        items.add(item);
        item = new ListFilterData.FilterItem();
        item.code = "2";
        item.name = StringResources.getString(R.string.renwu);
        items.add(item);
        item = new ListFilterData.FilterItem();
        item.code = "3";
        item.name = StringResources.getString(R.string.huiyi);
        items.add(item);

        item = new ListFilterData.FilterItem();
        item.code = "4";
        item.name = StringResources.getString(R.string.peixun);
        items.add(item);
        data.setItems(items);
        return data;
    }

}
