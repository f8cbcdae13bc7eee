/*
 * Holds one employee's work-execution entry, with a status type, a location, a time and a total
 * count, and parses such entries and track points from JSON responses. Entries sort by totalNum,
 * largest first, while equals and hashCode use only employeeCode. parseWorkExecuteList first
 * builds entries from data.workExecuteDistribution and indexes them by employee code, then fills
 * each entry's totalNum by adding up the numbers in its data.workExecuteData record.
 * parseWorkLocations builds the track points of one employee from data.workLocation. Either parser
 * returns an empty list if any exception occurs.
 */
package com.talnodex.exreport.view.workexecute;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.StringResources;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.util.json.JsonArrayWrapper;
import com.talnodex.util.json.JsonException;
import com.talnodex.util.json.SafeJsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Uses the raw Comparable, so compareTo casts its argument; comparing to an object that is not a
 * WorkExecute throws ClassCastException.
 */
public class WorkExecute implements Comparable {
    private WorkExecuteStatus type;

    /**
     * 人员编码
     */
    private String employeeCode;

    /**
     * 上级编码
     */
    private String  employeeParentCode;

    /**
     * Sum of all numeric values in the employee's workExecuteData record; it stays 0 when no
     * record matches.
     */
    private int totalNum;

    /**
     * 定位 数据是列表
     */
    private List<WorkTrackPoint> workLocationEntryList;

    /**
     * 人员名字
     */
    private String employeeName;

    /**
     * 经度
     */
    private String longitude;
    /**
     * 人员纬度
     */
    private String latitude;

    /**
     * 定位时间
     */
    private String locationTime;

    private static String TAG = "WorkExecute";

    public int compareTo(Object another) {
        return compareTotalNum((WorkExecute)another);
    }

    public int compareTotalNum(WorkExecute workExecute) {
        // Subtracts this count from the other's, which gives a descending order: with this at 3
        // and the other at 5 the result is 2, so this sorts after, and [3, 5] sorts to [5, 3].
        // Entries with different codes but equal counts compare as 0 even though equals treats
        // them as different.
        return workExecute.totalNum - this.totalNum;
    }

    public WorkExecuteStatus getType() {
        return type;
    }

    public void setType(WorkExecuteStatus type) {
        this.type = type;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public List<WorkTrackPoint> getWorkLocationEntryList() {
        return workLocationEntryList;
    }

    public void setWorkLocationEntryList(List<WorkTrackPoint> workLocationEntryList) {
        this.workLocationEntryList = workLocationEntryList;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocationTime(String locationTime) {
        this.locationTime = locationTime;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Built only from employeeCode, matching equals, so two entries for the same employee are
        // equal whatever their type, location or count.
        result = prime * result + ((employeeCode == null) ? 0 : employeeCode.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        WorkExecute other = (WorkExecute) obj;
        if (employeeCode == null) {
            if (other.employeeCode != null)
                return false;
        } else if (!employeeCode.equals(other.employeeCode))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "WorkExecute [type=" + type + ", employeeCode=" + employeeCode + ", employeeParentCode="
                + employeeParentCode + ", totalNum=" + totalNum + ", workLocationEntryList=" + workLocationEntryList
                + ", employeeName=" + employeeName + ", longitude=" + longitude + ", latitude=" + latitude
                + ", locationTime=" + locationTime + "]";
    }

    /**
     * Returns the value as text when the key exists, so a JSON number 12 becomes "12"; returns
     * null when the key is missing.
     */
    private static String optStringValue(SafeJsonObject json, String name) throws JsonException{
        return json.has(name) ? String.valueOf(json.get(name)) : null;
    }

    public static List<WorkExecute> parseWorkExecuteList(String json) {
        Map<String, WorkExecute> workExecuteMap = new HashMap<String, WorkExecute>();
        List<WorkExecute> workExecutes = new ArrayList<WorkExecute>();
        try {
            SafeJsonObject jsonObject = new SafeJsonObject(json);
            SafeJsonObject data = jsonObject.getJSONObject("data");
            // When the distribution array is missing, no entries are built, and the second pass
            // finds nothing to match.
            JsonArrayWrapper workExecuteDistribution = data.optJSONArray("workExecuteDistribution");
            if (workExecuteDistribution != null) {
                for (int i = 0; i < workExecuteDistribution.length(); i++) {
                    SafeJsonObject object = workExecuteDistribution.getJSONObject(i);
                    WorkExecute we = new WorkExecute();
                    we.setEmployeeCode(optStringValue(object, "employeeCode"));
                    we.setLocationTime(optStringValue(object, "locationTime"));
                    // A missing "type" key makes optStringValue return null, and
                    // Integer.parseInt(null) throws NumberFormatException. The outer catch then
                    // discards the whole result and returns an empty list.
                    we.setType(WorkExecuteStatus.fromCode(Integer.parseInt(optStringValue(object, "type"))));
                    we.setLongitude(optStringValue(object, "longitude"));
                    we.setLatitude(optStringValue(object, "latitude"));
                    // Entries without an employee code are left out of both collections. If a code
                    // occurs twice, both entries go into the list, but the map keeps only the
                    // later one, so only that one receives a totalNum.
                    if (we.getEmployeeCode() != null) {
                        workExecuteMap.put(we.getEmployeeCode(), we);
                        workExecutes.add(we);
                    }
                }
            }

            if (data.has("workExecuteData")) {
                JsonArrayWrapper workExecuteDataArray = data.optJSONArray("workExecuteData");
                for (int i = 0; i < workExecuteDataArray.length(); i++) {
                    SafeJsonObject object = workExecuteDataArray.optJSONObject(i);
                    String employeeCode = object.optString("employeeCode");
                    // Records with an empty code, or with no matching distribution entry, are
                    // skipped.
                    if(!TextUtils.isEmpty(employeeCode)){
                        WorkExecute we = workExecuteMap.get(employeeCode);
                        if (we == null) {
                            continue;
                        }

                        // Adds up every value of every object in the record's data array and skips
                        // values that are not integers. For example, [{"a":2,"b":"3"},{"c":"x"}]
                        // gives 2 + 3 = 5, since "x" is skipped. A record without a data key
                        // leaves totalNum unchanged.
                        if (object.has("data")) {
                            JsonArrayWrapper jsonArray = object.optJSONArray("data");
                            int totalNum = 0;
                            if (null != jsonArray && jsonArray.length() > 0){
                                int size = jsonArray.length();
                                for (int j = 0; j < size; j++) {
                                    SafeJsonObject customerInfo = jsonArray.optJSONObject(j);
                                    Iterator<String> it = customerInfo.keys();
                                    while (it.hasNext()) {
                                        String temp = it.next();
                                        try {
                                            totalNum += Integer.parseInt(customerInfo.get(temp).toString());
                                        } catch (NumberFormatException e) {
                                        }
                                    }
                                }

                            }
                            we.setTotalNum(totalNum);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Anything parsed before the failure is discarded; callers get a new empty list, never
            // a partial one.
            Logger.error(TAG, StringResources.getString(R.string.jiexigongzuozhixingjson), e);
            return new ArrayList<WorkExecute>();
        }
        return workExecutes;
    }


    /**
     * Every point gets the employee code from the enclosing workLocation object. A point with an
     * imData object keeps that object as it is. Otherwise the point is built from its card: Gson
     * maps the card to OaCard, then the card's ext object is parsed separately into a Map and set
     * on it.
     */
    public static List<WorkTrackPoint> parseWorkLocations(String json) {
        List<WorkTrackPoint> workLocationEntries = new ArrayList<WorkTrackPoint>();
        try {
            Gson gson = new Gson();
            SafeJsonObject jsonObject = new SafeJsonObject(json);
            SafeJsonObject data = jsonObject.getJSONObject("data");
            if (data.has("workLocation")) {
                SafeJsonObject workLocationObject = data.getJSONObject("workLocation");
                String employeeCode = workLocationObject.optString("employeeCode");
                String employeeName = workLocationObject.optString("employeeName");

                if (employeeCode == null) {
                    return workLocationEntries;
                }

                if (workLocationObject.has("data")) {
                    JsonArrayWrapper locationEntries = workLocationObject.optJSONArray("data");

                    for (int i = 0; i < locationEntries.length(); i++) {
                        SafeJsonObject jsonLocation = locationEntries.getJSONObject(i);
                        WorkTrackPoint workLocation = new WorkTrackPoint();
                        workLocation.setEmployeeCode(employeeCode);
                        workLocation.setCustomerCode(jsonLocation.optString("customerCode"));
                        workLocation.setLongitude(jsonLocation.optString("longitude"));
                        workLocation.setLatitude(jsonLocation.optString("latitude"));
                        workLocation.setLocationTime(jsonLocation.optString("locationTime"));
                        workLocation.setPoiName(jsonLocation.optString("poiName"));
                        workLocation.setWorkName(jsonLocation.optString("workName"));
                        if(jsonLocation.has("imData")){
                            SafeJsonObject imDataJson = jsonLocation.optJSONObject("imData");
                            workLocation.setImData(imDataJson);
                        }else{
                            SafeJsonObject cardJson = jsonLocation.optJSONObject("card");
                            IMCardEntity.OaCard oaCard = gson.fromJson(cardJson.toString(), IMCardEntity.OaCard.class);
                            oaCard.setExt(gson.fromJson(cardJson.getJSONObject("ext").toString(), Map.class));
                            workLocation.setCard(oaCard);
                        }
                        workLocationEntries.add(workLocation);
                    }
                } else {
                    Logger.error(TAG, "workLocationObject has no data");
                }

            }
        } catch (Exception e) {
            // As in parseWorkExecuteList, any failure returns an empty list and drops the points
            // already built.
            Logger.error(TAG, StringResources.getString(R.string.jiexigongzuozhixingjson), e);
            return new ArrayList<WorkTrackPoint>();
        }
        return workLocationEntries;
    }
}
