/*
 * Handles changes to the template definitions themselves. Only change events do anything: they go
 * to TemplateManager to update the local template table. Submitting does nothing, and querying
 * always returns null.
 */
package com.talnodex.plugin.template;

import com.talnodex.plugin.js.entity.TemplateQuery;
import com.talnodex.plugin.js.entity.TemplateSubmitParam;
import com.talnodex.plugin.template.model.CardChangeEvent;
import com.talnodex.plugin.template.model.TemplateRecord;

/**
 * 模板定义本身（type为template）的变化：更新本地模板表
 */
public class TemplateTypeHandler extends TemplateDataHandler {

    @Override
    public void submit(TemplateSubmitParam params) {
    }

    @Override
    public TemplateRecord query(TemplateQuery query) {
        return null;
    }

    @Override
    public void updateConfig(String id, String jsonConfig) {
    }

    /**
     * Every template change event is handed to TemplateManager.
     */
    @Override
    public void onCardChanged(CardChangeEvent event) {
        TemplateManager.getInstance().handleTemplateMessage(event);
    }
}
