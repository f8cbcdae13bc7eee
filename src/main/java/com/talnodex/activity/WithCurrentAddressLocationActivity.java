/*
 * Finds the device's place and lets the user confirm it. onCreate builds the views with confirm
 * disabled, creates a Baidu location provider and calls locate. Each locate request stops the
 * provider after its first result and moves to the UI thread: a fix fills locatedPoint and enables
 * confirm, a failure shows the failure text. Retry runs locate again, and onConfirm returns the
 * point to the caller. The protected members let subclasses change how a fix is shown or what
 * confirm does.
 */
package com.talnodex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talnodex.dao.PointInfo;
import com.talnodex.device.location.LocationListener;
import com.talnodex.device.location.LocationPoint;
import com.talnodex.device.location.LocationProvider;
import com.talnodex.device.location.baidu.BaiduLocationProvider;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;

/**
 * Locates the device and shows the current address; on confirm the place is returned as the
 * Parcelable "pointInfo" with RESULT_OK. Extras: "titleName" (page title), "param_business_type".
 */
public class WithCurrentAddressLocationActivity extends UserTrackActivity {

    public static final String EXTRA_TITLE = "titleName";
    public static final String EXTRA_BUSINESS_TYPE = "param_business_type";
    public static final String RESULT_POINT = "pointInfo";

    /**
     * Created in onCreate; still null when onCreate returned early, which onDestroy checks.
     */
    protected LocationProvider locationProvider;
    /**
     * Null until the first fix; each later fix replaces it with a new PointInfo.
     */
    protected PointInfo locatedPoint;
    protected TextView addressText;
    protected TextView distanceText;
    protected View confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_app_location);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        titleBar.setTitle(TextUtils.isEmpty(title) ? getString(R.string.app_location_title) : title);
        addressText = (TextView) findViewById(R.id.tv_location_address);
        distanceText = (TextView) findViewById(R.id.tv_location_distance);
        confirmButton = findViewById(R.id.btn_location_confirm);
        // Confirm stays off until a fix sets locatedPoint, so onConfirm does not receive null from
        // this button.
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm(locatedPoint);
            }
        });
        findViewById(R.id.btn_location_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locate();
            }
        });
        // The provider gets the application context, not this page.
        locationProvider = new BaiduLocationProvider(getApplicationContext());
        locate();
    }

    protected void locate() {
        // A retry disables confirm, so the previous point cannot be confirmed while a new fix is
        // pending.
        confirmButton.setEnabled(false);
        addressText.setText(R.string.app_location_locating);
        // Each call sends one request; the listener below handles its first outcome.
        locationProvider.requestLocation(new LocationListener() {
            @Override
            public void onLocated(final LocationPoint point) {
                // The provider is stopped on the first fix, so one request yields one update.
                locationProvider.stop();
                // The callback may run off the main thread, and views may only be changed on the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WithCurrentAddressLocationActivity.this.onLocated(point);
                    }
                });
            }

            @Override
            public void onFailed(int code, String message) {
                locationProvider.stop();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The page may have been finished or destroyed while the request was
                        // running.
                        if (isActivityAlive()) {
                            addressText.setText(R.string.app_location_failed);
                        }
                    }
                });
            }
        });
    }

    protected void onLocated(LocationPoint point) {
        // Skips a fix that arrives after the page was finished or destroyed.
        if (!isActivityAlive()) {
            return;
        }
        locatedPoint = new PointInfo();
        locatedPoint.setLatitude(point.getLatitude());
        locatedPoint.setLongitude(point.getLongitude());
        locatedPoint.setAddress(point.getAddress());
        // An empty address shows the no-address text, but the stored point keeps the empty
        // address.
        addressText.setText(TextUtils.isEmpty(point.getAddress()) ? getString(R.string.app_location_no_address) : point.getAddress());
        confirmButton.setEnabled(true);
    }

    /**
     * Puts the point under pointInfo with RESULT_OK and closes the page; subclasses may override
     * this to do something else on confirm.
     */
    protected void onConfirm(PointInfo point) {
        Intent data = new Intent();
        data.putExtra(RESULT_POINT, point);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops any request still running, for example when the page closes before a fix.
        if (locationProvider != null) {
            locationProvider.stop();
        }
        super.onDestroy();
    }
}
