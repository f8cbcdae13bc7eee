/*
 * Drives the customer map screen: it finds the device location, resolves it to an address, asks
 * the loader for data at the view's current level, and pushes stored results to the view.
 * Locating, geocoding and reverse geocoding run on the cached pool with callbacks, and each view
 * update is sent back through runOnUiThread. The start flow is locate, reverse geocode, forward
 * geocode the city to move the map, then load. Map moves re-enter through onLocationChanged.
 * refreshResults only reads what the loader has stored, so it shows new data only once a load has
 * finished.
 */
package com.talnodex.report.map.customer;

import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.customer.page.map.customermap.poiadapter.PoiItem;
import com.talnodex.customer.page.map.customermap.poiadapter.PoiItemFactory;
import com.talnodex.deprecated._customer.bean.CustomerDistrict;
import com.talnodex.deprecated._customer.bean.CustomerItem;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.lib_map.AreaLevel;
import com.talnodex.lib_map.service.GeocodeCallback;
import com.talnodex.lib_map.service.LocationService;
import com.talnodex.lib_map.type.MapType;
import com.talnodex.lib_map.entity.Address;
import com.talnodex.lib_map.entity.MapPoint;
import com.talnodex.log.Logger;
import com.talnodex.map.provider.MapProvider;
import com.talnodex.mgm.R;
import com.talnodex.StringResources;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

class CustomerMapPresenter extends BasePresenter<CustomerMapContract.View> {
    private final LocationService locationService;

    private final List<PoiItem> poiItems;
    private PoiItem selectedPoi;
    private int selectedIndex;

    private final CustomerMapLoader dataLoader;

    /**
     * Null until a reverse geocode succeeds. loadCustomers sends nothing while it is null, and
     * geocodeCity checks it to choose between loading at once and reverse geocoding first.
     */
    private Address currentAddress;
    private MapPoint location;
    private String city;

    private String filterKeyword;//过滤字段
    private String filterCategory;//客户分组
    private String filterScope;//查询范围
    private String filterOwner;//我的跟进
    private String filterStatus;//公海客户
    private String filterRegion;//新增时间

    /**
     * Starts true, so the first location change is handled. geocodeCity sets it false just before
     * moving the map; onLocationChanged then drops the next reported change and sets it back to
     * true.
     */
    private boolean ignoreNextChange = true;

    private final String logTag = "CustomerMapPresenter";

    CustomerMapPresenter(CustomerMapContract.View view) {
        attachView(view);

        locationService = new LocationService(SOSApplication
                .getAppContext(), MapProvider.getProvider());

        poiItems = new ArrayList<>();

        selectedIndex = -1;

        dataLoader = new CustomerMapLoader();
    }

    /**
     * Loading is shown before the first lookup; it is hidden by refreshResults or by a geocoding
     * failure.
     */
    public void start() {
        getView().showLoading();
        locateCurrentAddress();
    }

    // region FUNCTION: onLocationChanged
    public void onLocationChanged(MapPoint newLocation) {
        if (!ignoreNextChange) {
            ignoreNextChange = true;
            return;
        }

        // A null point is ignored. The city is cleared so the reverse geocode supplies it, and
        // passing false skips the forward geocode, so the load uses the new point directly.
        if (null != newLocation) {
            location = newLocation;
            city = null;
            reverseGeocodeAndLoad(false);
        }
    }

    // endregion

    // region FUNCTION 过滤相关方法
    public void setFilterArgs(String filterKeyword, String filterCategory, String filterScope, String filterOwner, String filterStatus, String filterRegin) {
        // The filters are only stored here; a new filter takes effect at the next loadCustomers
        // call.
        this.filterKeyword = filterKeyword;
        this.filterCategory = filterCategory;
        this.filterScope = filterScope;
        this.filterOwner = filterOwner;
        this.filterStatus = filterStatus;
        this.filterRegion = filterRegin;
    }
    // endregion

    // region FUNCTION 定位
    private boolean locating;

    /**
     * On success the found point and city are kept, and reverse geocoding runs with needGeocode
     * true, so the map is then moved to the geocoded city. On failure the last known city is used,
     * or the default city when none is known, and that city is geocoded directly.
     */
    private void locateCurrentAddress() {
        locating = true;
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                locationService.locate(new
                        GeocodeCallback<Address>() {
                            @Override
                            public void onSuccess(Address address) {
                                location = address.getMapPoint();
                                city = address.getCity();
                                locating = false;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        reverseGeocodeAndLoad(true);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        locating = false;
                                        if (TextUtils.isEmpty(city)) {
                                            city = "北京";//默认北京
                                        }
                                        geocodeCity(city);
                                    }
                                });
                            }
                        });
            }
        });
    }
    // endregion

    // region FUNCTION: reverseGeocodeAndLoad
    private void reverseGeocodeAndLoad(final boolean needGeocode) {
        // The previous selection is cleared first, so a failed lookup leaves no selected POI.
        selectedPoi = null;
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                locationService.reverseGeocode(location, 200f,
                        new GeocodeCallback<Address>() {
                            @Override
                            public void onSuccess(Address info) {
                                // currentAddress must be set before loadCustomers runs, since no
                                // request is sent while it is null. On failure the error is logged
                                // and a message is shown.
                                currentAddress = info;
                                city = info.getCity();
                                selectedPoi = PoiItemFactory.create(info);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (needGeocode) {
                                            // 进行正地理解析
                                            geocodeCity(city);
                                        } else {
                                            // 加载坐标区域数据
                                            loadCustomers();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logger.error(logTag,
                                                "进行逆地理解析失败");
                                        getView().hideLoading();
                                        getView().showMessage(
                                                StringResources
                                                        .getString(R.string.dingweishibai_qingshaohouzaishi));
                                    }
                                });
                            }
                        });
            }
        });
    }
    // endregion

    // region FUNCTION loadCustomers
    public void loadCustomers() {
        //获取当前地图层级
        AreaLevel level = getView().getLevel();
        // The level is read at each call, so a zoom change between calls selects a different
        // request. Without an address nothing is sent.
        if (currentAddress != null) {
            dataLoader.loadCustomers(level, currentAddress, filterKeyword, filterCategory, filterScope, filterOwner, filterStatus, filterRegion);
        }
    }
    // endregion

    // region FUNCTION geocode
    private void geocodeCity(final String city) {
        // The city name is passed as both geocode arguments. The resulting point becomes the
        // stored location and, when an address exists, the address's point too.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                locationService.geocode(city, city,
                        new GeocodeCallback<MapPoint>() {
                            @Override
                            public void onSuccess(MapPoint location) {
                                CustomerMapPresenter.this.location = location;
                                // 定位失败时尚未取得地址信息
                                if (currentAddress != null) {
                                    currentAddress.setMapPoint(location);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Cleared just before showLocation, so onLocationChanged
                                        // drops one change after this move. With an address
                                        // already known, data loads at once; otherwise the new
                                        // point is reverse geocoded first, and that step then
                                        // loads.
                                        ignoreNextChange = false;
                                        getView().showLocation(CustomerMapPresenter.this.location);
                                        if (currentAddress != null) {
                                            loadCustomers();
                                        } else {
                                            reverseGeocodeAndLoad(false);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().hideLoading();
                                        getView().showMessage(
                                                StringResources
                                                        .getString(R.string.dingweishibai_qingshaohouzaishi));
                                    }
                                });
                            }
                        });
            }
        });
    }


    // endregion

    public void refreshResults() {
        // Street level shows customer markers, and the other four levels show area summaries plus
        // the summary panel. An empty list or an unknown level shows the empty state.
        getView().hideLoading();
        if (getView().getLevel() == AreaLevel.STREET) {
            List<CustomerItem> customers = dataLoader.getCustomers();
            if (!CollectionUtils.isEmpty(customers)) {
                getView().showCustomers(customers);
            } else {
                getView().showEmpty();
            }
        } else if (getView().getLevel() == AreaLevel.DISTRICT) {
            List<CustomerDistrict> areas = dataLoader.getAreas();
            if (!CollectionUtils.isEmpty(areas)) {
                getView().showAreas(areas);
            } else {
                getView().showEmpty();
            }
            getView().showSummary();
        } else if (getView().getLevel() == AreaLevel.CITY) {
            List<CustomerDistrict> areas = dataLoader.getAreas();
            if (!CollectionUtils.isEmpty(areas)) {
                getView().showAreas(areas);
            } else {
                getView().showEmpty();
            }
            getView().showSummary();
        } else if (getView().getLevel() == AreaLevel.PROVINCE) {
            List<CustomerDistrict> areas = dataLoader.getAreas();
            if (!CollectionUtils.isEmpty(areas)) {
                getView().showAreas(areas);
            } else {
                getView().showEmpty();
            }
            getView().showSummary();
        } else if (getView().getLevel() == AreaLevel.COUNTRY) {
            List<CustomerDistrict> areas = dataLoader.getAreas();
            if (!CollectionUtils.isEmpty(areas)) {
                getView().showAreas(areas);
            } else {
                getView().showEmpty();
            }
            getView().showSummary();
        } else {
            getView().showEmpty();
        }

        // The no-position count is shown at every level. It comes from whichever load handler ran
        // last, which need not match the level now shown.
        getView().showCount(dataLoader.getTotalNoPositionNum());

    }

    // region FUNCTION: requestLocation
    public void requestLocation(MapType mapType) {
        // Only changes the map type used by the location service; no lookup is started.
        locationService.setMapType(mapType);
    }
    // endregion

}
