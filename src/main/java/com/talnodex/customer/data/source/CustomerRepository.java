/*
 * Implements CustomerDataSource over HTTP. Each public method builds parameters with
 * RequestParamBuilder and posts them through the application's synchronous client. It then passes
 * the parsed reply and the callback to RequestHelper: handleResult in most methods, handleStatus
 * with a Refreshable for follow records. One lazily created instance is shared through
 * getInstance. Several methods are aliases that forward to another method, sometimes with
 * reordered arguments, and the area-stats methods delegate to a fresh CustomerRemoteDataSource on
 * each call. Most paths are appended to AppConfig's base URL, while a few endpoints take their
 * full URL from AppConfig getters.
 */
package com.talnodex.customer.data.source;

import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.config.AppConfig;
import com.talnodex.customer.data.entity.CommoditySettingOption;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.data.entity.CustomerAreaStat;
import com.talnodex.customer.data.entity.CustomerContact;
import com.talnodex.customer.data.entity.CustomerContactInfo;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.customer.data.entity.CustomerFollowerInfo;
import com.talnodex.customer.data.entity.CustomerListResult;
import com.talnodex.customer.data.entity.CustomerListResult2;
import com.talnodex.customer.data.entity.CustomerPageResult;
import com.talnodex.customer.data.entity.CustomerSearchResult;
import com.talnodex.customer.data.entity.CustomerSortType;
import com.talnodex.customer.data.entity.NearbyCustomerResult;
import com.talnodex.customer.data.entity.CustomerType;
import com.talnodex.customer.data.entity.FollowRecordType;
import com.talnodex.customer.data.entity.HistoryLog;
import com.talnodex.deprecated._customernew.entity.CustomerEntity;
import com.talnodex.deprecated._customer.model.entity.CustomerContactItem;
import com.talnodex.lib.http.client.SynchronousHttpClient;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.util.request.RequestHelper;
import com.talnodex.work.entity.ContactSetting;

import org.json.JSONObject;

import java.util.List;

/**
 * 客户数据的服务端实现. 每个方法在调用线程上同步请求, 返回前调用回调; 不要在主线程调用.
 */
public class CustomerRepository implements CustomerDataSource {
    /**
     * The field is volatile because double-checked locking needs it: another thread must never see
     * a reference to a partly constructed instance.
     */
    private static volatile CustomerRepository instance;

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static CustomerRepository getInstance() {
        if (instance == null) {
            synchronized (CustomerRepository.class) {
                if (instance == null) {
                    instance = new CustomerRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Looks the client up from the application on every request instead of keeping it in a field.
     */
    private SynchronousHttpClient client() {
        return SOSApplication.getInstance().getSyncHttpClient();
    }

    /**
     * Joins the strings with no separator, so every path passed here is written without a leading
     * slash.
     */
    private static String url(String path) {
        return AppConfig.getBaseUrl() + path;
    }

    /**
     * 排序组中的排序方式
     */
    public List<CustomerSortType> getSortTypes() {
        // Builds a local list with no request; the result comes straight from CustomerSortType.
        return CustomerSortType.sortGroup();
    }

    /**
     * 排序组之外的分组: 最近浏览、附近客户
     */
    public List<CustomerSortType> getGroupSortTypes() {
        return CustomerSortType.otherGroups();
    }

    /**
     * Alias of getGroupSortTypes.
     */
    public List<CustomerSortType> getGroupTypes() {
        return getGroupSortTypes();
    }

    /**
     * 按排序(orderType)和筛选条件分页加载客户; pageIndex 从 1 开始, customerFilter 可为空
     */
    public void loadCustomers(int pageIndex, int pageSize, int orderType, JSONObject customerFilter,
                              CustomerDataSource.CustomerDataCallback callback) {
        // Puts the paging ints and orderType in as they are, without String.valueOf, and sends the
        // filter JSONObject under "customerFilter". The reply is parsed as CustomerPageResult.
        RequestHelper.handleResult(client().postObject(AppConfig.getCustomerPageUrl(),
                new RequestParamBuilder().put("pageIndex", pageIndex).put("pageSize", pageSize)
                        .put("orderType", orderType).put("customerFilter", customerFilter).build(),
                CustomerPageResult.class), callback);
    }

    /**
     * 员工 empCode 跟进的客户, 按名称分页; pageIndex 从 1 开始
     */
    public void queryCustomerPage(int pageIndex, int pageSize, String empCode, DataCallback<CustomerPageResult> callback) {
        // Shares its endpoint with loadCustomers but sends empCode in place of orderType and the
        // filter.
        RequestHelper.handleResult(client().postObject(AppConfig.getCustomerPageUrl(),
                new RequestParamBuilder().put("pageIndex", pageIndex).put("pageSize", pageSize).put("empCode", empCode).build(),
                CustomerPageResult.class), callback);
    }

    /**
     * Alias of loadCustomers with the same argument order.
     */
    public void loadPage(int pageIndex, int pageSize, int orderType, JSONObject customerFilter,
                         CustomerDataSource.CustomerDataCallback callback) {
        loadCustomers(pageIndex, pageSize, orderType, customerFilter, callback);
    }

    /**
     * 以 (latitude, longitude) 为中心 radius 公里内的客户, 由近及远分页; type 为客户类型
     */
    public void loadNearbyCustomers(double latitude, double longitude, float radius, int pageIndex, int pageSize,
                                    int type, DataCallback<NearbyCustomerResult> callback) {
        // Differs from the map version in CustomerRemoteDataSource: it posts to
        // "customer/nearby.do", sends the customer type under "type", and passes the numbers
        // without converting them to text.
        RequestHelper.handleResult(client().postObject(url("customer/nearby.do"),
                new RequestParamBuilder().put("latitude", latitude).put("longitude", longitude).put("radius", radius)
                        .put("pageIndex", pageIndex).put("pageSize", pageSize).put("type", type).build(),
                NearbyCustomerResult.class), callback);
    }

    /**
     * Alias of loadNearbyCustomers with the same argument order.
     */
    public void loadNearbyPage(double latitude, double longitude, float radius, int pageIndex, int pageSize,
                               int type, DataCallback<NearbyCustomerResult> callback) {
        loadNearbyCustomers(latitude, longitude, radius, pageIndex, pageSize, type, callback);
    }

    /**
     * 同 loadNearbyCustomers, 先经度后纬度
     */
    public void loadNearby(double longitude, double latitude, float radius, int pageIndex, int pageSize,
                           int type, DataCallback<NearbyCustomerResult> callback) {
        // Takes longitude first and swaps the pair back on the way in. loadNearby(121.5, 31.2,
        // ...) calls loadNearbyCustomers(31.2, 121.5, ...), so 31.2 is still sent as latitude.
        loadNearbyCustomers(latitude, longitude, radius, pageIndex, pageSize, type, callback);
    }

    /**
     * 各级地区 (全国/省/市/区) 的客户数, 同客户地图的 {@link CustomerRemoteDataSource}
     */
    public void loadCountryStats(String filterArg, String customerLevel, String searchType, String myFollowFlag,
                                 String publicPool, String createTimeFlag, DataCallback<List<CustomerAreaStat>> callback) {
        // Creates a new CustomerRemoteDataSource on each call, so that class's injection runs
        // every time.
        new CustomerRemoteDataSource().getCountryStats(filterArg, customerLevel, searchType, myFollowFlag, publicPool,
                createTimeFlag, callback);
    }

    public void loadProvinceStats(String filterArg, String customerLevel, String searchType, String myFollowFlag,
                                  String publicPool, String createTimeFlag, DataCallback<List<CustomerAreaStat>> callback) {
        new CustomerRemoteDataSource().getProvinceStats(filterArg, customerLevel, searchType, myFollowFlag, publicPool,
                createTimeFlag, callback);
    }

    public void loadCityStats(String province, String filterArg, String customerLevel, String searchType,
                              String myFollowFlag, String publicPool, String createTimeFlag,
                              DataCallback<List<CustomerAreaStat>> callback) {
        // Passes province through so the city-level counts are narrowed to it.
        new CustomerRemoteDataSource().getCityStats(province, filterArg, customerLevel, searchType, myFollowFlag,
                publicPool, createTimeFlag, callback);
    }

    public void loadDistrictStats(String province, String city, String filterArg, String customerLevel,
                                  String searchType, String myFollowFlag, String publicPool, String createTimeFlag,
                                  DataCallback<List<CustomerAreaStat>> callback) {
        // Needs both province and city to narrow the district-level counts.
        new CustomerRemoteDataSource().getDistrictStats(province, city, filterArg, customerLevel, searchType,
                myFollowFlag, publicPool, createTimeFlag, callback);
    }

    /**
     * 员工 empCode 最近浏览的客户(不分页); isMine 为客户类型
     */
    public void loadRecentlyViewedCustomers(String empCode, String isMine, DataCallback<CustomerListResult2> callback) {
        // Takes its URL from AppConfig rather than url(...), and returns the whole list in one
        // reply with no paging keys.
        RequestHelper.handleResult(client().postObject(AppConfig.getCustomerByEmpCodeUrl(),
                new RequestParamBuilder().put("empCode", empCode).put("isMine", isMine).build(),
                CustomerListResult2.class), callback);
    }

    /**
     * Alias of loadRecentlyViewedCustomers.
     */
    public void loadByTypeId(String empCode, String isMine, DataCallback<CustomerListResult2> callback) {
        loadRecentlyViewedCustomers(empCode, isMine, callback);
    }

    /**
     * Alias of loadRecentlyViewedCustomers.
     */
    public void loadCustomersByEmployee(String empCode, String isMine, DataCallback<CustomerListResult2> callback) {
        loadRecentlyViewedCustomers(empCode, isMine, callback);
    }

    @Override
    public void loadAllTypes(DataCallback<List<CustomerType>> callback) {
        // Sends an empty parameter set. The TypeToken keeps the List<CustomerType> element type
        // for parsing.
        RequestHelper.handleResult(client().postGenericObject(url("customer/type/list.do"),
                new RequestParamBuilder().build(), new TypeToken<List<CustomerType>>() {
                }), callback);
    }

    @Override
    public void fetchTypes(String templateCode, DataCallback<List<CustomerType>> callback) {
        // Same reply type as loadAllTypes, narrowed by templateCode.
        RequestHelper.handleResult(client().postGenericObject(url("customer/type/listByTemplate.do"),
                new RequestParamBuilder().put("templateCode", templateCode).build(),
                new TypeToken<List<CustomerType>>() {
                }), callback);
    }

    @Override
    public void uploadTypes(List<CustomerType> types, DataCallback<List<CustomerType>> callback) {
        // putList sends the whole list under "types". The reply is parsed as a list of types.
        RequestHelper.handleResult(client().postGenericObject(url("customer/type/save.do"),
                new RequestParamBuilder().putList("types", types).build(),
                new TypeToken<List<CustomerType>>() {
                }), callback);
    }

    @Override
    public void getFollowers(String customerCode, DataCallback<List<CustomerFollowerInfo>> callback) {
        RequestHelper.handleResult(client().postGenericObject(url("customer/follower/list.do"),
                new RequestParamBuilder().put("customerCode", customerCode).build(),
                new TypeToken<List<CustomerFollowerInfo>>() {
                }), callback);
    }

    @Override
    public void updateFollowers(String customerCode, String memberCodes, DataCallback<String> callback) {
        // memberCodes travels as one string, not a list. The reply body is parsed as a String.
        RequestHelper.handleResult(client().postObject(url("customer/follower/update.do"),
                new RequestParamBuilder().put("customerCode", customerCode).put("memberCodes", memberCodes).build(),
                String.class), callback);
    }

    /**
     * 客户模板的自定义字段设置
     */
    public void loadItems(String customizeCode, DataCallback<List<CommoditySettingOption>> callback) {
        // The argument is named customizeCode but is sent under the key "templateCode".
        RequestHelper.handleResult(client().postGenericObject(url("customer/template/options.do"),
                new RequestParamBuilder().put("templateCode", customizeCode).build(),
                new TypeToken<List<CommoditySettingOption>>() {
                }), callback);
    }

    /**
     * 同 loadItems; 推送消息要求刷新模板字段时调用
     */
    public void getTemplateOptions(String templateCode, DataCallback<List<CommoditySettingOption>> callback) {
        // Alias of loadItems.
        loadItems(templateCode, callback);
    }

    /**
     * 按关键字分页搜索客户; pageIndex 从 1 开始
     */
    public void getCustomerList(int pageIndex, int pageSize, String keyword, DataCallback<CustomerListResult> callback) {
        // Converts pageIndex and pageSize to text, unlike loadCustomers, which puts the ints in
        // directly.
        RequestHelper.handleResult(client().postObject(AppConfig.getCustomerSearchUrl(),
                new RequestParamBuilder().put("pageIndex", String.valueOf(pageIndex))
                        .put("pageSize", String.valueOf(pageSize)).put("keyword", keyword).build(),
                CustomerListResult.class), callback);
    }

    /**
     * 按名称分页搜索客户; pageIndex 从 1 开始
     */
    public void searchCustomers(int pageIndex, int pageSize, String customerName, DataCallback<List<Customer>> callback) {
        // The reply is a bare list of Customer, with no page wrapper.
        RequestHelper.handleResult(client().postGenericObject(url("customer/searchByName.do"),
                new RequestParamBuilder().put("pageIndex", String.valueOf(pageIndex))
                        .put("pageSize", String.valueOf(pageSize)).put("customerName", customerName).build(),
                new TypeToken<List<Customer>>() {
                }), callback);
    }

    /**
     * 客户详情
     */
    public void loadCustomerDetail(String customerCode, DataCallback<CustomerDetail> callback) {
        // The customer code is sent under the key "code", not "customerCode".
        RequestHelper.handleResult(client().postObject(AppConfig.getCustomerDetailUrl(),
                new RequestParamBuilder().put("code", customerCode).build(), CustomerDetail.class), callback);
    }

    /**
     * 新建客户, 回复新客户的编码
     */
    public void createCustomer(String name, String address, String contactName, String contactPhone,
                               DataCallback<String> callback) {
        // All four fields are sent under the keys with the same names.
        RequestHelper.handleResult(client().postObject(url("customer/create.do"),
                new RequestParamBuilder().put("name", name).put("address", address)
                        .put("contactName", contactName).put("contactPhone", contactPhone).build(),
                String.class), callback);
    }

    /**
     * 修改客户的名称和地址
     */
    public void updateCustomer(String code, String name, String address, DataCallback<String> callback) {
        // Sends only name and address, with the customer identified by "code". Other fields are
        // not part of this request.
        RequestHelper.handleResult(client().postObject(url("customer/update.do"),
                new RequestParamBuilder().put("code", code).put("name", name).put("address", address).build(),
                String.class), callback);
    }

    /**
     * 客户或项目的联系人; forProject 为 true 时 code 为项目 id
     */
    public void loadContacts(String code, boolean forProject, DataCallback<List<CustomerContactItem>> callback) {
        // forProject picks both the endpoint and the key. For example, forProject true with code
        // "p1" posts projectId=p1 to "project/contact/list.do", and false posts customerCode to
        // "customer/contact/list.do".
        RequestHelper.handleResult(client().postGenericObject(url(forProject ? "project/contact/list.do" : "customer/contact/list.do"),
                new RequestParamBuilder().put(forProject ? "projectId" : "customerCode", code).build(),
                new TypeToken<List<CustomerContactItem>>() {
                }), callback);
    }

    /**
     * 客户是否已删除、当前用户能否查看
     */
    public void loadCustomerStatus(String customerCode, DataCallback<CustomerContactInfo> callback) {
        RequestHelper.handleResult(client().postObject(url("customer/status.do"),
                new RequestParamBuilder().put("customerCode", customerCode).build(), CustomerContactInfo.class), callback);
    }

    /**
     * 同 loadCustomerStatus; 拜访详情打开客户前调用
     */
    public void loadCustomerInfo(String customerCode, DataCallback<CustomerContactInfo> callback) {
        // Alias of loadCustomerStatus.
        loadCustomerStatus(customerCode, callback);
    }

    /**
     * 客户联系人详情
     */
    public void loadContactDetail(String contactId, DataCallback<CustomerContact> callback) {
        // Takes its URL from AppConfig rather than url(...).
        RequestHelper.handleResult(client().postObject(AppConfig.getCustomerContactUrl(),
                new RequestParamBuilder().put("contactId", contactId).build(), CustomerContact.class), callback);
    }

    /**
     * 客户的变更记录, 新的在前; pageIndex 从 1 开始
     */
    public void loadHistoryLogs(String customerCode, int pageSize, int pageIndex, DataCallback<List<HistoryLog>> callback) {
        // pageSize is put before pageIndex, and both go in as ints.
        RequestHelper.handleResult(client().postGenericObject(url("customer/history.do"),
                new RequestParamBuilder().put("customerCode", customerCode).put("pageSize", pageSize)
                        .put("pageIndex", pageIndex).build(),
                new TypeToken<List<HistoryLog>>() {
                }), callback);
    }

    /**
     * 新建跟进记录; picUrls 为已上传图片的地址, attachments 为已上传的附件
     */
    public void createFollowRecord(String customerCode, FollowRecordType type, String title, String content,
                                   List<String> picUrls, List<CustomerEntity.Attachment> attachments, Refreshable callback) {
        // type must be non-null because its getDisplayName() value is what is sent as
        // "followType". Pictures and files go as lists. The reply is parsed as a String and handed
        // to handleStatus with a Refreshable, not a DataCallback.
        RequestHelper.handleStatus(client().postObject(url("follow/create.do"),
                new RequestParamBuilder().put("customerCode", customerCode).put("followType", type.getDisplayName())
                        .put("title", title).put("content", content).putList("pictures", picUrls)
                        .putList("files", attachments).build(), String.class), callback);
    }

    /**
     * 企业的联系人设置(是否允许相同电话的联系人)
     */
    public void loadContactSetting(DataCallback<ContactSetting> callback) {
        // Sends an empty parameter set; the setting applies to the whole enterprise.
        RequestHelper.handleResult(client().postObject(url("customer/contact/setting.do"),
                new RequestParamBuilder().build(), ContactSetting.class), callback);
    }

    /**
     * 有该电话的联系人的客户; pageIndex 从 1 开始
     */
    public void searchByPhone(String phone, int pageIndex, int pageSize, DataCallback<CustomerSearchResult> callback) {
        // Converts paging to text, as getCustomerList does.
        RequestHelper.handleResult(client().postObject(url("customer/contact/searchByPhone.do"),
                new RequestParamBuilder().put("phone", phone).put("pageIndex", String.valueOf(pageIndex))
                        .put("pageSize", String.valueOf(pageSize)).build(), CustomerSearchResult.class), callback);
    }
}
