/*
 * Callback the map picker uses to hand back the chosen app's package name.
 */
package com.talnodex.location;

/**
 * 用户在地图选择框里选中一个地图应用（名称为其包名）。
 */
public interface MapAppSelectListener {
    void onAppSelected(String appName);
}
