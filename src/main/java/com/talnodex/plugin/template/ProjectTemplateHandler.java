/*
 * Builds a project template record the same way: the project is loaded by its numeric id through
 * ProjectDao, its configuration JSON becomes the content, and the record is tagged "project". TAG
 * uses the canonical class name, so log lines carry the full package.
 */
package com.talnodex.plugin.template;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnodex.db.dao.ProjectDao;
import com.talnodex.db.entity.Project;
import com.talnodex.log.Logger;
import com.talnodex.plugin.js.entity.TemplateQuery;
import com.talnodex.plugin.js.entity.TemplateSubmitParam;
import com.talnodex.plugin.template.model.CardChangeEvent;
import com.talnodex.plugin.template.model.TemplateRecord;

public class ProjectTemplateHandler extends TemplateDataHandler {
    private static final String TAG = ProjectTemplateHandler.class.getCanonicalName();

    @Override
    public void submit(TemplateSubmitParam params) {

    }

    /**
     * detailId must be a decimal long: Long.parseLong throws NumberFormatException for text such
     * as "P-12" and for null. A missing project, empty JSON or "{}" returns an empty string.
     */
    private String queryProjectConfigJson(String uid) {
        Project project = new ProjectDao().queryById(Long.valueOf(Long.parseLong(uid)));
        return (project == null || TextUtils.isEmpty(project.getConfigurationJSON()) || "{}".equals(project.getConfigurationJSON()))
                ? ""
                : project.getConfigurationJSON();
    }

    @Override
    public TemplateRecord query(TemplateQuery query) {
        String projectCode = query.detailId;
        TemplateRecord templateReocrd = new TemplateRecord();
        templateReocrd.detailId = projectCode;
        templateReocrd.templateId = TemplateManager.getInstance().getProjectTemplate().getTemplateId();
        templateReocrd.detailId = query.detailId;
        String content = queryProjectConfigJson(projectCode);
        Logger.log(TAG, "ProjectTemplateHandler=" + content);
        // An empty string parses to null, so the record comes back with null content rather than
        // an empty object.
        templateReocrd.content = new Gson().fromJson(content, JsonObject.class);
        templateReocrd.templateType = "project";
        Logger.log(TAG, "project=" + new Gson().toJson(templateReocrd));
        return templateReocrd;
    }

    @Override
    public void updateConfig(String uid, String jsonConfig) {
    }

    @Override
    public void onCardChanged(CardChangeEvent event) {
    }


}
