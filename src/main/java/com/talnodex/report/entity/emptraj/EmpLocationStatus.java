package com.talnodex.report.entity.emptraj;

import java.io.Serializable;

/**
 * How many employees of a department are located now: online, offline, or outside working time.
 */
public class EmpLocationStatus implements Serializable {

    private String online;
    private String offline;
    private String notWorkTime;

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getOffline() {
        return offline;
    }

    public void setOffline(String offline) {
        this.offline = offline;
    }

    public String getNotWorkTime() {
        return notWorkTime;
    }

    public void setNotWorkTime(String notWorkTime) {
        this.notWorkTime = notWorkTime;
    }
}
