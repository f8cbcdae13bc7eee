/*
 * Saves, finds and deletes approval, log and photo records in the local TemplateDetail table.
 * Submitted page data becomes one TemplateDetail row, keyed by the draftId when one is given.
 * Lookups first try the server detailId within the template type and then fall back to the local
 * primary key. The draft-removal notice deletes by that same local key.
 */
package com.talnodex.plugin.template;

import android.text.TextUtils;

import com.talnodex.db.DaoManager;
import com.talnodex.db.dao.TemplateDetailDao;
import com.talnodex.db.entity.TemplateDetail;
import com.talnodex.plugin.js.entity.TemplateQuery;
import com.talnodex.plugin.js.entity.TemplateSubmitParam;
import com.talnodex.plugin.template.model.CardChangeEvent;
import com.talnodex.plugin.template.model.TemplateRecord;

import java.util.List;

/**
 * 审批、日志、拍照模板的数据处理：页面提交的数据按本地草稿保存，draftId为本地记录id；
 * 已提交到服务器的记录带detailId。
 */
public class ExamineLogHandler extends TemplateDataHandler {

    @Override
    public void submit(TemplateSubmitParam params) {
        // The data is converted field by field, so JSON objects bound for text columns are stored
        // as JSON text.
        TemplateDetail detail = TemplateJsonUtil.parse(params.data, TemplateDetail.class);
        detail.setType(params.templateType);
        // A numeric draftId makes the insertOrReplace below overwrite that draft's row. Without
        // one, the id stays whatever the parsed data carried. A non-numeric draftId makes
        // Long.valueOf throw.
        if (!TextUtils.isEmpty(params.draftId)) {
            detail.setId(Long.valueOf(params.draftId));
        }
        // Only a missing (0) creation time is filled in, so a resubmitted draft keeps its first
        // time.
        if (detail.getCreateTime() == 0) {
            detail.setCreateTime(System.currentTimeMillis());
        }
        getTemplateDetailDao().insertOrReplace(detail);
    }

    /**
     * detailId为服务器记录id，找不到时按本地草稿id查找
     */
    @Override
    public TemplateRecord query(TemplateQuery query) {
        if (TextUtils.isEmpty(query.detailId)) {
            return null;
        }
        // Filters on both template type and server detailId; when several rows match, the first is
        // used.
        List<TemplateDetail> list = getTemplateDetailDao().queryBuilder()
                .where(TemplateDetailDao.Properties.Type.eq(query.templateType))
                .where(TemplateDetailDao.Properties.DetailId.eq(query.detailId))
                .list();
        TemplateDetail detail = list.isEmpty() ? null : list.get(0);
        // The fallback loads by primary key alone, for pages that pass a local draft id in
        // detailId.
        if (detail == null && TextUtils.isDigitsOnly(query.detailId)) {
            detail = getTemplateDetailDao().load(Long.valueOf(query.detailId));
        }
        return detail == null ? null : TemplateJsonUtil.convert(detail, TemplateRecord.class);
    }

    @Override
    public void updateConfig(String id, String jsonConfig) {
    }

    @Override
    public void onCardChanged(CardChangeEvent event) {
    }

    /**
     * 页面删除了草稿，content为本地草稿id
     */
    @Override
    public void onNotify(String type, String content) {
        // The empty check is needed because TextUtils.isDigitsOnly returns true for an empty
        // string, which would make Long.valueOf throw. The type argument is ignored.
        if (!TextUtils.isEmpty(content) && TextUtils.isDigitsOnly(content)) {
            getTemplateDetailDao().deleteByKey(Long.valueOf(content));
        }
    }

    private TemplateDetailDao getTemplateDetailDao() {
        return DaoManager.getInstance().getTemplateDetailDao();
    }
}
