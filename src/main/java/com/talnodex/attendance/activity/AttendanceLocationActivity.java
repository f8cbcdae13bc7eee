/*
 * Runs a clock-in screen built around a map. It shows a location point and a position point with
 * their circles, lets the user attach one photo and a note, and submits the clock-in.
 * AttendanceLocationPresenter is built in initData and receives the user actions: clockIn,
 * addWatermark, openLocationPicker and onLocated. This activity implements the view callbacks,
 * which redraw markers, address text, the result tag and the sign button. Setup reads the intent
 * extras in initData, then binds views and creates the map in initLayout, and periodic locating
 * starts only when the map reports it has loaded. Photo path, photo flag and note live in one
 * UiParams object, which is saved and restored alongside the presenter state and passed whole to
 * clockIn.
 */
package com.talnodex.attendance.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.attendance.data.entity.AttendaceItem;
import com.talnodex.attendance.data.entity.ClockResult;
import com.talnodex.attendance.presenter.AttendanceLocationPresenter;
import com.talnodex.attendance.util.AttendanceResultUtil;
import com.talnodex.camera.CameraActivity;
import com.talnodex.camera.ImagePagerActivity;
import com.talnodex.config.AppConfig;
import com.talnodex.config.PhotoLocationConfig;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.im.view.dialog.MessageWithOneButtonDialog;
import com.talnodex.log.Logger;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.lib_map.MapView;
import com.talnodex.lib_map.type.MapType;
import com.talnodex.lib_map.listener.MapSwitchCallback;
import com.talnodex.lib_map.entity.MapMarker;
import com.talnodex.lib_map.entity.MapPoint;
import com.talnodex.lib_map.entity.overlay.MapCircle;
import com.talnodex.lib_map.util.MarkerFactory;
import com.talnodex.lib_map.util.MarkerIconFactory;
import com.talnodex.location.MapAppSelectListener;
import com.talnodex.location.entity.Location;
import com.talnodex.map.config.MapConfig;
import com.talnodex.map.provider.MapProvider;
import com.talnodex.map.widget.SwichMapIcon;
import com.talnodex.mgm.R;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.GpsDialogUtils;
import com.talnodex.widget.dialog.CommonDialogBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Is also passed as the MapAppSelectListener to ivSwitchMap.init, and map-app choices are handled
 * in onAppSelected.
 */
public class AttendanceLocationActivity extends BaseActivity implements
       AttendanceLocationPresenter.AttendanceLocationView, MapAppSelectListener {

    public static String logTag = AttendanceLocationActivity.class.getSimpleName();

    /**
     * Read from the launching intent, defaulting to 0 when absent, and passed to the presenter as
     * its record id.
     */
    private long attendanceDate;

    /**
     * Each marker field holds the one marker of its kind now on the map, so the next one can
     * remove it first; null until first shown.
     */
    private MapMarker locationMarker, positionMarker, adjustMarker;
    private MapCircle locationOverlay, positionOverlay;
    private AttendaceItem attendanceItem;
    /**
     * Button text prefix chosen by showCheckResult and reused by every showTime call; null until
     * the first check result.
     */
    private String signLabel;
    private AttendanceLocationPresenter presenter;
    private MapType mapType;
    private UiParams uiParams;
    /**
     * Kept from initData so initLayout can pass it to mapView.onCreate.
     */
    private Bundle savedInstanceState;

    @BindView(R.id.top_left_text)
    TextView topLeftText;
    @BindView(R.id.top_right_text)
    TextView topRightText;
    @BindView(R.id.top_activity_name)
    TextView topActivityName;
    @BindView(R.id.mv_map_view)
    MapView mapView;
    @BindView(R.id.iv_switch_map)
    SwichMapIcon ivSwitchMap;
    @BindView(R.id.more_iv)
    ImageView moreIv;
    @BindView(R.id.top_container)
    RelativeLayout topContainer;
    @BindView(R.id.location_poi_info)
    TextView location_poi_info;
    @BindView(R.id.location_address_info)
    TextView locationAddressInfo;
    @BindView(R.id.location_tag)
    TextView location_tag;
    @BindView(R.id.location_info)
    RelativeLayout locationInfo;
    @BindView(R.id.take_photo_img)
    ImageView takePhotoImg;
    @BindView(R.id.take_photo)
    RelativeLayout takePhoto;
    @BindView(R.id.note)
    EditText note;
    @BindView(R.id.sign)
    Button sign;
    @BindView(R.id.change_poi)
    TextView changePoi;
    @BindView(R.id.tv_take_photo)
    TextView tvTakePhoto;

    /**
     * Launches the screen for a result; the two extra keys must match the ones read back in
     * initData.
     */
    public static void start(Fragment fragment, int requestCode, long attendanceDate, AttendaceItem item) {
        Intent intent = new Intent();
        intent.setClass(fragment.getContext(), AttendanceLocationActivity.class);
        intent.putExtra("param_attendace_date", attendanceDate);
        intent.putExtra("param_attendace_item", item);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initLayout() {
        // Reads attendanceItem, mapType, presenter, uiParams and savedInstanceState, so initData
        // must have run first.
        setContentView(R.layout.activity_attendance_location);
        ButterKnife.bind(this);

        // A leading "* " is added to the photo label only when the item has a group whose config
        // asks for a photo with clock-in.
        boolean hasPhoto = attendanceItem.group != null && attendanceItem.group.getConfig().isClockWithPhoto();
        String mark = hasPhoto ? "* " : "";
        tvTakePhoto.setText(mark + StringResources.getString(R.string.take_photo));

        mapView.setMapType(mapType);
        mapView.onCreate(savedInstanceState);
        // Periodic locating is deferred until the map reports it has loaded.
        mapView.setMapLoadListener(() -> presenter.startPeriodicLocate());
        // 关闭系统自带的缩放按钮
        mapView.setZoomControlsEnabled(false);
        ivSwitchMap.init(getSupportFragmentManager(), this);
        ivSwitchMap.setMapType(mapType);

        topRightText.setVisibility(View.GONE);
        topActivityName.setText(StringResources.getString(R.string.kaoqindaka));

        note.clearFocus();
        // Long press deletes the current photo after confirmation. Returning hasPhoto consumes the
        // long press only when a photo exists; otherwise Android also delivers the normal click,
        // which opens the camera.
        takePhotoImg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (uiParams.hasPhoto) {
                    CommonDialogBuilder builder = new CommonDialogBuilder(AttendanceLocationActivity.this);
                    builder.setTitle(R.string.tishi);
                    builder.setTitleColor(ContextCompat.getColor(AttendanceLocationActivity.this, R.color.light_black));
                    builder.setMessage(R.string.quedingshanchuma);
                    builder.setMessageGravity(Gravity.CENTER);
                    builder.setCancelText(R.string.quxiao);
                    builder.setConfirmText(com.talnodex.api.R.string.queding);
                    builder.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The flag is cleared even if the file is already gone; imagePath is
                            // nulled only when an existing file was deleted.
                            uiParams.hasPhoto = false;

                            File file = new File(uiParams.imagePath);
                            if (file.exists()) {
                                file.delete();
                                uiParams.imagePath = null;
                            }

                            takePhotoImg.setImageResource(R.drawable.attendance_photo);
                        }
                    });
                    builder.show();
                }
                return uiParams.hasPhoto;
            }
        });
        GpsDialogUtils.checkGps(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        this.mapType = MapConfig.getMapType();
        this.uiParams = new UiParams();
        // Both extras come from start(). attendanceItem is dereferenced without a check in
        // initLayout and showCheckResult, so the caller must supply it.
        this.attendanceItem = getIntent().getParcelableExtra("param_attendace_item");
        this.attendanceDate = getIntent().getLongExtra("param_attendace_date", 0);
        this.presenter = new AttendanceLocationPresenter(this);
        this.presenter.setAttendanceItem(attendanceItem);
        this.presenter.setRecordId(attendanceDate);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // UiParams is written first, then the presenter adds its own state to the same bundle
        // before the framework saves it.
        if (outState != null) {
            outState.putParcelable("uiParam", uiParams);
        }
        super.onSaveInstanceState(presenter.saveState(outState));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this after onStart, so the reload in onStart only saw the fresh UiParams
        // from initData; the reload below shows the photo recorded in the bundle.
        presenter.restoreState(savedInstanceState);
        if (savedInstanceState != null) {
            // Replaces the UiParams built in initData; from here on, this restored object holds
            // the live photo flag, path and note.
            uiParams = (UiParams) savedInstanceState.getParcelable("uiParam");
            loadSavedPhoto();
        }
    }

    /**
     * Redraws the thumbnail from the stored path, and does nothing when no photo is held.
     */
    private void loadSavedPhoto() {
        if (uiParams.hasPhoto) {
            showPhoto(uiParams.imagePath);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads the thumbnail each time the screen becomes visible again.
        loadSavedPhoto();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view gets the activity's resume, pause and destroy forwarded to it; onDestroy
        // also shuts down the presenter.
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
        presenter.onDestroy();
    }

    @Override
    public void onAppSelected(String appName) {
        // The map type is derived from the chosen app name. The icon and presenter are updated
        // only after the switch succeeds, so a failed switch leaves both on the old type and shows
        // a toast.
        final MapType type = MapProvider.fromAppName(appName);
        MapSwitchCallback callback = new MapSwitchCallback() {
            @Override
            public void onSuccess() {
                ivSwitchMap.setMapType(type);
                presenter.setMapType(type);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                com.talnodex.lib.common.utils.ToastUtils.show(AttendanceLocationActivity.this, R.string.dituqiehuanshibai);
            }
        };
        mapView.switchMapType(type, null, callback);
    }

    @OnClick({R.id.top_left_text, R.id.top_right_text, R.id.take_photo_img, R.id.sign, R.id.change_poi})
    public void onClick(View v) {
        // top_right_text is bound for clicks but hidden in initLayout and has no case here, so its
        // click does nothing.
        switch (v.getId()) {
            case R.id.top_left_text:
                finish();
                break;
            case R.id.change_poi:
                presenter.openLocationPicker(this);
                break;
            case R.id.take_photo_img:
                // With a photo, a tap opens it in a one-item pager at index 0; without one, the
                // tap opens the camera.
                if (uiParams.hasPhoto) {
                    ArrayList<String> data = new ArrayList<>();
                    data.add(uiParams.imagePath);
                    ImagePagerActivity.startFromActivityLocal(this, -1, data, 0, true);
                } else {
                    openCamera();
                }
                break;
            case R.id.sign:
                submitSign();
                break;
        }
    }

    @Override
    public void showLocationCircles(MapPoint locationPoint, MapCircle locationCircle, MapPoint positionPoint, MapCircle positionCircle) {
        // Each non-null argument replaces the earlier marker or circle of its kind; a null
        // argument leaves the earlier one on the map.
        if (locationPoint != null) {
            setLocationMarker(MarkerFactory.createMarker(locationPoint,
                    MarkerIconFactory.fromResource(SOSApplication.getAppContext(), R.drawable.location_poi_loc)));
        }
        if (positionPoint != null) {
            setPositionMarker(MarkerFactory.createMarker(positionPoint,
                    MarkerIconFactory.fromResource(SOSApplication.getAppContext(), R.drawable.position_number_small)));
        }
        if (locationCircle != null) {
            setLocationOverlay(locationCircle);
        }
        if (positionCircle != null) {
            setPositionOverlay(positionCircle);
        }
    }

    @Override
    public void showAddress(String address) {
        locationAddressInfo.setText(address);
    }

    @Override
    public void showPoiName(String poiName) {
        location_poi_info.setText(poiName);
    }

    @Override
    public void moveToPoint(MapPoint point) {
        mapView.moveToPoint(point);
    }

    @Override
    public void zoomToPoints(List<MapPoint> points, int paddingPx) {
        mapView.zoomToPoints(points, paddingPx);
    }

    @Override
    public void showLoading() {
        showProgress();
    }

    @Override
    public void hideLoading() {
        dismissProgress();
    }

    @Override
    public void showWatermark(String path) {
        // The photo becomes part of the submission only here: the camera result is handed to the
        // presenter, and hasPhoto turns true only once a path arrives through this callback.
        uiParams.imagePath = path;
        uiParams.hasPhoto = true;
        Logger.info(logTag, "onCameraResult add imgfilepath = " + uiParams.imagePath);
        showPhoto(uiParams.imagePath);
    }

    @Override
    public MapType getMapType() {
        return mapView.getMapType();
    }

    @Override
    public void showAdjustedPoint(MapPoint adjustedPoint) {
        // Keeps at most one adjusted-point marker by removing the previous one before adding the
        // new one.
        if (adjustMarker != null) {
            mapView.removeMarker(adjustMarker);
        }
        MapMarker marker = MarkerFactory.createMarker(adjustedPoint,
                MarkerIconFactory.fromResource(SOSApplication.getAppContext(), R.drawable.adjust_location));
        mapView.addMarker(marker);
        adjustMarker = marker;
    }

    @Override
    public void clearOverlays() {
        // Only the adjusted-point marker is taken off the map; location and position markers and
        // circles stay, and the field keeps its reference.
        if (adjustMarker != null) {
            mapView.removeMarker(adjustMarker);
        }
    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(this, message);
    }

    @Override
    public void showDialog(String title, String message) {
        MessageWithOneButtonDialog
                .newInstance(title, message, true)
                .showDialog(getSupportFragmentManager(), "MessageWithOneButtonDialog");
    }

    @Override
    public void showClockResult(ClockResult clockResult) {
        // An empty invalid-result message counts as success, which shows a toast, sets RESULT_OK
        // with an empty Intent and closes the screen. Otherwise the message is shown, and the
        // screen closes with RESULT_OK once the dialog's button is clicked, so both paths report
        // RESULT_OK.
        if (TextUtils.isEmpty(clockResult.getInvalidResultMessage())) {
            ToastUtils.show(this, "打卡成功");
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            MessageWithOneButtonDialog dialog = MessageWithOneButtonDialog.newInstance(
                    clockResult.getInvalidResultMessage(), StringResources.getString(R.string.i_know), false);
            dialog.setViewClickListener(new BaseDialogFragment.ViewClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
            dialog.showDialog(getSupportFragmentManager(), "MessageWithOneButtonDialog");
        }
    }

    @Override
    public void showTime(String time) {
        // Rebuilds the whole button text as signLabel, a space, then the time, so each tick
        // replaces the previous time.
        sign.setText(this.signLabel + " " + time);
    }

    /**
     * These four helpers keep one object per kind on the map. Each removes the tracked object,
     * adds the new one, then tracks it.
     */
    private void setLocationMarker(MapMarker marker) {
        if (locationMarker != null) {
            mapView.removeMarker(locationMarker);
        }
        mapView.addMarker(marker);
        locationMarker = marker;
    }

    private void setPositionMarker(MapMarker marker) {
        if (positionMarker != null) {
            mapView.removeMarker(positionMarker);
        }
        mapView.addMarker(marker);
        positionMarker = marker;
    }

    private void setLocationOverlay(MapCircle overlay) {
        if (locationOverlay != null) {
            mapView.removeCircle(locationOverlay);
        }
        mapView.addCircle(overlay);
        locationOverlay = overlay;
    }

    private void setPositionOverlay(MapCircle overlay) {
        if (positionOverlay != null) {
            mapView.removeCircle(positionOverlay);
        }
        mapView.addCircle(overlay);
        positionOverlay = overlay;
    }

    /**
     * Loads the file into the thumbnail as a file URI, cropped to fill, with a placeholder while
     * it loads. When PhotoLocationConfig is enabled, the file is also passed to a media scan.
     */
    private void showPhoto(final String photoFilepath) {
        ImageLoader.with(this)
                .load("file:///" + photoFilepath)
                .placeholder(R.drawable.defaultimg)
                .centerCrop().into(takePhotoImg);
        if (PhotoLocationConfig.isEnabled()) {
            DensityUtil.scanMediaFile(photoFilepath);
        }
    }

    public void submitSign() {
        // The note is read from the field only at submit time, so the text at the moment of the
        // tap is what clockIn receives.
        uiParams.note = note.getText().toString();
        presenter.clockIn(uiParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; a return with null data leaves all state unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 拍照返回
            case 1:
                if (data != null) {
                    // The key matches the extra that openCamera sends, and an empty path is
                    // ignored. The path is not stored in uiParams here; it arrives there only
                    // through showWatermark.
                    String filePath = data.getExtras().getString("imgfilepath");
                    if (!TextUtils.isEmpty(filePath)) {
                        presenter.addWatermark(filePath);
                    }
                }
                break;
            // 选择位置返回
            case 2:
                if (data != null) {
                    // A Location returned under key_location goes to presenter.onLocated; no data
                    // or no location is ignored.
                    Location poi = data.getParcelableExtra("key_location");
                    if (poi != null) {
                        presenter.onLocated(poi);
                    }
                }
                break;
        }
    }

    private void openCamera() {
        Intent cameraInt = new Intent();
        // The camera gets the target directory under the same imgfilepath key it uses to return
        // the file path, and request code 1 matches the first case in onActivityResult.
        cameraInt.putExtra("imgfilepath", uiParams.getCameraDirectory());
        cameraInt.setClass(this, CameraActivity.class);
        startActivityForResult(cameraInt, 1);
    }

    /**
     * Parcelable holder for the photo path, the photo flag and the note; it survives recreation
     * through onSaveInstanceState and is what clockIn receives.
     */
    public static class UiParams implements Parcelable {

        String imagePath;
        boolean hasPhoto;
        String note;

        public String getCameraDirectory() {
            // Uses no field: it always returns the attendance/camera folder under the app root
            // path.
            return DensityUtil.joinPath(AppConfig.getRootPath(), "attendance/camera");
        }

        public boolean getHasPhoto() {
            return hasPhoto;
        }

        public String getImagePath() {
            return imagePath;
        }

        public String getNote() {
            return note;
        }

        /**
         * 这一页不填原因（迟到、早退、外勤的说明），提交时原因为空。
         */
        public String getReason() {
            return null;
        }

        public String getImageName() {
            // Returns the text after the last '/', so "/a/b/c.jpg" gives "c.jpg". With no '/',
            // lastIndexOf gives -1, so the start index is 0 and the whole path is returned; a null
            // path gives an empty string.
            return imagePath == null ? "" :
                    imagePath.substring(imagePath.lastIndexOf("/") + 1, imagePath.length());
        }

        public static final Creator<UiParams> CREATOR = new Creator<UiParams>() {
            @Override
            public UiParams createFromParcel(Parcel in) {
                return new UiParams(in);
            }

            @Override
            public UiParams[] newArray(int size) {
                return new UiParams[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order (flag as one byte, then path, then note) must match the read order
            // in UiParams(Parcel).
            dest.writeByte((byte) (hasPhoto ? 1 : 0));
            dest.writeString(imagePath);
            dest.writeString(note);
        }

        public UiParams() {
        }

        protected UiParams(Parcel in) {
            // Any non-zero byte reads back as true.
            this.hasPhoto = in.readByte() != 0;
            this.imagePath = in.readString();
            this.note = in.readString();
        }
    }

    /**
     * Checks outside, then leave-early, then late, so a result matching several gets the first;
     * matching none gives an empty string, which hides the tag.
     */
    private String getTagText(int attendResult) {
        if (AttendanceResultUtil.isOutside(attendResult)) {
            return StringResources.getString(R.string.waiqin);
        } else if (AttendanceResultUtil.isLeaveEarly(attendResult)){
            return StringResources.getString(R.string.zaotui);
        } else if (AttendanceResultUtil.isLate(attendResult)){
            return StringResources.getString(R.string.chidao);
        } else {
            return "";
        }
    }

    @Override
    public void showCheckResult(int attendResult) {
        String tagText = getTagText(attendResult);
        // Tag visibility follows getTagText, but the style branches below use a different order:
        // outside, normal, late, then leave-early.
        if (!TextUtils.isEmpty(tagText)) {
            location_tag.setVisibility(View.VISIBLE);
            location_tag.setText(tagText);
        } else {
            location_tag.setVisibility(View.GONE);
        }
        if (AttendanceResultUtil.isOutside(attendResult)) {
            location_tag.setTextColor(Color.parseColor("#21c291"));
            location_tag.setBackgroundResource(R.drawable.shape_rectangle_green_white_bg);
            sign.setBackgroundResource(R.drawable.attendance_out_bg);
            signLabel = StringResources.getString(R.string.waiqindaka);
        } else if (AttendanceResultUtil.isNormal(attendResult)) {
            sign.setBackgroundResource(R.drawable.attendance_normal_bg);
            location_tag.setTextColor(Color.parseColor("#666666"));
            location_tag.setBackgroundResource(R.drawable.shape_rectangle_gray_white_bg);
            // For normal results the label depends on attendanceItem.type: types 1 and 2 have
            // their own strings, and any other type falls back to kaoqindaka.
            if (attendanceItem.type == 1) {
                signLabel = StringResources.getString(R.string.shangbandaka);
            } else if (attendanceItem.type == 2) {
                signLabel = StringResources.getString(R.string.xiabandaka);
            } else {
                signLabel = StringResources.getString(R.string.kaoqindaka);
            }
        } else if (AttendanceResultUtil.isLate(attendResult)) {
            location_tag.setTextColor(Color.parseColor("#fb9b27"));
            location_tag.setBackgroundResource(R.drawable.shape_rectangle_yellow_white_bg);
            sign.setBackgroundResource(R.drawable.attendance_late_early_bg);
            signLabel = StringResources.getString(R.string.chidaodaka);
        } else if (AttendanceResultUtil.isLeaveEarly(attendResult)) {
            location_tag.setTextColor(Color.parseColor("#fb9b27"));
            location_tag.setBackgroundResource(R.drawable.shape_rectangle_yellow_white_bg);
            sign.setBackgroundResource(R.drawable.attendance_late_early_bg);
            signLabel = StringResources.getString(R.string.zaotuidaka);
        } else {
            // Unmatched results change only the label; tag colours and button background keep
            // whatever an earlier call set.
            signLabel = StringResources.getString(R.string.kaoqindaka);
        }
        sign.setText(signLabel);
        sign.setVisibility(View.VISIBLE);
        // The ticker starts only after signLabel has been set here, so its showTime calls have a
        // label to prefix.
        presenter.startTimeTicker();
    }

}
