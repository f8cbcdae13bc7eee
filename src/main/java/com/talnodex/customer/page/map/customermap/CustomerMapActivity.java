/*
 * Map place picker that fills a single-choice list with places near a centre point. The centre is
 * chosen in this order: a passed place with coordinates, else a passed city geocoded with the
 * prefilled address, else the device's current location. searchAround moves the marker to the
 * centre and lists the nearby results, optionally with one extra place first. showPois rebuilds
 * the items, and check keeps each item's checked flag, the ListView's checked row and the map
 * marker in step. OK returns the first checked item's Poi under RESULT_POI.
 */
package com.talnodex.customer.page.map.customermap;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.activity.MapViewActivity;
import com.talnodex.customer.page.map.customermap.poiadapter.PoiItem;
import com.talnodex.customer.page.map.customermap.poiadapter.PoiItemFactory;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.lib_map.MapView;
import com.talnodex.lib_map.entity.Address;
import com.talnodex.lib_map.entity.MapMarker;
import com.talnodex.lib_map.entity.MapPoint;
import com.talnodex.lib_map.entity.Poi;
import com.talnodex.lib_map.entity.PoiSuggestion;
import com.talnodex.lib_map.service.GeocodeCallback;
import com.talnodex.lib_map.service.LocationService;
import com.talnodex.lib_map.service.PoiSearcher;
import com.talnodex.lib_map.type.MapType;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图选点：从给定地点、给定城市(及地址)或当前位置开始，列出周边地点，可按地址搜索后重新列出；
 * 选中一项后确定，以 RESULT_OK 返回，结果为 "result_poi"(Poi)。
 */
public class CustomerMapActivity extends MapViewActivity implements View.OnClickListener {
    /**
     * Public so callers can read the chosen Poi from the result intent.
     */
    public static final String RESULT_POI = "result_poi";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_POI = "poi";
    private static final String EXTRA_CITY = "city";
    private static final String EXTRA_DISTRICT = "district";
    private static final String EXTRA_ADDRESS = "address";
    private static final String EXTRA_SEARCHABLE = "searchable";
    /**
     * Passed to searchNearby as the radius around the centre point.
     */
    private static final int SEARCH_RADIUS = 1000;
    /**
     * Only the first page (start index 0) is ever requested, so at most this many nearby results
     * plus the optional first place appear.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Backing list of the adapter. It is refilled in place so the adapter keeps pointing at the
     * same list.
     */
    private final List<PoiItem> items = new ArrayList<>();
    private ArrayAdapter<PoiItem> adapter;
    /**
     * The one marker on the map. showPoint removes it before adding a new one, so only one marker
     * is ever shown.
     */
    private MapMarker marker;
    private LocationService locationService;
    private EditText etKeyword;
    /**
     * Used as the geocoding scope by search. It starts from the city extra and is overwritten by
     * the located city when the page starts from the current location.
     */
    private String city;

    /**
     * No extras are passed, so searchable defaults to true, there is no city, and the page starts
     * by locating the device.
     */
    public static void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), CustomerMapActivity.class), requestCode);
    }

    public static void startForResult(Fragment fragment, int requestCode) {
        start(fragment, requestCode);
    }

    /**
     * The passed place becomes the first list item and centres the search, as long as it has
     * coordinates.
     */
    public static void startWithPoi(Fragment fragment, int requestCode, String title, Poi poi, String city,
                                    String district, String address, boolean searchable) {
        Intent intent = newIntent(fragment, title, city, district, address, searchable);
        intent.putExtra(EXTRA_POI, poi);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startWithCity(Fragment fragment, int requestCode, String title, String city,
                                     String district, String address, boolean searchable) {
        fragment.startActivityForResult(newIntent(fragment, title, city, district, address, searchable), requestCode);
    }

    /**
     * Puts all shared extras except the place, which only startWithPoi adds.
     */
    private static Intent newIntent(Fragment fragment, String title, String city, String district, String address,
                                    boolean searchable) {
        Intent intent = new Intent(fragment.getActivity(), CustomerMapActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CITY, city);
        intent.putExtra(EXTRA_DISTRICT, district);
        intent.putExtra(EXTRA_ADDRESS, address);
        intent.putExtra(EXTRA_SEARCHABLE, searchable);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup when the base activity reports that creation should not go on.
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_customer_map);
        Intent intent = getIntent();
        String title = intent.getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.tv_map_title)).setText(title);
        }
        findViewById(R.id.tv_map_back).setOnClickListener(this);
        findViewById(R.id.tv_map_ok).setOnClickListener(this);
        findViewById(R.id.tv_map_search).setOnClickListener(this);
        etKeyword = findViewById(R.id.et_map_keyword);
        etKeyword.setText(intent.getStringExtra(EXTRA_ADDRESS));
        // Without the extra the search bar is shown.
        boolean searchable = intent.getBooleanExtra(EXTRA_SEARCHABLE, true);
        findViewById(R.id.ll_map_search).setVisibility(searchable ? View.VISIBLE : View.GONE);
        city = intent.getStringExtra(EXTRA_CITY);

        mapView = findViewById(R.id.map_view_customer);
        mapView.setMapType(MapType.GAODE);
        // The map view has to receive the saved state to follow the activity's lifecycle.
        mapView.onCreate(savedInstanceState);
        locationService = new LocationService(this, MapType.GAODE);

        ListView listView = findViewById(R.id.lv_map_poi);
        // A row shows just the name when the address is empty or equal to the name, otherwise
        // "name\naddress". An address-derived item has name equal to address, so it shows one
        // line.
        adapter = new ArrayAdapter<PoiItem>(this, android.R.layout.simple_list_item_single_choice, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                Poi poi = getItem(position).getPoi();
                view.setText(TextUtils.isEmpty(poi.getAddress()) || poi.getAddress().equals(poi.getName())
                        ? poi.getName() : poi.getName() + "\n" + poi.getAddress());
                return view;
            }
        };
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                check(position);
            }
        });

        Poi poi = intent.getParcelableExtra(EXTRA_POI);
        if (poi != null && poi.getMapPoint() != null) {
            // The map runs on GAODE, so the passed point is converted to that coordinate system
            // before it is used as marker and search centre.
            poi.setMapPoint(poi.getMapPoint().copy(MapType.GAODE.getCoordinateSystem()));
            searchAround(poi.getMapPoint(), poi);
        } else if (!TextUtils.isEmpty(city)) {
            // Geocodes the keyword box, which was prefilled from the address extra, inside the
            // given city.
            search();
        } else {
            locationService.locate(new GeocodeCallback<Address>() {
                @Override
                public void onSuccess(Address address) {
                    // Stores the located city so a later search geocodes within it.
                    city = address.getCity();
                    // The current address itself becomes the first item, named by its formatted
                    // address.
                    searchAround(address.getMapPoint(), PoiItemFactory.create(address).getPoi());
                }

                @Override
                public void onFailure(int code, String message) {
                    ToastUtils.showText(CustomerMapActivity.this, getString(R.string.dingweishibai));
                }
            });
        }
    }

    /**
     * The trimmed keyword is sent as is, even when empty. A geocode failure only shows a toast and
     * leaves the current list unchanged.
     */
    private void search() {
        String keyword = etKeyword.getText().toString().trim();
        locationService.geocode(city, keyword, new GeocodeCallback<MapPoint>() {
            @Override
            public void onSuccess(MapPoint point) {
                // Search results carry no extra first place; the list holds only what was found
                // nearby.
                searchAround(point, null);
            }

            @Override
            public void onFailure(int code, String message) {
                ToastUtils.showText(CustomerMapActivity.this, getString(R.string.meiyouzhaodaodidian));
            }
        });
    }

    /**
     * first 不为 null 时排在列表第一项
     */
    private void searchAround(final MapPoint center, final Poi first) {
        showPoint(center);
        locationService.searchNearby(center, SEARCH_RADIUS, 0, PAGE_SIZE, new PoiSearcher.PoiSearchCallback() {
            @Override
            public void onPoiResult(List<Poi> poiList) {
                List<Poi> pois = new ArrayList<>();
                if (first != null) {
                    pois.add(first);
                }
                // The first place goes ahead of the nearby results. Example: a passed place plus
                // 20 results gives 21 rows, with the passed place at position 0.
                pois.addAll(poiList);
                showPois(pois);
            }

            @Override
            public void onSuggestions(List<PoiSuggestion> suggestions) {
                // Suggestions, errors and empty results all end the same way: the list holds only
                // the first place, or nothing, and no message is shown.
                onNoResult();
            }

            @Override
            public void onNoResult() {
                List<Poi> pois = new ArrayList<>();
                if (first != null) {
                    pois.add(first);
                }
                showPois(pois);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                onNoResult();
            }
        });
    }

    /**
     * Results can arrive after the activity has started finishing, so they are dropped rather than
     * applied to a closing screen.
     */
    private void showPois(List<Poi> pois) {
        if (isFinishing()) {
            return;
        }
        items.clear();
        // No indexes are preselected, so initItems marks item 0. check(0) then syncs the ListView
        // and moves the map to that item.
        items.addAll(PoiItemFactory.create(pois, new int[0]));
        PoiItemFactory.initItems(items);
        adapter.notifyDataSetChanged();
        if (!items.isEmpty()) {
            check(0);
        }
    }

    /**
     * The items' checked flags, not the ListView state, are what OK reads. Both are updated
     * together here so they cannot disagree.
     */
    private void check(int position) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setChecked(i == position);
        }
        ((ListView) findViewById(R.id.lv_map_poi)).setItemChecked(position, true);
        // A place without coordinates leaves the marker where it was, because showPoint ignores
        // null.
        showPoint(items.get(position).getPoi().getMapPoint());
    }

    private void showPoint(MapPoint point) {
        if (point == null) {
            return;
        }
        if (marker != null) {
            mapView.removeMarker(marker);
        }
        marker = new MapMarker(point, null);
        mapView.addMarker(marker);
        mapView.moveToPoint(point);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_map_back) {
            onBackPressed();
        } else if (id == R.id.tv_map_search) {
            search();
        } else if (id == R.id.tv_map_ok) {
            // Returns the first checked item. If nothing is checked, for example with an empty
            // list, the page stays open and a toast asks the user to choose.
            for (PoiItem item : items) {
                if (item.isChecked()) {
                    Intent data = new Intent();
                    data.putExtra(RESULT_POI, item.getPoi());
                    setResult(RESULT_OK, data);
                    finish();
                    return;
                }
            }
            ToastUtils.showText(this, getString(R.string.qingxuanzedidian));
        }
    }
}
