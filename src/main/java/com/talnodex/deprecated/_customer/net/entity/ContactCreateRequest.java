/*
 * Parameter bean whose four fields are set once in the constructor and have no getters;
 * contactJson already holds the form serialized as a string.
 */
package com.talnodex.deprecated._customer.net.entity;

/**
 * 新建联系人的参数: 客户编码、联系人模板、操作类型("1" 新建)和表单(ContactSubmitData 列表的 json)
 */
public class ContactCreateRequest {
    private String customerCode;
    private String templateId;
    private String actionType;
    private String contactJson;

    public ContactCreateRequest(String customerCode, String templateId, String actionType, String contactJson) {
        this.customerCode = customerCode;
        this.templateId = templateId;
        this.actionType = actionType;
        this.contactJson = contactJson;
    }
}
