/*
 * Keeps the filter state for an approval list, turns the filter screen's choices into request
 * values and loads pages on a worker thread. createFilters builds the four filter definitions with
 * indexes 0 to 3: template, status, submit time and submitter. applyFilters reads the chosen
 * values back from a map keyed by those same indexes and stores them in FilterParams. It then
 * tells the view whether any filter is active and reloads from page 1. load fetches 20 records a
 * page through ApproveDataSource while holding the FilterParams lock, advances pageIndex only on a
 * usable response and passes the records to the view.
 */
package com.talnodex.userdefined.approve.filter;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.commonfilters.entity.ChooseFilterItem;
import com.talnodex.commonfilters.entity.FilterItem;
import com.talnodex.commonfilters.entity.GroupFilter;
import com.talnodex.commonfilters.entity.ListFilterData;
import com.talnodex.commonfilters.entity.ProjectFilter;
import com.talnodex.db.entity.Template;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.mgm.R;
import com.talnodex.plugin.SelectTemplateFilterTypeActivity;
import com.talnodex.plugin.template.model.CardChangeEvent;
import com.talnodex.plugin.template.model.TemplateRecord;
import com.talnodex.userdefined.approve.data.ApproveDataSource;
import com.talnodex.userdefined.approve.view.FilterView;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.popMenu.entity.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterPresenter extends BasePresenter<FilterView> {

    //内部类 数据获取相关表单
    public static class FilterParams {
        String approveType;
        String templateId;
        String statusCodes;
        List<String> menuCodes;
        int pageIndex = 1;
        long startTime = -1;
        long endTime = -1;
    }

    private ApproveDataSource dataModel;
    private FilterParams filterParams;

    public ArrayList<FilterItem> createFilters() {
        ArrayList<FilterItem> list = new ArrayList<>();

        //单据类型(模板)
        ChooseFilterItem approveChooseItem = new ChooseFilterItem();
        approveChooseItem.setName(StringResources.getString(R.string.shenpileixing));
        approveChooseItem.setValue(StringResources.getString(R.string.quanbu));
        approveChooseItem.setIndex(0);

        HashMap<String, Object> params1 = new HashMap<>();
        params1.put("title", StringResources.getString(R.string.shenpileixing));
        params1.put("filterType", 1);
        params1.put("templateType", "examine");
        // Passes the templateId currently applied, which is null until a template filter has been
        // chosen.
        params1.put("templateId", filterParams.templateId);
        approveChooseItem.setParams(params1);
        approveChooseItem.setClazz(SelectTemplateFilterTypeActivity.class);
        list.add(approveChooseItem);

        //单据状态
        ListFilterData approveStateItem = new ListFilterData();
        // Index 1 must match the key applyFilters reads the checked statuses from.
        approveStateItem.setIndex(1);
        approveStateItem.setMultipleSelected(true);
        approveStateItem.setTitle(StringResources.getString(R.string.shenpizhuangtai));

        List<ListFilterData.FilterItem> stateList = new ArrayList<>();
        ListFilterData.FilterItem passedItem = new ListFilterData.FilterItem();
        // Status codes are sent as they stand and joined with commas by applyFilters, in the order
        // the items were returned.
        passedItem.code = "1";
        passedItem.name = StringResources.getString(R.string.yitongguo);
        passedItem.isChecked = false;
        stateList.add(passedItem);
        ListFilterData.FilterItem failedItem = new ListFilterData.FilterItem();
        failedItem.code = "2";
        failedItem.name = StringResources.getString(R.string.yijujue);
        failedItem.isChecked = false;
        stateList.add(failedItem);
        ListFilterData.FilterItem waitingItem = new ListFilterData.FilterItem();
        waitingItem.code = "0";
        waitingItem.name = StringResources.getString(R.string.daishenpi);
        waitingItem.isChecked = false;
        stateList.add(waitingItem);
        ListFilterData.FilterItem cancelItem = new ListFilterData.FilterItem();
        cancelItem.code = "-1";
        cancelItem.name = StringResources.getString(R.string.yichexiao);
        cancelItem.isChecked = false;
        stateList.add(cancelItem);

        approveStateItem.setItems(stateList);

        list.add(approveStateItem);

        //申请时间
        ProjectFilter timeItem = new ProjectFilter();
        timeItem.setTitle(StringResources.getString(R.string.shenpifaqishijian));
        // Zero stands for unset here; applyFilters ignores a 0 timestamp, so the stored time stays
        // -1.
        timeItem.setStartTimeStamp(0);
        timeItem.setEndTimeStamp(0);
        timeItem.setIndex(2);
        list.add(timeItem);

        //申请人员
        GroupFilter operatorChooseItem = new GroupFilter();
        operatorChooseItem.setName(StringResources.getString(R.string.faqirenyuan));
        operatorChooseItem.setValue(StringResources.getString(R.string.quanbu));
        operatorChooseItem.setIndex(3);
        list.add(operatorChooseItem);
        return list;
    }

    public FilterPresenter(FilterView activity, String approveType) {
        this.attach(activity);
        this.dataModel = new ApproveDataSource();
        filterParams = new FilterParams();
        filterParams.approveType = approveType;
    }

    /**
     * Each call queues one request on the cached pool; refresh true restarts at page 1, false asks
     * for the page after the last successful one.
     */
    public void load(final boolean refresh) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
              // The whole request runs under the lock, so two queued loads run one after the
              // other, and the second sees the pageIndex the first advanced.
              synchronized (filterParams) {
                if (refresh) {
                    filterParams.pageIndex = 1;
                }
                // fetchPage returns the result to this worker thread; 20 is the page size, and the
                // current filters and pageIndex are read inside the lock.
                ResultHolder holder = dataModel.fetchPage(filterParams.approveType, filterParams.templateId
                        , filterParams.statusCodes, filterParams.startTime, filterParams.endTime, filterParams.menuCodes, 20
                        , filterParams.pageIndex);

                // Four failure paths end in showMessage without showItems: a null or failed
                // holder, a null result, an unsuccessful result (its desc is shown when non-empty)
                // and null converted data.
                if (holder == null || !holder.isSuccess()) {
                    getView().showMessage(StringResources.getString(R.string.fuwuqilianjieshibai));
                } else {
                    RemoteResult result = holder.data;
                    if(result == null){
                        getView().showMessage(StringResources.getString(R.string.fuwuqilianjieshibai));
                    }else if(!result.isSuccess()){
                        getView().showMessage(TextUtils.isEmpty(result.desc) ? StringResources.getString(R.string.fuwuqilianjieshibai) : result.desc);
                    }else{
                        CardChangeEvent cardChangeEvent = (CardChangeEvent) result.getConvertedData();
                        if(cardChangeEvent == null){
                            getView().showMessage(StringResources.getString(R.string.fuwuqilianjieshibai));
                        }else{
                            // Advanced only here, so a failed page is asked for again on the next
                            // non-refresh load.
                            filterParams.pageIndex++;
                            List<TemplateRecord> records = cardChangeEvent.getAsList(TemplateRecord.class);


                            // A null list becomes an empty one, so showItems always receives a
                            // list along with the refresh flag.
                            records = records == null ? new ArrayList<TemplateRecord>() : records;

                            getView().showItems(records, refresh);
                        }

                    }
                }
              }

            }
        });
    }

    /**
     * Keys are the indexes 0 to 3 from createFilters. A missing value or one of an unexpected type
     * leaves that filter unset rather than failing.
     */
    public void applyFilters(Map params) {
        //在这里做参数解析
        String templateId = null;
        String statusCode = null;
        List<String> menuCodes = new ArrayList<>();
        long startTime = -1;
        long endTime = -1;
        params.get(0);
        Object approveTypeObject = params.get(0);

        if (approveTypeObject instanceof Template) {
            templateId = ((Template) approveTypeObject).getTemplateId();
        }

        // Each checked code gets a trailing comma and the last comma is cut, so codes 1 and 0 give
        // "1,0"; no checked items give an empty string, which counts as unset.
        StringBuilder sb = new StringBuilder();
        Object approveStateObject = params.get(1);
        if (approveStateObject instanceof List) {
            for (int i = 0; i < ((List) approveStateObject).size(); i++) {
                Object object = ((List) approveStateObject).get(i);
                if (object instanceof ListFilterData.FilterItem) {
                    sb.append(((ListFilterData.FilterItem) object).code + ",");
                }
            }
        }
        String s = sb.toString();
        if (s.endsWith(",")) {
            s = s.substring(0, s.length() - 1);
        }

        statusCode = s;

        Object approveTimeObject = params.get(2);
        if (approveTimeObject instanceof HashMap) {
            Object _startTime = ((HashMap) approveTimeObject).get("startTimestamp");
            // Only a non-zero Long is taken; 0, null or another type leaves the time at -1.
            if (_startTime instanceof Long && ((Long) _startTime) != 0 ) {
                startTime = (Long) _startTime;
            }
            Object _endTime = ((HashMap) approveTimeObject).get("endTimestamp");
            if (_endTime instanceof Long&&((Long) _endTime) != 0) {
                endTime = (Long) _endTime;
            }
        }

        Object menuObject = params.get(3);
        // Only an ArrayList is read, and MenuItem codes are kept in order; anything else leaves
        // menuCodes as an empty list.
        if (menuObject instanceof ArrayList) {
            for (Object object : (ArrayList) menuObject) {
                if (object instanceof MenuItem) {
                    menuCodes.add(((MenuItem) object).getCode());
                }
            }
        }

        // Every field is overwritten together, so a filter missing from this map clears any
        // earlier value instead of keeping it.
        filterParams.templateId = templateId;
        filterParams.statusCodes = statusCode;
        filterParams.startTime = startTime;
        filterParams.endTime = endTime;
        filterParams.menuCodes = menuCodes;

        getView().setFilterActive(!isFilterEmpty());
        load(true);
    }

    /**
     * True only when every filter is unset: empty templateId and statusCodes, both times -1 and no
     * menu codes.
     */
    private boolean isFilterEmpty() {
        return TextUtils.isEmpty(filterParams.templateId)
                && TextUtils.isEmpty(filterParams.statusCodes)
                && filterParams.startTime == -1
                && filterParams.endTime == -1
                && CollectionUtils.isEmpty(filterParams.menuCodes);
    }
}
