/*
 * Nearby place search built on Android's Geocoder: the center is converted to WGS84, enough
 * addresses for the requested page are fetched, those outside the radius are dropped, and the
 * requested page is sliced from what remains. The work runs on a static background executor and
 * each search ends in exactly one callback posted to the main thread: onError, onNoResult or
 * onPoiResult. onSuggestions is part of the callback interface but is never called by this class.
 */
package com.talnodex.lib_map.service;

import android.content.Context;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.talnodex.lib_map.entity.MapPoint;
import com.talnodex.lib_map.entity.Poi;
import com.talnodex.lib_map.entity.PoiSuggestion;
import com.talnodex.lib_map.type.CoordinateSystem;
import com.talnodex.lib_map.util.GeoUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 周边兴趣点搜索：用系统地理编码服务查询中心点周边的地点，按分页返回半径内的结果，在主线程回调。
 */
public class PoiSearcher {
    public static final int ERROR_SEARCH = 1;

    /**
     * A separate single-thread executor from LocationService's, shared by all PoiSearcher
     * instances, so searches run one at a time.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface PoiSearchCallback {
        void onPoiResult(List<Poi> poiList);

        void onSuggestions(List<PoiSuggestion> suggestions);

        void onNoResult();

        void onError(int errorCode, String errorMsg);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PoiSearcher(Context context) {
        // Keeps the application context where available, so a searcher does not hold on to an
        // Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void searchNearby(final MapPoint center, final int radius, final int pageIndex, final int pageSize,
                             final PoiSearchCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final List<Poi> result = new ArrayList<>();
                try {
                    MapPoint wgs = center.copy(CoordinateSystem.WGS84);
                    // pageIndex counts from zero, and the Geocoder is asked for every entry up to
                    // the end of the requested page; for example pageIndex 1 with pageSize 10 asks
                    // for 20.
                    int wanted = (pageIndex + 1) * pageSize;
                    List<android.location.Address> addresses = new Geocoder(context, Locale.CHINA)
                            .getFromLocation(wgs.getLatitude(), wgs.getLongitude(), wanted);
                    List<Poi> inRange = new ArrayList<>();
                    if (addresses != null) {
                        for (android.location.Address address : addresses) {
                            // Entries lacking either coordinate are skipped, since no distance can
                            // be measured for them.
                            if (!address.hasLatitude() || !address.hasLongitude()) {
                                continue;
                            }
                            // Both points are in WGS84 here, so the distance in meters compares
                            // like with like.
                            double distance = GeoUtil.distance(wgs.getLongitude(), wgs.getLatitude(),
                                    address.getLongitude(), address.getLatitude());
                            // A radius of 0 or less turns the distance filter off.
                            if (radius > 0 && distance > radius) {
                                continue;
                            }
                            // Results are converted back into the center's coordinate system.
                            inRange.add(toPoi(address, center.getCoordinateSystem()));
                        }
                    }
                    // Paging happens after filtering, so a page can come back short or empty; for
                    // example, with 14 entries in range, pageIndex 1 and pageSize 10 give items 10
                    // to 13, four results.
                    int from = pageIndex * pageSize;
                    for (int i = from; i < inRange.size() && i < from + pageSize; i++) {
                        result.add(inRange.get(i));
                    }
                } catch (final IOException e) {
                    // The error is posted and the method returns, so the result callback below
                    // never also runs.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(ERROR_SEARCH, e.getMessage());
                        }
                    });
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty page is reported as onNoResult, never as an empty list.
                        if (result.isEmpty()) {
                            callback.onNoResult();
                        } else {
                            callback.onPoiResult(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * The first address line serves as the address and as the name when the feature name is null;
     * with no lines both may be null.
     */
    static Poi toPoi(android.location.Address address, CoordinateSystem system) {
        Poi poi = new Poi();
        String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
        poi.setName(address.getFeatureName() != null ? address.getFeatureName() : line);
        poi.setAddress(line);
        poi.setProvinceName(address.getAdminArea());
        poi.setCityName(address.getLocality());
        poi.setDistrictName(address.getSubLocality());
        poi.setMapPoint(new MapPoint(address.getLatitude(), address.getLongitude(), CoordinateSystem.WGS84).copy(system));
        return poi;
    }
}
