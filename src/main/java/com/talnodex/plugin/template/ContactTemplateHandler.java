/*
 * Builds a template record for a contact: the query's detailId picks the contact from
 * ContactCache, and the record takes the contact template's id, the contact's deploy column as
 * content and the type "contact". submit, updateConfig and onCardChanged have empty bodies.
 */
package com.talnodex.plugin.template;

import com.talnodex.customer.data.cache.ContactCache;
import com.talnodex.customer.data.entity.CustomerContact;
import com.talnodex.plugin.js.entity.TemplateQuery;
import com.talnodex.plugin.js.entity.TemplateSubmitParam;
import com.talnodex.plugin.template.model.CardChangeEvent;
import com.talnodex.plugin.template.model.TemplateRecord;

public class ContactTemplateHandler extends TemplateDataHandler {
    @Override
    public void submit(TemplateSubmitParam params) {

    }

    @Override
    public TemplateRecord query(TemplateQuery query) {
        String contactCode = query.detailId;
        TemplateRecord templateReocrd = new TemplateRecord();
        templateReocrd.detailId = contactCode;
        templateReocrd.templateId = TemplateManager.getInstance().getContactTemplate().getTemplateId();
        templateReocrd.detailId = query.detailId;
        CustomerContact contact = ContactCache.getInstance().getContact(templateReocrd.detailId);
        // A missing contact, or one without contact JSON, yields null instead of a partly filled
        // record, so callers must handle a null return.
        if (contact != null && contact.getContactJson() != null) {
            templateReocrd.content = contact.getContactJson().getDeployColumn();
            templateReocrd.templateType = "contact";
        } else {
            templateReocrd = null;
        }
        return templateReocrd;

    }

    @Override
    public void updateConfig(String id, String jsonConfig) {

    }

    @Override
    public void onCardChanged(CardChangeEvent event) {

    }
}
