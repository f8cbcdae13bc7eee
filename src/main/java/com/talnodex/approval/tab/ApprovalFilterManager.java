/*
 * Builds the filter panel for the approval list and turns the panel's selections back into an
 * ApprovalFilter query. buildFilterItems creates the template, process-state, optional creator and
 * department, start-time and end-time filters, giving each the next position. buildFilter reads a
 * result map keyed by those same positions and applies each selection in the same order. Both
 * methods test mShowCreatorFilter at the same points, so the positions stay aligned. The
 * organization service, injected in every constructor, builds the creator and department filters
 * and parses their results.
 */
package com.talnodex.approval.tab;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.talnodex.StringResources;
import com.talnodex.api.authority.AuthorityService;
import com.talnodex.api.organization.filter.OrganizationFilterService;
import com.talnodex.approval.ApprovalHelper;
import com.talnodex.approval.data.entity.ApprovalApplyType;
import com.talnodex.approval.data.entity.ApprovalFilter;
import com.talnodex.approval.data.entity.ApprovalProcessState;
import com.talnodex.approval.filter.entity.ApprovalFilterData;
import com.talnodex.approval.filter.entity.ApprovalTemplateFilterWrap;
import com.talnodex.commonfilters.entity.FilterItem;
import com.talnodex.commonfilters.entity.ListFilterData;
import com.talnodex.commonfilters.entity.TimeChooseFilterItem;
import com.talnodex.commonfilters.entity.TimeChooseFilterPlusData;
import com.talnodex.commonfilters.time.TimeRange;
import com.talnodex.commonfilters.treeselect.TreeSelectFilterResult;
import com.talnodex.module.approval.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.NoProguard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@NoProguard
public class ApprovalFilterManager {
    /**
     * Assigned by ARouter's injection in each constructor; it is package visible so the generated
     * injector class can set it directly.
     */
    @Autowired
    OrganizationFilterService organizationFilterService;

    private final ApprovalApplyType mApprovalApplyType;
    /**
     * When false, the creator and department filters are left out of both the built items and the
     * parsed result.
     */
    private final boolean mShowCreatorFilter;


    public ApprovalFilterManager() {
        // Injection runs first, so organizationFilterService is set before any filter is built or
        // parsed.
        ARouter.getInstance().inject(this);
        mShowCreatorFilter = true;
        mApprovalApplyType = ApprovalApplyType.COMMON;
    }

    public ApprovalFilterManager(boolean showCreatorFilter) {
        ARouter.getInstance().inject(this);
        mShowCreatorFilter = showCreatorFilter;
        mApprovalApplyType = ApprovalApplyType.COMMON;
    }

    public ApprovalFilterManager(boolean showCreatorFilter, ApprovalApplyType approvalApplyType) {
        ARouter.getInstance().inject(this);
        mShowCreatorFilter = showCreatorFilter;
        mApprovalApplyType = approvalApplyType;
    }

    /**
     * Positions depend on mShowCreatorFilter. When it is true: template 0, state 1, creator 2,
     * department 3, start time 4, end time 5. When it is false, start time becomes 2 and end time
     * becomes 3.
     */
    public ArrayList<FilterItem> buildFilterItems() {
        ArrayList<FilterItem> filterItems = new ArrayList<>();
        int i = 0;
        filterItems.add(createTemplateFilter(i++));

        filterItems.add(createStateFilter(i++));

        if (mShowCreatorFilter) {
            filterItems.add(createCreatorFilter(i++));
        }

        if (mShowCreatorFilter) {
            filterItems.add(createDeptFilter(i++));
        }

        filterItems.add(createStartTimeFilter(i++));
        filterItems.add(createEndTimeFilter(i++));
        return filterItems;
    }

    /**
     * result must come from items built with the same mShowCreatorFilter value. Each apply step
     * reads the entry at the position its filter was created with, so a different layout would
     * read another filter's entry.
     */
    public ApprovalFilter buildFilter(Map result) {
        ApprovalFilter approvalFilter = new ApprovalFilter();
        int i = 0;
        applyTemplateFilter(approvalFilter, result, i++);
        applyProcessStateFilter(approvalFilter, result, i++);

        if (mShowCreatorFilter) {
            applyEmployeeFilter(approvalFilter, result, i++);
        }

        if (mShowCreatorFilter) {
            applyDeptFilter(approvalFilter, result, i++);
        }

        applyCreateTimeFilter(approvalFilter, result, i++);
        applyFinishTimeFilter(approvalFilter, result, i++);
        return approvalFilter;
    }

    /**
     * Reads a time range at the given position; when parseFilterResult returns null, the create
     * start and end times stay unset.
     */
    private void applyCreateTimeFilter(ApprovalFilter approvalFilter, Map result, int i) {
        int index = i++;
        TimeRange createTimeRange = TimeChooseFilterItem.parseFilterResult(result, index);
        if (createTimeRange != null) {
            approvalFilter.setCreateStartTime(createTimeRange.startTime);
            approvalFilter.setCreateEndTime(createTimeRange.endTime);
        }
    }

    /**
     * Works like the start-time step, but fills the finish start and end times from the end-time
     * filter's position.
     */
    private void applyFinishTimeFilter(ApprovalFilter approvalFilter, Map result, int i) {
        int index = i++;
        TimeRange createTimeRange = TimeChooseFilterItem.parseFilterResult(result, index);
        if (createTimeRange != null) {
            approvalFilter.setFinishStartTime(createTimeRange.startTime);
            approvalFilter.setFinishEndTime(createTimeRange.endTime);
        }
    }

    /**
     * Department codes come from the multi-select result; the penetrate flag is "1" when
     * sub-departments are included and "0" otherwise.
     */
    private void applyDeptFilter(ApprovalFilter approvalFilter, Map result, int i) {
        int index = i++;
        TreeSelectFilterResult deptFilterResult = organizationFilterService.createMultiFilter(result, index);
        approvalFilter.setDeptCodes(deptFilterResult.getCodes());
        approvalFilter.setPenetrate(deptFilterResult.isIncludeSub() ? "1" : "0");
    }



    /**
     * The creator filter is read as a single selection, and only its codes are kept.
     */
    private void applyEmployeeFilter(ApprovalFilter approvalFilter, Map result, int i) {
        int index = i++;
        approvalFilter.setEmployCodes(organizationFilterService.createSingleFilter(result, index).getCodes());
    }

    /**
     * An absent or empty selection sets process states to null, not to an empty list. Otherwise
     * each item's code is parsed as an int, so codes "1" and "3" give [1, 3]. A non-numeric code
     * throws NumberFormatException.
     */
    private void applyProcessStateFilter(ApprovalFilter approvalFilter, Map result, int i) {
        int index = i++;
        // Unchecked cast: the map value at this position is expected to be the list of items
        // produced by the state filter.
        List<ListFilterData.FilterItem> processStateList = (List<ListFilterData.FilterItem>) result.get(index);
        if (CollectionUtils.isEmpty(processStateList)) {
            approvalFilter.setProcessStates(null);
        } else {
            List<Integer> processStates = CollectionUtils.map(processStateList, new CollectionUtils.Converter<ListFilterData.FilterItem, Integer>() {
                @Override
                public Integer convert(int index, ListFilterData.FilterItem processState) {
                    return Integer.parseInt(processState.code);
                }
            });
            approvalFilter.setProcessStates(processStates);
        }
    }

    /**
     * Template ids arrive as strings and are converted with Long.parseLong, so "42" becomes 42L
     * and a non-numeric id throws NumberFormatException.
     */
    private void applyTemplateFilter(ApprovalFilter approvalFilter, Map result, int i) {
        int index = i++;
        TreeSelectFilterResult approvalTemplateFilterWrap = ApprovalTemplateFilterWrap.parse(result, index);
        List<String> stringTemplateIds = approvalTemplateFilterWrap.getCodes();
        List<Long> templateIds = CollectionUtils.map(stringTemplateIds, new CollectionUtils.Converter<String, Long>() {
            @Override
            public Long convert(int index, String stringTemplateId) {
                return Long.parseLong(stringTemplateId);
            }
        });
        approvalFilter.setTemplateIds(templateIds);
    }

    private FilterItem createTemplateFilter(int index) {
        // ApprovalFilterData is given the apply type chosen at construction, along with its
        // check-box and selection texts.
        ApprovalFilterData filter = new ApprovalFilterData(index);
        filter.setCheckBoxText(StringResources.getString(R.string.buxian));
        filter.setCheckBoxEnable(true);
        filter.setTitle(StringResources.getString(R.string.shenpimuban));
        filter.setSelectText(StringResources.getString(R.string.xuanzemuban));
        filter.setDefaultSelectText(StringResources.getString(R.string.weixuanze));
        filter.setApprovalApplyType(mApprovalApplyType);
        return filter;
    }

    /**
     * A multi-select list whose items follow ApprovalHelper.getDisplayStatuses in order; each
     * item's code is what applyProcessStateFilter later parses as an int.
     */
    private FilterItem createStateFilter(int index) {
        ListFilterData listFilterData = new ListFilterData();
        listFilterData.setMultipleSelected(true);
        listFilterData.setIndex(index);
        listFilterData.setTitle(StringResources.getString(R.string.shenpizhuangtai));

        List<ListFilterData.FilterItem> stateItems = new ArrayList<>();
        for (ApprovalProcessState state : ApprovalHelper.getDisplayStatuses()) {
            ListFilterData.FilterItem item = new ListFilterData.FilterItem();
            item.code = state.getCode();
            item.name = state.getName();
            stateItems.add(item);
        }
        listFilterData.setItems(stateItems);
        return listFilterData;
    }

    private FilterItem createCreatorFilter(int index) {
        OrganizationFilterService creatorFilterService = organizationFilterService;
        // Delegates to the organization service with the position and display texts;
        // applyEmployeeFilter reads the result back through createSingleFilter.
        return creatorFilterService.createFilter(index,
                StringResources.getString(R.string.buxian),
                true,
                StringResources.getString(R.string.faqirenyuan),
                StringResources.getString(R.string.xuanzerenyuan),
                StringResources.getString(R.string.weixuanze));
    }

    private FilterItem createDeptFilter(int index) {
        // Looks up AuthorityService through ARouter on each call and passes the authorities for
        // "F_CONTACT" to the department filter, whose result applyDeptFilter reads with
        // createMultiFilter.
        AuthorityService authorityService = ARouter.getInstance().navigation(AuthorityService.class);
        return organizationFilterService.createFilter(index,
                StringResources.getString(R.string.baohanzibumen),
                true,
                StringResources.getString(R.string.xuanzebumen),
                StringResources.getString(R.string.weixuanze),
                 authorityService.getAuthorities("F_CONTACT"));
    }

    private FilterItem createStartTimeFilter(int index) {
        // The start-time and end-time filters share the same builder settings, allowing both
        // future and past ranges; applyCreateTimeFilter parses this one.
        return TimeChooseFilterPlusData.TimeChooseFilterPlusDataBuilder.create(StringResources.getString(R.string.faqishijian), index)
                .chooseFutureable(true)
                .chooseHistoryable(true)
                .chooseFilterItems(1, 5, 8, 3, 7, 10)
                .build();
    }

    private FilterItem createEndTimeFilter(int index) {
        // applyFinishTimeFilter parses this one.
        return TimeChooseFilterPlusData.TimeChooseFilterPlusDataBuilder.create(StringResources.getString(R.string.jieshushijian), index)
                .chooseFutureable(true)
                .chooseHistoryable(true)
                .chooseFilterItems(1, 5, 8, 3, 7, 10)
                .build();
    }

}
