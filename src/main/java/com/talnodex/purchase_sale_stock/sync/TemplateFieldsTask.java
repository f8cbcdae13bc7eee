/*
 * Fetches the full commodity template detail for the current commodity template and saves its
 * custom options through ConfigCache. run performs the request directly, without the callback or
 * JSON caching the other tasks use. It flags the task finished once the response has been handled.
 */
package com.talnodex.purchase_sale_stock.sync;

import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.customer.data.entity.CustomTemplate;
import com.talnodex.db.entity.Template;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.sync.SyncTask;

/**
 * 同步商品模板，保存其自定义选项
 */
public class TemplateFieldsTask extends SyncTask {
    public TemplateFieldsTask(String name) {
        super(name);
    }

    @Override
    public void run() {
        Template template = TemplateManager.getInstance().getCommodityTemplate();
        // Without a loaded commodity template the request is still sent, with an empty templateId.
        String templateId = template != null ? template.getTemplateId() : "";
        RequestParamBuilder paramBuilder = RequestParamBuilder.create();
        paramBuilder.put("templateId", (Object) templateId);
        paramBuilder.put("allFields", (Object) "1");
        ResultHolder resultHolder = SOSApplication.getInstance().getSyncHttpClient().syncRequest(AppConfig.getTemplateDetailUrl(), paramBuilder.build(), CustomTemplate.class);
        if (resultHolder != null && resultHolder.isSuccess() && resultHolder.data != null && resultHolder.data.isSuccess()) {
            CustomTemplate customTemplate = (CustomTemplate) resultHolder.data.getConvertedData();
            // Only the custom options are kept. A response without a template object saves nothing
            // and leaves the earlier options alone.
            if (customTemplate != null) {
                ConfigCache.saveCustomOptions(customTemplate.getCustomOptions());
            }

        }
        setFinished(true);
    }
}
