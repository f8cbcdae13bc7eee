package com.talnodex.activity;

import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.talnodex.dao.PointInfo;
import com.talnodex.db.entity.ScheduleDraft;
import com.talnodex.device.location.LocationPoint;
import com.talnodex.mgm.R;

/**
 * Check-in location before a visit is executed: locates the device and, when the visit has a
 * customer with a position (extras "customer_name", and "customer_longitude"/"customer_latitude" as doubles),
 * shows the distance to it. On confirm the place, with that distance, is kept in
 * {@link #pointInfo}, where the visit's H5 template reads it, and the page closes.
 * The visit's draft and template flags are handed over through the static fields before start.
 */
public class InitiativeLocationActivity extends WithCurrentAddressLocationActivity {

    public static PointInfo pointInfo;
    public static ScheduleDraft scheduleDraft;
    public static boolean hasLocation;
    public static boolean isClosed;
    public static boolean hasTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate() || isFinishing()) {
            return;
        }
        String customerName = getIntent().getStringExtra("customer_name");
        if (!TextUtils.isEmpty(customerName)) {
            distanceText.setVisibility(View.VISIBLE);
            distanceText.setText(customerName);
        }
    }

    @Override
    protected void onLocated(LocationPoint point) {
        super.onLocated(point);
        if (!isActivityAlive() || locatedPoint == null) {
            return;
        }
        float distance = distanceToCustomer(point.getLatitude(), point.getLongitude());
        if (distance >= 0) {
            locatedPoint.setDistance(distance);
            distanceText.setVisibility(View.VISIBLE);
            distanceText.setText(getString(R.string.app_location_distance,
                    getIntent().getStringExtra("customer_name"), Math.round(distance)));
        }
    }

    /**
     * Metres from the given place to the visit's customer, or -1 without the customer's position.
     */
    float distanceToCustomer(double latitude, double longitude) {
        double customerLng = getIntent().getDoubleExtra("customer_longitude", Double.NaN);
        double customerLat = getIntent().getDoubleExtra("customer_latitude", Double.NaN);
        if (Double.isNaN(customerLng) || Double.isNaN(customerLat) || (customerLng == 0 && customerLat == 0)) {
            return -1;
        }
        float[] result = new float[1];
        Location.distanceBetween(latitude, longitude, customerLat, customerLng, result);
        return result[0];
    }

    @Override
    protected void onConfirm(PointInfo point) {
        pointInfo = point;
        setResult(RESULT_OK);
        finish();
    }
}
