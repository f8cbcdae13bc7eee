/*
 * Holds one report entry of the report-order settings as five string fields with plain getters and
 * setters. No field is checked or derived from another, so each stays null until it is set.
 */
package com.talnodex.entity;

/**
 * One report of the report-order settings: its form type, and for plugin reports the plugin's service.
 */
public class ReportFormItem {

    private String formType;
    private String levelCode;
    private String funDiv;
    /**
     * serviceId and serviceName are set and read independently of formType. Nothing here clears
     * them for a non-plugin report, so a caller that reuses an item keeps them consistent itself.
     */
    private String serviceId;
    private String serviceName;

    public String getFormType() {
        return formType;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }

    public String getLevelCode() {
        return levelCode;
    }

    public void setLevelCode(String levelCode) {
        this.levelCode = levelCode;
    }

    public String getFunDiv() {
        return funDiv;
    }

    public void setFunDiv(String funDiv) {
        this.funDiv = funDiv;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
