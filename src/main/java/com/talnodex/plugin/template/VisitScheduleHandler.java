/*
 * Stores data for schedule templates (visit, task, meeting, training) on a schedule draft,
 * addressed by the draft's local id. Submitting writes one TemplateDetail row, links it to the
 * draft and then tells VisitDraftManager. Querying reads the detail through the draft. The delete
 * notice removes the detail, then the draft, and then tells VisitDraftManager.
 */
package com.talnodex.plugin.template;

import android.text.TextUtils;

import com.talnodex.db.DaoManager;
import com.talnodex.db.dao.ScheduleDraftDao;
import com.talnodex.db.dao.TemplateDetailDao;
import com.talnodex.db.entity.ScheduleDraft;
import com.talnodex.db.entity.TemplateDetail;
import com.talnodex.plugin.js.entity.TemplateQuery;
import com.talnodex.plugin.js.entity.TemplateSubmitParam;
import com.talnodex.plugin.template.model.CardChangeEvent;
import com.talnodex.plugin.template.model.TemplateRecord;
import com.talnodex.visit.schedule.VisitDraftManager;

/**
 * 日程类模板（拜访、任务、会议、培训）的数据处理。数据暂存在日程草稿上，页面用草稿id（draftId / detailId）访问。
 */
public class VisitScheduleHandler extends TemplateDataHandler {

    /**
     * An empty id gives null; a non-numeric id makes Long.valueOf throw.
     */
    private ScheduleDraft loadDraft(String draftId) {
        if (TextUtils.isEmpty(draftId)) {
            return null;
        }
        return getScheduleDraftDao().load(Long.valueOf(draftId));
    }

    /**
     * 暂存页面填写的数据到草稿
     */
    @Override
    public void submit(TemplateSubmitParam params) {
        ScheduleDraft draft = loadDraft(params.draftId);
        // Data sent for a draft that does not exist is dropped without an error.
        if (draft == null) {
            return;
        }
        draft.setTemplateId(params.data.templateId);
        TemplateDetail oldDetail = draft.getTemplateDetail();
        TemplateDetail newDetail = TemplateJsonUtil.parse(params.data, TemplateDetail.class);
        // Reusing the old row's id turns a resubmission into an update of the same row, not a
        // second row.
        if (oldDetail != null) {
            newDetail.setId(oldDetail.getId());
            getTemplateDetailDao().update(newDetail);
        } else {
            getTemplateDetailDao().insert(newDetail);
        }
        // This runs after the insert or update so that the id read here exists; the draft is then
        // saved with the link.
        draft.setTemplateDetailId(newDetail.getId());
        getScheduleDraftDao().update(draft);
        // The manager is told only after both rows are written.
        VisitDraftManager.getInstance().onDraftUpdated(draft);
    }

    /**
     * 取草稿上暂存的数据
     */
    @Override
    public TemplateRecord query(TemplateQuery query) {
        // detailId is read as a draft id here, not as a server id.
        ScheduleDraft draft = loadDraft(query.detailId);
        if (draft == null || draft.getTemplateDetail() == null) {
            return null;
        }
        return TemplateJsonUtil.convert(draft.getTemplateDetail(), TemplateRecord.class);
    }

    @Override
    public void updateConfig(String id, String jsonConfig) {
    }

    @Override
    public void onCardChanged(CardChangeEvent event) {
    }

    /**
     * 页面删除了草稿，content为草稿id
     */
    @Override
    public void onNotify(String type, String content) {
        // Deletes the linked detail before the draft, skipping it when there is no link, and then
        // tells the manager. An unknown id does nothing.
        ScheduleDraft draft = loadDraft(content);
        if (draft != null) {
            if (draft.getTemplateDetailId() != null) {
                getTemplateDetailDao().deleteByKey(draft.getTemplateDetailId());
            }
            getScheduleDraftDao().delete(draft);
            VisitDraftManager.getInstance().onDraftRemoved(draft);
        }
    }

    private ScheduleDraftDao getScheduleDraftDao() {
        return DaoManager.getInstance().getScheduleDraftDao();
    }

    private TemplateDetailDao getTemplateDetailDao() {
        return DaoManager.getInstance().getTemplateDetailDao();
    }
}
