/*
 * Loads, caches and updates notices for a list and detail screen, posting results to the UI
 * handler inherited from BaseLogicManager as numbered messages. fetchNotices pages the server list
 * by notice id, writes each returned notice into the local NoticeDao and, when the request fails
 * in transport, reads the same page from that local table ordered by creation time. The
 * lastNoticeId field is the shared paging cursor: refresh resets it, each non-empty page (remote
 * or local) moves it to its last item, and loadMore sends it as the next page key. The remaining
 * methods submit, fetch one notice's detail, delete and send requests, keeping the local table in
 * step with server results.
 */
package com.talnodex.userdefined.notice;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.BaseLogicManager;
import com.talnodex.base.ui.handler.UiHandler;
import com.talnodex.config.AppConfig;
import com.talnodex.db.DaoManager;
import com.talnodex.db.dao.NoticeDao;
import com.talnodex.db.entity.NoticeEntity;
import com.talnodex.http.HttpClient;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.plugin.template.TemplateJsonUtil;
import com.talnodex.userdefined.notice.entity.CommitInfo;
import com.talnodex.userdefined.notice.entity.Notice;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class NoticeManager extends BaseLogicManager{
    /**
     * Paging cursor: the noticeId of the last item of the most recent non-empty page, sent as
     * noticeCode by loadMore; empty means the next request is a first page.
     */
    private String lastNoticeId = "";
    /**
     * Kept only to hand to Notice.initHtmlContent when a detail is posted.
     */
    private Activity activity;

    public NoticeManager(UiHandler handler, Activity activity) {
        super(handler);
        this.activity = activity;
    }

    /**
     * Fetches one page of up to 20 notices after the notice coded nextPage; with the existing code
     * table a first page posts 5 (1|4) with the shown list or 9 (1|8), and a later page posts 6 or
     * 10.
     */
    public void fetchNotices(final String nextPage) {
        // 1: 首页, 2: 下一页; 结果消息为 whatSuffix | 4 (有数据) 或 whatSuffix | 8 (失败)
        final int whatSuffix = "".equals(nextPage) ? 1 : 2;
        RequestParamBuilder commonParams = RequestParamBuilder.create()
                .put("noticeCode", (Object) nextPage)
                .put("pageSize", (Object) "20");
        httpClient.post(SOSApplication.getAppContext(), AppConfig.getNoticeListUrl(), commonParams.build(), new RemoteResultHandler<List<Notice>>() {
            @Override
            protected void onSuccess(RemoteResult<List<Notice>> handledData, String data) {
                handleResult((RemoteResult) handledData, data);
            }

            protected void handleResult(RemoteResult<List<Notice>> handledData, String data) {
                if (handledData.isSuccess()) {
                    List<Notice> successNotices = new ArrayList<>();
                    // Notices with actionType "3" or "4" are removed from the local table and left
                    // out of the list sent to the UI; all others are upserted by noticeId and
                    // passed on in server order.
                    for (Notice notice : handledData.getConvertedData()) {
                        if ("3".equals(notice.actionType) || "4".equals(notice.actionType)) {
                            deleteNotice(notice.noticeId);
                        } else {
                            getNoticeDao().insertOrReplace(TemplateJsonUtil.toEntity(notice, NoticeEntity.class));
                            successNotices.add(notice);
                        }
                    }
                    mHandler.obtainMessage(whatSuffix | 4, successNotices).sendToTarget();
                    // The cursor is advanced from the full server list, so the next page key can
                    // be a notice that was just deleted locally and not shown.
                    updateLastNoticeId(handledData.getConvertedData());
                }else {
                    // A server-reported failure posts only the failure code and does not read the
                    // local table.
                    mHandler.obtainMessage(whatSuffix | 8).sendToTarget();
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean failure, String errorMsg) {
                // A transport failure posts 18 with no object, then the page failure code, then
                // loads the same page locally, so the UI can receive both a failure and a list for
                // one request.
                mHandler.obtainMessage(18).sendToTarget();
                mHandler.obtainMessage(whatSuffix | 8).sendToTarget();
                loadLocalNotices(whatSuffix);
            }
        });
    }

    public void refresh() {
        // Clearing the cursor makes fetchNotices see an empty key and tag the result as a first
        // page (whatSuffix 1).
        lastNoticeId = "";
        fetchNotices(lastNoticeId);
    }

    public void loadMore() {
        // While the cursor is still empty this requests the first page, the same as refresh.
        fetchNotices(lastNoticeId);
    }

    public void updateLastNoticeId(List<Notice> notices) {
        // Null or empty lists leave the cursor unchanged, so an empty last page makes loadMore
        // repeat the same key.
        if(notices == null || notices.isEmpty()) {
            return ;
        }
        this.lastNoticeId = notices.get(notices.size() - 1).noticeId;
    }

    public void updateLastNoticeIdFromDb(List<NoticeEntity> noticeEntities, int whatSuffix) {
        if(noticeEntities == null || noticeEntities.isEmpty()) {
            return ;
        }
        this.lastNoticeId = noticeEntities.get(noticeEntities.size() - 1).getNoticeId();
    }

    private static NoticeDao getNoticeDao() {
        return DaoManager.getInstance().getNoticeDao();
    }

    /**
     * Removes the row keyed by noticeId from the local table only; no server call is made.
     */
    public static void deleteNotice(String noticeId) {
        getNoticeDao().deleteByKey(noticeId);
    }

    /**
     * Builds the next local page inside a Callable handed to executeAsyncWithMessage together with
     * whatSuffix | 4, the same success code fetchNotices uses for a server page.
     */
    private void loadLocalNotices(final int whatSuffix) {
        executeAsyncWithMessage(new Callable() {
            @Override
            public Object call() throws Exception {
                return loadNotices();
            }

            public List<Notice> loadNotices() throws Exception{
                List<Notice> notices = new ArrayList<>();
                // Local paging is by creation time: the cutoff starts at Long.MAX_VALUE, which
                // takes the newest rows, and drops to the creation time of the cursor's notice
                // when that row exists locally; a cursor of "-1", or one with no local row, keeps
                // the maximum.
                long lastNoticeCreateon = Long.MAX_VALUE;
                if(!"-1".equals(lastNoticeId)) {
                    NoticeEntity lastEntity = getNoticeDao().load(lastNoticeId);
                    if (lastEntity != null) {
                        lastNoticeCreateon = lastEntity.getCreateon();
                    }
                }
                // Selects up to 20 rows created strictly before the cutoff, newest first; e.g. a
                // cursor row created at 1000 yields rows at 999 and below, and the last of them
                // becomes the new cursor.
                List<NoticeEntity> list = getNoticeDao().queryBuilder().where(NoticeDao.Properties.Createon.lt(lastNoticeCreateon))
                        .offset(0).limit(20).orderDesc(NoticeDao.Properties.Createon).build().forCurrentThread().list();
                updateLastNoticeIdFromDb(list, 1);
                for (NoticeEntity entity : list) {
                    notices.add(TemplateJsonUtil.fromEntity(entity, Notice.class));
                }
                Log.e("NoticeLogicManager", new Gson().toJson(notices));
                return notices;
            }
        }, whatSuffix | 4);
    }

    public void submitNotice(CommitInfo info) {
        // Unlike the other requests this goes through the static HttpClient with a full URL from
        // AppConfig.getFullUrl; success posts 12 with the result, a server-reported failure posts
        // 13 with it, and a transport failure posts 13 without an object.
        HttpClient.post(AppConfig.getFullUrl(AppConfig.getSendNoticeUrl()), info.transToParams(), new RemoteResultHandler<Object>() {
            @Override
            protected void onSuccess(RemoteResult<Object> handledData, String data) {
                handleResult((RemoteResult) handledData, data);
            }

            protected void handleResult(RemoteResult<Object> handledData, String data) {
                if (handledData.isSuccess()) {
                    mHandler.obtainMessage(12, handledData).sendToTarget();
                }else {
                    mHandler.obtainMessage(13, handledData).sendToTarget();
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean failure, String errorMsg) {
                mHandler.obtainMessage(13).sendToTarget();
            }
        });
    }

    /**
     * On success the server copy is stored and posted as 14; otherwise the locally stored copy, or
     * null if none, is posted as 15 for a server-reported failure or 18 for a transport failure.
     */
    public void fetchNoticeDetail(final String noticeCode) {
        RequestParamBuilder commonParams = RequestParamBuilder.create()
                .put("noticeCode", (Object) noticeCode);
        httpClient.post(SOSApplication.getAppContext(), AppConfig.getNoticeDetailUrl(), commonParams.build(), new RemoteResultHandler<Notice>() {
            @Override
            protected void onSuccess(RemoteResult<Notice> handledData, String data) {
                handleResult((RemoteResult) handledData, data);
            }

            protected void handleResult(RemoteResult<Notice> handledData, String data) {
                if (handledData.isSuccess()) {
                    Gson gson = new Gson();
                    Notice notice = handledData.getConvertedData();
                    // The id is overwritten with the requested code so the stored row's key
                    // matches the code the fallback lookups load by.
                    notice.noticeId = noticeCode;
                    getNoticeDao().insertOrReplaceInTx(new NoticeEntity[]{TemplateJsonUtil.toEntity(notice, NoticeEntity.class)});
                    notice.initHtmlContent(activity);
                    mHandler.obtainMessage(14, notice).sendToTarget();
                } else {
                    if (getNoticeDao().load(noticeCode) != null) {
                        Notice notice = TemplateJsonUtil.fromEntity(getNoticeDao().load(noticeCode), Notice.class);
                        notice.initHtmlContent(activity);
                        mHandler.obtainMessage(15, notice).sendToTarget();
                    } else {
                        mHandler.obtainMessage(15, null).sendToTarget();
                    }
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean failure, String errorMsg) {
                if (getNoticeDao().load(noticeCode) != null) {
                    Notice notice = TemplateJsonUtil.fromEntity(getNoticeDao().load(noticeCode), Notice.class);
                    notice.initHtmlContent(activity);
                    mHandler.obtainMessage(18, notice).sendToTarget();
                } else {
                    mHandler.obtainMessage(18, null).sendToTarget();
                }
            }
        });
    }

    public void deleteNoticeRemote(final String noticeCode) {
        RequestParamBuilder commonParams = RequestParamBuilder.create()
                .put("noticeCode", (Object) noticeCode);
        httpClient.post(SOSApplication.getAppContext(), AppConfig.getDeleteNoticeUrl(), commonParams.build(), new RemoteResultHandler<Object>() {
            @Override
            protected void onSuccess(RemoteResult<Object> handledData, String data) {
                handleResult((RemoteResult) handledData, data);
            }

            protected void handleResult(RemoteResult<Object> handledData, String data) {
                if (handledData.isSuccess()) {
                    // The local row is deleted only after the server confirms, so a failed request
                    // (17) leaves the cached notice in place; success posts 16.
                    getNoticeDao().deleteByKey(noticeCode);
                    mHandler.obtainMessage(16, handledData).sendToTarget();;
                } else {
                    mHandler.obtainMessage(17, handledData).sendToTarget();;
                }
            }
            @Override
            protected void onFailure(int statusCode, boolean failure, String errorMsg) {
                mHandler.obtainMessage(17).sendToTarget();;
            }
        });
    }

    /**
     * Success posts 18, a result field of "-3" posts 20, and any other server or transport failure
     * posts 19; here 18 carries no object, while fetchNoticeDetail's failure path posts 18 with a
     * notice or null.
     */
    public void sendRequest(RequestParams params) {
        httpClient.post(SOSApplication.getAppContext(), AppConfig.getSendRequestUrl(), params, new RemoteResultHandler<JsonElement>() {
            @Override
            protected void onSuccess(RemoteResult<JsonElement> handledData, String data) {
                handleResult((RemoteResult) handledData, data);
            }

            protected void handleResult(RemoteResult<JsonElement> handledData, String data) {
                if (handledData.isSuccess()) {
                    mHandler.obtainMessage(18).sendToTarget();
                }else {
                    if ("-3".equals(handledData.result)) {
                        mHandler.obtainMessage(20).sendToTarget();
                    } else {
                        mHandler.obtainMessage(19).sendToTarget();
                    }
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean failure, String errorMsg) {
                mHandler.obtainMessage(19).sendToTarget();
            }
        });
    }
}
