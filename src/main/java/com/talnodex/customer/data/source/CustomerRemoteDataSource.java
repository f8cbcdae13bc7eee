/*
 * Posts customer-map queries synchronously: one page of customers near a point, and customer
 * counts per area at country, province, city or district level. Each request starts from the
 * shared filter set that filters builds, then adds its own keys. The four stats methods differ
 * only in the level word put into the URL path and in whether they add province and city. The
 * response object is passed with the callback to RequestHelper.handleResult. The constructor asks
 * the application's component to inject this instance, so the application singleton must be set up
 * before any instance is built.
 */
package com.talnodex.customer.data.source;

import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.config.AppConfig;
import com.talnodex.customer.data.entity.CustomerAreaStat;
import com.talnodex.customer.data.entity.NearbyCustomerResult;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.util.request.RequestHelper;

import java.util.List;

/**
 * 客户地图的数据: 附近客户、各级地区的客户数. 同步请求, 不要在主线程调用.
 * detailInfoUrl 和 delUrl 由 DI 注入.
 */
public class CustomerRemoteDataSource {
    String detailInfoUrl;
    String delUrl;

    /**
     * Runs the injection through the application singleton on every construction, so each new
     * instance pays that cost.
     */
    public CustomerRemoteDataSource() {
        SOSApplication.getInstance().getApplicationComponent().getModule().inject(this);
    }

    public void getNearbyCustomers(double longitude, double latitude, float radius, int pageIndex, int pageSize, int orderType,
                                   String filterArg, String customerLevel, String searchType, String myFollowFlag,
                                   String publicPool, String createTimeFlag, DataCallback<NearbyCustomerResult> callback) {
        // Filters go in first, then location and paging. Each number is turned into text with
        // String.valueOf, so a radius of 1.5f is sent as "1.5" and a pageIndex of 1 is sent as
        // "1".
        RequestParamBuilder builder = filters(filterArg, customerLevel, searchType, myFollowFlag, publicPool, createTimeFlag)
                .put("longitude", String.valueOf(longitude)).put("latitude", String.valueOf(latitude))
                .put("radius", String.valueOf(radius)).put("pageIndex", String.valueOf(pageIndex))
                .put("pageSize", String.valueOf(pageSize)).put("orderType", String.valueOf(orderType));
        // Posts to the base URL plus "customer/map/nearby.do" and parses the body as one
        // NearbyCustomerResult.
        RequestHelper.handleResult(SOSApplication.getInstance().getSyncHttpClient().postObject(
                AppConfig.getBaseUrl() + "customer/map/nearby.do", builder.build(), NearbyCustomerResult.class), callback);
    }

    /**
     * District level is the only level that narrows by both province and city.
     */
    public void getDistrictStats(String province, String city, String filterArg, String customerLevel, String searchType,
                                 String myFollowFlag, String publicPool, String createTimeFlag,
                                 DataCallback<List<CustomerAreaStat>> callback) {
        stats("district", filters(filterArg, customerLevel, searchType, myFollowFlag, publicPool, createTimeFlag)
                .put("province", province).put("city", city), callback);
    }

    public void getCityStats(String province, String filterArg, String customerLevel, String searchType,
                             String myFollowFlag, String publicPool, String createTimeFlag,
                             DataCallback<List<CustomerAreaStat>> callback) {
        // City level narrows by province only.
        stats("city", filters(filterArg, customerLevel, searchType, myFollowFlag, publicPool, createTimeFlag)
                .put("province", province), callback);
    }

    public void getProvinceStats(String filterArg, String customerLevel, String searchType, String myFollowFlag,
                                 String publicPool, String createTimeFlag, DataCallback<List<CustomerAreaStat>> callback) {
        // Province and country levels send only the filter set.
        stats("province", filters(filterArg, customerLevel, searchType, myFollowFlag, publicPool, createTimeFlag), callback);
    }

    public void getCountryStats(String filterArg, String customerLevel, String searchType, String myFollowFlag,
                                String publicPool, String createTimeFlag, DataCallback<List<CustomerAreaStat>> callback) {
        stats("country", filters(filterArg, customerLevel, searchType, myFollowFlag, publicPool, createTimeFlag), callback);
    }

    /**
     * The URL is the base plus "customer/map/", the level and "Stats.do", so "city" posts to
     * "customer/map/cityStats.do". The anonymous TypeToken subclass keeps the
     * List<CustomerAreaStat> element type at runtime, which a plain class literal cannot express.
     */
    private void stats(String level, RequestParamBuilder builder, DataCallback<List<CustomerAreaStat>> callback) {
        RequestHelper.handleResult(SOSApplication.getInstance().getSyncHttpClient().postGenericObject(
                AppConfig.getBaseUrl() + "customer/map/" + level + "Stats.do", builder.build(),
                new TypeToken<List<CustomerAreaStat>>() {
                }), callback);
    }

    /**
     * Builds a new RequestParamBuilder on each call, so requests never share one parameter set.
     * The six filter values are stored under fixed keys, and filterArg goes under "filter".
     */
    private static RequestParamBuilder filters(String filterArg, String customerLevel, String searchType,
                                               String myFollowFlag, String publicPool, String createTimeFlag) {
        return new RequestParamBuilder().put("filter", filterArg).put("customerLevel", customerLevel)
                .put("searchType", searchType).put("myFollowFlag", myFollowFlag).put("publicPool", publicPool)
                .put("createTimeFlag", createTimeFlag);
    }
}
