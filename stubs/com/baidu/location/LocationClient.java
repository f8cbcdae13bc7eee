// Stand-in for the Baidu location SDK (com.baidu.location, served by no registry): reports the run's position (standin.location.RunLocation) to its listeners on the main thread,
// in the coordinate system its option names, once after start() and then every scanSpan ms (1000 ms or more) until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.location.RunLocation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(report);
        return 0;
    }

    private BDLocation currentLocation() {
        BDLocation location = new BDLocation();
        location.setCoorType(option.getCoorType());
        location.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        if (!RunLocation.isAvailable()) {
            location.setLocType(BDLocation.TypeCriteriaException);
            location.setLatitude(4.9E-324);
            location.setLongitude(4.9E-324);
            return location;
        }
        double[] latLng = {RunLocation.getLatitude(), RunLocation.getLongitude()};
        String coorType = option.getCoorType();
        if (!"wgs84".equals(coorType)) {
            latLng = RunLocation.wgs84ToGcj02(latLng[0], latLng[1]);
            if ("bd09ll".equals(coorType) || "bd09".equals(coorType)) {
                latLng = RunLocation.gcj02ToBd09(latLng[0], latLng[1]);
            }
        }
        location.setLocType(option.isOpenGps() ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        location.setLatitude(latLng[0]);
        location.setLongitude(latLng[1]);
        location.setRadius(RunLocation.getAccuracy());
        if (option.isNeedAddress()) {
            location.setAddrStr(RunLocation.getAddress());
            location.setProvince(RunLocation.getProvince());
            location.setCity(RunLocation.getCity());
            location.setDistrict(RunLocation.getDistrict());
            location.setStreet(RunLocation.getStreet());
        }
        return location;
    }
}
