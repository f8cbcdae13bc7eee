/*
 * Parameter bean for updating a contact, with setters only. Unlike ContactCreateRequest, it is
 * filled field by field and also carries the contact id.
 */
package com.talnodex.deprecated._customer.net.entity;

/**
 * 修改联系人的参数: 联系人 id、客户编码、联系人模板、操作类型("2" 修改)和表单(ContactSubmitData 的 json)
 */
public class ContactUpdateRequest {
    private String contactId;
    private String customerCode;
    private String templateId;
    private String actionType;
    /**
     * Holds the form already serialized as a JSON string, not as an object.
     */
    private String contactJson;

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setContactJson(String contactJson) {
        this.contactJson = contactJson;
    }
}
