/*
 * Drives a check-in screen: it locates the phone, matches the fix against the group's configured
 * check-in points by distance or, failing that, by Wi-Fi, draws circles for the fix and the
 * nearest point, reverse-geocodes the address and lists nearby POIs, then builds and sends the
 * clock request. The locate chain and onLocated both rewrite attendanceItem.modulatedCheckResult
 * between a normal location state (0) and field work (30), so setAttendanceItem must be called
 * before any locate runs. The located point, address, matched point and nearest point are volatile
 * fields written on IO threads and read on the main thread when the user clocks in or opens the
 * picker. Repeating tasks are kept in one CompositeDisposable that onDestroy disposes.
 */
package com.talnodex.attendance.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.attendance.activity.AttendanceLocationActivity;
import com.talnodex.attendance.data.entity.AttendaceItem;
import com.talnodex.attendance.data.entity.AttendanceGroupInfo;
import com.talnodex.attendance.data.entity.AttendanceLocationInfo;
import com.talnodex.attendance.data.entity.ClassTimeListBean;
import com.talnodex.attendance.data.entity.ClockRequest;
import com.talnodex.attendance.data.entity.ClockResult;
import com.talnodex.attendance.data.source.AttendanceRxRemote;
import com.talnodex.attendance.util.AttendanceLocaleUtil;
import com.talnodex.attendance.util.AttendanceResultUtil;
import com.talnodex.attendance.util.WifiScanHelper;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.customer.page.map.customermap.poiadapter.PoiItem;
import com.talnodex.customer.page.map.customermap.poiadapter.PoiItemFactory;
import com.talnodex.lib_map.service.GeocodeCallback;
import com.talnodex.lib_map.service.LocationService;
import com.talnodex.lib_map.service.PoiSearcher;
import com.talnodex.lib_map.type.CoordinateSystem;
import com.talnodex.lib_map.type.MapType;
import com.talnodex.lib_map.util.GeoUtil;
import com.talnodex.lib_map.entity.Address;
import com.talnodex.lib_map.entity.MapPoint;
import com.talnodex.lib_map.entity.Poi;
import com.talnodex.lib_map.entity.PoiSuggestion;
import com.talnodex.lib_map.entity.overlay.MapCircle;
import com.talnodex.location.AddressDecorator;
import com.talnodex.location.entity.Location;
import com.talnodex.log.Logger;
import com.talnodex.map.config.MapConfig;
import com.talnodex.map.page.location.CommonLocationActivity;
import com.talnodex.mgm.R;
import com.talnodex.plugin.watermark.ImageMarkHelper;
import com.talnodex.time.TimeProvider;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DeviceInfo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class AttendanceLocationPresenter extends BasePresenter<AttendanceLocationPresenter.AttendanceLocationView> {
    private static final String TAG = "AttendanceLocationPresenter";

    private final LocationService mapLocator;
    /**
     * Only the periodic locate and the time ticker are added here, so only those stop when
     * onDestroy disposes it.
     */
    private final CompositeDisposable disposables;//请求订阅者集合
    private AttendaceItem attendanceItem;
    private long recordId;
    /**
     * It is not reset when a locate matches nothing, so it keeps the last mode; buildClockRequest
     * picks its request shape from it.
     */
    private AtomicInteger locationMode = new AtomicInteger(1);//1: 通过位置匹配, 2: 通过Wi-Fi匹配
    private volatile MapPoint locatedPoint;//当前手机定位点
    private volatile Address locatedAddress;//当前定位地址
    /**
     * Null when neither distance nor Wi-Fi found a point; whether it is null decides field work
     * versus normal in the locate chain.
     */
    private volatile AttendanceLocationInfo matchedLocation;//当前坐标匹配签到点
    /**
     * Picked by distance alone regardless of radius, so it can be set while matchedLocation is
     * null; it feeds the red circle, the picker's start radius and the distance sent with the
     * request.
     */
    private volatile AttendanceLocationInfo nearestLocation;//当前坐标附近签到点
    private Location location;//用户选定地
    private PoiItem selectedPoi;//选取或定位的poi
    private volatile MapPoint restoredPoint;//从保存状态恢复的定位点
    /**
     * Only read by addWatermark, as the address fallback when no fresh locate has produced an
     * address yet.
     */
    private volatile Address restoredAddress;//从保存状态恢复的地址
    /**
     * Set by onLocated and cleared on each successful locate; when set it takes precedence over
     * locatedPoint for the request coordinates and the picker's start point.
     */
    private volatile MapPoint targetPoint;//用户选定的打卡地点

    /**
     * The view is attached first so getView works afterwards; the locator starts with the map type
     * stored in MapConfig, and setMapType later changes both.
     */
    public AttendanceLocationPresenter(AttendanceLocationView view) {
        this.attach(view);
        mapLocator = new LocationService(SOSApplication.getAppContext(),
                MapConfig.getMapType());
        disposables = new CompositeDisposable();
    }

    public void setAttendanceItem(AttendaceItem attendanceItem) {
        this.attendanceItem = attendanceItem;
        logAttendanceStatus("setAttendaceItem");
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    /**
     * Runs searchNearbyPois at once and then every 60 seconds until onDestroy disposes the
     * interval. Each run that returns any POIs makes the first one the selected POI, which
     * getPoiName uses when no location was picked. Errors from a run are dropped, so the next tick
     * simply tries again.
     */
    public void startPeriodicLocate() {
        final Disposable disposable = Observable.interval(0L, 60L, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .subscribe(aLong -> {
                    searchNearbyPois().subscribe(poiItems -> {
                        if (!CollectionUtils.isEmpty(poiItems)) {
                            selectedPoi = poiItems.get(0);
                            getView().showPoiName(selectedPoi.getPoi().getName());
                        }
                    }, e -> e.toString());
                });
        disposables.add(disposable);
    }

    /**
     * Chains three callback-based steps into one Single: locate, reverse-geocode the located point
     * within 500, then search POIs around it. Between steps the chain hops to the main thread for
     * view updates and back to IO. Any locate, geocode or search error ends the Single with that
     * error, while a search with no results or only suggestions yields an empty list.
     */
    public Single<List<PoiItem>> searchNearbyPois() {
        // Carries the nearest point from the locate callback to the main-thread drawing step
        // below.
        AtomicReference<AttendanceLocationInfo> ref = new AtomicReference<>();
        return Single.create((SingleOnSubscribe<MapPoint>) emitter -> mapLocator.locate(new GeocodeCallback<Address>() {
            @Override
            public void onSuccess(Address address) {
                Logger.info(TAG, "定位成功 " + address);
                locatedAddress = address;
                locatedPoint = address.getMapPoint();

                nearestLocation = findNearestLocation(locatedPoint);
                if (null != nearestLocation) {
                    Logger.info(TAG, "获取最近经纬度配置点 :" + nearestLocation);
                }
                // Distance wins over Wi-Fi: the Wi-Fi scan only runs when no configured point's
                // radius contains the fix.
                matchedLocation = findContainingLocation(locatedPoint);
                if (null != matchedLocation) {
                    Logger.info(TAG, "通过位置找到配置点 :" + matchedLocation);
                    locationMode.set(1);
                } else {
                    matchedLocation = findLocationByWifi();
                    if (null != matchedLocation) {
                        Logger.info(TAG, "通过Wi-Fi找到配置点: " + matchedLocation);
                        locationMode.set(2);
                    }
                }

                // Set before emitting so the following doOnSuccess already sees it.
                ref.set(nearestLocation);
                emitter.onSuccess(locatedPoint);
            }

            @Override
            public void onFailure(int code, String desc) {
                Logger.info(TAG, " 定位失败 " + desc);
                emitter.onError(new RuntimeException(desc));
            }
        }))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(mapPoint -> {
                    Logger.info(TAG, "locate doOnSuccess ");
                    AttendanceLocationInfo locationInfo = ref.get();
                    MapPoint centerPoint = null;
                    MapCircle centerCircle = null;
                    if (null != locationInfo) {
                        // Configured points are stored in WGS84, so the center is converted into
                        // the fix's coordinate system before it is drawn next to the fix.
                        centerPoint = infoToMapPoint(locationInfo, mapPoint.getCoordinateSystem());
                        centerCircle = new MapCircle(centerPoint, locationInfo.getScopeMeter());
                        centerCircle.setFillColor(StringResources.getColor(R.color.attendance_red_full));
                        centerCircle.setStrokeColor(StringResources.getColor(R.color.attendance_red_stoke));
                        centerCircle.setStrokeWidth(2);
                    }
                    // The fix is always drawn as a 60 m circle, whatever the reported accuracy.
                    MapCircle currentPoint = new MapCircle(mapPoint, 60.0);
                    currentPoint.setFillColor(StringResources.getColor(R.color.attendance_blue_full));
                    currentPoint.setStrokeColor(StringResources.getColor(R.color.attendance_blue_stoke));
                    currentPoint.setStrokeWidth(2);
                    getView().showLocationCircles(mapPoint, currentPoint, centerPoint, centerCircle);
                    List<MapPoint> points = new ArrayList<>();
                    points.add(mapPoint);
                    if (null != centerPoint) {
                        points.add(centerPoint);
                    }
                    // A fresh fix discards any point picked earlier, so request coordinates and
                    // the picker fall back to locatedPoint.
                    targetPoint = null;
                    getView().clearOverlays();
                    // With only the fix the map centers on it; with a nearest point as well it
                    // zooms so both fit, with 10 as padding.
                    if (points.size() == 1) {
                        getView().moveToPoint(points.get(0));
                    } else {
                        getView().zoomToPoints(points, 10);
                    }
                    // Only the location state changes, and only when it disagrees with the match:
                    // a match turns field work into state 0, no match turns any other result into
                    // state 30. Clearing the location state first keeps the result's other bits,
                    // and a result that already agrees is left as it is.
                    if (matchedLocation != null
                            && AttendanceResultUtil.isFieldWork(attendanceItem.modulatedCheckResult)) {
                        // 匹配到配置点，外勤改为正常
                        attendanceItem.modulatedCheckResult = AttendanceResultUtil.withLocationState(
                                AttendanceResultUtil.clearLocationState(attendanceItem.modulatedCheckResult),
                                0);

                    } else if (matchedLocation == null
                            && !AttendanceResultUtil.isFieldWork(attendanceItem.modulatedCheckResult)) {
                        // 未匹配到配置点，标记为外勤
                        attendanceItem.modulatedCheckResult = AttendanceResultUtil.withLocationState(
                                AttendanceResultUtil.clearLocationState(attendanceItem.modulatedCheckResult),
                                30);
                    }
                    logAttendanceStatus("doOnSuccess");
                    getView().showCheckResult(attendanceItem.modulatedCheckResult);
                })
                .observeOn(Schedulers.io())
                .flatMap(mapPoint -> {
                    // Geocodes locatedPoint, which equals the emitted point here because the
                    // locate step set both; on success the fix is replaced by the address's own
                    // point.
                    return Single.create((SingleOnSubscribe<Address>) emitter ->
                            mapLocator.reverseGeocode(locatedPoint, 500F, new GeocodeCallback<Address>() {
                                @Override
                                public void onSuccess(Address address) {
                                    Logger.info(TAG, "逆地理解析成功 " + address);
                                    locatedAddress = address;
                                    locatedPoint = address.getMapPoint();
                                    emitter.onSuccess(address);
                                }

                                @Override
                                public void onFailure(int code, String desc) {
                                    Logger.info(TAG, "逆地理解析失败 onFailure " + desc);
                                    // tryOnError instead of onError, so an error arriving after
                                    // the Single has ended or been disposed is not sent to the
                                    // global RxJava error handler.
                                    emitter.tryOnError(new RuntimeException(desc));
                                }
                            })
                    );
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(address -> {
                    Logger.info(TAG, "reverseGeoCode doOnSuccess ");
                    getView().showAddress(AddressDecorator.format(address.getFormattedAddress(), address.getProvince(), address.getCity(), address.getDistrict()));
                })
                .observeOn(Schedulers.io())
                .map(Address::getMapPoint)
                .flatMap(mapPoint -> {
                    return Single.create((SingleOnSubscribe<List<PoiItem>>) emitter ->
                            mapLocator.searchNearby(locatedPoint, 200, 0, 50, new PoiSearcher.PoiSearchCallback() {

                                @Override
                                public void onPoiResult(List<Poi> list) {
                                    Logger.info(TAG, "queryPoi onSuccess ");
                                    List<PoiItem> poiItems = PoiItemFactory.create(list, new int[0]);
                                    PoiItemFactory.initItems(poiItems);
                                    emitter.onSuccess(poiItems);
                                }

                                @Override
                                public void onSuggestions(List<PoiSuggestion> list) {
                                    Logger.info(TAG, "queryPoi suggestions " + list);
                                    // Suggestions count as no result: an empty list is emitted,
                                    // not an error.
                                    emitter.onSuccess(new ArrayList<>());
                                }

                                @Override
                                public void onNoResult() {
                                    Logger.info(TAG, "queryPoi onNoSearchResult ");
                                    emitter.onSuccess(new ArrayList<>());
                                }

                                @Override
                                public void onError(int code, String desc) {
                                    Logger.info(TAG, "queryPoi onFailure " + desc);
                                    emitter.onError(new RuntimeException(desc));
                                }
                            })
                    );
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Stamps the photo at filePath on a computation thread with the current address, falling back
     * to the restored address and then to an empty string. An empty URL from the helper becomes an
     * error, which only hides loading and logs the message.
     */
    public void addWatermark(String filePath) {
        getView().showLoading();
        Single.create((SingleOnSubscribe<String>) emitter -> {
            String address = "";
            if (locatedAddress != null) {
                address = locatedAddress.getFormattedAddress();
            } else if (restoredAddress != null) {
                address = restoredAddress.getFormattedAddress();
            }
            String url = ImageMarkHelper.addWatermark(filePath, address);
            if (!TextUtils.isEmpty(url)) {
                emitter.onSuccess(url);
            } else {
                emitter.onError(new RuntimeException("添加水印失败"));
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(url -> {
            getView().hideLoading();
            getView().showWatermark(url);
        }, e -> {
            getView().hideLoading();
            Logger.info(TAG, e.getMessage());
        });

    }

    /**
     * When the group requires a photo and none was taken, only a dialog is shown. Otherwise the
     * request is sent only once both a located point and an address exist; before the first
     * successful locate the user only gets a toast. Loading is hidden on both result and error.
     */
    public void clockIn(AttendanceLocationActivity.UiParams params) {
        if (attendanceItem.group != null
                && attendanceItem.group.getConfig().isClockWithPhoto()
                && !params.getHasPhoto()) {
            getView().showDialog(StringResources
                    .getString(R.string.dakapaizhao_desc), StringResources.getString(R.string.i_know));
        } else {
            if (null != locatedPoint && null != locatedAddress) {
                getView().showLoading();
                AttendanceRxRemote attendanceRxRemote = new AttendanceRxRemote();
                ClockRequest clockRequest = buildClockRequest(params);
                attendanceRxRemote.fetchClockResult(clockRequest)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ClockResult>() {
                            @Override
                            public void onNext(ClockResult clockResult) {
                                Logger.info(TAG, "打卡请求成功 ClockResult " + (clockResult != null ? "getInvalidResultMessage " + clockResult.getInvalidResultMessage() : "null"));
                                getView().showClockResult(clockResult);
                                getView().hideLoading();
                            }

                            @Override
                            public void onSubscribe(Disposable disposable) {
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                Logger.info(TAG, "打卡请求失败 message: " + throwable.getMessage());
                                getView().showToast(throwable.getMessage());
                                getView().hideLoading();
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            } else {
                getView().showToast("正在定位");
            }
        }
    }

    /**
     * Builds one of two request shapes from locationMode: distance mode (1) passes coordinates,
     * address, satellite count, distance and POI name through the constructor; Wi-Fi mode (2)
     * passes the matched point's MAC address and name, then sets coordinates, address and POI
     * name. A satellite count of 0 and an RSSI of Integer.MIN_VALUE are both sent as null. It
     * needs locatedPoint non-null, which clockIn checks first.
     */
    private ClockRequest buildClockRequest(AttendanceLocationActivity.UiParams params) {
        AttendanceGroupInfo group = attendanceItem.group;
        ClassTimeListBean classTimeBean = attendanceItem.classTimeBean;
        int rssi = WifiScanHelper.getWifiRssi(getActivity());
        int satelliteCount = locatedPoint.getSatelliteCount();
        ClockRequest clockRequest;
        if (locationMode.get() == 1) {
            // getWgs84Target returns latitude at index 0 and longitude at index 1, so this call
            // passes longitude before latitude.
            clockRequest = new ClockRequest(
                    recordId,
                    group != null ? group.getId() : null,
                    attendanceItem.classDetail != null ? attendanceItem.classDetail.getClassId() : null,
                    classTimeBean != null ? classTimeBean.getId() : null,
                    attendanceItem.type,
                    getWgs84Target()[1],
                    getWgs84Target()[0],
                    getAddressText(),
                    params.getNote(),
                    params.getReason(),
                    null,
                    params.getImagePath(),
                    DeviceInfo.getDeviceId(getActivity()),
                    "n",
                    AttendanceLocaleUtil.convertLocaleType(locatedPoint.getLocaleType()),
                    1,
                    satelliteCount == 0 ? null : satelliteCount,
                    2,
                    rssi == Integer.MIN_VALUE ? null : rssi
                    , calcDistanceToTarget(), getPoiName());
        } else {
            clockRequest = new ClockRequest(
                    recordId,
                    group != null ? group.getId() : null,
                    attendanceItem.classDetail != null ? attendanceItem.classDetail.getClassId() : null,
                    classTimeBean != null ? classTimeBean.getId() : null, attendanceItem.type,
                    params.getNote(),
                    params.getReason(),
                    null,
                    params.getImagePath(),
                    DeviceInfo.getDeviceId(getActivity()),
                    "n",
                    AttendanceLocaleUtil.convertLocaleType(locatedPoint.getLocaleType()),
                    1,
                    rssi == Integer.MIN_VALUE ? null : rssi,
                    matchedLocation != null ? matchedLocation.getMacAddress() : null,
                    matchedLocation != null ? matchedLocation.getName() : null);
            // Here the setters take latitude from index 0 and longitude from index 1.
            clockRequest.setLatitude(getWgs84Target()[0]);
            clockRequest.setLongitude(getWgs84Target()[1]);
            clockRequest.setAddress(getAddressText());
            clockRequest.setPoiName(getPoiName());
        }
        Logger.info(TAG, "考勤打卡提交参数为: " + clockRequest);
        return clockRequest;
    }

    /**
     * Whole meters from the request coordinates to the nearest configured point, truncated by the
     * int cast, so 153.8 m becomes 153. Returns 0 when there is no nearest point or it lacks
     * coordinates.
     */
    private int calcDistanceToTarget() {
        Double[] wgs84Target = getWgs84Target();
        return (nearestLocation == null || nearestLocation.getLatitude() == null
                || nearestLocation.getLongitude() == null ? 0
                : (int) GeoUtil.distance(wgs84Target[1], wgs84Target[0], nearestLocation.getLongitude(),
                nearestLocation.getLatitude()));
    }

    /**
     * Returns {latitude, longitude} in WGS84 from the picked point, else from the located point;
     * both entries stay null when neither exists.
     */
    private Double[] getWgs84Target() {
        Double[] wgs84Target = new Double[2];
        if (null != targetPoint) {
            MapPoint copyPoint = targetPoint.copy(CoordinateSystem.WGS84);
            wgs84Target[0] = copyPoint.getLatitude();
            wgs84Target[1] = copyPoint.getLongitude();
        } else if (null != locatedPoint) {
            MapPoint copyPoint = locatedPoint.copy(CoordinateSystem.WGS84);
            wgs84Target[0] = copyPoint.getLatitude();
            wgs84Target[1] = copyPoint.getLongitude();
        }
        return wgs84Target;
    }

    /**
     * A picked location wins over the located address; the result is an empty string when neither
     * exists.
     */
    private String getAddressText() {
        return null != location
                ? AddressDecorator.format(location.getAddress(), location.getProvince(), location.getCity(), location.getDistrict())
                : (null != locatedAddress
                ? AddressDecorator.format(locatedAddress.getFormattedAddress(), locatedAddress.getProvince(), locatedAddress.getCity(), locatedAddress.getDistrict())
                : "");
    }

    /**
     * Order of preference: the picked location's POI name, then the first nearby POI chosen by the
     * periodic locate, then an empty string.
     */
    private String getPoiName() {
        //允许Poi名称为空
        return null != location ? location.getPoiName() : (null != selectedPoi ? selectedPoi.getPoi().getName() : "");
    }

    /**
     * Does nothing before the first fix. Otherwise it opens the picker at the picked or located
     * point, converted into the configured map's coordinate system, with the nearest point's
     * radius or 200 when there is none. When known, the nearest point goes along as
     * "longitude,latitude": 120.5 and 30.25 become "120.5,30.25".
     */
    public void openLocationPicker(Activity activity) {
        String preLoc = null;
        if (null != locatedPoint) {
            if (null != nearestLocation && null != nearestLocation.getLatitude() && null != nearestLocation.getLongitude()) {
                preLoc = nearestLocation.getLongitude().doubleValue() + "," + nearestLocation.getLatitude().doubleValue();
            }

            CommonLocationActivity.start(activity,
                    null != nearestLocation ? nearestLocation.getScopeMeter() : 200,
                    targetPoint != null ? toLocation(targetPoint) : toLocation(locatedPoint),
                    2,
                    preLoc,
                    true);
        }
    }

    /**
     * Applies a point chosen in the picker: it becomes the target and the source of the address
     * and POI name, and it is matched by distance only. A match switches to mode 1 and clears
     * field work. A miss marks field work only while in mode 1, so an earlier Wi-Fi match still
     * counts, and matchedLocation keeps its old value either way.
     */
    public void onLocated(Location location) {
        this.location = location;
        this.targetPoint = locationToMapPoint(location);
        AttendanceLocationInfo matchedInfo = findContainingLocation(targetPoint);
        if (null != matchedInfo) {
            locationMode.set(1);
            matchedLocation = matchedInfo;
            if (AttendanceResultUtil.isFieldWork(attendanceItem.modulatedCheckResult)) {
                attendanceItem.modulatedCheckResult = AttendanceResultUtil.withLocationState(
                        AttendanceResultUtil.clearLocationState(
                                attendanceItem.modulatedCheckResult),
                        0);
            }
        } else if (locationMode.get() == 1
                && !AttendanceResultUtil.isFieldWork(attendanceItem.modulatedCheckResult)) {
            attendanceItem.modulatedCheckResult = AttendanceResultUtil.withLocationState(
                    AttendanceResultUtil.clearLocationState(
                            attendanceItem.modulatedCheckResult),
                    30);
        }
        getView().showAddress(AddressDecorator.format(location.getAddress(), location.getProvince(), location.getCity(), location.getDistrict()));
        getView().showPoiName(location.getPoiName());
        getView().showAdjustedPoint(targetPoint);
        getView().showCheckResult(attendanceItem.modulatedCheckResult);
    }

    /**
     * Changes both the locator and the stored setting, which toLocation and locationToMapPoint
     * read.
     */
    public void setMapType(MapType mapType) {
        mapLocator.setMapType(mapType);
        MapConfig.setMapType(mapType);
    }

    /**
     * Returns the first configured point, in list order, whose radius is strictly greater than its
     * WGS84 distance to center, skipping points without coordinates: at 99 m from a 100 m point it
     * matches, at exactly 100 m it does not. Returns null when there is no item, attendanceType is
     * 7 or the list is empty; otherwise attendanceItem.group must be non-null.
     */
    private AttendanceLocationInfo findContainingLocation(MapPoint center) {
        if (null == attendanceItem) {
            return null;
        }
        if (attendanceItem.attendanceType == 7) {
            return null;
        }

        center = center.copy(CoordinateSystem.WGS84);
        List<AttendanceLocationInfo> list = attendanceItem.group.getLocationList();
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        for (AttendanceLocationInfo info : list) {
            if (null == info.getLatitude() || null == info.getLongitude()) {
                continue;
            }
            double distance = GeoUtil.distance(center.getLongitude(), center.getLatitude(), info.getLongitude(), info.getLatitude());
            if (distance < info.getScopeMeter()) {
                return info;
            }
        }
        return null;
    }

    /**
     * Uses the same filters as findContainingLocation but ignores the radius and returns the
     * closest point; because the comparison is strict, on equal distances the earlier point in the
     * list wins.
     */
    public AttendanceLocationInfo findNearestLocation(MapPoint center) {
        if (null == attendanceItem) {
            return null;
        }
        if (attendanceItem.attendanceType == 7) {
            return null;
        }
        AttendanceLocationInfo nearest = null;
        double min = Double.MAX_VALUE;
        center = center.copy(CoordinateSystem.WGS84);
        List<AttendanceLocationInfo> list = attendanceItem.group.getLocationList();
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        for (AttendanceLocationInfo info : list) {
            if (null == info.getLatitude() || null == info.getLongitude()) {
                continue;
            }
            double distance = GeoUtil.distance(center.getLongitude(), center.getLatitude(), info.getLongitude(), info.getLatitude());

            if (distance < min) {
                nearest = info;
                min = distance;
            }
        }
        return nearest;
    }

    /**
     * Applies the same early null returns as the distance lookups, then passes the group's whole
     * point list to WifiScanHelper.
     */
    private AttendanceLocationInfo findLocationByWifi() {
        if (null == attendanceItem) {
            return null;
        }
        if (attendanceItem.attendanceType == 7) {
            return null;
        }
        AttendanceLocationInfo info = WifiScanHelper.findSatisfiedLocation(getActivity(), attendanceItem.group.getLocationList());
        return info;
    }


    /**
     * Builds the point in WGS84, then returns a copy converted into originSystem.
     */
    private MapPoint infoToMapPoint(AttendanceLocationInfo locationInfo, CoordinateSystem originSystem) {
        MapPoint centerPoint = new MapPoint(locationInfo.getLatitude(), locationInfo.getLongitude(),
                CoordinateSystem.WGS84);
        return centerPoint.copy(originSystem);
    }

    /**
     * Starting at once, it emits the current TimeProvider time as HH:mm:ss every second and passes
     * it to the view on the main thread through TimeTextConsumer.
     */
    public void startTimeTicker() {
        final Disposable disposable = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .map(l -> {
                    return new SimpleDateFormat("HH:mm:ss").format(new Date(TimeProvider.getInstance().getCurrentTime()));
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TimeTextConsumer.create(getView()));

        disposables.add(disposable);
    }

    /**
     * Disposing before detach means no interval tick can reach the view after it has been
     * detached.
     */
    public void onDestroy() {
        disposables.dispose();
        super.detach();
        Logger.flush();
    }

    /**
     * The returned Location holds only latitude and longitude, converted into the coordinate
     * system of the map type stored in MapConfig.
     */
    private Location toLocation(MapPoint point) {
        point = point.copy(MapConfig.getMapType().getCoordinateSystem());
        Location location = new Location();
        location.setLatitude(point.getLatitude());
        location.setLongitude(point.getLongitude());
        return location;
    }

    /**
     * The picked location is read as lying in the configured map's coordinate system; when the
     * view's map type differs, point.as is called with the view's system.
     */
    private MapPoint locationToMapPoint(Location location) {
        MapType mapType = MapConfig.getMapType();
        MapPoint point = new MapPoint(location.getLatitude(), location.getLongitude(), mapType.getCoordinateSystem());
        MapType viewMapType = getView().getMapType();
        if (viewMapType != mapType) {
            point.as(viewMapType.getCoordinateSystem());
        }
        return point;
    }

    /**
     * Logs only the first state that matches, in this fixed order; nothing is logged when there is
     * no item or when the result matches none of them.
     */
    private void logAttendanceStatus(String tag) {
        if (null != attendanceItem) {
            if (AttendanceResultUtil.isNormal(attendanceItem.modulatedCheckResult)) {
                Logger.info(TAG, tag + " attendaceItem 正常");
            } else if (AttendanceResultUtil.isFieldWork(attendanceItem.modulatedCheckResult)) {
                Logger.info(TAG, tag + " attendaceItem 外勤");
            } else if (AttendanceResultUtil.isLeaveEarly(attendanceItem.modulatedCheckResult)) {
                Logger.info(TAG, tag + " attendaceItem 早退");
            } else if (AttendanceResultUtil.isLate(attendanceItem.modulatedCheckResult)) {
                Logger.info(TAG, tag + " attendaceItem 迟到");
            } else if (AttendanceResultUtil.isOffWorkTimePassed(attendanceItem.modulatedCheckResult)) {
                Logger.info(TAG, tag + " attendaceItem 下班打卡时间已过");
            } else if (AttendanceResultUtil.isBeforeClockTime(attendanceItem.modulatedCheckResult)) {
                Logger.info(TAG, tag + " attendaceItem 未到打卡时间");
            }
        }
    }

    /**
     * Stores the fix and the address under "mapPoint" and "address"; restoreState reads the same
     * keys.
     */
    public Bundle saveState(Bundle outState) {
        if (outState != null) {
            if (locatedPoint != null) {
                outState.putParcelable("mapPoint", locatedPoint);
            }
            if (locatedAddress != null) {
                outState.putParcelable("address", locatedAddress);
            }
        }
        return outState;
    }

    /**
     * Values go into the restored fields, not the live ones, so clockIn still waits for a fresh
     * fix after a restore.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            restoredPoint = (MapPoint) savedInstanceState.getParcelable("mapPoint");
            restoredAddress = (Address) savedInstanceState.getParcelable("address");
        }
    }

    /**
     * getMapType tells locationToMapPoint which coordinate system the displayed map uses.
     */
    public interface AttendanceLocationView {
        void showWatermark(String url);

        void showAddress(String address);

        void showTime(String currentTime);

        void showLoading();

        void showDialog(String message, String button);

        void hideLoading();

        void showToast(String message);

        void showAdjustedPoint(MapPoint currentPoint);

        void showPoiName(String poiName);

        void moveToPoint(MapPoint currentPoint);

        void showLocationCircles(MapPoint currentPoint, MapCircle currentPointCircle, MapPoint centerPoint, MapCircle centerCircle);

        void clearOverlays();

        void zoomToPoints(List<MapPoint> points, int padding);

        void showCheckResult(int modulatedCheckResult);

        void showClockResult(ClockResult clockResult);

        MapType getMapType();
    }
}
