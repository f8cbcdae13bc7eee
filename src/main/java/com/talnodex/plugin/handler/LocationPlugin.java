/*
 * Finds the device's current location and answers the page with one place near it. Each request
 * runs a chain of asynchronous steps: locate on a pooled thread, reverse-geocode the point in
 * resolveAddress, then search nearby POIs in loadNearbyPois, each step started from the previous
 * callback. The steps pass data through the mapPoint, address and poiItem fields instead of
 * parameters, so overlapping requests on one plugin share that state. The reply prefers the first
 * nearby POI and falls back to poiItem, and it adds region fields only when reverse geocoding
 * succeeded.
 */
package com.talnodex.plugin.handler;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.application.SOSApplication;
import com.talnodex.dao.PointInfo;
import com.talnodex.lib_map.service.GeocodeCallback;
import com.talnodex.lib_map.service.LocationService;
import com.talnodex.lib_map.service.PoiSearcher;
import com.talnodex.lib_map.type.MapType;
import com.talnodex.lib_map.entity.Address;
import com.talnodex.lib_map.entity.MapPoint;
import com.talnodex.lib_map.entity.Poi;
import com.talnodex.lib_map.entity.PoiSuggestion;
import com.talnodex.base.ThreadPools;
import com.talnodex.customer.page.map.customermap.poiadapter.PoiItem;
import com.talnodex.customer.page.map.customermap.poiadapter.PoiItemFactory;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsBridge.JsCallback;
import com.talnodex.util.CollectionUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取当前位置
 */
public class LocationPlugin extends BaseJsHandler {

    /**
     * Created once in the constructor with MapType.GAODE and reused for every request.
     */
    private LocationService mapService;
    /**
     * Point from the latest successful locate, read by both the reverse-geocode step and the
     * nearby-search step.
     */
    private MapPoint mapPoint;
    /**
     * Reverse-geocoded address of the current request, or null when that step failed; buildPoiJson
     * reads it for the region fields.
     */
    private Address address;
    /**
     * Fallback place used when the nearby search gives nothing, built either from the address or
     * from the bare point.
     */
    private PoiItem poiItem;

    public LocationPlugin(String action, WebViewFragment fragment) {
        super(action, fragment);
        mapService = new LocationService(SOSApplication.getAppContext(), MapType.GAODE);
    }

    @Override
    protected void createHandler() {
        handler = new JsCallback<Void>(false) {
            @Override
            protected JSONObject handle(Void aVoid) {
                // Locating runs on the cached thread pool, so handle returns at once and the reply
                // comes from a later callback.
                ThreadPools.getCachedPool().execute(() -> {
                    mapService.locate(new GeocodeCallback<Address>() {
                        @Override
                        public void onSuccess(Address result) {
                            mapPoint = result.getMapPoint();
                            resolveAddress();
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            // Only a failed locate produces an error reply, and later failures
                            // still send a result built from what is known.
                            handler.sendError("ERROR_UNKOWN_ERROR");
                        }
                    });
                });
                return null;
            }
        };

    }

    private void resolveAddress() {
        // Cleared so a poi or address from an earlier call is never reused.
        poiItem = null;
        address = null;
        // Both callbacks end in loadNearbyPois, so the chain goes on whether or not the address
        // resolves.
        mapService.reverseGeocode(mapPoint, 200.0F, new GeocodeCallback<Address>() {
            @Override
            public void onSuccess(Address address) {
                // An address without formatted text makes the fallback place come from the point
                // instead, but that address is still kept below for the region fields.
                if (TextUtils.isEmpty(address.getFormattedAddress())) {
                    poiItem = PoiItemFactory.fromMapPoint(mapPoint);
                } else {
                    poiItem = PoiItemFactory.fromAddress(address);
                }
                // Set only on success, so the region fields in the reply are omitted when this
                // call's reverse geocode fails.
                LocationPlugin.this.address = address;
                loadNearbyPois();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                poiItem = PoiItemFactory.fromMapPoint(mapPoint);
                loadNearbyPois();
            }
        });
    }

    private void loadNearbyPois() {
        mapService.searchNearby(mapPoint, 1000, 0, 10, new PoiSearcher.PoiSearchCallback() {
            @Override
            public void onPoiResult(List<Poi> poiList) {
                List<PoiItem> poiItems = PoiItemFactory.fromPois(poiList, new int[0]);
                PoiItemFactory.prepare(poiItems);
                // The first item after prepare is sent, and an empty list falls back to poiItem
                // from resolveAddress.
                handler.sendResult(CollectionUtils.isEmpty(poiItems) ? buildPoiJson(poiItem) : buildPoiJson(poiItems.get(0)));
            }

            @Override
            public void onSuggestions(List<PoiSuggestion> sugs) {
                // Suggestions, no result and search errors all fall back to poiItem, so the nearby
                // search itself never produces an error reply.
                handler.sendResult(buildPoiJson(poiItem));
            }

            @Override
            public void onNoResult() {
                handler.sendResult(buildPoiJson(poiItem));
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                handler.sendResult(buildPoiJson(poiItem));
            }
        });
    }

    private JSONObject buildPoiJson(PoiItem poiItem) {
        // A null item yields an empty JSON object rather than an error.
        if (poiItem == null) {
            return new JSONObject();
        } else {
            Poi poi = poiItem.getPoi();
            PointInfo po = new PointInfo();
            po.setAddress(poi.getAddress());
            po.setPoiName(poi.getName());
            po.setLatitude(poi.getLatitude());
            po.setLongitude(poi.getLongitude());

            JSONObject json = new JSONObject();
            try {
                // The POI fields go through PointInfo and Gson, so the reply keys follow
                // PointInfo's serialized names. If this parse throws, the empty object created
                // above is returned.
                json = new JSONObject(new Gson().toJson(po, PointInfo.class));
                // Country, province, city and district are added only when this request's reverse
                // geocode succeeded.
                if (address != null) {
                    json.put("country", address.getCountry());
                    json.put("province", address.getProvince());
                    json.put("city", address.getCity());
                    json.put("district", address.getDistrict());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }
}
