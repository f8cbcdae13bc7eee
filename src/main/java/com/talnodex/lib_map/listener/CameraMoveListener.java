/*
 * Callback pair for the map view: one call while it moves and one when the move ends.
 */
package com.talnodex.lib_map.listener;

import com.talnodex.lib_map.entity.CameraPosition;

/**
 * 地图视野移动中与移动结束。
 */
public interface CameraMoveListener {
    void onCameraMove(CameraPosition oldPosition);

    void onCameraMoveFinish(CameraPosition newPosition);
}
