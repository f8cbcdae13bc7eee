/*
 * Lets the user pick a place near a given location and returns it to the activity that opened the
 * page through start. onCreate puts the passed location in row 0 and draws the configured point's
 * range circle when asked. It then fills in row 0's name by reverse geocoding if it has none, and
 * appends nearby places from a search. The candidates list and the adapter's labels are kept index
 * for index, so a list position chooses the matching Location for the marker and for confirm. The
 * MapView is passed the activity's create, resume, pause and destroy calls.
 */
package com.talnodex.map.page.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.lib_map.MapView;
import com.talnodex.lib_map.entity.Address;
import com.talnodex.lib_map.entity.MapMarker;
import com.talnodex.lib_map.entity.MapPoint;
import com.talnodex.lib_map.entity.Poi;
import com.talnodex.lib_map.entity.PoiSuggestion;
import com.talnodex.lib_map.entity.overlay.MapCircle;
import com.talnodex.lib_map.service.GeocodeCallback;
import com.talnodex.lib_map.service.LocationService;
import com.talnodex.lib_map.service.PoiSearcher;
import com.talnodex.lib_map.type.CoordinateSystem;
import com.talnodex.lib_map.type.MapType;
import com.talnodex.location.entity.Location;
import com.talnodex.map.config.MapConfig;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选点页：地图上标出当前点和配置点的范围圈，列出周边地点，确定后以 "key_location" 返回所选的 Location（当前地图坐标系）。
 */
public class CommonLocationActivity extends AppCompatActivity {
    /**
     * The same extra key carries both the location passed in and the Location sent back.
     */
    public static final String KEY_LOCATION = "key_location";
    private static final String EXTRA_RANGE = "range";
    private static final String EXTRA_PRE_LOC = "pre_loc";
    private static final String EXTRA_SHOW_RANGE = "show_range";

    private MapView mapView;
    private MapMarker marker;
    private MapType mapType;
    /**
     * Kept parallel to the adapter: entry i is the Location shown as row i, so the two are only
     * ever added to together.
     */
    private final List<Location> candidates = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Index into candidates of the checked row. It holds 0 from onCreate's select(0) until another
     * row is tapped.
     */
    private int selected;

    /**
     * @param range     配置点的范围（米）
     * @param location  当前点
     * @param preLoc    配置点 "经度,纬度"（WGS84），可为 null
     * @param showRange 是否画出配置点的范围
     */
    public static void start(Activity activity, int range, Location location, int requestCode, String preLoc, boolean showRange) {
        Intent intent = new Intent(activity, CommonLocationActivity.class);
        intent.putExtra(EXTRA_RANGE, range);
        intent.putExtra(KEY_LOCATION, location);
        intent.putExtra(EXTRA_PRE_LOC, preLoc);
        intent.putExtra(EXTRA_SHOW_RANGE, showRange);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_location);
        mapType = MapConfig.getMapType();
        mapView = findViewById(R.id.map_view);
        mapView.setMapType(mapType);
        mapView.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.xuanzedidian);
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> confirm());

        ListView listView = findViewById(R.id.lv_poi);
        // Backed by its own list of labels, which grows as candidates arrive.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, new ArrayList<String>());
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
            }
        });

        Location location = getIntent().getParcelableExtra(KEY_LOCATION);
        // Without a location there is nothing to center on or return, so the page closes at once.
        if (location == null) {
            finish();
            return;
        }
        String preLoc = getIntent().getStringExtra(EXTRA_PRE_LOC);
        // The circle needs the flag, a non-empty preLoc and a comma. For "lng,lat" the text is
        // split at the first comma, with longitude before it and latitude after it.
        if (getIntent().getBooleanExtra(EXTRA_SHOW_RANGE, false) && !TextUtils.isEmpty(preLoc) && preLoc.contains(",")) {
            try {
                double lng = Double.parseDouble(preLoc.substring(0, preLoc.indexOf(',')));
                double lat = Double.parseDouble(preLoc.substring(preLoc.indexOf(',') + 1));
                // MapPoint takes latitude first, so the parsed pair is swapped here. The radius
                // falls back to 200 only if no range extra is present.
                mapView.addCircle(new MapCircle(new MapPoint(lat, lng, CoordinateSystem.WGS84),
                        getIntent().getIntExtra(EXTRA_RANGE, 200)));
            } catch (NumberFormatException e) {
                // no range circle for a malformed point
            }
        }
        // The passed location becomes candidate 0 and is checked and marked before any lookup or
        // search result arrives.
        candidates.add(location);
        adapter.add(label(location));
        listView.setItemChecked(0, true);
        select(0);
        // Reverse geocoding runs only when the location has neither a POI name nor an address to
        // label it.
        if (TextUtils.isEmpty(label(location))) {
            describe(location);
        }
        // The nearby search runs in every case, whether or not row 0 needed a name.
        searchNearby(location);
    }

    /** 只带坐标的当前点：用逆地理编码补上它的地点名和地址。 */
    private void describe(final Location location) {
        MapPoint point = new MapPoint(location.getLatitude(), location.getLongitude(), mapType.getCoordinateSystem());
        new LocationService(this, mapType).reverseGeocode(point, 500F, new GeocodeCallback<Address>() {
            @Override
            public void onSuccess(Address address) {
                // Fills in the very Location object held at candidates index 0, so a later confirm
                // returns the looked-up names as well.
                location.setPoiName(address.getName());
                location.setAddress(address.getFormattedAddress());
                location.setProvince(address.getProvince());
                location.setCity(address.getCity());
                location.setDistrict(address.getDistrict());
                // Row 0's label is swapped in place, keeping the labels aligned with candidates.
                adapter.remove(adapter.getItem(0));
                adapter.insert(label(location), 0);
            }

            // On failure row 0 keeps its empty label and can still be selected and confirmed.
            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }
        });
    }

    private static String label(Location location) {
        // Prefers the POI name, then the address. A location with no POI name and address "X" is
        // labelled "X". With neither, the label is empty rather than null.
        String name = TextUtils.isEmpty(location.getPoiName()) ? location.getAddress() : location.getPoiName();
        return name == null ? "" : name;
    }

    private void searchNearby(final Location center) {
        MapPoint point = new MapPoint(center.getLatitude(), center.getLongitude(), mapType.getCoordinateSystem());
        new LocationService(this, mapType).searchNearby(point, 1000, 0, 20, new PoiSearcher.PoiSearchCallback() {
            @Override
            public void onPoiResult(List<Poi> poiList) {
                // Each result becomes a Location appended to both lists together after the current
                // point, so search results occupy positions 1 and up in arrival order.
                for (Poi poi : poiList) {
                    Location location = new Location();
                    location.setLatitude(poi.getLatitude());
                    location.setLongitude(poi.getLongitude());
                    location.setPoiName(poi.getName());
                    location.setAddress(poi.getAddress());
                    location.setProvince(poi.getProvinceName());
                    location.setCity(poi.getCityName());
                    location.setDistrict(poi.getDistrictName());
                    // Results take the center's location type and the time the results arrived.
                    location.setLocType(center.getLocType());
                    location.setTime(System.currentTimeMillis());
                    candidates.add(location);
                    adapter.add(label(location));
                }
            }

            // Suggestions, no result and errors add nothing, leaving the current point as the only
            // candidate.
            @Override
            public void onSuggestions(List<PoiSuggestion> suggestions) {
            }

            @Override
            public void onNoResult() {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
    }

    private void select(int position) {
        selected = position;
        Location location = candidates.get(position);
        MapPoint point = new MapPoint(location.getLatitude(), location.getLongitude(), mapType.getCoordinateSystem());
        // Only one marker is kept. The previous one is removed before the new one is added, and
        // then the map moves to it.
        if (marker != null) {
            mapView.removeMarker(marker);
        }
        marker = new MapMarker(point, null);
        mapView.addMarker(marker);
        mapView.moveToPoint(point);
    }

    private void confirm() {
        Intent data = new Intent();
        // Returns the Location at the checked index. If no other row was tapped, this is the
        // passed location with any geocoded names.
        data.putExtra(KEY_LOCATION, candidates.get(selected));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle step is forwarded to the map view after the activity's own.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
