/*
 * Holds one entry of the work list, either returned by the server or built locally, and classifies
 * it by templateDiv: "1" is a template, "2" is a plugin opened by its mobile URL and "3" is an
 * order entry. The screens branch on isTemplate, isPlugin and isOrder to decide what a tap does.
 * getSortLetter groups entries by the first character of namePy.
 */
package com.talnodex.executivework.entity;

import android.text.TextUtils;

import com.talnodex.base.SortableItem;

public class WorkTemplate implements SortableItem {
    //插件模板
    public static final String TEMPLATE = "1";
    //插件
    public static final String PLUGIN = "2";
    //订单
    public static final String PSI_ORDER = "3";
    /**
     * These are not templateDiv values. They go into pluginName of locally built order entries,
     * and the list screen sets its order flag to true only for PSI_ORDER_1.
     */
    public static final String PSI_ORDER_1 = "31";
    public static final String PSI_ORDER_2 = "32";


    private String templateId;

    private String templateName;

    private String namePy;

    private String templateDesc;

    private String templateIcon;

    private String templateType;

    /**
     * Decides the entry's kind by comparison with TEMPLATE, PLUGIN and PSI_ORDER in the is*
     * checks. A value that matches none of them is handled by no branch on either screen.
     */
    private String templateDiv;

    private String mobileUrl;

    private String pcUrl;

    private String pluginName;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getNamePy() {
        return namePy;
    }

    public void setNamePy(String namePy) {
        this.namePy = namePy;
    }

    public String getTemplateDesc() {
        return templateDesc;
    }

    public void setTemplateDesc(String templateDesc) {
        this.templateDesc = templateDesc;
    }

    public String getTemplateIcon() {
        return templateIcon;
    }

    public void setTemplateIcon(String templateIcon) {
        this.templateIcon = templateIcon;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public String getTemplateDiv() {
        return templateDiv;
    }

    public void setTemplateDiv(String templateDiv) {
        this.templateDiv = templateDiv;
    }

    public String getMobileUrl() {
        return mobileUrl;
    }

    public void setMobileUrl(String mobileUrl) {
        this.mobileUrl = mobileUrl;
    }

    public String getPcUrl() {
        return pcUrl;
    }

    public void setPcUrl(String pcUrl) {
        this.pcUrl = pcUrl;
    }

    public boolean isPlugin(){
        return PLUGIN.equals(templateDiv);
    }

    public boolean isOrder(){
        return PSI_ORDER.equals(templateDiv);
    }

    /**
     * Returns templateDiv, the same value that getTemplateDiv gives.
     */
    public String getType() {
        return templateDiv;
    }

    public boolean isTemplate() {
        return TEMPLATE.equals(templateDiv);
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    @Override
    public char getFirstChar() {
        return 0;
    }

    @Override
    public String getSortLetter() {
        // Returns the uppercased first character of namePy. For example, "zhang" gives "Z", and
        // the local order entries with "0" and "1" give "0" and "1". A null or empty namePy falls
        // into the "#" group.
        if(!TextUtils.isEmpty(namePy)){
            return namePy.substring(0,1).toUpperCase();
        }
        return "#";
    }
}
