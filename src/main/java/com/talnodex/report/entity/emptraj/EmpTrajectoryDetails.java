/*
 * Models one employee's trajectory detail: the fence info, a day summary, a list of timeline
 * segments and a list of location points, plus a Gson set up to read and write the fence info.
 * TimelineBean describes one moving or stopped period, with nested beans for device changes, fence
 * exits and fence-exit periods. It also answers questions such as its first and last point id.
 * LocationListBean is one reported position. getDetailGson is the parser to use when the JSON
 * carries employeeFence as an embedded JSON string rather than an object. All beans are mutable
 * holders with no validation.
 */
package com.talnodex.report.entity.emptraj;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EmpTrajectoryDetails implements Serializable {

    /**
     * 员工围栏信息
     */
    private EmpCurrentLocationInfo.FenceInfo employeeFence;

    public EmpCurrentLocationInfo.FenceInfo getEmployeeFence() {
        return employeeFence;
    }

    public void setEmployeeFence(EmpCurrentLocationInfo.FenceInfo employeeFence) {
        this.employeeFence = employeeFence;
    }

    /**
     * Holds day-level totals such as length, stay time and offline time as strings. It is null
     * until set.
     */
    private SummaryBean summary;

    public SummaryBean getSummary() {
        return summary;
    }

    public void setSummary(SummaryBean summary) {
        this.summary = summary;
    }

    /**
     * Holds the timeline segments in the order received. getTimeline returns this same list, so
     * changes made through it alter this object.
     */
    private ArrayList<TimelineBean> timeline;

    public ArrayList<TimelineBean> getTimeline() {
        return timeline;
    }

    /**
     * Copies the list but not its elements. Adding, removing or sorting in the copy leaves the
     * stored timeline unchanged, while edits to a TimelineBean show in both. The timeline must be
     * set first, because copying a null collection throws NullPointerException.
     */
    public ArrayList<TimelineBean> getTimelineClone() {
        return new ArrayList(timeline);
    }

    public void setTimeline(ArrayList<TimelineBean> timeline) {
        this.timeline = timeline;
    }

    /**
     * Holds the reported points. Entries may lack coordinates, which LocationListBean.hasLocation
     * detects.
     */
    private ArrayList<LocationListBean> locationList;

    public ArrayList<LocationListBean> getLocationList() {
        return locationList;
    }

    public void setLocationList(ArrayList<LocationListBean> locationList) {
        this.locationList = locationList;
    }

    /**
     * All summary fields are strings taken from the payload. No unit or format is enforced here.
     */
    public static class SummaryBean implements Serializable {

        private String employeeCode;
        private String employeeName;
        private String day;
        private String trajectoryStatus;
        private String trajectoryLength;
        private String stayTime;
        private String offlineTime;

        public String getEmployeeCode() {
            return employeeCode;
        }

        public void setEmployeeCode(String employeeCode) {
            this.employeeCode = employeeCode;
        }

        public String getEmployeeName() {
            return employeeName;
        }

        public void setEmployeeName(String employeeName) {
            this.employeeName = employeeName;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getTrajectoryStatus() {
            return trajectoryStatus;
        }

        public void setTrajectoryStatus(String trajectoryStatus) {
            this.trajectoryStatus = trajectoryStatus;
        }

        public String getTrajectoryLength() {
            return trajectoryLength;
        }

        public void setTrajectoryLength(String trajectoryLength) {
            this.trajectoryLength = trajectoryLength;
        }

        public String getStayTime() {
            return stayTime;
        }

        public void setStayTime(String stayTime) {
            this.stayTime = stayTime;
        }

        public String getOfflineTime() {
            return offlineTime;
        }

        public void setOfflineTime(String offlineTime) {
            this.offlineTime = offlineTime;
        }
    }


    /**
     * One segment of the timeline. The example above shows its shape: times as strings, point ids
     * as a list, and outerFence and changeDevice as arrays that may be empty. The has… helpers
     * treat an empty array the same as null.
     */
    public static class TimelineBean implements Serializable {
        /**
         * beginTime : 08:30
         * endTime : 10:30
         * title : 路程2.01公里，历时01:11
         * locationStatus : 1
         * locationDesc : 位置上报正常
         * exceptionDesc : 2
         * extraDesc : 注销后登录2次，关闭GPS2次，中断轨迹报告2次，其中中断1次超过半小时，中断2次超过1小时 // 定位异常描述
         * pointIdList : ["A1","A2"] // 该时间段内轨迹经过的点Id
         * outerFence : []
         * changeDevice : []
         */
        public static final String MOVE = "1";
        /**
         * moveStatus takes these values. Because the fields are strings, compare them with equals,
         * not ==.
         */
        public static final String STOP = "0";

        /**
         * These are the values "1" for normal and "0" for error, held as strings like the status
         * fields. Test them with equals rather than ==.
         */
        public static final String STATE_NORMAL = "1";
        public static final String STATE_ERROR = "0";
        /**
         * moveStatus 运动状态 0=停，1=动
         */
        private String moveStatus;
        private String beginLocationDes;
        private String endLocationDes;
        private String locationDesc;
        private String beginTime;
        private String endTime;
        private String title;
        private String locationStatus;
        private String exceptionDesc;
        private String extraDesc;
        /**
         * This value is kept as given and is not computed here from the outerFence list.
         */
        private String outerFenceTime;
        /**
         * Holds the point ids passed in this segment, in order. getMainPoint and getLastLocation
         * read its first and last entries.
         */
        private ArrayList<String> pointIdList;
        private ArrayList<OuterFence> outerFence; // 逃离电子围栏信息
        private ArrayList<ChangeDevice> changeDevice;

        /**
         * Each entry holds a begin time, an end time and a first point id. The list is null when
         * not set.
         */
        private List<OuterFencePeriod> outerFencePeriod;

        public String getBeginLocationDes() {
            return beginLocationDes;
        }

        public void setBeginLocationDes(String beginLocationDes) {
            this.beginLocationDes = beginLocationDes;
        }

        public String getEndLocationDes() {
            return endLocationDes;
        }

        public void setEndLocationDes(String endLocationDes) {
            this.endLocationDes = endLocationDes;
        }

        public String getLocationDesc() {
            return locationDesc;
        }

        public void setLocationDesc(String locationDesc) {
            this.locationDesc = locationDesc;
        }

        public List<OuterFencePeriod> getOuterFencePeriod() {
            return outerFencePeriod;
        }

        public void setOuterFencePeriod(List<OuterFencePeriod> outerFencePeriod) {
            this.outerFencePeriod = outerFencePeriod;
        }

        public ArrayList<String> getPointIdList() {
            return pointIdList;
        }

        public void setPointIdList(ArrayList<String> pointIdList) {
            this.pointIdList = pointIdList;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getLocationStatus() {
            return locationStatus;
        }

        public void setLocationStatus(String locationStatus) {
            this.locationStatus = locationStatus;
        }

        public String getExceptionDesc() {
            return exceptionDesc;
        }

        public void setExceptionDesc(String exceptionDesc) {
            this.exceptionDesc = exceptionDesc;
        }

        public String getExtraDesc() {
            return extraDesc;
        }

        public void setExtraDesc(String extraDesc) {
            this.extraDesc = extraDesc;
        }

        public String getMoveStatus() {
            return moveStatus;
        }

        public void setMoveStatus(String moveStatus) {
            this.moveStatus = moveStatus;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public ArrayList<OuterFence> getOuterFence() {
            return outerFence;
        }

        public void setOuterFence(ArrayList<OuterFence> outerFence) {
            this.outerFence = outerFence;
        }

        public String getOuterFenceTime() {
            return outerFenceTime;
        }

        public void setOuterFenceTime(String outerFenceTime) {
            this.outerFenceTime = outerFenceTime;
        }

        public ArrayList<ChangeDevice> getChangeDevice() {
            return changeDevice;
        }

        public void setChangeDevice(ArrayList<ChangeDevice> changeDevice) {
            this.changeDevice = changeDevice;
        }

        /**
         * Returns true only for a non-null, non-empty list, so a missing field and an empty array
         * both give false.
         */
        public boolean hasChangeDevice() {
            return null != changeDevice && changeDevice.size() > 0;
        }

        /**
         * Applies the same test as hasChangeDevice to outerFence, so [] and null both mean no
         * fence exit.
         */
        public boolean hasOutFence() {
            return null != outerFence && outerFence.size() > 0;
        }

        /**
         * Treats null as 0, so this count is above 0 exactly when hasChangeDevice returns true.
         */
        public int getChangeDeviceCount() {
            return (changeDevice != null ? changeDevice.size() : 0);
        }

        /**
         * Returns the first point id, or an empty string when the list is null or empty, so
         * callers never get null. With ["A1","A2"] it returns A1.
         */
        public String getMainPoint() {
            if (null != pointIdList && pointIdList.size() > 0) {
                return pointIdList.get(0);
            }
            return "";
        }

        /**
         * Returns the entry at index size-1, with the same empty-string fallback. With ["A1","A2"]
         * it returns A2, and a one-element list gives the same id as getMainPoint.
         */
        public String getLastLocation() {
            if (null != pointIdList && pointIdList.size() > 0) {
                return pointIdList.get(pointIdList.size() - 1);
            }
            return "";
        }

        /**
         * One device change inside a segment: a description plus a point id and point time, all
         * strings.
         */
        public static class ChangeDevice implements Serializable {
            private String changeDeviceDesc;
            private String pointId;
            private String pointTime;

            public String getChangeDeviceDesc() {
                return changeDeviceDesc;
            }

            public void setChangeDeviceDesc(String changeDeviceDesc) {
                this.changeDeviceDesc = changeDeviceDesc;
            }

            public String getPointId() {
                return pointId;
            }

            public void setPointId(String pointId) {
                this.pointId = pointId;
            }

            public String getPointTime() {
                return pointTime;
            }

            public void setPointTime(String pointTime) {
                this.pointTime = pointTime;
            }
        }

        /**
         * One period with a begin time, an end time and the period's first point id, all strings
         * with no ordering check.
         */
        public static class OuterFencePeriod implements Serializable {
            private String beginTime;
            private String endTime;
            private String firstPointId;

            public String getBeginTime() {
                return beginTime;
            }

            public void setBeginTime(String beginTime) {
                this.beginTime = beginTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public String getFirstPointId() {
                return firstPointId;
            }

            public void setFirstPointId(String firstPointId) {
                this.firstPointId = firstPointId;
            }
        }

        /**
         * One point id and its time. This is the element type of TimelineBean.outerFence.
         */
        public static class OuterFence implements Serializable {
            private String pointId;
            private String pointTime;

            public String getPointId() {
                return pointId;
            }

            public void setPointId(String pointId) {
                this.pointId = pointId;
            }

            public String getPointTime() {
                return pointTime;
            }

            public void setPointTime(String pointTime) {
                this.pointTime = pointTime;
            }
        }
    }

    /**
     * One reported point: id, latitude and longitude as strings, a time, and several status and
     * description strings. None of them are parsed here.
     */
    public static class LocationListBean implements Serializable {
        private String id;
        private String lat;
        private String lon;
        private String time;
        private String locationStatus;
        private String locationDesc;
        private String exceptionDesc;
        private String extraDesc;
        private String batteryStatus;
        private String gpsStatus;
        private String changeDeviceStatus;
        private String changeDeviceDesc;
        private String innerFenceStatus;

        public String getExtraDesc() {
            return extraDesc;
        }

        public void setExtraDesc(String extraDesc) {
            this.extraDesc = extraDesc;
        }

        public String getExceptionDesc() {
            return exceptionDesc;
        }

        public void setExceptionDesc(String exceptionDesc) {
            this.exceptionDesc = exceptionDesc;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLon() {
            return lon;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getLocationStatus() {
            return locationStatus;
        }

        public void setLocationStatus(String locationStatus) {
            this.locationStatus = locationStatus;
        }

        public String getLocationDesc() {
            return locationDesc;
        }

        public void setLocationDesc(String locationDesc) {
            this.locationDesc = locationDesc;
        }

        public String getBatteryStatus() {
            return batteryStatus;
        }

        public void setBatteryStatus(String batteryStatus) {
            this.batteryStatus = batteryStatus;
        }

        public String getGpsStatus() {
            return gpsStatus;
        }

        public void setGpsStatus(String gpsStatus) {
            this.gpsStatus = gpsStatus;
        }

        public String getChangeDeviceStatus() {
            return changeDeviceStatus;
        }

        public void setChangeDeviceStatus(String changeDeviceStatus) {
            this.changeDeviceStatus = changeDeviceStatus;
        }

        public String getChangeDeviceDesc() {
            return changeDeviceDesc;
        }

        public void setChangeDeviceDesc(String changeDeviceDesc) {
            this.changeDeviceDesc = changeDeviceDesc;
        }

        public String getInnerFenceStatus() {
            return innerFenceStatus;
        }

        public void setInnerFenceStatus(String innerFenceStatus) {
            this.innerFenceStatus = innerFenceStatus;
        }

        /**
         * Needs both lat and lon to be non-empty. TextUtils.isEmpty is true for null or a
         * zero-length string, so a point with only one coordinate returns false, while "0" or a
         * blank space still counts as present.
         */
        public boolean hasLocation() {
            return !TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon);
        }
    }

    /**
     * 解析FenceInfo类，FenceInfo 以 JSON 字符串形式读写
     */
    public static Gson getDetailGson() {
        // A new Gson is built on each call with the adapter registered for FenceInfo. Every
        // FenceInfo it reads or writes, here employeeFence, uses the string form below, and other
        // types keep default handling.
        Gson gson = new GsonBuilder().registerTypeAdapter(EmpCurrentLocationInfo.FenceInfo.class, new TypeAdapter<EmpCurrentLocationInfo.FenceInfo>() {
            @Override
            public void write(JsonWriter out, EmpCurrentLocationInfo.FenceInfo value) throws IOException {
                // Null becomes JSON null. Otherwise a separate plain Gson serializes the value,
                // and that text is written as one string value, so the output holds an escaped
                // JSON string rather than a nested object.
                if (value == null) {
                    out.nullValue();
                } else {
                    out.value(new Gson().toJson(value));
                }
            }

            @Override
            public EmpCurrentLocationInfo.FenceInfo read(JsonReader in) throws IOException {
                EmpCurrentLocationInfo.FenceInfo fenceInfo = null;
                // Peeks first so the branch can be chosen without consuming the token. Each branch
                // then consumes exactly one value, which keeps the reader aligned for the next
                // field.
                JsonToken peek = in.peek();
                switch (peek) {
                    case STRING:
                        // The string is taken as JSON text and parsed with a plain Gson. An empty
                        // string yields null without parsing.
                        String json = in.nextString();
                        if (!TextUtils.isEmpty(json)) {
                            fenceInfo = new Gson().fromJson(json, EmpCurrentLocationInfo.FenceInfo.class);
                        }
                        break;
                    case NULL:
                        // JSON null must still be consumed with nextNull, or the reader would stay
                        // on it. The result is null.
                        in.nextNull();
                        break;
                    default:
                        // Any other token, such as an object or a number, stops the read with an
                        // IllegalStateException that names the token found.
                        throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + peek);
                }
                return fenceInfo;
            }
        }).create();
        return gson;
    }
}
