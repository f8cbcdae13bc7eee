/*
 * Builds a product template record: the product is read by id through ProductDao, its config JSON
 * is parsed with Gson into the record's content, and the record is tagged "product" and logged.
 * Unlike the customer handler, a missing product still returns a record.
 */
package com.talnodex.plugin.template;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnodex.db.dao.ProductDao;
import com.talnodex.db.entity.Product;
import com.talnodex.log.Logger;
import com.talnodex.plugin.js.entity.TemplateQuery;
import com.talnodex.plugin.js.entity.TemplateSubmitParam;
import com.talnodex.plugin.template.model.CardChangeEvent;
import com.talnodex.plugin.template.model.TemplateRecord;

public class ProductTemplateHandler extends TemplateDataHandler {
    private static final String TAG = ProductTemplateHandler.class.getSimpleName();

    @Override
    public void submit(TemplateSubmitParam params) {
    }

    /**
     * Maps a missing product, an empty config or the literal "{}" to an empty string, which Gson
     * then parses to null.
     */
    private String queryProductConfigJson(String uid) {
        ProductDao productDao = new ProductDao();
        Product product = productDao.queryById(uid);
        return (product == null || TextUtils.isEmpty(product.getConfig_json()) || "{}".equals(product.getConfig_json())) ? "" : product.getConfig_json();
    }


    @Override
    public TemplateRecord query(TemplateQuery query) {
        String productCode = query.detailId;
        TemplateRecord templateReocrd = new TemplateRecord();
        templateReocrd.detailId = productCode;
        templateReocrd.templateId = TemplateManager.getInstance().getProductTemplate().getTemplateId();
        templateReocrd.detailId = query.detailId;
        String content = queryProductConfigJson(productCode);
        Logger.log(TAG, "ProductTemplateHandler=" + content);
        // content may be null here; for example, a product whose config is "{}" ends up with a
        // null content field.
        templateReocrd.content = new Gson().fromJson(content, JsonObject.class);
        templateReocrd.templateType = "product";
        Logger.log(TAG, "product=" + new Gson().toJson(templateReocrd));
        return templateReocrd;
    }

    @Override
    public void updateConfig(String uid, String jsonConfig) {
    }

    @Override
    public void onCardChanged(CardChangeEvent event) {
    }


}
