/*
 * Locates the device once on open, then lists points of interest around that spot, with the
 * current address pinned as the first row. A typed keyword is geocoded within the city found by
 * that location, and the list is replaced with points around the geocoded result. All results flow
 * through show(), which rebuilds the shared pois list in place for the adapter. A tap turns the
 * chosen Poi into a PointInfo and returns it.
 */
package com.talnodex.visit.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.dao.PointInfo;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.lib_map.entity.Address;
import com.talnodex.lib_map.entity.MapPoint;
import com.talnodex.lib_map.entity.Poi;
import com.talnodex.lib_map.entity.PoiSuggestion;
import com.talnodex.lib_map.service.GeocodeCallback;
import com.talnodex.lib_map.service.LocationService;
import com.talnodex.lib_map.service.PoiSearcher;
import com.talnodex.map.config.MapConfig;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索地点: 列出当前位置或所输入地址周边的地点, 点选一项后以 RESULT_OK 返回,
 * "result_key" 为地点名称, "result_pointinfo" 为地点(PointInfo, 当前地图坐标系)
 */
public class SearchLocationActivity extends BaseActivity implements View.OnClickListener {
    public static final String RESULT_KEY = "result_key";
    public static final String RESULT_POINT_INFO = "result_pointinfo";
    private static final int SEARCH_RADIUS = 1000;
    /**
     * Only the first page (index 0) of at most this many results is requested, and nothing loads
     * later pages.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * The adapter is built over this exact list instance, so it must be changed in place
     * (clear/add), never reassigned. A reassigned list would not be seen by the adapter.
     */
    private final List<Poi> pois = new ArrayList<>();
    private ArrayAdapter<Poi> adapter;
    private EditText etKeyword;
    private LocationService locationService;
    /**
     * Stays null until the first locate succeeds, so a keyword searched before then, or after a
     * failed locate, is geocoded with a null city.
     */
    private String city;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SearchLocationActivity.class), requestCode);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_search_location);
        findViewById(R.id.tv_search_location_back).setOnClickListener(this);
        findViewById(R.id.tv_search_location_search).setOnClickListener(this);
        etKeyword = findViewById(R.id.et_search_location_keyword);
        ListView listView = findViewById(R.id.lv_search_location);
        adapter = new ArrayAdapter<Poi>(this, android.R.layout.simple_list_item_1, pois) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the TextView from ArrayAdapter and overwrites its text. The address is
                // added as a second line only when it is non-empty and differs from the name. The
                // pinned current-location row has name equal to address, so it shows on one line.
                TextView view = (TextView) super.getView(position, convertView, parent);
                Poi poi = getItem(position);
                view.setText(TextUtils.isEmpty(poi.getAddress()) || poi.getAddress().equals(poi.getName())
                        ? poi.getName() : poi.getName() + "\n" + poi.getAddress());
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.tv_search_location_empty));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(pois.get(position));
            }
        });
    }

    @Override
    public void initView() {
        locationService = new LocationService(this, MapConfig.getMapType());
        locationService.locate(new GeocodeCallback<Address>() {
            @Override
            public void onSuccess(Address address) {
                city = address.getCity();
                // The pinned row uses the formatted address as both name and address, so choose()
                // returns that address as the result name.
                Poi here = new Poi();
                here.setName(address.getFormattedAddress());
                here.setAddress(address.getFormattedAddress());
                here.setMapPoint(address.getMapPoint());
                // The located point becomes the center of the nearby search, and the pinned row is
                // kept first in whatever that search returns.
                searchAround(address.getMapPoint(), here);
            }

            @Override
            public void onFailure(int code, String message) {
                ToastUtils.showText(SearchLocationActivity.this, getString(R.string.dingweishibai));
            }
        });
    }

    private void search() {
        String keyword = etKeyword.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        locationService.geocode(city, keyword, new GeocodeCallback<MapPoint>() {
            @Override
            public void onSuccess(MapPoint point) {
                // A keyword search has no pinned row. The list holds only the points around the
                // geocoded spot, or is empty (showing the empty view) if nothing is found.
                searchAround(point, null);
            }

            @Override
            public void onFailure(int code, String message) {
                // On a geocode failure the current list is left untouched and only a toast is
                // shown.
                ToastUtils.showText(SearchLocationActivity.this, getString(R.string.meiyouzhaodaodidian));
            }
        });
    }

    /**
     * first 不为 null 时排在列表第一项
     */
    private void searchAround(MapPoint center, final Poi first) {
        locationService.searchNearby(center, SEARCH_RADIUS, 0, PAGE_SIZE, new PoiSearcher.PoiSearchCallback() {
            @Override
            public void onPoiResult(List<Poi> poiList) {
                show(first, poiList);
            }

            @Override
            public void onSuggestions(List<PoiSuggestion> suggestions) {
                // Suggestions, no result and errors all rebuild the list with just the pinned row,
                // if there is one. Earlier results are therefore cleared rather than kept.
                show(first, null);
            }

            @Override
            public void onNoResult() {
                show(first, null);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                show(first, null);
            }
        });
    }

    private void show(Poi first, List<Poi> found) {
        // Search callbacks can arrive after the user has left, so the list is not touched once the
        // screen is finishing.
        if (isFinishing()) {
            return;
        }
        // Each call replaces the whole list rather than appending to it. For example, a pinned row
        // plus 20 found points gives 21 rows.
        pois.clear();
        if (first != null) {
            pois.add(first);
        }
        if (found != null) {
            pois.addAll(found);
        }
        adapter.notifyDataSetChanged();
    }

    private void choose(Poi poi) {
        // Only the coordinates, address and name are copied; no distance is set on the returned
        // point.
        PointInfo point = new PointInfo();
        point.setLatitude(poi.getLatitude());
        point.setLongitude(poi.getLongitude());
        point.setAddress(poi.getAddress());
        point.setPoiName(poi.getName());
        Intent data = new Intent();
        data.putExtra(RESULT_KEY, poi.getName());
        data.putExtra(RESULT_POINT_INFO, point);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_search_location_back) {
            onBackPressed();
        } else if (id == R.id.tv_search_location_search) {
            search();
        }
    }
}
