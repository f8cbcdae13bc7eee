/*
 * Shows one read-only location on a Baidu map. The name and address go into header text and the
 * marker's title and content, and the map is centred on the given latitude and longitude. An empty
 * name falls back to a default label.
 */
package com.talnodex.customer.page.map.mappoint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talnodex.activity.MapViewActivity;
import com.talnodex.lib_map.MapView;
import com.talnodex.lib_map.entity.MapMarker;
import com.talnodex.lib_map.entity.MapPoint;
import com.talnodex.lib_map.type.MapType;
import com.talnodex.mgm.R;

/**
 * 在地图上显示一个位置(如客户、拜访地点)：名称、地址和坐标(百度坐标)。关闭时以 RESULT_OK 返回。
 */
public class CustomerMapPointActivity extends MapViewActivity {
    private static final String EXTRA_CODE = "code";
    private static final String EXTRA_NAME = "name";
    private static final String EXTRA_ADDRESS = "address";
    private static final String EXTRA_LATITUDE = "latitude";
    private static final String EXTRA_LONGITUDE = "longitude";


    /**
     * Plain start from an activity, with an empty code and no request code, so no result is
     * delivered back.
     */
    public static void start(Activity activity, String name, String address, double latitude, double longitude) {
        activity.startActivity(newIntent(activity, "", name, address, latitude, longitude));
    }

    /**
     * Fragment version started for a result; the result arrives through the fragment's
     * onActivityResult.
     */
    public static void start(Fragment fragment, int requestCode, String code, String name, String address,
                             double latitude, double longitude) {
        fragment.startActivityForResult(newIntent(fragment.getActivity(), code, name, address, latitude, longitude), requestCode);
    }

    private static Intent newIntent(Activity activity, String code, String name, String address, double latitude, double longitude) {
        Intent intent = new Intent(activity, CustomerMapPointActivity.class);
        intent.putExtra(EXTRA_CODE, code);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_ADDRESS, address);
        intent.putExtra(EXTRA_LATITUDE, latitude);
        intent.putExtra(EXTRA_LONGITUDE, longitude);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup when the base activity reports that creation should not go on.
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_customer_map_point);
        Intent intent = getIntent();
        String name = intent.getStringExtra(EXTRA_NAME);
        String address = intent.getStringExtra(EXTRA_ADDRESS);
        ((TextView) findViewById(R.id.tv_point_name)).setText(TextUtils.isEmpty(name) ? getString(R.string.kehuweizhi) : name);
        ((TextView) findViewById(R.id.tv_point_address)).setText(address);
        // The header back button goes through onBackPressed, so it also sets the result below.
        findViewById(R.id.tv_point_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mapView = findViewById(R.id.map_view_point);
        // The map type and the point's coordinate system are both BAIDU, so callers must pass
        // Baidu coordinates or the marker lands in the wrong place.
        mapView.setMapType(MapType.BAIDU);
        mapView.onCreate(savedInstanceState);
        // Missing coordinate extras default to 0, which places the marker at latitude 0, longitude
        // 0.
        MapPoint point = new MapPoint(intent.getDoubleExtra(EXTRA_LATITUDE, 0), intent.getDoubleExtra(EXTRA_LONGITUDE, 0),
                MapType.BAIDU.getCoordinateSystem());
        MapMarker marker = new MapMarker(point, null);
        marker.setTitle(name);
        marker.setContent(address);
        mapView.addMarker(marker);
        mapView.moveToPoint(point);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity. Setting it after finish would not
        // reach the caller.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
