/*
 * Holds one local attendance row as a plain mutable bean. Each field has a matching getter and
 * setter with no checks or conversion, and until set the ints read 0 and the strings read null.
 */
package com.talnodex.dao;

/**
 * 本地考勤记录(表 v40_bd_attendance 的一行)：每天每种类型(签到/签退)一条。check_type 为早到/迟到/加班等类别，
 * count 为该类别连续的天数。
 */
public class Attendance {
    private int id;
    /**
     * Held as text rather than a number, so any arithmetic on it needs parsing by the caller.
     */
    private String milliscond;
    private int type;
    private String check_time;
    private String poi_name;
    private String address;
    private String photo_path;
    private int check_type;
    /**
     * A count of consecutive days for this row's check_type, stored as given and not computed
     * here.
     */
    private int count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMilliscond() {
        return milliscond;
    }

    public void setMilliscond(String milliscond) {
        this.milliscond = milliscond;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCheck_time() {
        return check_time;
    }

    public void setCheck_time(String check_time) {
        this.check_time = check_time;
    }

    public String getPoi_name() {
        return poi_name;
    }

    public void setPoi_name(String poi_name) {
        this.poi_name = poi_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhoto_path() {
        return photo_path;
    }

    public void setPhoto_path(String photo_path) {
        this.photo_path = photo_path;
    }

    public int getCheck_type() {
        return check_type;
    }

    public void setCheck_type(int check_type) {
        this.check_type = check_type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
