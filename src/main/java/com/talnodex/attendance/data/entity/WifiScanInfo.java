/*
 * Immutable BSSID/SSID pair built either from a scan result or from the current connection, so
 * both can be compared as one type. Values are copied exactly as the platform returns them,
 * including the double quotes WifiInfo.getSSID adds around names it can decode as UTF-8.
 */
package com.talnodex.attendance.data.entity;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

/**
 * 扫描到或已连接的一个 Wi-Fi 热点。
 */
public class WifiScanInfo {
    private final String bssid;
    private final String ssid;

    public WifiScanInfo(ScanResult result) {
        this.bssid = result.BSSID;
        this.ssid = result.SSID;
    }

    public WifiScanInfo(WifiInfo info) {
        this.bssid = info.getBSSID();
        this.ssid = info.getSSID();
    }

    public String getBSSID() {
        return bssid;
    }

    public String getSSID() {
        return ssid;
    }
}
