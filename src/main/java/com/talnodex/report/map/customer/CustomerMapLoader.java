/*
 * Fetches customer data for a map view from the remote source on the IO pool and keeps the latest
 * result for callers to read. loadCustomers picks one request by area level: street level asks for
 * nearby customers around the address point, and the other levels ask for per-area statistics.
 * Results become view beans, are stored by replacing the list fields, and are announced with a
 * CustomerChangedEvent on the default EventBus: code 2 for the customer list and code 1 for the
 * area list. A failed request changes nothing and posts no event.
 */
package com.talnodex.report.map.customer;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.customer.data.entity.CustomerAreaStat;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.data.entity.NearbyCustomerResult;
import com.talnodex.customer.data.source.CustomerRemoteDataSource;
import com.talnodex.deprecated._customer.bean.CustomerChangedEvent;
import com.talnodex.deprecated._customer.bean.CustomerDistrict;
import com.talnodex.deprecated._customer.bean.CustomerItem;
import com.talnodex.lib_map.AreaLevel;
import com.talnodex.lib_map.type.CoordinateSystem;
import com.talnodex.lib_map.entity.Address;
import com.talnodex.lib_map.entity.MapPoint;
import com.talnodex.StringResources;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.StringUtil;
import com.talnodex.util.GeoUtils;
import com.talnodex.util.NumberUtils;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CustomerMapLoader {
    private CustomerRemoteDataSource remoteDataSource;

    /**
     * Both lists are replaced whole and never edited in place. They are volatile, so a reader on
     * the UI thread sees a list written on the IO thread as soon as it reads the field.
     */
    private volatile List<CustomerDistrict> areas;
    private volatile List<CustomerItem> customers;
    /**
     * 无位置客户总数
     */
    private int noPositionTotal;


    public CustomerMapLoader() {
        remoteDataSource = new CustomerRemoteDataSource();
        areas = new ArrayList<>();
        customers = new ArrayList<>();
    }

    /**
     * The calling thread only queues the work; the request and the parsing of its callback run on
     * the IO pool. A level other than the five handled sends no request and posts no event. The
     * string filters go unchanged into every request.
     */
    public void loadCustomers(final AreaLevel level,//
                              final Address address,//
                              final String filterArg,//
                              final String customerLevel,//
                              final String searchType,//
                              final String myFollowFlag,//
                              final String publicPool,//
                              final String createTimeFlag
    ) {
        ThreadPools.getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                if (level == AreaLevel.STREET) {
                    // The address point is converted through GeoUtils.toMapPoint first, and the
                    // request takes longitude before latitude.
                    MapPoint mapPoint = GeoUtils.toMapPoint(address.getMapPoint().getLatitude(), address.getMapPoint().getLongitude());
                    remoteDataSource.getNearbyCustomers(mapPoint.getLongitude(),//
                            mapPoint.getLatitude(),//
                            10f,//
                            1,//
                            50,//
                            1,//
                            filterArg,//
                            customerLevel,//
                            searchType,//
                            myFollowFlag, //
                            publicPool, //
                            createTimeFlag, //
                            new DataCallback<NearbyCustomerResult>() {
                                @Override
                                public void onSuccess(NearbyCustomerResult data) {
                                    handleCustomerPage(data);
                                }

                                @Override
                                public void onFailure(int errCode, String errMsg) {
                                    // 暂不处理错误
                                }
                            });
                } else if (level == AreaLevel.DISTRICT) {
                    // District stats are scoped by the address's province and city, city stats by
                    // province alone, and province and country stats by the filters only.
                    remoteDataSource.getDistrictStats(address.getProvince(), address.getCity(),//
                            filterArg,//
                            customerLevel,//
                            searchType,//
                            myFollowFlag, //
                            publicPool, //
                            createTimeFlag,
                            new DataCallback<List<CustomerAreaStat>>() {

                                @Override
                                public void onSuccess(List<CustomerAreaStat> areaStats) {
                                    // Each successful stats request, at any level, goes through
                                    // the same conversion and posts event code 1.
                                    handleAreaList(areaStats, filterArg);
                                }


                                @Override
                                public void onFailure(int errCode,
                                                      String message) {
                                    // 暂不处理错误
                                }
                            });
                } else if (level == AreaLevel.CITY) {
                    remoteDataSource.getCityStats(//
                            address.getProvince(),//
                            filterArg,//
                            customerLevel,//
                            searchType,//
                            myFollowFlag, //
                            publicPool, //
                            createTimeFlag,
                            new DataCallback<List<CustomerAreaStat>>() {

                                @Override
                                public void onSuccess(List<CustomerAreaStat> areaStats) {
                                    handleAreaList(areaStats, filterArg);
                                }

                                @Override
                                public void onFailure(int errCode,
                                                      String message) {
                                    // 暂不处理错误
                                }
                            });
                } else if (level == AreaLevel.PROVINCE) {
                    remoteDataSource.getProvinceStats(//
                            filterArg,//
                            customerLevel,//
                            searchType,//
                            myFollowFlag, //
                            publicPool, //
                            createTimeFlag,
                            new DataCallback<List<CustomerAreaStat>>() {

                                @Override
                                public void onSuccess(List<CustomerAreaStat> areaStats) {
                                    handleAreaList(areaStats, filterArg);
                                }

                                @Override
                                public void onFailure(int errCode,
                                                      String message) {

                                }
                            });
                } else if (level == AreaLevel.COUNTRY) {
                    remoteDataSource.getCountryStats(//
                            filterArg,//
                            customerLevel,//
                            searchType,//
                            myFollowFlag, //
                            publicPool, //
                            createTimeFlag,
                            new DataCallback<List<CustomerAreaStat>>() {

                                @Override
                                public void onSuccess(List<CustomerAreaStat> areaStats) {
                                    handleAreaList(areaStats, filterArg);
                                }

                                @Override
                                public void onFailure(int errCode,
                                                      String message) {

                                }
                            });
                }
            }
        });

    }

    /**
     * Rebuilds the customer list from one page of nearby results. The list is replaced, so a
     * null or empty page leaves it empty. Event code 2 is posted on every path, but
     * noPositionTotal is updated only when records exist.
     */
    private void handleCustomerPage(NearbyCustomerResult data) {
        List<CustomerItem> items = new ArrayList<>();
        if (data == null) {
            customers = items;
            EventBus.getDefault().post(
                    new CustomerChangedEvent(2));
            return;
        }
        List<Customer> records = data.getRecords();
        if (CollectionUtils.isEmpty(records)) {
            customers = items;
            EventBus.getDefault().post(
                    new CustomerChangedEvent(2));
            return;
        }
        for (Customer customer : records) {
            String name = customer.getName();
            String code = customer.getCode();
            String levelName = customer.getLevelName();
            // A customer without a level name is shown under the localized uncategorized string.
            if (StringUtil.isEmpty(levelName)) {
                levelName = StringResources
                        .getString(com.talnodex.mgm.R.string.weifenlei);
            }
            CustomerItem item = new CustomerItem();
            item.code = code;
            // A coordinate that NumberUtils cannot parse becomes 0, so such a customer is placed
            // at latitude 0, longitude 0 rather than skipped.
            double lat = NumberUtils.toDouble(customer.getLatitude(), 0d);
            double lng = NumberUtils.toDouble(customer.getLongitude(), 0d);
            item.latlonPoint = GeoUtils.toLatLonPoint(lat, lng);
            item.levelText = levelName;
            item.name = name;
            item.levelCode = customer.getLevelCode();
            items.add(item);
        }
        // The list is assigned before the event is posted, so a listener that calls getCustomers
        // on the event sees this page.
        customers = items;
        noPositionTotal = data.getTotalNoPositionNum();
        // 向外派发事件
        EventBus.getDefault().post(
                new CustomerChangedEvent(2));
    }

    /**
     * Turns each area statistic into a CustomerDistrict carrying name, code, count, point and
     * no-position number, then replaces areas and posts event code 1. filterArg is stored as each
     * district's levelCode. noPositionTotal is reset to 0, so an empty list leaves it at 0. Each
     * area then writes its own number into it, so after the loop it holds the last area's value.
     */
    private void handleAreaList(List<CustomerAreaStat> areaStats,
                                String filterArg) {
        List<CustomerDistrict> list = new ArrayList<>();
        noPositionTotal = 0;
        for (CustomerAreaStat areaStat : areaStats) {
            String areaCode = areaStat.getAreaCode();
            String areaName = areaStat.getAreaName();
            int count = areaStat.getCount();
            CustomerDistrict district = new CustomerDistrict();
            district.cityName = areaName;

            district.clientCityId = areaCode;

            double latitude = NumberUtils.toDouble(areaStat.getLatitude(), 0d);
            double longitude = NumberUtils.toDouble(areaStat.getLongitude(), 0d);
            // Area points are built directly in WGS84 from the parsed strings, and unparsable
            // values become 0.
            district.latlon = new MapPoint(latitude, longitude,
                    CoordinateSystem.WGS84);
            district.levelCode = filterArg;
            district.num = count;

            int totalNoPositionNum = NumberUtils.toInt(areaStat
                    .getTotalNoPositionNum());
            district.noPositionNum = totalNoPositionNum;
            noPositionTotal = totalNoPositionNum;
            list.add(district);
        }
        // The list is assigned before the event, for the same reason as in handleCustomerPage.
        areas = list;
        // 向外派发事件
        EventBus.getDefault().post(
                new CustomerChangedEvent(1));
    }

    /**
     * Returns the list from the latest load. Each load builds a new list on the IO thread and then
     * replaces this one, so callers fetch it again after each event to see later loads.
     */
    public List<CustomerDistrict> getAreas() {
        return areas;
    }

    /**
     * Follows the same replacement rule as getAreas and stays empty until the first street-level
     * page with records arrives.
     */
    public List<CustomerItem> getCustomers() {
        return customers;
    }

    /**
     * Holds whatever the handler that ran last stored; a street page without records leaves the
     * earlier value in place.
     */
    public int getTotalNoPositionNum() {
        return noPositionTotal;
    }

}
