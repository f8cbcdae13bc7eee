/*
 * Shows, for one chosen day, a map of each person's work records. A swipeable gallery lists the
 * people, radio buttons filter them by status, and the selected person's located records are drawn
 * as numbered markers joined by a line. The map's first load listener starts DataLoadTask, and
 * processWorkItems turns its result into the sorted list, the status buckets and the lookup maps.
 * Gallery selection then calls refreshTrackView, which either draws the points cached on the
 * selected entry or starts TrackLoadTask; that task stores the fetched points on the entry and
 * calls applyTrackState. Shared state lives in fields read by all these callbacks: selectedItem,
 * filteredItems, queryDay, the parallel markers/markerIndexes lists and selectedMarker. The date
 * dialog, the employee picker and the radio group each change this state and redraw.
 */
package com.talnodex.exreport.view.workexecute;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.exreport.dao.OrganizationUtil;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.feature.FeatureToggle;
import com.talnodex.im.utils.ImChatHelper;
import com.talnodex.im.view.activity.IMFriendSelectActivity;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.lib_map.AreaLevel;
import com.talnodex.lib_map.InfoWindowInflater;
import com.talnodex.lib_map.MapView;
import com.talnodex.lib_map.entity.MapMarker;
import com.talnodex.lib_map.entity.MapPoint;
import com.talnodex.lib_map.entity.overlay.ColorTexture;
import com.talnodex.lib_map.entity.overlay.Polyline;
import com.talnodex.lib_map.listener.InfoWindowClickListener;
import com.talnodex.lib_map.listener.MapLoadListener;
import com.talnodex.lib_map.listener.MapSwitchCallback;
import com.talnodex.lib_map.listener.MarkerClickListener;
import com.talnodex.lib_map.type.CoordinateSystem;
import com.talnodex.lib_map.type.MapType;
import com.talnodex.lib_map.util.MarkerIconFactory;
import com.talnodex.lib_map.util.ZoomHelper;
import com.talnodex.location.MapAppSelectListener;
import com.talnodex.location.MapSelectDialog;
import com.talnodex.log.Logger;
import com.talnodex.map.provider.MapProvider;
import com.talnodex.mgm.R;
import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateFormatUtils;
import com.talnodex.util.ToastHelper;
import com.talnodex.util.async.BaseAsyncTask;
import com.talnodex.util.async.HttpClientHelper;
import com.talnodex.widget.DatePickerDialog2;
import com.talnodex.widget.dialogfragment.listener.DialogButtonListener;
import com.talnodex.widget.dialogfragment.helper.DialogShower;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Listens to its own clicks, gallery selection, radio changes, gallery item taps and map-app
 * choice. Each callback reads the shared selection fields instead of taking state from whoever
 * called it.
 */
public class WorkTrackMapActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener, WorkTrackGalleryAdapter.WorkItemClickListener, MapAppSelectListener {

    private MapView mapView = null;

    private Gallery gallery;

    private ImageView zoomInButton;

    private ImageView zoomOutButton;

    private ImageView personButton;

    private ImageView ruleButton;

    private WorkTrackGalleryAdapter galleryAdapter;

    private TextView backButton;

    private TextView titleText;

    private RadioGroup radioGroup;

    private RadioButton allRadio;

    private RadioButton hasWorkRadio;

    private RadioButton noWorkRadio;

    private TextView mapSwitchText;

    private TextView shareButton;

    private RelativeLayout titleChildLayout;

    private int currentIndex = 0;

    /**
     * Maps employee code to that day's entry. buildItemMap rebuilds it after each load, and if a
     * code repeats, the last entry wins. onActivityResult uses it to turn a picked employee back
     * into a gallery entry.
     */
    private Map<String, WorkExecute> itemMap = new HashMap<String, WorkExecute>();

    /**
     * Maps employee code to Employee over the whole EmployeeManager roster, so onItemClick can
     * find the uid of a gallery entry.
     */
    private Map<String, Employee> employeeMap = new HashMap<>();

    private WorkExecuteStatus statusFilter = WorkExecuteStatus.ALL;

    /**
     * Holds the sorted day list with the current user first. The next three lists are subsets of
     * it, split by status.
     */
    private List<WorkExecute> allItems = new ArrayList<>();

    private List<WorkExecute> executedItems = new ArrayList<>();

    private List<WorkExecute> idleItems = new ArrayList<>();

    private List<WorkExecute> leaveItems = new ArrayList<>();

    /**
     * The gallery entry whose track is shown. Its point list is fetched on demand and cached on
     * the entry by TrackLoadTask, and drawTrackPoints prunes that same list in place.
     */
    private WorkExecute selectedItem;

    /**
     * After a load this points at allItems or one of the bucket lists rather than holding a copy,
     * so clearing one clears the other.
     */
    private List<WorkExecute> filteredItems = new ArrayList<>();

    private DataLoadTask dataLoadTask;

    private RelativeLayout contentLayout;

    private TrackLoadTask trackTask;

    private Bitmap normalMarkerBitmap;

    private Bitmap selectedMarkerBitmap;

    /**
     * Parallel to markerIndexes. Entry i in both lists belongs to the i-th drawn track point.
     */
    private ArrayList<MapMarker> markers = new ArrayList<>();

    /**
     * The number passed to createMarkerIcon for each marker: a running count over records not of
     * type 124, or -1 for type 124 records.
     */
    private ArrayList<Integer> markerIndexes = new ArrayList<>();

    /**
     * The enlarged marker. It starts as the first drawn point and moves with marker taps and the
     * info window arrows.
     */
    private MapMarker selectedMarker;

    private TextView noTrackText;

    private Polyline polyline;

    private int pointCount;

    /**
     * Set when the map first reports loaded. switchMapType reads it to decide whether the new map
     * still needs the listener that starts the first data load.
     */
    private boolean mapLoaded;

    /**
     * Kept from onCreate so initMap can restore the map camera. It is null on a fresh start.
     */
    private Bundle savedMapState;

    private MapLoadListener mapLoadedListener;

    private MapType mapType;

    /**
     * When the user cancels the loading dialog shown by DataLoadTask, the day load stops.
     */
    private final LoadingDialog.LoadingCallback startRefreshCallback = new LoadingDialog.LoadingCallback() {

        @Override
        public void onCancel() {
            cancelDataLoad();
        }
    };

    /**
     * When the user cancels the loading dialog shown by TrackLoadTask, the track request stops.
     * showLoading ignores a second call while the dialog is up, so the callback in effect is the
     * one from whichever task showed the dialog first.
     */
    private final LoadingDialog.LoadingCallback endRefreshCallback = new LoadingDialog.LoadingCallback() {

        @Override
        public void onCancel() {
            cancelTrackLoad();
        }
    };

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Starts as today in yyyy-MM-dd form. Both requests send it, and only the date dialog changes
     * it.
     */
    private String queryDay = dateFormat.format(new Date());

    private TextView dateText;

    private TextView titleText2;

    /**
     * Runs after a date change. It starts a load with selectCurrent true, so the person shown
     * before stays selected if they appear in the new day's list.
     */
    private void restartDataLoad() {
        if (dataLoadTask != null && !dataLoadTask.isCancelled()) {
            dataLoadTask.cancel(true);
        }

        dataLoadTask = new DataLoadTask(true);
        dataLoadTask.start();
    }

    /**
     * Chooses between the cached track, a fresh fetch and the no-work message, depending on the
     * selection and whether it already holds points.
     */
    private void refreshTrackView() {
        currentIndex = 0;
        if (selectedItem != null) {
            setNoTrackVisible(false);
            // With no cached points the track is fetched, and the no-location text shows at once;
            // applyTrackState hides it if the fetch returns points. hideLoading after
            // cancelTrackLoad removes any dialog left by the old task before the new task shows
            // its own.
            if (selectedItem.getWorkLocationEntryList() == null || selectedItem.getWorkLocationEntryList().size() <= 0) {
                clearOverlays();
                cancelTrackLoad();
                hideLoading();
                trackTask = new TrackLoadTask();
                trackTask.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR);
                showNoTrackText(R.string.not_show_execute_no_loc);
            } else {
                showTrackOnMap();
            }
        } else {
            // With nothing selected, the map is emptied and the no-work text is shown.
            clearOverlays();
            setNoTrackVisible(true);
        }
    }

    @Override
    public void onAppSelected(String packageName) {
        // Only these three package names do anything, and only when they name a provider other
        // than the current mapType. Any other name is ignored.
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

    private void switchMapType(final String mapName) {
        // The map view does the switch. mapType and the stored preference change only in
        // onSuccess, so a failed switch keeps the old provider.
        mapView.changeMapType(MapProvider.getMapTypeByName(mapName), null, new MapSwitchCallback() {

            @Override
            public void onSuccess() {
                UserInfo.getUserInfo().setMapType(mapName);
                mapType = MapProvider.getCurrentMapType();
                updateMapSwitchIcon();

                // If the previous map never finished loading, the load listener is attached to the
                // new map so the first data load still runs.
                if (!mapLoaded) { // 地图之前未加载完成
                    mapView.setMapLoadListener(mapLoadedListener);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                ToastUtils.show(context, StringResources.getString(R.string.dituqiehuanshibai));
            }
        });
    }

    /**
     * Empties the lists in place. filteredItems may alias one of them, so it is cleared in the
     * same pass. Both maps are replaced later by buildItemMap and buildEmployeeMap.
     */
    private void clearItemLists() {
        allItems.clear();
        executedItems.clear();
        idleItems.clear();
        leaveItems.clear();
        filteredItems.clear();

        itemMap.clear();
        employeeMap.clear();
    }

    /**
     * Runs on the UI thread from DataLoadTask.onPostExecute. The current user is pulled out and pinned at index
     * 0, and the others keep WorkExecute's own sort order. If the current user's code appears more
     * than once, only the last such entry is kept.
     */
    private void processWorkItems(List<WorkExecute> items) {
        // 移除当前用户
        WorkExecute currentUserItem = null;
        List<WorkExecute> filteredList = new ArrayList<>();
        for (WorkExecute workExecute : items) {
            if (!UserInfo.getUserInfo().getEmpCode().equals(workExecute.getEmployeeCode())) {
                filteredList.add(workExecute);
            } else {
                currentUserItem = workExecute;
            }
        }
        // 排序
        Collections.sort(filteredList);
        // 当前用户固定置于第一个
        if (currentUserItem != null) {
            filteredList.add(0, currentUserItem);
        }

        // allItems and filteredItems become the same list, so after any load the gallery shows
        // everyone, matching the All radio that onPostExecute checks.
        allItems = filteredList;
        filteredItems = filteredList;

        // Must run after allItems is set, since the split reads it.
        splitItemsByStatus();

        buildItemMap(); // 构建按 employeeCode 索引的工作列表
        buildEmployeeMap();
    }

    /**
     * Only appends, so the bucket lists must be emptied first. onPostExecute calls clearItemLists
     * before each load. Types other than the three cases go only into allItems.
     */
    private void splitItemsByStatus() {
        for (WorkExecute item : allItems) {
            switch (item.getType()) {
                case EXECUTED:
                    executedItems.add(item);
                    break;
                case IDLE:
                    idleItems.add(item);
                    break;
                case LEAVE:
                    leaveItems.add(item);
                    break;
                default:
                    break;
            }
        }
    }

    private void showTrackOnMap() {
        // Sets street zoom first, then clears the last person's markers and line before the new
        // points are drawn and fitted.
        mapView.setZoom(ZoomHelper.getZoom(AreaLevel.STREET));
        clearOverlays();
        drawTrackPoints();
    }

    /**
     * Draws one marker per located record plus a line through them, and selects the first marker.
     * It returns early when the selected entry has no points.
     */
    private void drawTrackPoints() {
        ArrayList<MapPoint> points = new ArrayList<>();
        int normalIndex;
        List<WorkTrackPoint> list = selectedItem.getWorkLocationEntryList();

        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        // 过滤无定位信息的轨迹点
        for (int i = list.size() - 1; i >= 0; i--) {
            WorkTrackPoint workLocationItemInfo = list.get(i);
            String latitude = workLocationItemInfo.getLatitude();
            String longitude = workLocationItemInfo.getLongitude();

            // 判断定位信息是否为空
            if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                list.remove(i);
            }
        }

        int size = list.size();
        markers.clear();
        markerIndexes.clear();

        normalIndex = 0;

        for (int i = 0; i < size; i++) {
            final WorkTrackPoint entry = list.get(i);
            double longitude = Double.parseDouble(entry.getLongitude());
            double latitude = Double.parseDouble(entry.getLatitude());

            // MapPoint takes latitude first, then longitude, as WGS84 coordinates.
            MapPoint pos = new MapPoint(latitude, longitude, CoordinateSystem.WGS84);

            // path points
            points.add(pos);

            // markers
            MapMarker marker = new MapMarker();
            marker.setMapPoint(pos);
            int num;
            // Type 124 records take -1, and the rest number 0, 1, 2… in track order. For example,
            // types [A, 124, B] give nums 0, -1, 1, which createMarkerIcon draws as "1", "0", "2".
            if (entry.getRecord().getType() != 124) {
                num = normalIndex ++;
            } else {
                num = -1;
            }
            markerIndexes.add(num);
            // The tag is the position in the pruned point list, not the drawn number. The info
            // window and its click handler use it to find the record.
            marker.setTag(i);
            // The first point gets the large background because it starts as selectedMarker.
            marker.setIcon(createMarkerIcon(num, i == 0));

            mapView.addMarker(marker);
            markers.add(marker);

            if (i == 0) {
                selectedMarker = marker;
            }
        }

        // track
        pointCount = size + 1;

        MapPoint[] pointArr = new MapPoint[points.size()];
        points.toArray(pointArr);

        polyline = new Polyline();
        polyline.addPoints(pointArr).addTexture(new ColorTexture(0xFF4891E5).width(13));
        mapView.addPolyline(polyline);

        mapView.zoomToPoints(points, 15);
    }

    /**
     * Draws num + 1 on the large or small background, so num 0 shows "1" and the -1 given to type
     * 124 records shows "0".
     */
    private Bitmap createMarkerIcon(int num, boolean large) {
        Bitmap background = large ? selectedMarkerBitmap : normalMarkerBitmap;
        return MarkerIconFactory.create(context, background, String.valueOf(num + 1), large, StringResources.getColor(com.talnodex.api.R.color.white));
    }

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report_work_execute_map;
    }

    /**
     * The page has no submit button, so going back just leaves it.
     */
    @Override
    public void goBack() {
        finish();
    }

    @Override
    public void onItemClick(WorkExecute item) {
        // Opens the contact page for the tapped person. Nothing happens if the code, the roster
        // entry or its uid is missing.
        String employeeCode = item.getEmployeeCode();
        if (employeeCode != null) {
            Employee employee = employeeMap.get(employeeCode);
            if (employee != null) {
                String empUid = employee.getUid();
                if (empUid != null) {
                    Intent intent = new Intent(this, ContactInfoActivity.class);
                    intent.putExtra("im_contact_id", empUid);
                    Logger.debug("WorkExecuteMapActivity", "id:" + empUid);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Points filteredItems at the chosen bucket and shows it in the gallery starting at its first
     * entry. The listener is detached during setSelection, so no onItemSelected call follows and
     * the track is not redrawn here.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_all) {
            statusFilter = WorkExecuteStatus.ALL;
            filteredItems = allItems;
        } else if (checkedId == R.id.rb_hasework) {
            statusFilter = WorkExecuteStatus.EXECUTED;
            filteredItems = executedItems;
        } else if (checkedId == R.id.rb_nowork) {
            statusFilter = WorkExecuteStatus.IDLE;
            filteredItems = idleItems;
        }

        // The person picker only makes sense when the filtered list has people in it.
        if (filteredItems != null && filteredItems.size() > 0) {
            personButton.setEnabled(true);
        } else {
            personButton.setEnabled(false);
        }

        if (filteredItems.size() > 0) {
            gallery.setVisibility(View.VISIBLE);
            galleryAdapter.setItems(filteredItems);
            selectedItem = filteredItems.get(0);
            gallery.setOnItemSelectedListener(null); // 先取消掉监听！否则下面setSelection会触发 onItemSelected 事件！！！！
            if (filteredItems.size() == 1) {
                gallery.setSelection(0);
            } else {
                // Starts in the middle of the gallery's virtual positions on a multiple of the
                // size, so the user can swipe either way and position % size is 0. For example,
                // with 4 items: 1073741823 % 4 = 3, so the position is 1073741820.
                gallery.setSelection((Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2 % filteredItems.size())));
            }
            gallery.setOnItemSelectedListener(this); // 重新设定监听器
        } else {
            clearOverlays();
            gallery.setVisibility(View.GONE);
        }
    }

    /**
     * initMap needs both savedMapState and mapView. So the bundle is stored before super.onCreate,
     * and initMap runs only after super.onCreate returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedMapState = savedInstanceState;
        }

        super.onCreate(savedInstanceState);

        initMap();
    }

    @Override
    protected void onPause() {
        // MapView follows the activity lifecycle. The null check covers the case where views were
        // never bound.
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Stops both requests and any loading dialog before the map is destroyed.
        if (dataLoadTask != null && !dataLoadTask.isCancelled()) {
            dataLoadTask.cancel(true);
            dataLoadTask = null;
            hideLoading();
        }
        cancelDataLoad();
        cancelTrackLoad();

        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Gallery positions are virtual, and position % size maps them back to list indexes. For
        // example, with 3 items, position 1073741824 gives index 1.
        final int size = galleryAdapter.getItems().size();
        if (size == 0) {
            gallery.setVisibility(View.GONE);
        } else {
            position = position % size;
            selectedItem = galleryAdapter.getItems().get(position);
            currentIndex = 0;
            refreshTrackView();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private void clearOverlays() {
        // mapView.clear removes markers. The stored polyline is also removed explicitly, since it
        // was added by a separate call.
        mapView.clear();

        if (polyline != null) {
            mapView.removePolyline(polyline);
        }
    }

    /**
     * Limits the picker to roster employees whose codes appear in the current filtered list.
     */
    private void pickEmployee() {
        List<String> empCodes = new ArrayList<>();
        for (WorkExecute item : filteredItems) {
            String employeeCode = item.getEmployeeCode();
            if (employeeCode != null) {
                empCodes.add(employeeCode);
            }
        }

        ArrayList<Employee> employees = OrganizationUtil.filterEmployees(
                EmployeeManager.getInstance().getEmployees(), empCodes);

        Intent intent = new Intent(this, IMFriendSelectActivity.class);
        // The candidates go through a static setter rather than the intent, so they are set before
        // the activity starts. Request code 2 is the one onActivityResult handles.
        IMFriendSelectActivity.setSelectedEmployees(employees);
        intent.putExtra("multi_select_enabled", false);
        intent.putExtra("title", StringResources.getString(R.string.xuanzerenyuan));
        startActivityForResult(intent, 2);
    }


    /**
     * Opened by showDialog(0) from the share button. Activity.showDialog calls onCreateDialog only
     * the first time for an id and reuses that dialog afterwards, so the "today" values captured
     * here come from that first build.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Calendar calendar = Calendar.getInstance();
        final int currentYear = calendar.get(Calendar.YEAR);
        final int currentMonth = calendar.get(Calendar.MONTH);
        final int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        try {
            // Opens on the currently queried day. If queryDay fails to parse, the calendar stays
            // on today.
            calendar.setTime(dateFormat.parse(queryDay));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int defYear = calendar.get(Calendar.YEAR);
        int defMonth = calendar.get(Calendar.MONTH);
        int defDay = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog2 dialog = new DatePickerDialog2(this, DatePickerDialog.THEME_HOLO_LIGHT,
                StringResources.getString(R.string.xuanzeshijian), defYear, defMonth, defDay,
                new DatePickerDialog2.OnDateSetListener() {

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onDateSet(long dateTime, String result) {
                        final Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(dateTime);
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH);
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        // Rejects any day after today by comparing year, then month, then day. For
                        // example, when today is the 10th, the 11th of the same month hits the
                        // third test and only shows the toast.
                        if (year > currentYear // 年超
                                || (year == currentYear && month > currentMonth) // 年等，月超
                                || (year == currentYear && month == currentMonth && day > currentDay)) { // 年等，月等，日超
                            ToastHelper.show(WorkTrackMapActivity.this, StringResources.getString(R.string.jinzhichixuanzejintianzhiqiande));
                            return;
                        }

                        // Choosing today sets the label to the today string instead of the date.
                        // queryDay is formatted afresh in the same yyyy-MM-dd pattern.
                        if (year == currentYear && month == currentMonth && day == currentDay) {
                            queryDay = dateFormat.format(new Date());
                            dateText.setText(StringResources.getString(R.string.jintian));
                        } else {
                            queryDay = result;
                            dateText.setText(result);
                        }

                        restartDataLoad();
                    }
                });

        return dialog.create();
    }

    @Override
    public void onClick(View v) {
        // The share button opens the date picker. Zoom and map switch act on mapView, and the
        // person icon opens the picker.
        if (v.getId() == R.id.btn_share) {
            showDialog(0);
        } else if (v.getId() == R.id.top_left_imgBtn) {
            finish();
        } else if (v.getId() == R.id.iv_person) {
            pickEmployee();
        } else if (v.getId() == R.id.btn_zoom_in) {
            mapView.zoomIn();
        } else if (v.getId() == R.id.btn_zoom_out) {
            mapView.zoomOut();
        } else if (v.getId() == R.id.tv_switch) {
            MapSelectDialog dialog = new MapSelectDialog();
            dialog.show(getSupportFragmentManager(), "mapselect");
            dialog.setCancelable(false);
        }
    }

    protected void showLoading(String message, LoadingDialog.LoadingCallback callback) {
        // When hosted inside a parent activity, the dialog is tied to the parent. If a dialog is
        // already showing, the call does nothing, so its message and cancel callback are kept.
        Activity parent = getParent() != null ? getParent() : this;
        if (!isLoadingShown()) {
            LoadingDialog.getInstance(parent).show(StringResources.getString(R.string.qingshaohou___), message, callback);
            LoadingDialog.getInstance(parent).setCancelable(true);
        }
    }

    protected void hideLoading() {
        Activity parent = getParent() != null ? getParent() : this;
        LoadingDialog.getInstance(parent).dismiss();
    }

    protected boolean isLoadingShown() {
        Activity parent = getParent() != null ? getParent() : this;
        return LoadingDialog.getInstance(parent).isShowing();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through backButton's click handler, which finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backButton.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the picker opened by pickEmployee. Only a result with exactly one id goes on; it
        // is treated as a login id and resolved to an employee, then to that day's entry.
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> list = data.getStringArrayListExtra("idList");
                    if (list == null || list.size() != 1) {
                        return;
                    }

                    String loginId = list.get(0);
                    EmployeeManager manager = EmployeeManager.getInstance();
                    Employee employee = manager.findEmployee(EmployeeField.LOGIN_ID, loginId);
                    if (employee == null) {
                        return;
                    }

                    String employeeCode = employee.getCode();
                    WorkExecute item = itemMap.get(employeeCode);
                    // The radio is reset to All without firing onCheckedChanged, because this
                    // method sets up the gallery itself.
                    radioGroup.setOnCheckedChangeListener(null); // 移除监听器，防止触发 onCheckedChanged 事件
                    radioGroup.check(R.id.rb_all);
                    radioGroup.setOnCheckedChangeListener(this);

                    statusFilter = WorkExecuteStatus.ALL;
                    filteredItems = allItems;
                    int index = indexOfItem(item);

                    if (filteredItems != null && filteredItems.size() > 0) {
                        selectedItem = filteredItems.get(index);
                        gallery.setVisibility(View.VISIBLE);
                        galleryAdapter.setItems(filteredItems);
                        gallery.setOnItemSelectedListener(null);
                        if (filteredItems.size() == 1) {
                            gallery.setSelection(0);
                        } else {
                            // Adds the picked index to the mid-range base used elsewhere. For
                            // example, with 4 items and index 2, the position is 1073741822, and
                            // onItemSelected maps it back to 2.
                            gallery.setSelection(index + (Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2 % filteredItems.size())));
                        }
                        gallery.setOnItemSelectedListener(this);

                        // Draws or fetches the picked person's track directly, since the gallery
                        // listener was off during setSelection.
                        refreshTrackView();
                    } else {
                        clearOverlays();
                        gallery.setVisibility(View.GONE);
                    }
                }
        }
    }

    /**
     * Returns -1 when the list is null or holds no equal entry.
     */
    private int indexOfItem(WorkExecute item) {
        return filteredItems == null ? -1 : filteredItems.indexOf(item);
    }

    /**
     * Replaces the map rather than clearing it. Entries without a code are skipped, and a repeated
     * code keeps the later entry.
     */
    private void buildItemMap() {
        itemMap = new HashMap<>();
        for (WorkExecute item : allItems) {
            if (item.getEmployeeCode() == null) {
                continue;
            }

            itemMap.put(item.getEmployeeCode(), item);
        }
    }

    private void buildEmployeeMap() {
        employeeMap = new HashMap<>();
        // Indexes every roster employee with a code, not just the ones in the day's list. A
        // repeated code keeps the later employee.
        for (Employee employee : EmployeeManager.getInstance().getEmployees()) {
            String employeeCode = employee.getCode();
            if (employeeCode == null) {
                continue;
            }

            employeeMap.put(employeeCode, employee);
        }
    }

    @Override
    public void initViews() {
        mapSwitchText = (TextView) findViewById(R.id.tv_switch);
        // When the toggle is on, the map-switch control is hidden and never wired, so the provider
        // can't be changed from this page.
        if (FeatureToggle.isEnabled()) {
            mapSwitchText.setVisibility(View.GONE);
        } else {
            mapSwitchText.setOnClickListener(this);
            updateMapSwitchIcon();
        }

        zoomOutButton = (ImageView) findViewById(R.id.btn_zoom_out);
        zoomOutButton.setOnClickListener(this);

        zoomInButton = (ImageView) findViewById(R.id.btn_zoom_in);
        zoomInButton.setOnClickListener(this);

        personButton = (ImageView) findViewById(R.id.iv_person);
        personButton.setOnClickListener(this);

        ruleButton = (ImageView) findViewById(R.id.iv_rule);
        ruleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogShower.showLongContentConfirm(
                        getSupportFragmentManager(),
                        StringResources.getString(R.string.tongjishuoming),
                        (CharSequence) StringResources.getString(R.string.work_track_content),
                        StringResources.getString(com.talnodex.api.R.string.zhidaole),
                        (DialogButtonListener) null);
            }
        });

        mapView = (MapView) findViewById(R.id.bmapView);

        gallery = (Gallery) findViewById(R.id.view_pager);
        gallery.setOnItemSelectedListener(this);

        backButton = (TextView) findViewById(R.id.top_left_imgBtn);
        backButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.top_activity_name);
        titleText.setVisibility(View.GONE);

        shareButton = (TextView) findViewById(R.id.btn_share);
        Drawable share = getResources().getDrawable(R.drawable.nav_schedule2_normal);
        shareButton.setCompoundDrawablesWithIntrinsicBounds(share, null, null, null);
        shareButton.setOnClickListener(this);

        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);

        allRadio = (RadioButton) findViewById(R.id.rb_all);
        hasWorkRadio = (RadioButton) findViewById(R.id.rb_hasework);
        noWorkRadio = (RadioButton) findViewById(R.id.rb_nowork);

        contentLayout = (RelativeLayout) findViewById(R.id.framelayout);

        titleChildLayout = (RelativeLayout) findViewById(R.id.rl_title_child);
        titleText2 = (TextView) findViewById(R.id.top_activity_name2);
        dateText = (TextView) findViewById(R.id.top_activity_name3);

        // Shows the second title bar that holds dateText, which the date dialog updates.
        titleChildLayout.setVisibility(View.VISIBLE);
        noTrackText = (TextView) findViewById(R.id.none_track);
    }

    private void updateMapSwitchIcon() {
        Drawable drawableTop;
        drawableTop = ContextCompat.getDrawable(this, MapProvider.getMapIconRes());
        // setCompoundDrawables uses the drawable's own bounds, unlike the intrinsic-bounds
        // variant, so they are set here first.
        drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
        mapSwitchText.setCompoundDrawables(null, drawableTop, null, null);
    }

    /**
     * Returns the drawn number stored for the marker, not its position in the list, so an icon can
     * be redrawn with the same label. It returns 0 if the marker is not found.
     */
    private int indexOfMarker(MapMarker marker) {
        for (int i = 0; i < markers.size(); i++) {
            MapMarker localMarker = markers.get(i);
            if (localMarker.equals(marker)) {
                return markerIndexes.get(i);
            }
        }

        return 0;
    }

    /**
     * Sets up the map provider, marker backgrounds, saved camera state and every map listener
     * before the first data load.
     */
    private void initMap() {
        mapType = MapProvider.getCurrentMapType();
        normalMarkerBitmap = BitmapFactory.decodeResource(context.getResources(), com.talnodex.mgm.R.drawable.position_number_small);
        selectedMarkerBitmap = BitmapFactory.decodeResource(context.getResources(), com.talnodex.mgm.R.drawable.position_number_large);

        mapView.setMapType(mapType);
        // Restores the saved camera when the activity is recreated. On a fresh start savedMapState
        // is null.
        mapView.restoreState(savedMapState);

        mapView.setRotateGestureEnable(false);
        mapView.setZoomControlsEnabled(false);

        // 地图加载完成的回调
        mapLoadedListener = new MapLoadListener() {

            @Override
            public void onMapLoaded() {
                mapLoaded = true;
                dataLoadTask = new DataLoadTask(false);
                dataLoadTask.start();
            }
        };
        mapView.setMapLoadListener(mapLoadedListener);

        mapView.setMarkerClickListener(new MarkerClickListener() {

            @Override
            public boolean onMarkerClick(MapMarker marker) {
                // Tapping the selected marker only reopens its info window and returns false.
                // Tapping another marker shrinks the old one, enlarges the new one, centres the
                // map on it and returns true.
                boolean handled = false;
                if (selectedMarker == marker) {
                    mapView.showInfoWindow(selectedMarker);
                } else {
                    selectedMarker.setIcon(createMarkerIcon(indexOfMarker(selectedMarker), false));
                    mapView.refreshMarker(selectedMarker);
                    selectedMarker = marker;
                    selectedMarker.setIcon(createMarkerIcon(indexOfMarker(selectedMarker), true));
                    mapView.refreshMarker(selectedMarker);
                    mapView.setPosition(selectedMarker.getMapPoint());
                    mapView.showInfoWindow(selectedMarker);
                    handled = true;
                }

                return handled;
            }
        });

        mapView.setInfoWindowInflater(new InfoWindowInflater() {

            @Override
            public View getInfoWindow(MapMarker marker) {
                // index is the drawn number, used only for the icon. listIndex is the tag, which
                // picks the record out of selectedItem's pruned point list.
                int index = indexOfMarker(marker);
                int listIndex = (Integer) marker.getTag();
                WorkTrackPoint workLocationItemInfo = selectedItem.getWorkLocationEntryList().get(listIndex);
                String subject = workLocationItemInfo.getRecord().getBody().getTitle();
                String content = workLocationItemInfo.getDescription();
                String timestamp = workLocationItemInfo.getRecord().getBody().getSignature().getDate();
                String address = workLocationItemInfo.getRecord().getHead();
                String time = "";
                // The signature date is parsed as a long and shown as HH:mm. With an empty date
                // the line starts with a space before the address.
                if (!TextUtils.isEmpty(timestamp)) {
                    time = DateFormatUtils.format(Long.parseLong(timestamp), "HH:mm");
                }
                Bitmap mapIcon = createMarkerIcon(index, false);

                LayoutInflater inflater = LayoutInflater.from(mapView.getContext());
                View window = inflater.inflate(R.layout.map_info_window_work_track, null, false);

                // 设置标题
                TextView tvTitle = (TextView) window.findViewById(com.talnodex.api.R.id.tv_title);
                tvTitle.setText(subject);
                // 设置内容
                TextView tvContent = (TextView) window.findViewById(R.id.tv_content);
                if (TextUtils.isEmpty(content)) {
                    tvContent.setVisibility(View.GONE);
                } else {
                    tvContent.setVisibility(View.VISIBLE);
                    tvContent.setText(content);
                }

                TextView tvType = (TextView) window.findViewById(com.talnodex.R.id.icon);
                int type = workLocationItemInfo.getRecord().getType();
                // Record types 15, 16 and 17 each get their own background and label. Every other
                // type, including 124, uses the green one.
                switch (type) {
                    case 15:
                        tvType.setBackgroundResource(R.drawable.shape_rectangle_blue);
                        tvType.setText(StringResources.getString(R.string.renwu));
                        break;
                    case 16:
                        tvType.setBackgroundResource(R.drawable.shape_rectangle_dark_red);
                        tvType.setText(StringResources.getString(R.string.huiyi));
                        break;
                    case 17:
                        tvType.setBackgroundResource(R.drawable.shape_rectangle_yellow);
                        tvType.setText(StringResources.getString(R.string.peixun));
                        break;
                    default:
                        tvType.setBackgroundResource(R.drawable.shape_rectangle_green);
                        tvType.setText(StringResources.getString(R.string.baifang));
                        break;
                }

                // 设置签到时间与位置
                TextView tvTimeLocationType = (TextView) window.findViewById(R.id.tv_time_location_type);
                tvTimeLocationType.setText(time + " " + address);

                // 设置用户头像
                ImageView ivIcon = (ImageView) window.findViewById(R.id.iv_icon);
                ivIcon.setImageBitmap(null);

                // 如果只有一个点，不能左右移动
                int size = markers == null? 0 : markers.size();
                if(size < 2){
                    window.findViewById(R.id.iv_left).setVisibility(View.GONE);
                    window.findViewById(R.id.iv_right).setVisibility(View.GONE);
                }else{
                    window.findViewById(R.id.iv_left).setVisibility(View.VISIBLE);
                    window.findViewById(R.id.iv_right).setVisibility(View.VISIBLE);
                }

                window.findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moveSelectedMarker(false);
                    }
                });
                window.findViewById(R.id.iv_right).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moveSelectedMarker(true);
                    }
                });

                window.setBackgroundResource(R.drawable.emp_map_info_window_bg);
                return window;
            }
        });

        mapView.setInfoWindowClickListener(new InfoWindowClickListener() {

            // Tapping the info window opens a chat built from that point's record, when the record
            // exists.
            @Override
            public void onInfoWindowClick(MapMarker marker) {
                int listIndex = (Integer) marker.getTag();
                WorkTrackPoint workLocationItemInfo = selectedItem.getWorkLocationEntryList().get(listIndex);
                if (workLocationItemInfo.getRecord() != null) {
                    ImChatHelper.create(workLocationItemInfo.getRecord()).startChat(WorkTrackMapActivity.this);
                }
            }
        });
    }

    /**
     * Steps the selection one marker forward or back, wrapping at the ends. With 4 markers, next
     * from position 3 goes to 0 and previous from 0 goes to 3. Positions come from
     * markers.indexOf, while icon labels come from indexOfMarker.
     */
    private void moveSelectedMarker(boolean next) {
        int len = markers.size();
        if (len >= 2) {// 至少2个点，才可以移动
            int index = markers.indexOf(selectedMarker);
            selectedMarker.setIcon(createMarkerIcon(indexOfMarker(selectedMarker), false));
            mapView.refreshMarker(selectedMarker);
            if (next) {
                if (index == len - 1) {
                    selectedMarker = markers.get(0);
                } else {
                    selectedMarker = markers.get(index + 1);
                }
            } else {
                if (index == 0) {
                    selectedMarker = markers.get(len - 1);
                } else {
                    selectedMarker = markers.get(index - 1);
                }
            }
            selectedMarker.setIcon(createMarkerIcon(indexOfMarker(selectedMarker), true));
            mapView.refreshMarker(selectedMarker);
            mapView.setPosition(selectedMarker.getMapPoint());
            mapView.showInfoWindow(selectedMarker);
        }
    }

    /**
     * The All label counts executed, idle and leave entries only; other types in allItems are left
     * out. There is no button for leave, so its count appears only inside the All total.
     */
    private void updateRadioLabels(int executedCount, int idleCount, int leaveCount) {
        if (radioGroup == null) {
            return;
        }

        // Buttons are matched by identity against the three bound fields, so any other child of
        // the group keeps its text.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
            if (radioButton == allRadio) {
                radioButton
                    .setText(StringResources.getString(R.string.quanbu) + " " + (executedCount + leaveCount + idleCount));
            } else if (radioButton == hasWorkRadio) {
                radioButton.setText(StringResources.getString(R.string.youzhixing) + " " + executedCount);
            } else if (radioButton == noWorkRadio) {
                radioButton.setText(StringResources.getString(R.string.wuzhixing) + " " + idleCount);
            }
        }

        radioGroup.invalidate();
    }

    /**
     * Counts the same three statuses as splitItemsByStatus, so the labels agree with the bucket
     * sizes.
     */
    private void updateRadioCounts() {
        int executedCount = 0;
        int idleCount = 0;
        int leaveCount = 0;
        for (WorkExecute item : allItems) {
            switch (item.getType()) {
                case EXECUTED:
                    executedCount++;
                    break;
                case IDLE:
                    idleCount++;
                    break;
                case LEAVE:
                    leaveCount++;
                    break;
                default:
                    break;
            }
        }

        updateRadioLabels(executedCount, idleCount, leaveCount);
    }

    /**
     * Fetches every person's entry for queryDay off the UI thread, then rebuilds the lists,
     * gallery and radio labels on the UI thread.
     */
    private class DataLoadTask extends BaseAsyncTask<Void, Void, Boolean> {

        /**
         * When true, the person selected before the load stays selected if their code is in the
         * new list. When false, the first entry is selected.
         */
        private boolean selectCurrent;

        private List<WorkExecute> loadedItems;

        public DataLoadTask(boolean selectCurrent) {
            this.selectCurrent = selectCurrent;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showLoading(StringResources.getString(R.string.zhengzaishuaxinshuju), startRefreshCallback);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (isCancelled()) {
                return null;
            }

            Boolean result = null;

            try {
                JSONObject obj = new JSONObject();
                obj.put("type", "workExecuteByDay");
                obj.put("queryDay", queryDay);
                // The request is a JSON object with the type and queryDay, sent in the userStr
                // query parameter of a URL built with query string.
                String targetUrl = AppConfig.getUrl("workExecuteByDay");
                RequestParams requestParams = new RequestParams();
                requestParams.put("userStr", obj.toString());

                String workExecuteTrackJson = HttpClientHelper.request(this, AsyncHttpClient.getUrlWithQueryString(true, targetUrl, requestParams));
                if (workExecuteTrackJson != null) {
                    List<WorkExecute> list = WorkExecute.parseWorkExecuteList(workExecuteTrackJson);
                    // An empty list counts as a failure, the same as a null response or an
                    // exception.
                    if (list != null && list.size() > 0) {
                        loadedItems = list;
                        result = true;
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            hideLoading();

            // The lists are cleared before either branch, so a failed load leaves an empty page
            // rather than the previous day's data.
            clearItemLists();
            if (result) {
                processWorkItems(loadedItems);
                if (selectCurrent && selectedItem != null) {
                    for (WorkExecute item : filteredItems) {
                        // New entries are different objects, so the old selection is matched by
                        // employee code rather than by reference.
                        if (selectedItem.getEmployeeCode() != null && selectedItem.getEmployeeCode().equals(item.getEmployeeCode())) {
                            selectedItem = item;
                            break;
                        }
                    }
                } else {
                    selectedItem = filteredItems.get(0);
                }

                // If the previous person is not in the new list, the first entry is selected.
                int index = filteredItems.indexOf(selectedItem);
                if (index < 0) {
                    selectedItem = filteredItems.get(0);
                    index = 0;
                }

                gallery.setOnItemSelectedListener(null);

                galleryAdapter = new WorkTrackGalleryAdapter(WorkTrackMapActivity.this, getLayoutInflater(), filteredItems);
                galleryAdapter.setItemClickListener(WorkTrackMapActivity.this);
                gallery.setAdapter(galleryAdapter);
                // Unlike onCheckedChanged, the listener is back on before setSelection, so
                // onItemSelected can pick up the new selection and draw or fetch its track.
                gallery.setOnItemSelectedListener(WorkTrackMapActivity.this);
                if (filteredItems.size() == 1) {
                    gallery.setSelection(0);
                } else {
                    // Puts the selected person at the gallery's centre on the mid-range base. For
                    // example, with 3 items and index 2, the position is 1073741825.
                    gallery.setSelection(index + (Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2 % filteredItems.size())));
                }
                gallery.setVisibility(View.VISIBLE);

                updateRadioCounts();

                // Resets to All to match filteredItems == allItems, without firing
                // onCheckedChanged and rebuilding the gallery a second time.
                radioGroup.setOnCheckedChangeListener(null);
                radioGroup.check(R.id.rb_all);
                radioGroup.setOnCheckedChangeListener(WorkTrackMapActivity.this);
            } else {
                // On failure, nothing is selected, the gallery empties and hides, refreshTrackView
                // shows the no-work text, and all counts read 0.
                cancelTrackLoad();
                selectedItem = null;
                if (galleryAdapter != null) {
                    galleryAdapter.setItems(filteredItems);
                }
                gallery.setVisibility(View.GONE);
                refreshTrackView();
                updateRadioLabels(0, 0, 0);

                radioGroup.setOnCheckedChangeListener(null);
                radioGroup.check(R.id.rb_all);
                radioGroup.setOnCheckedChangeListener(WorkTrackMapActivity.this);
            }
        }
    }

    /**
     * Unlike cancelTrackLoad, this does not hide the loading dialog. onDestroy hides it itself,
     * and the dialog's cancel callback runs while the dialog is closing.
     */
    public void cancelDataLoad() {
        if (dataLoadTask != null && !dataLoadTask.isCancelled()) {
            dataLoadTask.cancel(true);
            dataLoadTask = null;
        }
    }

    public void cancelTrackLoad() {
        if (trackTask != null && !trackTask.isCancelled()) {
            trackTask.cancel(true);
            trackTask = null;
            hideLoading();
        }
    }

    /**
     * Fetches the selected person's located records for queryDay and caches them on the entry, so
     * later selections of that entry draw without another request.
     */
    private class TrackLoadTask extends BaseAsyncTask<Void, Void, List<WorkTrackPoint>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading(StringResources.getString(R.string.zhengzaishuaxinshuju), endRefreshCallback);
        }

        @Override
        protected List<WorkTrackPoint> doInBackground(Void... params) {
            if (isCancelled()) {
                hideLoading();

                return null;
            }

            List<WorkTrackPoint> items = null;

            // Without a selection or an employee code no request is made. The null result then
            // shows the network toast.
            if (selectedItem != null && selectedItem.getEmployeeCode() != null) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("employeeCode", selectedItem.getEmployeeCode());
                    obj.put("type", "workExecuteLocationTrackByDay");
                    obj.put("queryDay", queryDay);
                    String targetUrl = AppConfig.getUrl("workExecuteLocationTrackByDay");
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("userStr", obj.toString());

                    String workExecuteLocationTrackJson = HttpClientHelper.request(this, AsyncHttpClient.getUrlWithQueryString(true, targetUrl, requestParams));
                    // An empty response leaves the result null. A parsed but empty list is passed
                    // on, and applyTrackState handles it.
                    if (!TextUtils.isEmpty(workExecuteLocationTrackJson)) {
                        items = WorkExecute.parseWorkLocations(workExecuteLocationTrackJson);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return items;
        }

        @Override
        protected void onPostExecute(List<WorkTrackPoint> result) {
            super.onPostExecute(result);
            hideLoading();

            if (result != null) {
                selectedItem.setWorkLocationEntryList(result);

                applyTrackState();
            } else {
                Toast.makeText(WorkTrackMapActivity.this, StringResources.getString(R.string.wangluoxinhaocha_qingshaohouzai), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * An empty track shows the no-location text for executed entries and the no-work text for all
     * others. A non-empty track hides the text and draws.
     */
    private void applyTrackState() {
        if (selectedItem.getWorkLocationEntryList() == null || selectedItem.getWorkLocationEntryList().size() == 0) {
            clearOverlays();

            if (selectedItem.getType() == WorkExecuteStatus.EXECUTED) {
                showNoTrackText(R.string.not_show_execute_no_loc);
            } else {
                setNoTrackVisible(true);
            }
        } else {
            setNoTrackVisible(false);
            showTrackOnMap();
        }
    }

    /**
     * Shows the given message in the same view that setNoTrackVisible uses for the no-work
     * message.
     */
    private void showNoTrackText(int resId) {
        noTrackText.setVisibility(View.VISIBLE);
        noTrackText.setText(resId);
    }

    private void setNoTrackVisible(boolean visible) {
        if (visible) {
            noTrackText.setVisibility(View.VISIBLE);
            noTrackText.setText(R.string.wugongzuozhixing);
        } else {
            noTrackText.setVisibility(View.GONE);
        }
    }
}
