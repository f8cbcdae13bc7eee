/*
 * Electronic fence kept in the local store, keyed by fenceId. The type field picks which shape
 * applies, and only the matching one of circle or polygon is meant to be read. Polygon vertices
 * reuse the coordinate type from the employee current-location report model, so fence shapes from
 * both sources share one point class.
 */
package com.talnodex.db.entity;

import com.talnodex.report.entity.emptraj.EmpCurrentLocationInfo;

import java.util.List;

/**
 * 电子围栏：type "0" 圆形(circle)，"1" 多边形(polygon 的顶点)。按 fenceId 保存在本地库，由推送 421 同步。
 */
public class FenceEntity {
    private String fenceId;
    private String name;
    private String type;
    private Circle circle;
    /**
     * Vertex list in order; read it only when type is "1".
     */
    private List<EmpCurrentLocationInfo.FenceInfo.AreaCoordinates> polygon;

    public String getFenceId() {
        return fenceId;
    }

    public void setFenceId(String fenceId) {
        this.fenceId = fenceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Circle getCircle() {
        return circle;
    }

    public void setCircle(Circle circle) {
        this.circle = circle;
    }

    public List<EmpCurrentLocationInfo.FenceInfo.AreaCoordinates> getPolygon() {
        return polygon;
    }

    public void setPolygon(List<EmpCurrentLocationInfo.FenceInfo.AreaCoordinates> polygon) {
        this.polygon = polygon;
    }

    /**
     * 圆形围栏：圆心与半径(米)
     */
    public static class Circle {
        /**
         * Centre coordinates and radius are doubles that default to 0.0; read them only when type
         * is "0".
         */
        private double latitude;
        private double longitude;
        private double radius;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public double getRadius() {
            return radius;
        }
    }
}
