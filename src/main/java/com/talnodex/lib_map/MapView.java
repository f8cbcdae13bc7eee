/*
 * Draws markers, circles and polylines over a plain background by projecting latitude and
 * longitude through Web Mercator around one shared camera state, the center and the zoom.
 * Programmatic camera changes go through moveCamera and drags go through the scroll handler. Both
 * update center, call invalidate so onDraw re-projects every overlay, reposition the floating info
 * window view, and report to the camera listener. Touch events go to a GestureDetector: drags pan,
 * double taps zoom in, and single taps hit-test markers topmost-first. Center and zoom survive
 * recreation only if the host forwards onCreate and onSaveInstanceState, and onMapLoaded fires
 * once, after the first attach.
 */
package com.talnodex.lib_map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.talnodex.lib_map.entity.CameraPosition;
import com.talnodex.lib_map.entity.MapMarker;
import com.talnodex.lib_map.entity.MapPoint;
import com.talnodex.lib_map.entity.overlay.MapCircle;
import com.talnodex.lib_map.entity.overlay.Polyline;
import com.talnodex.lib_map.listener.CameraMoveListener;
import com.talnodex.lib_map.listener.InfoWindowClickListener;
import com.talnodex.lib_map.listener.MapLoadListener;
import com.talnodex.lib_map.listener.MapSwitchCallback;
import com.talnodex.lib_map.listener.MarkerClickListener;
import com.talnodex.lib_map.type.MapType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 地图视图：按墨卡托投影在视图上画标记、圆和折线（不加载底图瓦片），支持拖动、缩放、点击标记和信息窗口。
 * 坐标按当前地图类型的坐标系换算后绘制。
 */
public class MapView extends FrameLayout {
    /**
     * Zoom range that moveCamera clamps to and zoomToPoints searches; each whole level doubles the
     * pixel scale 256 * 2^zoom.
     */
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 19f;
    /**
     * Bundle keys for the camera; restoreState only restores when the latitude key is present.
     */
    private static final String KEY_LAT = "map_center_lat";
    private static final String KEY_LNG = "map_center_lng";
    private static final String KEY_ZOOM = "map_zoom";

    /**
     * Every point is converted into this type's coordinate system before projection, and center is
     * kept in that system.
     */
    private MapType mapType = MapType.GAODE;
    private MapPoint center = new MapPoint(39.908, 116.397, MapType.GAODE.getCoordinateSystem());
    /**
     * Fractional values are allowed; moveCamera clamps it into [MIN_ZOOM, MAX_ZOOM].
     */
    private float zoom = 12f;
    /**
     * Set by the first posted run after attach, so a listener registered later is told immediately
     * instead of waiting.
     */
    private boolean loaded;
    private boolean zoomControlsEnabled = true;
    private boolean rotateGestureEnable = true;

    /**
     * List order is draw order, so later markers paint on top; onTap scans backwards to hit the
     * topmost first.
     */
    private final List<MapMarker> markers = new ArrayList<>();
    private final List<MapCircle> circles = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    /**
     * The marker and view of the single open info window; showInfoWindow sets both together and
     * hideInfoWindow clears both together.
     */
    private MapMarker infoWindowMarker;
    private View infoWindowView;

    private MapLoadListener mapLoadListener;
    private MarkerClickListener markerClickListener;
    private InfoWindowClickListener infoWindowClickListener;
    private CameraMoveListener cameraMoveListener;
    private InfoWindowInflater infoWindowInflater;

    /**
     * One paint is reused for every overlay, so onDraw sets style and color before each draw call.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    /**
     * Camera at the start of the current drag; it is non-null only while a drag is in progress and
     * is cleared on ACTION_UP or ACTION_CANCEL.
     */
    private CameraPosition dragStart;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default, and without this no overlay would be painted.
        setWillNotDraw(false);
        setBackgroundColor(0xFFF2EFE9);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to deliver the scroll and tap
                // events of the same gesture.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return onTap(e.getX(), e.getY());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The pre-drag camera is captured only on the first scroll event of a gesture.
                if (dragStart == null) {
                    dragStart = getCameraPosition();
                }
                // distanceX and distanceY are the previous minus the current finger position, so
                // adding them moves the map with the finger; dragging right by 10 px gives
                // distanceX = -10, and the new center lies 10 px west of the old one.
                PointF c = project(center);
                MapPoint moved = unproject(c.x + distanceX, c.y + distanceY);
                center = moved;
                invalidate();
                layoutInfoWindow();
                // A drag reports only onCameraMove, and always with the drag-start camera;
                // onCameraMoveFinish comes from onTouchEvent on release.
                if (cameraMoveListener != null) {
                    cameraMoveListener.onCameraMove(dragStart);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Goes through setZoom, so the zoom is clamped and listeners are notified.
                zoomIn();
                return true;
            }
        });
    }

    // ---- life cycle ----

    public void onCreate(Bundle savedInstanceState) {
        // Restores the camera saved by onSaveInstanceState; a null bundle keeps the defaults.
        restoreState(savedInstanceState);
    }

    public void restoreState(Bundle state) {
        // Only the latitude key gates the restore: a missing longitude reads 0.0 and a missing
        // zoom keeps the current one. The restored zoom is not clamped, and the point is tagged
        // with the current type's system without conversion.
        if (state != null && state.containsKey(KEY_LAT)) {
            center = new MapPoint(state.getDouble(KEY_LAT), state.getDouble(KEY_LNG), mapType.getCoordinateSystem());
            zoom = state.getFloat(KEY_ZOOM, zoom);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        // Saves only the camera; overlays and the open info window are not part of the state.
        outState.putDouble(KEY_LAT, center.getLatitude());
        outState.putDouble(KEY_LNG, center.getLongitude());
        outState.putFloat(KEY_ZOOM, zoom);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        // Listeners are dropped so later events reach nothing; they must be set again to receive
        // callbacks.
        mapLoadListener = null;
        markerClickListener = null;
        infoWindowClickListener = null;
        cameraMoveListener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted so that loading is reported after the attach pass; the loaded flag keeps it to
        // one report even if the view is attached again.
        post(new Runnable() {
            @Override
            public void run() {
                if (!loaded) {
                    loaded = true;
                    if (mapLoadListener != null) {
                        mapLoadListener.onMapLoaded();
                    }
                }
            }
        });
    }

    public void setMapLoadListener(MapLoadListener listener) {
        this.mapLoadListener = listener;
        // A listener set after load is called at once; one set before load waits for the posted
        // run.
        if (loaded && listener != null) {
            listener.onMapLoaded();
        }
    }

    // ---- map type ----

    public MapType getMapType() {
        return mapType;
    }

    public void setMapType(MapType type) {
        if (type != null) {
            mapType = type;
            // Converts the center into the new system so the camera stays on the same place;
            // overlays keep their own points and are converted when drawn.
            center = center.copy(type.getCoordinateSystem());
            invalidate();
        }
    }

    /**
     * 切换地图类型；state 为切换前的地图类型下保存、切换后要恢复的状态，可为 null。
     */
    public void switchMapType(MapType type, Bundle state, MapSwitchCallback callback) {
        // A null type reports failure with code -1 and leaves the map unchanged.
        if (type == null) {
            if (callback != null) {
                callback.onFailure(-1, "map type is null");
            }
            return;
        }
        // State is restored before the type changes, so the saved center is first tagged with the
        // old type's system and then converted to the new one.
        restoreState(state);
        setMapType(type);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void changeMapType(MapType type, Bundle state, MapSwitchCallback callback) {
        // Same as switchMapType.
        switchMapType(type, state, callback);
    }

    // ---- camera ----

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setRotateGestureEnable(boolean enable) {
        rotateGestureEnable = enable;
    }

    public float getZoom() {
        return zoom;
    }

    /**
     * Goes through moveCamera, so the value is clamped and listeners are notified even when the
     * zoom does not change.
     */
    public void setZoom(float newZoom) {
        moveCamera(center, newZoom);
    }

    public void zoomIn() {
        setZoom(zoom + 1);
    }

    public void zoomOut() {
        setZoom(zoom - 1);
    }

    /**
     * Keeps the zoom; a null point leaves the center as it is but still notifies listeners.
     */
    public void moveToPoint(MapPoint point) {
        moveCamera(point, zoom);
    }

    public void setPosition(MapPoint point) {
        moveToPoint(point);
    }

    public CameraPosition getCameraPosition() {
        // Builds a new snapshot on each call, holding the current center object.
        return new CameraPosition(center, zoom);
    }

    /**
     * 调整中心和缩放，使所有点都在视野内，四周留 padding 像素。
     */
    public void zoomToPoints(List<MapPoint> points, int padding) {
        // A null or empty list leaves the camera as it is.
        if (points == null || points.isEmpty()) {
            return;
        }
        // Bounds are taken after converting each point into the current map system, so they match
        // projection space.
        double minLat = Double.MAX_VALUE;
        double maxLat = -Double.MAX_VALUE;
        double minLng = Double.MAX_VALUE;
        double maxLng = -Double.MAX_VALUE;
        for (MapPoint p : points) {
            MapPoint q = p.copy(mapType.getCoordinateSystem());
            minLat = Math.min(minLat, q.getLatitude());
            maxLat = Math.max(maxLat, q.getLatitude());
            minLng = Math.min(minLng, q.getLongitude());
            maxLng = Math.max(maxLng, q.getLongitude());
        }
        MapPoint mid = new MapPoint((minLat + maxLat) / 2, (minLng + maxLng) / 2, mapType.getCoordinateSystem());
        // Searches from MAX_ZOOM downward in whole steps and stops at the first zoom where the box
        // fits the padded view. A single point (zero span) stops at 19, and a box that never fits
        // ends at MIN_ZOOM.
        float newZoom = MAX_ZOOM;
        // Clamped to 1 so that large padding or a view not yet laid out (width 0) still gives a
        // positive target; at width 1 only a zero span fits.
        int width = Math.max(1, getWidth() - 2 * padding);
        int height = Math.max(1, getHeight() - 2 * padding);
        while (newZoom > MIN_ZOOM) {
            // Example: a span of 0.1° longitude gives 0.1/360*256*2^z pixels, about 1165 px at
            // zoom 14 and 583 px at zoom 13. With a 1000 px usable width, zoom 13 is chosen if the
            // height also fits.
            double scale = 256 * Math.pow(2, newZoom);
            double w = (maxLng - minLng) / 360 * scale;
            // Width is linear in longitude, but height uses the Mercator y difference because the
            // projection stretches toward the poles.
            double h = Math.abs(mercatorY(maxLat) - mercatorY(minLat)) * scale;
            if (w <= width && h <= height) {
                break;
            }
            newZoom -= 1;
        }
        // The midpoint is taken in degrees of the bounding box.
        moveCamera(mid, newZoom);
    }

    private void moveCamera(MapPoint point, float newZoom) {
        // The old camera is captured before anything changes, so onCameraMove receives the
        // position the map is leaving.
        CameraPosition old = getCameraPosition();
        if (point != null) {
            // copy converts into the map's system, so callers may pass points in any system and
            // their own object is left unchanged.
            center = point.copy(mapType.getCoordinateSystem());
        }
        // Example: 25 becomes 19, and 1 becomes 3.
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
        invalidate();
        layoutInfoWindow();
        if (cameraMoveListener != null) {
            // Programmatic moves report the start and the finish back to back, with no
            // intermediate steps.
            cameraMoveListener.onCameraMove(old);
            cameraMoveListener.onCameraMoveFinish(getCameraPosition());
        }
    }

    public void setCameraMoveListener(CameraMoveListener listener) {
        this.cameraMoveListener = listener;
    }

    // ---- projection ----

    private static double mercatorY(double lat) {
        // Returns normalised Mercator y, with 0 at the top edge, 0.5 at the equator and about 1 at
        // the bottom. Latitude is clamped to ±85° so the log stays finite near the poles.
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private PointF project(MapPoint point) {
        // Each point is converted into the map system before projection, so overlays built in
        // other systems still line up.
        MapPoint p = point.copy(mapType.getCoordinateSystem());
        double scale = 256 * Math.pow(2, zoom);
        double x = (p.getLongitude() + 180) / 360 * scale;
        double y = mercatorY(p.getLatitude()) * scale;
        double cx = (center.getLongitude() + 180) / 360 * scale;
        double cy = mercatorY(center.getLatitude()) * scale;
        // Subtracts the center's world pixels and adds half the view, so the center lands in the
        // middle; a point equal to the center maps to (width/2, height/2).
        return new PointF((float) (x - cx + getWidth() / 2.0), (float) (y - cy + getHeight() / 2.0));
    }

    private MapPoint unproject(float sx, float sy) {
        double scale = 256 * Math.pow(2, zoom);
        double cx = (center.getLongitude() + 180) / 360 * scale;
        double cy = mercatorY(center.getLatitude()) * scale;
        // Reverses project: the screen offset from the view's middle is added to the center's
        // world pixels.
        double x = cx + sx - getWidth() / 2.0;
        double y = cy + sy - getHeight() / 2.0;
        double lng = x / scale * 360 - 180;
        // n runs from π at the top edge to -π at the bottom, and atan(sinh(n)) maps that to about
        // ±85.05° latitude.
        double n = Math.PI - 2 * Math.PI * y / scale;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new MapPoint(lat, lng, mapType.getCoordinateSystem());
    }

    // ---- overlays ----

    public void addMarker(MapMarker marker) {
        // Null markers and markers already in the list by the contains check are ignored.
        if (marker != null && !markers.contains(marker)) {
            markers.add(marker);
            invalidate();
        }
    }

    public void addMarkers(Collection<MapMarker> newMarkers) {
        // A null collection throws NullPointerException, while null entries are skipped by
        // addMarker.
        for (MapMarker marker : newMarkers) {
            addMarker(marker);
        }
    }

    public void removeMarker(MapMarker marker) {
        // The info window is closed first so infoWindowMarker never points at a removed marker.
        if (marker == infoWindowMarker) {
            hideInfoWindow();
        }
        markers.remove(marker);
        invalidate();
    }

    public void refreshMarker(MapMarker marker) {
        // If this marker owns the open window, the window is inflated again so title, content and
        // icon changes show.
        if (marker == infoWindowMarker) {
            showInfoWindow(marker);
        }
        invalidate();
    }

    public void clearMarkers() {
        // Closing the window before clearing keeps the info window fields consistent with the
        // empty list.
        hideInfoWindow();
        markers.clear();
        invalidate();
    }

    public void addCircle(MapCircle circle) {
        // Null circles and circles already present are ignored, the same rule as for markers.
        if (circle != null && !circles.contains(circle)) {
            circles.add(circle);
            invalidate();
        }
    }

    public void removeCircle(MapCircle circle) {
        circles.remove(circle);
        invalidate();
    }

    public void addPolyline(Polyline polyline) {
        // Null polylines and polylines already present are ignored.
        if (polyline != null && !polylines.contains(polyline)) {
            polylines.add(polyline);
            invalidate();
        }
    }

    public void removePolyline(Polyline polyline) {
        polylines.remove(polyline);
        invalidate();
    }

    public void clear() {
        // Removes every overlay and closes the info window; the camera and listeners are kept.
        hideInfoWindow();
        markers.clear();
        circles.clear();
        polylines.clear();
        invalidate();
    }

    // ---- info window ----

    public void setInfoWindowInflater(InfoWindowInflater inflater) {
        this.infoWindowInflater = inflater;
    }

    public void setInfoWindowClickListener(InfoWindowClickListener listener) {
        this.infoWindowClickListener = listener;
    }

    public void setMarkerClickListener(MarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void showInfoWindow(final MapMarker marker) {
        // Any open window is closed first, so at most one is open. If the inflater is missing or
        // returns null, the method returns with no window open.
        hideInfoWindow();
        if (marker == null || infoWindowInflater == null) {
            return;
        }
        View view = infoWindowInflater.getInfoWindow(marker);
        if (view == null) {
            return;
        }
        infoWindowMarker = marker;
        infoWindowView = view;
        marker.setInfoWindowVisible(true);
        // The listener field is read at click time, so a listener set later still receives clicks
        // for the captured marker.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        // Added at the frame's default position with wrap_content; layoutInfoWindow then moves it
        // into place by translation.
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        layoutInfoWindow();
    }

    public void hideInfoWindow() {
        // With nothing open this only resets the fields.
        if (infoWindowMarker != null) {
            infoWindowMarker.setInfoWindowVisible(false);
        }
        if (infoWindowView != null) {
            removeView(infoWindowView);
        }
        infoWindowMarker = null;
        infoWindowView = null;
    }

    /**
     * Deferred with post so the view has been measured before it is centered horizontally above
     * the marker's icon.
     */
    private void layoutInfoWindow() {
        if (infoWindowView == null || infoWindowMarker == null || infoWindowMarker.getMapPoint() == null) {
            return;
        }
        final View view = infoWindowView;
        post(new Runnable() {
            @Override
            public void run() {
                // Skips the update if the window was closed or replaced before the posted run
                // executed.
                if (infoWindowMarker == null || view != infoWindowView) {
                    return;
                }
                PointF p = project(infoWindowMarker.getMapPoint());
                Bitmap icon = infoWindowMarker.getIcon();
                float iconHeight = icon == null ? 0 : icon.getHeight();
                // Example: a marker at (500, 800) with a 48 px icon and a 200x100 window gives
                // translation (400, 652), so the window's bottom edge meets the top of the icon.
                view.setTranslationX(p.x - view.getWidth() / 2f);
                view.setTranslationY(p.y - iconHeight - view.getHeight());
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Anchors the window again after a layout pass, because projection depends on the view's
        // width and height.
        layoutInfoWindow();
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first; when a drag ends, the listener gets
        // onCameraMoveFinish once with the final camera.
        boolean handled = gestureDetector.onTouchEvent(event);
        if ((event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL)
                && dragStart != null) {
            dragStart = null;
            if (cameraMoveListener != null) {
                cameraMoveListener.onCameraMoveFinish(getCameraPosition());
            }
        }
        // onDown returns true, so a down event is reported as handled and the rest of the gesture
        // arrives.
        return handled || super.onTouchEvent(event);
    }

    private boolean onTap(float x, float y) {
        // Scans from the last marker to the first, so the topmost drawn marker wins when markers
        // overlap.
        for (int i = markers.size() - 1; i >= 0; i--) {
            MapMarker marker = markers.get(i);
            if (marker.getMapPoint() == null) {
                continue;
            }
            PointF p = project(marker.getMapPoint());
            Bitmap icon = marker.getIcon();
            float w = icon == null ? 24 : icon.getWidth();
            float h = icon == null ? 24 : icon.getHeight();
            // The hit box matches the drawn icon, whose bottom center sits on the point; with no
            // icon it is the 24x24 box around the default dot.
            if (x >= p.x - w / 2 && x <= p.x + w / 2 && y >= p.y - h && y <= p.y) {
                // A listener returning true suppresses the default info window.
                boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(marker);
                if (!consumed) {
                    showInfoWindow(marker);
                }
                return true;
            }
        }
        // A tap on empty map closes any open window and returns false.
        hideInfoWindow();
        return false;
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        // Overlays are drawn in fixed layers: polylines, then circles, then markers on top.
        super.onDraw(canvas);
        for (Polyline polyline : polylines) {
            List<MapPoint> points = polyline.getPoints();
            // Lines with fewer than two points are skipped.
            if (points.size() < 2) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                PointF p = project(points.get(i));
                if (i == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(polyline.getTexture().getColor());
            paint.setStrokeWidth(polyline.getTexture().getWidth());
            canvas.drawPath(path, paint);
        }
        for (MapCircle circle : circles) {
            PointF c = project(circle.getCenter());
            MapPoint centerPoint = circle.getCenter().copy(mapType.getCoordinateSystem());
            // Meters per pixel shrink with cos(latitude) and halve at each zoom level. At the
            // equator a 100 m radius is about 2.6 px at zoom 12 and 5.2 px at zoom 13.
            double metersPerPixel = 156543.03392 * Math.cos(Math.toRadians(centerPoint.getLatitude())) / Math.pow(2, zoom);
            float radius = (float) (circle.getRadius() / metersPerPixel);
            // The fill is drawn first and the stroke second with the same radius, so the outline
            // sits over the fill.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(c.x, c.y, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(circle.getStrokeColor());
            paint.setStrokeWidth(circle.getStrokeWidth());
            canvas.drawCircle(c.x, c.y, radius, paint);
        }
        for (MapMarker marker : markers) {
            if (marker.getMapPoint() == null) {
                continue;
            }
            PointF p = project(marker.getMapPoint());
            Bitmap icon = marker.getIcon();
            if (icon != null) {
                // The icon's bottom center is anchored on the point, matching the hit box in
                // onTap.
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.RED);
                // Fallback red dot of radius 12 whose bottom edge touches the point.
                canvas.drawCircle(p.x, p.y - 12, 12, paint);
            }
        }
    }
}
