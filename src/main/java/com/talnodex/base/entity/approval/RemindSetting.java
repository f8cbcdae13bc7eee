/*
 * Holds a reminder on/off flag, stored as the string "1" or "0", and a reminder time string, plus
 * a boolean view of the flag.
 */
package com.talnodex.base.entity.approval;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class RemindSetting {
    private String remindSwitch;
    private String remindTime;

    public String getRemindSwitch() {
        return remindSwitch;
    }

    public void setRemindSwitch(String remindSwitch) {
        this.remindSwitch = remindSwitch;
    }

    /**
     * JsonIgnore keeps Jackson from treating this getter as an extra property; only "1" counts as
     * on, so null reads as off.
     */
    @JsonIgnore
    public boolean isRemindSwitchOn() {
        return TextUtils.equals("1", remindSwitch);
    }

    public void saveRemindSwitch(boolean isChecked) {
        remindSwitch = isChecked ? "1" : "0";
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }
}
