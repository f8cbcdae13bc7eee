/*
 * Finds which configured Wi-Fi attendance location matches a nearby or connected access point,
 * comparing each location's MAC address with BSSIDs case-insensitively. findSatisfiedLocation
 * gathers scan results in up to five rounds, adding the connected access point to them. Between
 * rounds it restarts the scan and sleeps, stopping early once hasMatchingWifi reports a hit. When
 * scanning is not allowed it uses only the connected access point. The sleeps block the caller's
 * thread for up to about twenty seconds. The remaining helpers read the current connection's
 * signal strength, MAC address and SSID, with fallbacks.
 */
package com.talnodex.attendance.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.attendance.data.entity.AttendanceLocationInfo;
import com.talnodex.attendance.data.entity.WifiScanInfo;
import com.talnodex.log.Logger;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Wifi扫描辅助类
 */
public class WifiScanHelper {

    /**
     * Returns null for a null or empty list, when no location is Wi-Fi, when there is no
     * WifiManager, when no scan data is gathered, or when nothing matches. Otherwise it returns
     * the first matching location in list order.
     */
    public static AttendanceLocationInfo findSatisfiedLocation(Context context,
            List<AttendanceLocationInfo> locations) {
        if (CollectionUtils.isEmpty(locations)) {
            return null;
        }

        boolean hasWifi = false;

        for (AttendanceLocationInfo location : locations) {
            if (location.isWifi()) {
                hasWifi = true;
                break;
            }
        }

        if (!hasWifi) {
            return null;
        }

        Logger.info("WifiScanHelper", "getSatisfiedAttendance1");
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (null == wifiManager) {
            return null;
        }
        Logger.info("WifiScanHelper", "getSatisfiedAttendance2");
        List<WifiScanInfo> scanResults = null;
        Logger.info("WifiScanHelper", "getSatisfiedAttendance3");
        // count goes 0, 10, 20, 30, 40, which makes at most five rounds. It is only a round
        // counter.
        for (int count = 0; count < 50; count += 10) {
            if (DensityUtil.shouldScanWifi(SOSApplication.getAppContext())) {
                // Each scanning round rebuilds the list from the system's latest results, dropping
                // anything added in the previous round.
                scanResults = CollectionUtils.transform(wifiManager.getScanResults(),
                        new CollectionUtils.Converter<ScanResult, WifiScanInfo>() {
                            @Override
                            public WifiScanInfo convert(int index, ScanResult item) {
                                return new WifiScanInfo(item);
                            }
                        });
                // The connected access point is added so it can match even when it is missing from
                // the scan list, but only when its BSSID is non-empty.
                if (wifiManager.isWifiEnabled() && isWifiConnected()) {
                    WifiInfo info = wifiManager.getConnectionInfo();
                    if (info != null && !TextUtils.isEmpty(info.getBSSID())) {
                        scanResults.add(new WifiScanInfo(info));
                    }
                }
                // 扫描结果中有匹配的Wi-Fi则停止扫描
                if (!CollectionUtils.isEmpty(scanResults) && hasMatchingWifi(scanResults, locations)) {
                    break;
                }

                // 未匹配，重新发起扫描并等待
                try {
                    // A scan that started waits 4000 ms for fresh results, and a refused scan
                    // waits 1000 ms.
                    if (wifiManager.startScan()) {
                        Thread.sleep(4000);
                    } else {
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    // Interruption is printed, the interrupt flag is restored and the scan rounds end.
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    break;
                }

                Logger.info("WifiScanHelper", "getSatisfiedAttendance4");

                // This addition only survives when the loop ends after this round, because the
                // next round rebuilds the list.
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null) {
                    scanResults.add(new WifiScanInfo(info));
                }
                // 如果为空的话，直接返回null
                if (CollectionUtils.isEmpty(scanResults)) {
                    Logger.info("WifiScanHelper", "getSatisfiedAttendance5");
                    return null;
                }
            } else {// 不扫描时只取当前连接的Wi-Fi
                // If Wi-Fi is off or not connected, scanResults keeps its previous value: null on
                // the first round, or an earlier round's scan list. The loop ends after this
                // single pass either way.
                if (wifiManager.isWifiEnabled() && isWifiConnected()) {
                    scanResults = new ArrayList<>();
                    WifiInfo info = wifiManager.getConnectionInfo();
                    if (info != null && !TextUtils.isEmpty(info.getBSSID())) {
                        scanResults.add(new WifiScanInfo(info));
                    }
                }
                break;
            }
        }
        //scanResults一直没有获取，直接返回null
        if (CollectionUtils.isEmpty(scanResults)) {
            return null;
        }

        for (AttendanceLocationInfo wifiLocation : locations) {
            // Only locations whose Wi-Fi flag string equals "y", ignoring case, are checked.
            // Locations with a null MAC address are skipped.
            if (!"y".equalsIgnoreCase(wifiLocation.getIsWifi())) {
                continue;
            }
            String macAddress = wifiLocation.getMacAddress();
            if (macAddress == null) {
                continue;
            }

            // Location order decides the result, so an earlier location wins even if a later one
            // also matches.
            for (WifiScanInfo r : scanResults) {
                if (macAddress.equalsIgnoreCase(r.getBSSID())) {
                    // 只要有一个地点与附近的某一个Wi-Fi地址吻合就返回该地点
                    Logger.info("WifiScanHelper", "getSatisfiedAttendance6");
                    return wifiLocation;
                }
            }
        }

        Logger.info("WifiScanHelper", "getSatisfiedAttendance7");
        return null;
    }

    /**
     * 获取Wi-Fi信号的强度
     *
     * @return wifi强度
     */
    public static int getWifiRssi(Context context) {
        // Integer.MIN_VALUE marks "no reading" when there is no manager or no connection info,
        // which keeps it apart from any real dBm value.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        int rssi = Integer.MIN_VALUE;
        if (wifiManager == null) {
            return rssi;
        } else {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {
                rssi = info.getRssi();
            }
            return rssi;
        }
    }

    /**
     * 获取当前Wi-Fi连接的MAC地址
     * @return mac address
     */
    public static String getWifiMacAddress(Context context) {
        // "" is returned only when the manager or the connection info is missing. Otherwise the
        // reported value is returned unchanged.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String macAddress = "";
        if (wifiManager == null) {
            return macAddress;
        } else {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {
                return info.getMacAddress();
            }
        }

        return macAddress;
    }

    /**
     * Android usually reports the SSID wrapped in double quotes, and it is returned as reported.
     * "" is returned only when the manager or the info is missing.
     */
    public static String getWifiSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String ssid = "";
        if (wifiManager == null) {
            return ssid;
        } else {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {
                return info.getSSID();
            }
        }

        return ssid;
    }

    /**
     * True only for the CONNECTED state, so a Wi-Fi network that is still connecting counts as not
     * connected.
     */
    private static boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) SOSApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * Used only as the scan loop's stop test. It checks isWifi() locations with non-empty MAC
     * addresses and returns a boolean rather than the location.
     */
    private static boolean hasMatchingWifi(List<WifiScanInfo> currentWifiList,
            @NonNull List<AttendanceLocationInfo> locations) {
        for (AttendanceLocationInfo location : locations) {
            if (!location.isWifi()) {
                continue;
            }

            String wifiMac = location.getMacAddress();
            if (TextUtils.isEmpty(wifiMac)) {
                continue;
            }

            for (WifiScanInfo wifi : currentWifiList) {
                // Both sides are lowercased, so a MAC written as "AA:BB" matches a BSSID reported
                // as "aa:bb".
                if (TextUtils.equals(wifiMac.toLowerCase(), wifi.getBSSID().toLowerCase())) {
                    return true;
                }
            }
        }

        return false;
    }

}
