/*
 * Base for the handlers that serve one template type. Callers use saveDetail and resolveTemplate,
 * which forward to the subclass's submit and query. As a TemplateListener, each change event
 * arriving through onChange is passed to onCardChanged. onNotify does nothing unless a subclass
 * overrides it.
 */
package com.talnodex.plugin.template;

import com.talnodex.plugin.js.entity.TemplateQuery;
import com.talnodex.plugin.js.entity.TemplateSubmitParam;
import com.talnodex.plugin.template.model.CardChangeEvent;
import com.talnodex.plugin.template.model.TemplateRecord;

/**
 * 一种模板类型的数据处理：保存页面提交的数据、按id查询数据、处理变化通知
 */
public abstract class TemplateDataHandler implements TemplateListener {

    public abstract void submit(TemplateSubmitParam params);

    public abstract TemplateRecord query(TemplateQuery query);

    public abstract void updateConfig(String id, String jsonConfig);

    public abstract void onCardChanged(CardChangeEvent event);

    /**
     * Entry point for saving; it only delegates to submit.
     */
    public void saveDetail(TemplateSubmitParam params) {
        submit(params);
    }

    /**
     * Entry point for lookups; it returns whatever query returns, including null.
     */
    public TemplateRecord resolveTemplate(TemplateQuery query) {
        return query(query);
    }

    /**
     * 页面通知某条数据有变化（如草稿被删除），content为数据id
     */
    public void onNotify(String type, String content) {
    }

    /**
     * Routes listener callbacks to the subclass hook.
     */
    @Override
    public void onChange(CardChangeEvent event) {
        onCardChanged(event);
    }
}
