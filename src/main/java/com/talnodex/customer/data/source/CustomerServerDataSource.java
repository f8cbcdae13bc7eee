/*
 * Implements CustomerDataSource by answering each request through the callback it is handed,
 * before the method returns. Six lookups fill a RequestParamBuilder and pass an AppConfig URL, the
 * built params and a Gson target type to a fresh HttpCache.loadCache; four of them turn a null
 * result into onFailure(-256) with the R.string.wufahuoqushuju text. Four others read or write the
 * VisitDraftManager, ContactCache or SearchHistoryCache singletons. Every other method except
 * fetchCustomerCache ignores its arguments and reports that same failure at once, while
 * fetchCustomerCache returns null without touching its callback.
 */
package com.talnodex.customer.data.source;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.config.AppConfig;
import com.talnodex.customer.data.draft.CustomerDraft;
import com.talnodex.customer.data.cache.ContactCache;
import com.talnodex.customer.data.cache.SearchHistoryCache;
import com.talnodex.customer.data.entity.CommoditySettingOption;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.data.entity.CustomerAreaStat;
import com.talnodex.customer.data.entity.CustomerAttachment;
import com.talnodex.customer.data.entity.CustomerBrief;
import com.talnodex.customer.data.entity.CustomerConfig;
import com.talnodex.customer.data.entity.CustomerContact;
import com.talnodex.customer.data.entity.CustomerContactInfo;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.customer.data.entity.CustomerFinance;
import com.talnodex.customer.data.entity.CustomerFollowerInfo;
import com.talnodex.customer.data.entity.CustomerItem;
import com.talnodex.customer.data.entity.CustomerListResult;
import com.talnodex.customer.data.entity.CustomerListResult2;
import com.talnodex.customer.data.entity.CustomerLocation;
import com.talnodex.customer.data.entity.CustomerPageItem;
import com.talnodex.customer.data.entity.CustomerPageResult;
import com.talnodex.customer.data.entity.CustomerPsi;
import com.talnodex.customer.data.entity.CustomerRecord;
import com.talnodex.customer.data.entity.CustomerType;
import com.talnodex.customer.data.entity.CurrentScheduleSection;
import com.talnodex.customer.data.entity.FilterItem;
import com.talnodex.customer.data.entity.HistoryLog;
import com.talnodex.customer.data.entity.NearbyCustomerResult;
import com.talnodex.customer.data.entity.VisitPlan;
import com.talnodex.customer.data.entity.WorkRecord;
import com.talnodex.db.entity.CustomerCache;
import com.talnodex.db.entity.ScheduleDraft;
import com.talnodex.deprecated._customer.net.entity.CustomColumn;
import com.talnodex.deprecated._customernew.entity.CustomerEntity;
import com.talnodex.http.cache.HttpCache;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.database.DbOperator;
import com.talnodex.visit.schedule.VisitDraftManager;
import com.talnodex.work.entity.WorkSummary;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CustomerServerDataSource implements CustomerDataSource {
    private final Context context;
    private final DbOperator preferences;

    /**
     * Obtains the DbOperator instance for the given context once, at construction, rather than per
     * request.
     */
    public CustomerServerDataSource(Context context) {
        this.context = context;
        this.preferences = DbOperator.getInstance(context);
    }

    /**
     * 分页获取客户列表
     *
     * @param pageIndex      请求第几页
     * @param pageSize       一页记录数
     * @param orderType      排序类型
     * @param customerFilter 筛选条件，可为空
     * @param callback       回调
     */
    @Override
    public void fetchCustomerPage(int pageIndex, int pageSize,
                                  int orderType, JSONObject customerFilter,
                                  CustomerDataCallback callback) {
        RequestParamBuilder builder = new RequestParamBuilder();
        builder.put("pageIndex", pageIndex);
        builder.put("pageSize", pageSize);
        builder.put("orderType", orderType);
        // customerFilter is added only when non-null, so a null filter leaves the key out of the
        // request instead of sending an empty value.
        if (customerFilter != null) {
            builder.put("customerFilter", customerFilter);
        }
        HttpCache<CustomerPageResult> httpCache = new HttpCache<>();
        // The anonymous TypeToken subclass keeps the full generic type for Gson, which a plain
        // class literal cannot express; loadCache receives the page URL, the built params and that
        // type.
        CustomerPageResult result = httpCache.loadCache(AppConfig.getCustomerPageUrl(), builder.build(),
                new TypeToken<CustomerPageResult>() {
                }.getType());
        // An empty page counts as failure too: if loadCache yields a result whose getRecords()
        // holds zero rows, the caller gets onFailure(-256, ...) and never an empty onSuccess, so
        // paging code must treat this failure as a possible end of data.
        if (result != null && !CollectionUtils.isEmpty(result.getRecords())) {
            callback.onSuccess(result);
        } else {
            callback.onFailure(-256,
                    StringResources.getString(R.string.wufahuoqushuju));
        }
    }

    @Override
    public void fetchCustomerListByKeyword(String searchValue, int pageSize, int pageIndex,
                                           int searchType, DataCallback<List<Customer>> callback) {
        // Fails at once with -256 and the R.string.wufahuoqushuju text; searchValue, paging and
        // searchType are never read.
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void fetchCustomersByEmployee(int pageIndex, int pageSize, String keyword, DataCallback<CustomerListResult> callback) {
        // Same immediate failure; the paging and keyword arguments have no effect.
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public CustomerCache fetchCustomerCache(DataCallback<CustomerCache> callback) {
        // Returns null and never calls the callback, so a caller waiting on either the return
        // value or the callback gets no customer cache from this class.
        return null;
    }

    @Override
    public void searchCustomers(int pageIndex, int pageSize, String customerName, DataCallback<List<Customer>> callback) {
        RequestParamBuilder builder = new RequestParamBuilder();
        builder.put("pageIndex", pageIndex);
        builder.put("pageSize", pageSize);
        // customerName goes out under the key searchText, next to the two paging values.
        builder.put("searchText", customerName);
        HttpCache<List<Customer>> httpCache = new HttpCache<>();
        List<Customer> result = httpCache.loadCache(AppConfig.getCustomerSearchUrl(), builder.build(),
                new TypeToken<List<Customer>>() {
                }.getType());
        // onSuccess receives whatever loadCache returned, with no null or empty check, unlike
        // fetchCustomerPage, so the callback must handle a null list itself.
        callback.onSuccess(result);
    }

    @Override
    public void fetchCustomerByEmpCode(String customerType, String keyword, DataCallback<CustomerListResult2> callback) {
        RequestParamBuilder builder = new RequestParamBuilder();
        // customerType is sent under empCode and keyword under isMine, so callers must pass the
        // values in that order whatever the parameter names suggest.
        builder.put("empCode", customerType);
        builder.put("isMine", keyword);
        HttpCache<CustomerListResult2> httpCache = new HttpCache<>();
        // CustomerListResult2 has no type parameters, so its class literal is enough for loadCache
        // here and no TypeToken is needed.
        CustomerListResult2 customerListResult = httpCache.loadCache(AppConfig.getCustomerByEmpCodeUrl(),
                builder.build(), CustomerListResult2.class);
        if (customerListResult == null) {
            callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
        } else {
            callback.onSuccess(customerListResult);
        }
    }

    @Override
    public void fetchNearbyCustomers(double lon, double lat, float scope, int pageIndex, int pageSize, int orderType, DataCallback<NearbyCustomerResult> callback) {
        // Reports the failure without using the coordinates, scope, paging or order type.
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void fetchCustomerTypeList(String customerTypeEtc, DataCallback<List<Customer>> callback) {
        // The type filter string is ignored; the callback always gets onFailure.
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void fetchCustomerContacts(String searchKey, DataCallback<List<CustomerFollowerInfo>> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void fetchCustomersByIds(List<String> searchKey, DataCallback<List<CustomerBrief>> callback) {
        // The id list is not read, even when empty or null.
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void fetchCustomerRecords(String keyword, int pageIndex, int pageSize,
                                     String sortField, String sortOrder,
                                     DataCallback<List<FilterItem>> callback) {
        RequestParamBuilder builder = new RequestParamBuilder();
        builder.put("searchName", keyword);
        builder.put("pageIndex", pageIndex);
        builder.put("pageSize", pageSize);
        // sortField and sortOrder are sent as orderField and orderType, after the search name and
        // paging values.
        builder.put("orderField", sortField);
        builder.put("orderType", sortOrder);
        HttpCache<List<FilterItem>> httpCache = new HttpCache<>();
        List<FilterItem> result = httpCache.loadCache(AppConfig.getCustomerFilterUrl(), builder.build(),
                new TypeToken<List<FilterItem>>() {
                }.getType());
        // A null result becomes an empty ArrayList, so this method always ends in onSuccess and
        // the callback never sees null; an empty search simply yields zero items.
        if (result == null) {
            result = new ArrayList<>();
        }
        callback.onSuccess(result);
    }

    @Override
    public void fetchCustomerLocation(String customerCode,
                                      double targetLongitude,
                                      double targetLatitude,
                                      String customerName,
                                      String customerAddr,
                                      DataCallback<CustomerLocation> callback) {
        // None of the six arguments before the callback is read.
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void fetchCustomerFinance(String customerCode, DataCallback<CustomerContactInfo> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void fetchCustomerFinanceList(List<String> customerCode, DataCallback<List<CustomerContactInfo>> callback) {
        // Fails for the whole list at once; no per-code result is produced.
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void fetchCustomerDetail(String customerCode, DataCallback<CustomerDetail> callback) {
        RequestParamBuilder paramBuilder = new RequestParamBuilder();
        paramBuilder.put("customerCode", customerCode);
        // needSourceType is always sent as the string "1" alongside the customer code.
        paramBuilder.put("needSourceType", "1");
        HttpCache<CustomerDetail> httpCache = new HttpCache<>();
        CustomerDetail customerDetail = httpCache.loadCache(AppConfig.getCustomerDetailUrl(), paramBuilder.build(),
                new TypeToken<CustomerDetail>() {
                }.getType());
        // Only a null detail fails; since CustomerDetail is a single object there is no emptiness
        // check, so a detail with blank fields still reaches onSuccess.
        if (customerDetail != null) {
            callback.onSuccess(customerDetail);
        } else {
            callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
        }
    }

    @Override
    public void fetchVisitRecords(String code, DataCallback<List<ScheduleDraft>> callback) {
        // Reads drafts from the VisitDraftManager singleton rather than through HttpCache, and
        // always reports success with the list getDraftList returns for code.
        callback.onSuccess(VisitDraftManager.getInstance().getDraftList(code));
    }

    @Override
    public void deleteCustomer(String customerCode, Refreshable callback) {
        // Refreshable callbacks get the same onFailure(-256, ...) as the DataCallback ones, so no
        // delete is attempted.
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void deleteCustomers(String customerCode, List<String> contactCodes, Refreshable callback) {
        // Neither the customer code nor any contact code is used.
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void updateCustomerFlag(String objCode, boolean objType, Refreshable callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void fetchEmployeeCustomerPage(int pageIndex, int pageSize, String keyword, DataCallback<CustomerPageResult> callback) {
        RequestParamBuilder builder = new RequestParamBuilder();
        builder.put("pageIndex", pageIndex);
        builder.put("pageSize", pageSize);
        // keyword is sent as employeeCode, so callers pass an employee code here rather than free
        // search text.
        builder.put("employeeCode", keyword);
        HttpCache<CustomerPageResult> httpCache = new HttpCache<>();
        CustomerPageResult result = httpCache.loadCache(AppConfig.getEmployeeCustomerPageUrl(), builder.build(),
                new TypeToken<CustomerPageResult>() {
                }.getType());
        // Same rule as fetchCustomerPage: a null result or an empty records list both go to
        // onFailure, never to an empty onSuccess.
        if (result != null && !CollectionUtils.isEmpty(result.getRecords())) {
            callback.onSuccess(result);
        } else {
            callback.onFailure(-256,
                    StringResources.getString(R.string.wufahuoqushuju));
        }
    }

    @Override
    public void fetchCustomerFromCache(String code, DataCallback<CustomerContact> callback) {
        // Looks up code in the ContactCache singleton; a miss that comes back as null becomes
        // onFailure(-256, ...), a hit goes straight to onSuccess.
        CustomerContact contact = ContactCache.getInstance().getContact(code);
        if (contact == null) {
            callback.onFailure(-256,
                    StringResources.getString(R.string.wufahuoqushuju));
        } else {
            callback.onSuccess(contact);
        }
    }

    @Override
    public void fetchCustomerDynamic(String preVisitSetting, String conversionProbability, DataCallback<String> callback) {
        // Neither setting string is read before the failure.
        callback.onFailure(-256,
                StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void fetchCustomerFilterSix(String keyword, String customerType, String customerSalesMode, String buProductCode, String followUpSetting, String customerState, DataCallback<List<CustomerAreaStat>> callback) {
        // This and the next three filter methods (SixAlt, Seven, Eight) all fail the same way
        // whatever filter strings they get.
        callback.onFailure(-256,
                StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void fetchCustomerFilterSixAlt(String keyword, String customerType, String customerSalesMode, String buProductCode, String followUpSetting, String customerState, DataCallback<List<CustomerAreaStat>> callback) {
        callback.onFailure(-256,
                StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void fetchCustomerFilterSeven(String keyword, String customerType, String customerSalesMode, String buProductCode, String followUpSetting, String todayDealInfo, String customerState, DataCallback<List<CustomerAreaStat>> callback) {
        callback.onFailure(-256,
                StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void fetchCustomerFilterEight(String keyword, String customerType, String customerSalesMode, String buProductCode, String followUpSetting, String customerState, String customerVin, String authorized, DataCallback<List<CustomerAreaStat>> callback) {
        callback.onFailure(-256,
                StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void updateCustomerStatus(String objCode, int objStatus, Refreshable callback) {
        // The status value is not applied; the Refreshable gets the failure.
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void fetchHistoryLogs(String idType, int pageIndex, int pageSize, DataCallback<List<HistoryLog>> callback) {
        // The id type and paging are ignored.
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void saveCustomerDraft(String saleCode, CustomerDraft customerDraft, String imgUrlsString, String imgNamesString, List<String> attachmentInfos, List<CustomerEntity.Attachment> docList, Refreshable callback) {
        // No draft, image, name or attachment argument is read; the save reports failure at once.
        callback.onFailure(-256,
                StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void saveCustomerFull(String customerCode, String customerName, String customerAddr, String remark, String customerType, String buCode, String industry, String customerDynamic, String conversionProbability, String source, String customMapJson, JsonObject extraData, List<CustomColumn> customColumnList, String contactName, String contactPhone, String areaCode, String customerSalesMode, CustomerPsi customerPsi, CustomerFinance customerFinance, String source2, int customerLongitude, int customerLatitude, CustomerDataSource.SaveCallback callback) {
        // SaveCallback's onFailure gets the same code and text as the other callbacks, so no
        // customer record is created.
        callback.onFailure(-256,
                StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void updateCustomerFull(String customerCode, String customerName, String customerAddr, String remark, String customerType, String buCode, String industry, String customerDynamic, String conversionProbability, String source, String source2, JsonObject extraData, List<CustomColumn> customColumnList, String contactName, String contactPhone, String areaCode, CustomerPsi customerPsi, CustomerFinance customerFinance, String customMapJson, int customerLongitude, int customerLatitude, UpdateCallback callback) {
        // UpdateCallback follows the same path; none of the customer fields or coordinates are
        // sent anywhere.
        callback.onFailure(-256,
                StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void fetchCachedCustomerTypes(DataCallback<List<CustomerRecord>> callback) {
        // Returns SearchHistoryCache's stored history through onSuccess, the read side of
        // cacheCustomerTypes below, and never reports failure.
        callback.onSuccess(SearchHistoryCache.getInstance().getHistory());
    }

    @Override
    public void cacheCustomerTypes(List<CustomerRecord> list, Refreshable callback) {
        // The list is saved before refresh is called.
        SearchHistoryCache.getInstance().saveHistory(list);
        // Unlike the other Refreshable methods here, a null callback is accepted and only skips
        // the refresh call.
        if (callback != null) {
            callback.refresh();
        }
    }

    @Override
    public void fetchCustomerSyncList(String mobileAuditCodes, int titleCode, int expCode, String salePriceCode, String deliveryCycleCode, String saleStatus, List<String> telServiceCodes, List<String> customerCodes, List<String> codes, boolean showNext, DataCallback<List<WorkRecord>> callback) {
        // None of the audit, title, code lists or showNext flag is used.
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void fetchCustomerSummary(String customerCode, DataCallback<List<CommoditySettingOption>> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void transferCustomer(String customerCode, String targetEmployeeCode, String transferReason, String isFollowRecord, Refreshable callback) {
        // The transfer target and reason are ignored; the customer stays where it was.
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void fetchCustomerVisitPlan(long customerId, String authorized, DataCallback<VisitPlan> callback) {
        // customerId and authorized are not read.
        callback.onFailure(-256,
                StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void fetchCustomerWorkStat(long customerId, String clickType, DataCallback<VisitPlan> callback) {
        callback.onFailure(-256,
                StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void fetchCustomerSyncListNoFlag(String mobileAuditCodes, int titleCode, int expCode, String salePriceCode, String deliveryCycleCode, String saleStatus, List<String> telServiceCodes, List<String> customerCodes, List<String> codes, DataCallback<List<WorkRecord>> callback) {
        // Takes the same arguments as fetchCustomerSyncList minus showNext, and fails the same
        // way.
        callback.onFailure(-256,
                StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void fetchCustomerByArrays(String[] customerTypeCodes, String[] searchKeyArray, Boolean focus, int pageIndex, int pageSize, DataCallback<List<CustomerItem>> callback) {
        // Neither array nor the focus flag or paging is read; a null focus is never unboxed.
        callback.onFailure(-256,
                StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void fetchCustomerGroup(String scheduleGroupId, DataCallback<CurrentScheduleSection> callback) {
        // The schedule group id is ignored.
        callback.onFailure(-256,
                StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void fetchWorkSummary(DataCallback<WorkSummary> callback) {
        callback.onFailure(-256,
                StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void setAutoSync(boolean autoSync, Refreshable refreshable) {
        // The autoSync flag is not stored anywhere; the Refreshable just gets the failure.
        refreshable.onFailure(-256,
                StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void fetchCustomerConfig(DataCallback<CustomerConfig> callback) {
        callback.onFailure(-256,
                StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void fetchAllCustomerTypes(DataCallback<List<CustomerType>> callback) {
        // This and the two following type lookups return no types, only the failure.
        callback.onFailure(-256,
                StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void fetchCustomerTypesByParent(String parentCode, DataCallback<List<CustomerType>> callback) {
        callback.onFailure(-256,
                StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void fetchCustomerTypesByList(List<CustomerType> parentTypes, DataCallback<List<CustomerType>> callback) {
        callback.onFailure(-256,
                StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void fetchCustomerExtra(String customerCode, String otherCustomer, DataCallback<Object> callback) {
        // Neither customer code is read; the Object callback gets only onFailure.
        callback.onFailure(-256,
                StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void fetchCustomerAttachment(String code, DataCallback<CustomerAttachment> callback) {
        callback.onFailure(-256,
                StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void fetchCustomerLegacy(DataCallback customerBrief2) {
        // The raw DataCallback carries no result type, which makes no difference here since it
        // only ever gets onFailure.
        customerBrief2.onFailure(-256,
                StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void removeCustomerLink(String code, Refreshable refreshable) {
        // The code is ignored and no link is removed.
        refreshable.onFailure(-256,
                StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void fetchCustomerByPage(String code, int page, int pageSize, DataCallback<CustomerPageItem> callback) {
        // The last lookup fails like the rest, with no request for the page or the code.
        callback.onFailure(-256,
                StringResources.getString(R.string.wufahuoqushuju));
    }
}
