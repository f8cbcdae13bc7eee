// Stand-in for the sosgps location library (com.sosgps, the vendor's own location SDK, not in the checkout and served by no registry): the location service of the process. requestLocation() takes the phone's position
// (standin.location.RunLocation) while every LocationCondition is enabled and hands the fix, or the failure, to the other listeners.
package com.sosgps.location;

import standin.location.RunLocation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationService {
    public static final int ERROR_DISABLED = 1;
    public static final int ERROR_NO_FIX = 2;

    private static final LocationService instance = new LocationService();

    private final List<LocationListener> listeners = new CopyOnWriteArrayList<>();
    private volatile int groupsVersion;

    public static LocationService getInstance() {
        return instance;
    }

    public void addListener(LocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isEnabled() {
        for (LocationListener listener : listeners) {
            if (listener instanceof LocationCondition && !((LocationCondition) listener).isEnabled()) {
                return false;
            }
        }
        return true;
    }

    /** Reloads the tracking groups the service follows; the next fixes use them. */
    public void reloadLocationGroups() {
        groupsVersion++;
    }

    public int getLocationGroupsVersion() {
        return groupsVersion;
    }

    public void requestLocation() {
        if (!isEnabled()) {
            return;
        }
        if (!RunLocation.isAvailable()) {
            for (LocationListener listener : listeners) {
                if (!(listener instanceof LocationCondition)) {
                    listener.onLocationFailed(ERROR_NO_FIX, "no location");
                }
            }
            return;
        }
        SOSLocation location = new SOSLocation(RunLocation.getLatitude(), RunLocation.getLongitude(),
                RunLocation.getAccuracy(), "gps", System.currentTimeMillis(), false);
        location.setAddress(RunLocation.getAddress(), RunLocation.getProvince(), RunLocation.getCity(),
                RunLocation.getDistrict(), RunLocation.getStreet());
        for (LocationListener listener : listeners) {
            if (!(listener instanceof LocationCondition)) {
                listener.onLocationChanged(location);
            }
        }
    }
}
