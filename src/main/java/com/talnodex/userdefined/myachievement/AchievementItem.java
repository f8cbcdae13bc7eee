/*
 * A plain holder for one achievement row, filled column by column from the local table by
 * AchievementDataLoader.queryAchievements. It has no logic of its own.
 */
package com.talnodex.userdefined.myachievement;

/**
 * 一项成就: v40_achievement_info 的一行
 */
public class AchievementItem {
    /**
     * moduleId 2000 and above count as performance items when choosing an icon in
     * AchievementDataLoader.
     */
    private int moduleId;
    private String moduleTitle;
    private String moduleDescription;
    /**
     * Stored in the counts column and read as an int; doubleCounts holds the decimal value from
     * the doublecounts column.
     */
    private int counts;
    private double doubleCounts;
    private String unit;
    private String moduleIcon;
    private String updateTime;
    /**
     * Kept as text; AchievementDataLoader stores "1" when the server gives no value.
     */
    private String showflag;

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleTitle() {
        return moduleTitle;
    }

    public void setModuleTitle(String moduleTitle) {
        this.moduleTitle = moduleTitle;
    }

    public String getModuleDescription() {
        return moduleDescription;
    }

    public void setModuleDescription(String moduleDescription) {
        this.moduleDescription = moduleDescription;
    }

    public int getCounts() {
        return counts;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    public double getDoubleCounts() {
        return doubleCounts;
    }

    public void setDoubleCounts(double doubleCounts) {
        this.doubleCounts = doubleCounts;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getModuleIcon() {
        return moduleIcon;
    }

    public void setModuleIcon(String moduleIcon) {
        this.moduleIcon = moduleIcon;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getShowflag() {
        return showflag;
    }

    public void setShowflag(String showflag) {
        this.showflag = showflag;
    }
}
