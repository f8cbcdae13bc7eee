/*
 * Bean for the sign setting. The flag is kept as a string, and "1" means on.
 */
package com.talnodex.location.attendance.sync.entity;

/**
 * 签到配置：flag 为 "1" 时签到开启。
 */
public class SignConfig {
    private String flag;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
