/*
 * Shows a report's customers on a map, either as area markers carrying counts or as one marker per
 * customer, with a Gallery strip kept in step with the customer markers. loadReport turns a
 * ReportFilter into presenter arguments and asks the presenter to load. The presenter answers
 * through the CustomerMapContract.View callbacks here, such as showAreas, showCustomers, showCount
 * and showLocation. onCreateView must run first: it builds the views, restores saved fields,
 * registers for events, creates the presenter and sets up the map. The presenter starts only once
 * the map reports it has loaded, and each finished camera move is passed back to it. The marker,
 * customer and district lists are shared by the map callbacks, the gallery listener and the
 * presenter callbacks.
 */
package com.talnodex.report.map.customer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.feature.FeatureToggle;
import com.talnodex.customer.data.entity.CustomerType;
import com.talnodex.customer.page.list.CustomerDetailListActivity;
import com.talnodex.data.UserInfo;
import com.talnodex.deprecated._customer.bean.CustomerChangedEvent;
import com.talnodex.deprecated._customer.bean.CustomerDistrict;
import com.talnodex.deprecated._customer.bean.CustomerItem;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.util.DateUtils;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.lib_map.AreaLevel;
import com.talnodex.lib_map.InfoWindowInflater;
import com.talnodex.lib_map.MapView;
import com.talnodex.lib_map.entity.CameraPosition;
import com.talnodex.lib_map.entity.MapMarker;
import com.talnodex.lib_map.entity.MapPoint;
import com.talnodex.lib_map.listener.CameraMoveListener;
import com.talnodex.lib_map.listener.MapLoadListener;
import com.talnodex.lib_map.listener.MapSwitchCallback;
import com.talnodex.lib_map.listener.MarkerClickListener;
import com.talnodex.lib_map.type.CoordinateSystem;
import com.talnodex.lib_map.type.MapType;
import com.talnodex.lib_map.util.MapHelper;
import com.talnodex.location.MapAppSelectListener;
import com.talnodex.location.MapSelectDialog;
import com.talnodex.map.provider.MapProvider;
import com.talnodex.mgm.R;
import com.talnodex.report.CustomLevelPieActivity;
import com.talnodex.report.entity.TimeFilter;
import com.talnodex.report.module.ReportFilter;
import com.talnodex.report.permission.MarkerIcons;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.ReportFilterUtils;
import com.talnodex.util.database.PrefHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import de.greenrobot.event.EventBus;

public class CustomerDistrictFromNetFragment extends BaseFragment implements View.OnClickListener, MapAppSelectListener, CustomerMapContract.View {

    /**
     * Taken from getActivity in onCreate, before any view exists, and used later for the gallery
     * adapter and marker icons.
     */
    private Context context;
    private MapView mapView;

    private TextView switchMapButton;

    private Gallery viewPager;
    private ImageView zoomR;
    private ImageView zoomL;

    private TextView requestingInfo;
    /**
     * Becomes true in the map load callback; switchMapType re-attaches the load listener while
     * this is still false, so presenter.start can still run after a map switch.
     */
    private boolean mapLoaded;
    private MapType mapType;
    private MapLoadListener mapLoadListener;
    /**
     * Sentinel level code that resolveLevelCode turns into "-1".
     */
    private final String invalidLevelCode = "-NaN-";
    /**
     * 569 selects the F_CUSTOMER_ALL type in the presenter arguments and any other value selects
     * F_NEW_CUSTOMER; 576 also picks its own date range and detail-list action.
     */
    private int reportType = 569;// default from beginning
    private String dateType = "";
    private String queryTime = "";
    private String customerLevel;
    private String queryParam;
    private String reportCode;
    /**
     * In customer mode, index i of markerList holds the marker built from index i of this list,
     * and the gallery and the marker click handler rely on that pairing.
     */
    private List<CustomerItem> customerList = new ArrayList<>();
    /**
     * Non-empty only while area markers are shown; showCustomers checks it to know it must first
     * clear the area markers.
     */
    private List<CustomerDistrict> districtList = new ArrayList<>();
    private List<MapMarker> markerList = new ArrayList<>();

    private CustomerGalleryAdapter galleryAdapter;

    /**
     * Compared by identity in the marker click handler, so a second tap on the same marker returns
     * false to the map.
     */
    private MapMarker selectedMarker;

    private CustomerMapPresenter presenter;
    /**
     * Filled by restoreState before initMap passes it to mapView.onCreate.
     */
    private Bundle savedState;
    private ReportFilter reportFilter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // The null checks cover lifecycle calls that come before onCreateView has found the map
        // view.
        if (mapView != null) mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mapView != null) mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mapView != null) mapView.onDestroy();
        // Balances the register call in onCreateView, so events stop arriving once the views are
        // gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Closes the loading dialog if it is still up when the fragment is destroyed, because
        // showLoading makes it impossible for the user to cancel.
        LoadingDialog.getInstance(getActivity()).dismiss();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // restoreState reads these keys back: status always, and dateType and queryTime only in
        // the cases it checks.
        outState.putInt("status", reportType);
        outState.putString("dateType", dateType);
        outState.putString("queryTime", queryTime);
        outState.putString("level", customerLevel);
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    public void loadReport(ReportFilter reportFilter, int reportType) {
        loadReport(reportFilter, reportType, null);
    }

    /**
     * Stores the copied filter first, because resolveLevelCode reads this.reportFilter to map the
     * level name to a code. It builds a "yyyy-MM-dd,yyyy-MM-dd" range, sends the arguments to the
     * presenter and starts a load. It then clears the markers and all three lists and hides the
     * gallery.
     */
    public void loadReport(ReportFilter filter, int reportType, String queryParam) {
        this.reportFilter = ReportFilterUtils.copy(filter);

        this.reportType = reportType;
        this.customerLevel = resolveLevelCode(filter.customerlevel);
        this.queryParam = queryParam;
        this.queryTime = filter.time;
        this.reportCode = filter.code;
        String dateRange = null;
        // For 576 both ends come from the time filter. For 569 only the end does and the start is
        // a fixed millisecond constant. For any other type the range stays null.
        if (reportType == 576) {
            TimeFilter timeFilter = ReportFilter.getTimeFilter(queryTime, filter.startEndTimeBean);
            dateRange = DateUtils.format(timeFilter.getStartTime(),
                    new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())) + "," + DateUtils.format(timeFilter.getEndTime(),
                    new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        } else if (reportType == 569) { // from beginning
            TimeFilter timeFilter = ReportFilter.getTimeFilter(queryTime, filter.startEndTimeBean);
            dateRange = DateUtils.format(946656000000L,
                    new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())) + "," + DateUtils.format(
                    timeFilter.getEndTime(),
                    new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        }
        // The date type is always passed as "customize" here, while showContent passes the
        // dateType field and queryTime instead.
        presenter.setFilterArgs(customerLevel, "customize",
                dateRange, reportCode,
                reportType == 569 ? "F_CUSTOMER_ALL" : "F_NEW_CUSTOMER",
                queryParam);
        presenter.loadCustomers();
        markerList.clear();
        mapView.clearMarkers();
        districtList.clear();
        customerList.clear();
        viewPager.setVisibility(View.GONE);
    }

    /**
     * Returns the code of the first level in reportFilter.customerlevels whose name equals
     * levelName, comparing with TextUtils.equals so two nulls match. The all-levels code becomes
     * "" and the sentinel becomes "-1". For example, a matching entry with code "-NaN-" yields
     * "-1". With no filter, an empty list or no match, the result is "".
     */
    private String resolveLevelCode(String levelName) {
        String level;
        if (reportFilter == null) {
            level = "";
        } else {
            level = "";
            if (!CollectionUtils.isEmpty(reportFilter.customerlevels)) {
                for (CustomerType type : reportFilter.customerlevels) {
                    if (TextUtils.equals(type.getName(), levelName)) {
                        level = type.getCode();
                        if (TextUtils.equals(ReportFilter.getAllLevelCode(), level)) {
                            level = "";
                        } else if (TextUtils.equals(invalidLevelCode, level)) {
                            level = "-1";
                        }
                        break;
                    }
                }
            }
        }
        return level;
    }

    /**
     * Only updates the field; the new type takes effect on the next click and the next presenter
     * arguments.
     */
    public void setStatus(int reportType) {
        this.reportType = reportType;
    }

    public void setCustomerLevel(String customerLevel) {
        this.customerLevel = customerLevel;
    }

    public void setQueryParam(String queryParam) {
        this.queryParam = queryParam;
    }

    /**
     * With a null bundle every field keeps its value. Otherwise reportType comes back with 569 as
     * its default. dateType is read only for 576, and queryTime only when that dateType is
     * "customize". The return value is always true.
     */
    private boolean restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedState = savedInstanceState;
            reportType = savedState.getInt("status", 569);
            if (reportType == 576) {
                dateType = savedState.getString("dateType");
                if ("customize".equals(dateType)) {
                    queryTime = savedState.getString("queryTime");
                }
            }
        }
        return true;
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread, so a posted
     * CustomerChangedEvent makes the presenter refresh while this fragment is registered.
     */
    public void onEventMainThread(CustomerChangedEvent event) {
        presenter.refreshResults();
    }

    public void showGuideIfNeeded(Context mContext, String guideType, int backgroundRes) {
        boolean showGuide = PrefHelper.getInstance(mContext).getBoolean2(guideType);
        if (showGuide) {
            boolean needShow = PrefHelper.getInstance(getActivity()).getBoolean2("switchGuide");
            if (needShow) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        // requesting_info opens the detail list with CUSTOMER_ADD for report type 576. For other
        // types it opens the list only when the host is a CustomLevelPieActivity, passing that
        // activity's selected level with CUSTOMER_ALL; otherwise the click does nothing.
        int id = v.getId();
        if (id == R.id.top_left_back) {
            finish();
        } else if (id == R.id.btn_zoom_in) {
            mapView.zoomIn();
        } else if (id == R.id.btn_zoom_out) {
            mapView.zoomOut();
        } else if (id == R.id.requesting_info) {
            if (reportType == 576) {
                CustomerDetailListActivity.start(getActivity(), reportFilter, null, "0",
                        "CUSTOMER_ADD", "0");
            } else if (getActivity() instanceof CustomLevelPieActivity) {
                CustomerDetailListActivity.start(getActivity(), reportFilter, null,
                        ((CustomLevelPieActivity) getActivity()).getSelectedLevel(), "CUSTOMER_ALL", "0");
            }
        } else if (id == R.id.tv_switch) {
            // The map picker cannot be cancelled; a chosen map app is handled in onAppSelected,
            // which this fragment implements for MapAppSelectListener.
            MapSelectDialog dialog = new MapSelectDialog();
            dialog.show(getChildFragmentManager(), "mapselect");
            dialog.setCancelable(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: restoreState sets the fields and savedState that showContent and initMap
        // read. showContent creates the presenter that the map callbacks and loadReport call.
        View v = inflater.inflate(R.layout.fragment_report_customer_district, null);
        initViews(v);
        restoreState(savedInstanceState);
        EventBus.getDefault().register(this);
        showContent();
        initMap();
        return v;
    }

    /**
     * Creates a fresh presenter, primes it with the current fields and closes any loading dialog.
     */
    public void showContent() {
        presenter = new CustomerMapPresenter(this);

        presenter.setFilterArgs(customerLevel, dateType, queryTime, reportCode,
                reportType == 569 ? "F_CUSTOMER_ALL" : "F_NEW_CUSTOMER",
                queryParam);
        hideLoading();
    }

    public void initViews(View v) {
        showGuideIfNeeded(getActivity(), "guide20", 20);

        switchMapButton = (TextView) v.findViewById(R.id.tv_switch);
        // With the toggle on, the switch button is hidden and never wired, so onAppSelected can
        // only be reached some other way.
        if (FeatureToggle.isEnabled() ) {
            switchMapButton.setVisibility(View.GONE);
        } else {
            switchMapButton.setOnClickListener(this);
            updateSwitchIcon();
        }
        viewPager = (Gallery) v.findViewById(R.id.view_pager);

        zoomL = (ImageView) v.findViewById(R.id.btn_zoom_out);
        zoomL.setOnClickListener(this);
        zoomR = (ImageView) v.findViewById(R.id.btn_zoom_in);
        zoomR.setOnClickListener(this);

        requestingInfo = (TextView) v.findViewById(R.id.requesting_info);
        requestingInfo.setVisibility(View.VISIBLE);
        requestingInfo.setOnClickListener(this);

        mapView = ((MapView) v.findViewById(R.id.bmapView));

        galleryAdapter = new CustomerGalleryAdapter(getLayoutInflater(), context);
        viewPager.setAdapter(galleryAdapter);
        // Gallery positions can go past the marker count, so the index is reduced modulo
        // markerList.size(); for example, position 7 with 3 markers selects marker 1. The map is
        // moved and the info window opened only when that marker's window is not already showing.
        viewPager.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!markerList.isEmpty()) {
                    selectedMarker = markerList.get(position % markerList.size());
                    if (!selectedMarker.isInfoWindowVisible()) {
                        mapView.setPosition(selectedMarker.getMapPoint());
                        mapView.showInfoWindow(selectedMarker);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * setCompoundDrawables uses the drawable's current bounds, so the bounds are set to its
     * minimum size first or the icon would not appear at its proper size.
     */
    private void updateSwitchIcon() {
        Drawable drawable = ContextCompat.getDrawable(getActivity(), MapProvider.getSwitchIconRes());
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        switchMapButton.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * The presenter is started only from the load callback, so no data is requested before the map
     * is ready. Each finished camera move sends the new centre to the presenter, which can load
     * data for the new view.
     */
    private void initMap() {
        mapType = MapProvider.getCurrentMapType();
        mapLoadListener = new MapLoadListener() {
            @Override
            public void onMapLoaded() {
                mapLoaded = true;
                presenter.start();
            }
        };
        mapView.setMapType(mapType);
        mapView.onCreate(savedState);
        mapView.setRotateGestureEnable(false);
        mapView.setZoomControlsEnabled(false);

        mapView.setInfoWindowInflater(new InfoWindowInflater() {
            @Override
            public View getInfoWindow(MapMarker marker) {
                // Builds a new view from the marker's title and content each time an info window
                // is shown.
                View view = LayoutInflater.from(mapView.getContext())
                        .inflate(R.layout.map_info_window_customer, null, false);
                ((TextView) view.findViewById(com.talnodex.api.R.id.tv_title)).setText(marker.getTitle());
                ((TextView) view.findViewById(R.id.tv_content)).setText(marker.getContent());
                return view;
            }
        });

        mapView.setMapLoadListener(mapLoadListener);

        mapView.setCameraMoveListener(new CameraMoveListener() {
            @Override
            public void onCameraMove(CameraPosition oldPosition) {

            }

            @Override
            public void onCameraMoveFinish(CameraPosition newPosition) {
                presenter.onLocationChanged(newPosition.getPosition());
            }
        });

        // Above street level a tap centres on the marker, clears the markers and zooms one level
        // deeper, and the tap is consumed. At street level a tap on the selected marker returns
        // false so the map handles it itself. A tap on any other marker hides the open window and
        // moves the gallery to that marker's index.
        mapView.setMarkerClickListener(new MarkerClickListener() {
            @Override
            public boolean onMarkerClick(MapMarker marker) {
                if (getLevel() != AreaLevel.STREET) {
                    float zoom = getZoomForNextLevel();
                    mapView.setPosition(marker.getMapPoint());
                    showEmpty();
                    mapView.setZoom(zoom);
                    return true;
                } else if (selectedMarker == marker) {
                    return false;
                } else {
                    mapView.hideInfoWindow();
                    selectedMarker = marker;
                    int position = markerList.indexOf(selectedMarker);
                    selectMarker(position);
                }
                return true;
            }
        });
    }

    /**
     * Picks the zoom of the next finer level: COUNTRY goes to PROVINCE, PROVINCE to CITY and CITY
     * to DISTRICT. DISTRICT and any other level, STREET included, use the street zoom.
     */
    private float getZoomForNextLevel() {
        float zoom;
        switch (getLevel()) {
            case COUNTRY:
                zoom = MapHelper.zoomForLevel(AreaLevel.PROVINCE);
                break;
            case PROVINCE:
                zoom = MapHelper.zoomForLevel(AreaLevel.CITY);
                break;
            case CITY:
                zoom = MapHelper.zoomForLevel(AreaLevel.DISTRICT);
                break;
            case DISTRICT:
                zoom = MapHelper.zoomForLevel(AreaLevel.STREET);
                break;
            default:
                zoom = MapHelper.zoomForLevel(AreaLevel.STREET);
        }
        return zoom;
    }

    @Override
    public AreaLevel getLevel() {
        // The level is not stored; it is worked out from the current zoom, so it always follows
        // the camera.
        float zoom = mapView.getZoom();
        return MapHelper.levelForZoom(zoom);
    }

    /**
     * Held for the whole body of showCustomers, so two calls cannot interleave their changes to
     * the shared lists.
     */
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * Adds the newly loaded customers to the map and the gallery.
     *
     * @param customers the new customers
     */
    @Override
    public void showCustomers(@NonNull List<CustomerItem> customers) {
        // Area markers are cleared first, so a switch from area mode starts with an empty marker
        // list. Incoming customers are de-duplicated by a LinkedHashSet, which keeps first-seen
        // order. When markers already exist, only new customers are added; for example, 3 cached
        // and 4 incoming with 2 overlaps give 5 entries, with markers created for indices 3 and 4.
        // If nothing new arrives, the map and gallery are left as they are.
        lock.lock();
        try {

            if (!CollectionUtils.isEmpty(districtList)) {
                markerList.clear();
                mapView.clearMarkers();
                districtList.clear();
            }

            Set<CustomerItem> set = new LinkedHashSet<>(customers);

            if (markerList.size() > 0) {
                int cachedSize = customerList.size();
                Set<CustomerItem> set2 = new LinkedHashSet<>(customerList);
                set2.addAll(set);
                if (set2.size() > cachedSize) {
                    customerList.clear();
                    customerList = new ArrayList<>(set2);
                    for (int i = cachedSize; i < customerList.size(); i++) {
                        MapMarker marker = createMarker(customerList.get(i));
                        mapView.addMarker(marker);
                        markerList.add(marker);
                    }
                    galleryAdapter.setItems(customerList);
                    if (selectedMarker != null) {
                        int position = customerList.indexOf(selectedMarker.getTag());
                        // Keeps the gallery on the selected customer after the list grows, using
                        // the same half-count offset as selectMarker.
                        viewPager.setSelection(position + galleryAdapter.getCount() / 2);
                    } else {
                        showSummary();
                    }
                }

            } else {
                // First batch: every marker is built, then all are added to the map in one call.
                customerList.clear();
                customerList.addAll(set);
                for (int i = 0; i < customerList.size(); i++) {
                    MapMarker marker = createMarker(customerList.get(i));
                    markerList.add(marker);
                }
                showMarkers(markerList);
                galleryAdapter.setItems(customerList);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void showCount(int count) {
        // The count sits between two string resources, joined with a colon.
        requestingInfo.setText(
                StringResources.getString(R.string.wudingweikehu) + ":" + count + StringResources.getString(R.string.jia));
    }

    @Override
    public void showLocation(MapPoint point) {
        mapView.setPosition(point);
    }

    @NonNull
    public MapMarker createMarker(CustomerItem customer) {
        // The icon colour comes from the level code and its letter is the first character of the
        // level text, or empty when that text is empty or null. The point is marked GCJ02. The tag
        // holds the customer, so showCustomers can find the marker's index with
        // customerList.indexOf.
        String levelCode = customer.levelCode;
        String text = customer.levelText;
        String firstLetter = TextUtils.isEmpty(text) ? "" : text.substring(0, 1);
        Bitmap bitmap = MarkerIcons.createLevelIcon(context, MarkerIcons.levelColor(levelCode), firstLetter, Color.WHITE);
        MapMarker marker = MapHelper.createMarker(
                new MapPoint(customer.latlonPoint.getLatitude(), customer.latlonPoint.getLongitude(),
                        CoordinateSystem.GCJ02), bitmap);
        marker.setTitle(customer.getTitle());
        marker.setContent(customer.getContent());
        marker.setTag(customer);
        return marker;
    }

    /**
     * Replaces every marker with one per area. Each area gets an icon band from 0 to 3 based on
     * where its count lies between the smallest and largest counts. For counts 10, 40 and 70: min
     * is 10, max is 70 and div is 20, giving bands 0, round(1.5)=2 and 3. If all counts are equal
     * or there is one area, div is 0 and every band is 0. Area points use WGS84, unlike the GCJ02
     * points of customers.
     */
    @Override
    public void showAreas(List<CustomerDistrict> areas) {
        districtList.clear();
        districtList.addAll(areas);

        mapView.clearMarkers();
        markerList.clear();

        int min = 0;
        int max = 0;
        for (int i = 0; i < districtList.size(); ++i) {
            CustomerDistrict area = districtList.get(i);
            if (i == 0) {
                max = min = area.num;
            } else {
                if (max < area.num) {
                    max = area.num;
                }

                if (min > area.num) {
                    min = area.num;
                }
            }
        }
        float div = (max - min) / 3f;

        for (CustomerDistrict area : districtList) {
            int idx = 0;
            if (div > 0) {
                idx = Math.round((area.num - min) / div);
            }

            Bitmap bitmap = MarkerIcons.createAreaIcon(context, String.valueOf(area.num), area.cityName, idx);
            MapMarker marker = MapHelper.createMarker(new MapPoint(area.latlon.getLatitude(), area.latlon.getLongitude(),
                    CoordinateSystem.WGS84), bitmap);
            mapView.addMarker(marker);
            markerList.add(marker);
        }
    }

    /**
     * The markers must already be in markerList; this only puts them on the map.
     */
    private void showMarkers(List<MapMarker> markers) {
        mapView.addMarkers((Collection<MapMarker>) markers);
    }

    @Override
    public void showEmpty() {
        // Only the map's markers are removed; markerList and customerList keep their contents.
        mapView.clearMarkers();
    }

    @Override
    public void showSummary() {
        // The visibility check skips the call when the gallery is already hidden; stopLoadMore
        // does the same when showing it.
        if (viewPager.getVisibility() != View.GONE) {
            viewPager.setVisibility(View.GONE);
        }
    }

    public void stopLoadMore() {
        if (viewPager.getVisibility() != View.VISIBLE) {
            viewPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the gallery and selects the item for a marker index. With one customer it selects 0.
     * Otherwise it adds half the adapter count; if the adapter reported 100 items, position 2
     * becomes 52, and with 5 markers the gallery listener maps 52 back to marker 2. With no
     * customers the gallery is hidden.
     */
    public void selectMarker(int position) {
        int totalCustomer = customerList.size();
        if (totalCustomer != 0) {
            stopLoadMore();
            if (totalCustomer == 1) {
                viewPager.setSelection(0);
            } else {
                viewPager.setSelection(position + galleryAdapter.getCount() / 2);
            }
        } else {
            showSummary();
        }
    }


    @Override
    public void onAppSelected(String packageName) {
        // Each known package name maps to one map type, and a switch happens only when it differs
        // from the current type; unknown names are ignored.
        if ("com.talnodex.sales.baidu.all".equals(packageName)) {
            if (mapType != MapType.BAIDU) {
                switchMapType("com.talnodex.sales.baidu.all");
            }
        } else if ("com.talnodex.sales.gaode".equals(packageName)) {
            if (mapType != MapType.GAODE) {
                switchMapType("com.talnodex.sales.gaode");
            }
        } else if ("com.talnodex.sales.google.all".equals(packageName)) {
            if (mapType != MapType.GOOGLE) {
                switchMapType("com.talnodex.sales.google.all");
            }
        }
    }

    private void switchMapType(final String type) {
        // On success the choice is saved to UserInfo and the current type is read back from
        // MapProvider. The switch icon is refreshed, and the load listener is re-attached if the
        // first map never finished loading. The presenter is then asked for a location for the new
        // type. On failure only a toast is shown.
        mapView.switchMapType(MapProvider.mapTypeOf(type), null, new MapSwitchCallback() {
            @Override
            public void onSuccess() {
                UserInfo.getUserInfo().setMapType(type);
                mapType = MapProvider.getCurrentMapType();
                updateSwitchIcon();
                if (!mapLoaded) {
                    mapView.setMapLoadListener(mapLoadListener);
                }
                presenter.requestLocation(mapType);
            }

            @Override
            public void onFailure(int code, String error) {
                ToastUtils.show(getActivity(), StringResources.getString(R.string.dituqiehuanshibai));
            }
        });
    }

    @Override
    public void showLoading() {
        // The dialog is reached through LoadingDialog.getInstance with this fragment's activity,
        // as in hideLoading and onDestroy.
        FragmentActivity activiy = getActivity();
        LoadingDialog.getInstance(activiy).show(StringResources.getString(R.string.qingshaohou___));
        // The loading dialog cannot be dismissed by the user; hideLoading or onDestroy closes it.
        LoadingDialog.getInstance(activiy).setCancelable(false);
    }

    @Override
    public void hideLoading() {
        LoadingDialog.getInstance(getActivity()).dismiss();
    }

    @Override
    public void showMessage(String msg) {
        // Presenter messages are shown as a short toast on the host activity.
        ToastUtils.show(getActivity(), msg);
    }

}
