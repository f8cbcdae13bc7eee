/*
 * Answers template queries for customers: it takes the customer template from TemplateManager,
 * looks the customer detail up in CacheManager under a key built from the query's detailId, and
 * parses its configuration JSON into the record's content with type "customer". The other
 * overrides have empty bodies.
 */
package com.talnodex.plugin.template;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnodex.customer.cache.CustomerKeyBuilder;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.data.CacheManager;
import com.talnodex.db.entity.Template;
import com.talnodex.plugin.js.entity.TemplateQuery;
import com.talnodex.plugin.js.entity.TemplateSubmitParam;
import com.talnodex.plugin.template.model.CardChangeEvent;
import com.talnodex.plugin.template.model.TemplateRecord;

public class CustomerTemplateHandler extends TemplateDataHandler {
    private static final String TAG = CustomerTemplateHandler.class.getSimpleName();

    @Override
    public void submit(TemplateSubmitParam params) {

    }

    @Override
    public TemplateRecord query(TemplateQuery query) {
        TemplateRecord templateReocrd = new TemplateRecord();
        Template tmp = TemplateManager.getInstance().getCustomerTemplate();
        // No customer template means no record: the method returns null before touching the cache.
        if (tmp == null) {
            templateReocrd = null;
        } else {
            templateReocrd.templateId = tmp.getTemplateId();
            templateReocrd.detailId = query.detailId;

            Object obj = CacheManager.getInstance().get(CustomerKeyBuilder.build(templateReocrd.detailId));
            // The instanceof check guards the cast, since the cache returns a plain Object; a
            // missing or differently typed entry also yields null.
            if (obj != null && obj instanceof CustomerDetail) {
                CustomerDetail customerDetail = (CustomerDetail) obj;
                // Gson returns null for a null or empty configuration string, leaving content null
                // while the record is still returned.
                templateReocrd.content = new Gson().fromJson(customerDetail.getConfigurationJSON(), JsonObject.class);
                templateReocrd.templateType = "customer";
            } else {
                templateReocrd = null;
            }
        }


        return templateReocrd;
    }

    @Override
    public void updateConfig(String uid, String jsonConfig) {


    }

    @Override
    public void onCardChanged(CardChangeEvent event) {

    }


}
