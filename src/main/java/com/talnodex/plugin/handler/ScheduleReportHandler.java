/*
 * Saves a web form's template data into a local schedule draft and, when the page asks to submit,
 * uploads it to the report endpoint. The callback loads the draft by id, writes the parsed
 * template to the template-detail table, updates the draft and notifies the draft manager. It then
 * either posts stash refresh events, or builds a multipart request and sends it on a pooled
 * thread. A successful upload answers the page, deletes the draft and its template detail, and
 * broadcasts refresh and reported events. A failed response answers with an error code and keeps
 * the draft; a JSONException while building the request deletes it.
 */
package com.talnodex.plugin.handler;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.base.ThreadPools;
import com.talnodex.config.AppConfig;
import com.talnodex.db.DaoManager;
import com.talnodex.db.dao.ScheduleDraftDao;
import com.talnodex.db.dao.TemplateDetailDao;
import com.talnodex.db.entity.ScheduleDraft;
import com.talnodex.db.entity.TemplateDetail;
import com.talnodex.http.HttpClient;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.client.SynchronousHttpClient;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.log.Logger;
import com.talnodex.messages.EventBusObject;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsCallback;
import com.talnodex.plugin.js.entity.TemplateSubmitParam;
import com.talnodex.plugin.notice.ProgressEvent;
import com.talnodex.plugin.notice.TemplateParams;
import com.talnodex.plugin.notice.TransferInfo;
import com.talnodex.plugin.template.TemplateJsonUtil;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateUtils;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.PreferenceHelper;
import com.talnodex.visit.ScheduleIdUtil;
import com.talnodex.visit.ScheduleReportHelper;
import com.talnodex.visit.activity.VisitDetailActivityNew;
import com.talnodex.visit.event.VisitRefreshEvent;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.schedule.VisitDraftManager;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleReportHandler extends BaseJsHandler {

    /**
     * These DAO handles are taken once per handler instance from the shared manager.
     */
    private ScheduleDraftDao scheduleDraftDao = DaoManager.getInstance().getScheduleDraftDao();
    protected TemplateDetailDao templateDetailDao = DaoManager.getInstance().getTemplateDetailDao();


    public ScheduleReportHandler(String name, WebViewFragment fragment) {
        super(name, fragment);
    }

    /**
     * An empty or null id returns null. A non-numeric id makes Long.valueOf throw
     * NumberFormatException.
     */
    private ScheduleDraft loadDraft(String draftId) {
        ScheduleDraft draft = null;
        if (!TextUtils.isEmpty(draftId)) {
            long longVal = Long.valueOf(draftId);
            draft = scheduleDraftDao.load(longVal);
        }
        return draft;
    }

    /**
     * 按拜访类型保存上报使用的模板id
     */
    public static void saveTemplateIdPreName(String templateId, String templatePreName) {
        // The key is the prefix plus the first argument, e.g.
        // TEMPLATE_ID_SAVE_PRE_NAME_FollowVisit. The callers pass a visit kind first and the
        // template id second, so the stored value is a template id.
        String key = "TEMPLATE_ID_SAVE_PRE_NAME_" + templateId;
        PreferenceHelper.getPreferences().edit().putString(key, templatePreName).apply();
    }


    public void removeDraft(String type, String id) {
        // The template-detail row is deleted before the draft itself, then the draft manager is
        // told. A missing draft makes this a no-op.
        ScheduleDraft draft = loadDraft(id);
        if (draft != null) {
            if (draft.getTemplateDetailId() != null) {
                templateDetailDao.deleteByKey(draft.getTemplateDetailId());
            }
            scheduleDraftDao.delete(draft);
            VisitDraftManager.getInstance().onDraftRemoved(draft);
        }
    }

    @Override
    protected void createHandler() {
        handler = new JsCallback<TemplateSubmitParam>(false) {
            @Override
            protected JSONObject handle(TemplateSubmitParam param) {
                // A missing draft ends the call with an unknown-error answer, and nothing is
                // written.
                ScheduleDraft draft = loadDraft(param.draftId);
                if (draft == null) {
                    handler.respondError("ERROR_UNKOWN_ERROR");
                    return null;
                }
                draft.setTemplateId(param.data.templateId);
                TemplateDetail oldTemplateDetail = draft.getTemplateDetail();

                // 取到最新传入的整个模板数据
                TemplateDetail newTemplate = TemplateJsonUtil.parse(param.data, TemplateDetail.class);
                if (oldTemplateDetail != null) {
                    newTemplate.setId(oldTemplateDetail.getId());
                    templateDetailDao.update(newTemplate);
                } else {
                    templateDetailDao.insert(newTemplate);
                }

                draft.setTemplateDetailId(newTemplate.getId());

                // 在暂存的时候生成拜访任务id
                if (("1".equals(draft.getVisitType())) && TextUtils.isEmpty(draft.getScheduleId())) {
                    draft.setScheduleId(ScheduleIdUtil.buildScheduleId(draft.getCustomCode(), null));
                }
                scheduleDraftDao.update(draft);
                VisitDraftManager.getInstance().onDraftUpdated(draft);

                // The draft was already saved above, so a failed submit still keeps the latest
                // form data locally.
                if (param.isSubmit()) {
                    String crmProjectId = "";
                    // For a visitType "1" draft that has both a schedule id and a customer code, a
                    // comparison id is rebuilt from the customer code. If extension1 holds JSON,
                    // its crmProject value is included in that rebuild. If the stored id equals
                    // the rebuilt id, both schedule ids are blanked in memory before sending, and
                    // they are not written back to the database here. A malformed extension1 is
                    // only printed, and the id built without a project is used.
                    if (!TextUtils.isEmpty(draft.getScheduleId()) && !TextUtils.isEmpty(draft.getCustomCode()) && "1".equals(draft.getVisitType())) {
                        String scheduleId = ScheduleIdUtil.buildScheduleId(draft.getCustomCode(), null);
                        String extension1 = draft.getExtension1();
                        if (!TextUtils.isEmpty(extension1)) {
                            try {
                                JSONObject object = new JSONObject(extension1);
                                crmProjectId = object.optString("crmProject");
                                scheduleId = ScheduleIdUtil.buildScheduleId(draft.getCustomCode(), crmProjectId);
                            } catch (JSONException e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                        if (draft.getScheduleId().equals(scheduleId)) {
                            draft.setScheduleId("");
                            draft.setExeScheduleId("");
                        }
                    }
                    // tempType is the 1-based position of the type in the fixed list. "visit"
                    // gives "1" and "meet" gives "3"; any other value gives "0", because indexOf
                    // returns -1.
                    String tempType = "" + (Arrays.asList("visit", "task", "meet", "train").indexOf(param.templateType) + 1);

                    try {
                        // Both tempId/templateId and tempType/templateType are sent. activityId is
                        // omitted when blank. extend holds the whole template data converted
                        // through Gson, and code is the current time in milliseconds.
                        final RequestParamBuilder paramBuilder = RequestParamBuilder.create()
                                .put("tempId", (Object) param.data.templateId)
                                .put("templateId", (Object) param.data.templateId)
                                .putIfNotNull("activityId", TextUtils.isEmpty(param.activityId) ? null : param.activityId)
                                .put("tempType", (Object) tempType)
                                .put("templateType", (Object) param.templateType)
                                .put("scheduleId", (Object) draft.getScheduleId())
                                .put("startTime", (Object) draft.getStartTime())
                                .put("endTime", (Object) draft.getEndTime())
                                .put("visitType", (Object) draft.getVisitType())
                                .put("extend", new JSONObject(new Gson().toJson(param.data)))
                                .put("code", Long.valueOf(System.currentTimeMillis()));
                        // Customer fields are added only for drafts that have a customer code, and
                        // crmProjectId may be an empty string. TemplateManager's syncing state
                        // decides whether the request is flagged isFollowVisit, and under which
                        // key the template id is remembered.
                        if (!TextUtils.isEmpty(draft.getCustomCode())) {
                            paramBuilder.put("custCode", (Object) draft.getCustomCode());
                            paramBuilder.put("crmProjectId", (Object) crmProjectId);
                            if (TemplateManager.getInstance().isSyncing()) {
                                paramBuilder.put("isFollowVisit", (Object) "1");
                                saveTemplateIdPreName("FollowVisit", param.data.templateId);
                            } else {
                                saveTemplateIdPreName("TempVisit", param.data.templateId);
                            }
                        }
                        if (!TextUtils.isEmpty(draft.getExeScheduleId())) {
                            paramBuilder.put("exeScheduleId", (Object) draft.getExeScheduleId());
                        }
                        // Local file names are resolved to files, and only existing ones are
                        // attached. Missing files are skipped silently, and an empty result adds
                        // no files.
                        if (param.localFiles != null && param.localFiles.size() > 0) {
                            List<String> files = new ArrayList<>();
                            for (String file : param.localFiles) {
                                File file2 = DensityUtil.getFile("", file);
                                if (file2.exists()) {
                                    files.add(file2.getAbsolutePath());
                                }
                            }
                            if (files.size() > 0) {
                                paramBuilder.addFiles(files, false);
                            }
                        }

                        // The HTTP call is synchronous, so it runs on a pooled thread while handle
                        // returns at once.
                        ThreadPools.getCachedPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                RequestParams params = paramBuilder.build();
                                // For visit reports, this log line and the success log print the
                                // same params hash.
                                if (TextUtils.equals("visit", param.templateType) && draft != null) {
                                    Logger.info("ScheduleReportHandler", DateUtils.formatTimestamp(System.currentTimeMillis()) + ("1".equals(draft.getVisitType()) ? "临时拜访汇报" : "计划拜访汇报") + "\n" +
                                            "参数为: " + params.toString() + "\n" +
                                            "hash: " + params.hashCode());
                                }
                                // Upload progress is posted on the default EventBus as a
                                // ProgressEvent of type SCHEDULE, carrying the finished and total
                                // counts.
                                ResultHolder<ScheduleReportResult> result = HttpClient.request(AppConfig.getReportUrl(), params,
                                        new TypeToken<ScheduleReportResult>() {
                                        }, new SynchronousHttpClient.ProgressListener() {
                                            @Override
                                            public void onProgress2(long finished, long total) {
                                                ProgressEvent event = new ProgressEvent();
                                                event.setType(TransferInfo.SCHEDULE);
                                                event.setFinished(finished);
                                                event.setTotal(total);
                                                EventBus.getDefault().post(event);
                                            }
                                        });


                                // Transport success is not enough on its own: the body must also
                                // report success and carry converted data. A pending result maps
                                // to a network error, and other failures map to a server error; in
                                // both cases the draft is kept.
                                if (result.isSuccess()) {
                                    if (result.data != null && result.data.isSuccess() && result.data.getConvertedData() != null) {
                                        ArrayList<ScheduleEntity> scheduleEntity = result.data.getConvertedData().getExeSchedules();
                                        String exeScheduleId = "";
                                        // Only the first returned schedule is used. Its
                                        // exeScheduleId becomes the id reported to listeners, and
                                        // event type 1022 is posted only when that schedule's
                                        // visitType is "1".
                                        if (!CollectionUtils.isEmpty(scheduleEntity) && scheduleEntity.size() > 0) {
                                            ScheduleEntity entity = scheduleEntity.get(0);
                                            exeScheduleId = entity.getExeScheduleId();
                                            if ("1".equals(entity.getVisitType())) {
                                                EventBusObject eventBusObject = new EventBusObject();
                                                eventBusObject.setType(1022);
                                                eventBusObject.setObj(entity);
                                                EventBus.getDefault().post(eventBusObject);
                                            }
                                        }

                                        // The page gets {"data":"1"} before the draft is removed
                                        // and the events are posted.
                                        try {
                                            JSONObject obj = new JSONObject();
                                            obj.put("data",
                                                    "1");
                                            handler.respond(obj);

                                        } catch (JSONException e1) {
                                            ThrowableExtension.printStackTrace(e1);
                                        }

                                        // The draft and its detail row are deleted only after a
                                        // successful report.
                                        removeDraft(param.templateType, param.draftId);

                                        EventBus.getDefault().post(new VisitDetailActivityNew.RefreshEvent(true,
                                                CollectionUtils.isEmpty(scheduleEntity) ? null : scheduleEntity.get(0).getExeScheduleId()));
                                        EventBus.getDefault().post(new VisitRefreshEvent());
                                        ScheduleReportHelper.onReported(exeScheduleId);
                                        // This completion event carries state "1" and the
                                        // exeScheduleId, which is an empty string when the server
                                        // returned no schedule.
                                        TemplateParams params1 = new TemplateParams(param.templateType, param.data.templateId, "1", exeScheduleId);
                                        EventBus.getDefault().post(params1);
                                        if (TextUtils.equals("visit", param.templateType) && draft != null) {
                                            Logger.info("ScheduleReportHandler", "hash：\n" + params.hashCode() + "\n请求成功");
                                        }
                                    } else {
                                        handler.respondError("ERROR_SERVER_EXCEPTION");
                                    }
                                } else if (result.isPending()) {
                                    handler.respondError("ERROR_NETWORK");
                                } else {
                                    handler.respondError("ERROR_SERVER_EXCEPTION");
                                }
                            }
                        });
                    } catch (JSONException e) {
                        // A JSONException while building the request deletes the draft and answers
                        // with a bad-argument error.
                        ThrowableExtension.printStackTrace(e);
                        removeDraft(param.templateType, param.draftId);
                        handler.respondError("ERROR_BAD_ARGUMENT");
                    }
                } else {
                    // On the stash path no respond call is made. Only the refresh events and a
                    // TemplateParams with state "0" are posted.
                    EventBus.getDefault().post(new VisitDetailActivityNew.RefreshEvent());
                    EventBus.getDefault().post(new VisitRefreshEvent());
                    // 暂存
                    TemplateParams params = new TemplateParams(param.templateType, param.data.templateId, "0");
                    EventBus.getDefault().post(params);
                }
                return null;
            }
        };
    }


    /**
     * The list is read only through getConvertedData in the submit callback. It can be null, which
     * that caller checks with CollectionUtils.isEmpty.
     */
    public static class ScheduleReportResult implements Serializable {
        private ArrayList<ScheduleEntity> exeSchedule;

        public ArrayList<ScheduleEntity> getExeSchedules() {
            return exeSchedule;
        }

    }
}
