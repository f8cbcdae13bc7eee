/*
 * Lets the page pick a point of interest on the customer map. handle opens CustomerMapActivity
 * with request code 57, seeded with a known POI, with a city, or with nothing, and onPoiPicked
 * turns the returned POI into the reply. A null result intent is reported as ERROR_USER_CANCELLED.
 * Otherwise the reply holds poiInfo with coordinates, name and address, plus a cityList of
 * province, city and district.
 */
package com.talnodex.plugin.handler;

import android.content.Intent;
import android.text.TextUtils;

import com.talnodex.customer.page.map.customermap.CustomerMapActivity;
import com.talnodex.lib_map.type.CoordinateSystem;
import com.talnodex.lib_map.entity.MapPoint;
import com.talnodex.lib_map.entity.Poi;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsCallback;
import com.talnodex.plugin.js.entity.ConfigParam;
import com.talnodex.plugin.js.entity.ConfigWrapper;
import com.talnodex.plugin.js.entity.MapPointParams;
import com.talnodex.util.CollectionUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiPickAction extends BaseJsHandler {

    public PoiPickAction(String actionName, WebViewFragment fragment) {
        super(actionName, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsCallback<ConfigWrapper>(false) {
            @Override
            protected JSONObject handle(ConfigWrapper params) {
                ConfigParam params1 = params.getParams();
                MapPointParams poiInfo = params1.getPoiInfo();
                String[] cityList = params1.getCityList();
                // A non-empty name means the page already has a location; its latitude and
                // longitude strings are parsed into a GCJ02 MapPoint, so they must be numeric.
                if (!TextUtils.isEmpty(poiInfo.getName())) {
                    Poi poi = new Poi();
                    poi.setAddress(poiInfo.getAddress());
                    poi.setName(poiInfo.getName());
                    MapPoint point = new MapPoint(Double.parseDouble(poiInfo.getLatitude()),
                            Double.parseDouble(poiInfo.getLongitude()), CoordinateSystem.GCJ02);
                    poi.setMapPoint(point);
                    // The city argument is index 1 of cityList, read through
                    // CollectionUtils.safeGet rather than by direct indexing.
                    CustomerMapActivity.startWithPoi(fragment, 57, null, poi,
                            CollectionUtils.safeGet(CollectionUtils.asList(cityList), 1), null, poiInfo.getAddress(), true);
                } else {
                    // Without a named POI, index 1 of cityList is used only when the list has at
                    // least two entries; otherwise the map opens with no preset.
                    if (cityList.length > 1) {
                        CustomerMapActivity.startWithCity(fragment, 57, null,
                                cityList[1], null, poiInfo.getAddress(), true);
                    } else {
                        CustomerMapActivity.start(fragment, 57);
                    }
                }
                return null;
            }
        };
    }

    public void onPoiPicked(Intent data) {
        if (data == null) {
            handler.sendError("ERROR_USER_CANCELLED");
            return;
        }

        try {
            // The POI comes from the result_poi extra, and the reply mirrors the request's shape,
            // with cityList ordered province, city, district.
            Poi poi = data.getParcelableExtra("result_poi");
            JSONObject jsonObject = new JSONObject();
            JSONObject poiInfoObject = new JSONObject();
            poiInfoObject.put("latitude", poi.getLatitude());
            poiInfoObject.put("longitude", poi.getLongitude());
            poiInfoObject.put("name", poi.getName());
            poiInfoObject.put("address", poi.getAddress());
            jsonObject.put("poiInfo", poiInfoObject);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(poi.getProvinceName());
            jsonArray.put(poi.getCityName());
            jsonArray.put(poi.getDistrictName());
            jsonObject.put("cityList", jsonArray);
            handler.sendResult(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
