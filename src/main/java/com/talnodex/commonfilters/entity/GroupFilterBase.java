/*
 * Extends the option list with a settings page class and its request code. GroupItem options carry
 * their own request code, which is used when that page is opened.
 */
package com.talnodex.commonfilters.entity;

/**
 * 可编辑选项的列表筛选：settingClazz 为编辑选项的页面；GroupItem 选项点击时打开该页面
 */
public class GroupFilterBase extends ListFilterData {
    private Class settingClazz;
    /**
     * GroupFilterWrap treats a result with this code as coming from the settings page and rebuilds
     * the options.
     */
    private int settingRequestCode;

    public Class getSettingClazz() {
        return settingClazz;
    }

    public void setSettingClazz(Class settingClazz) {
        this.settingClazz = settingClazz;
    }

    public int getSettingRequestCode() {
        return settingRequestCode;
    }

    public void setSettingRequestCode(int settingRequestCode) {
        this.settingRequestCode = settingRequestCode;
    }

    /**
     * 点击时打开设置页（请求码 requestCode）而不是选中的选项
     */
    public static class GroupItem extends ListFilterData.FilterItem {
        /**
         * Passed to startActivityForResult when this option is clicked; a matching result also
         * triggers a rebuild.
         */
        private int requestCode;

        public int getRequestCode() {
            return requestCode;
        }

        public void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }
    }
}
