/*
 * Loads, checks, marks read and deletes group notices. It combines HTTP calls made through the
 * application's shared client with a local GroupNoticeDao cache, and reports to three optional
 * views supplied through the setters. loadRecentNotice fetches notices, orders them by descending
 * updateon, drops entries with state "1", and shows the first one not cached as read, saving it to
 * the cache; when there is none, it shows the latest cached notice instead. checkNoticeState
 * answers from the cache when the notice is there and asks the server otherwise. markNoticeRead
 * and deleteNotice change the cache only after a successful reply, and a delete also posts a
 * GroupRefreshEvent on the default EventBus.
 */
package com.talnodex.im.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.db.dao.GroupNoticeDao;
import com.talnodex.im.model.event.GroupRefreshEvent;
import com.talnodex.im.model.entity.GroupNoticeState;
import com.talnodex.im.view.GroupNoticeView;
import com.talnodex.im.view.NoticeView;
import com.talnodex.im.view.RecentNoticeView;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.log.Logger;
import com.talnodex.user.data.entity.GroupNotice;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import de.greenrobot.event.EventBus;

public class GroupNoticePresenter {

    private Context context;
    /**
     * One DAO instance is shared by the request callbacks; only the local fallback in
     * loadRecentNotice creates its own.
     */
    private GroupNoticeDao noticeDao;

    /**
     * Handle of the latest recent-notice request, kept so a new load can cancel one that is still
     * running.
     */
    private RequestHandle recentRequest;
    /**
     * Handle of the latest delete request, cancelled the same way when another delete starts.
     */
    private RequestHandle deleteRequest;

    // 公告视图
    private GroupNoticeView groupNoticeView;
    // 最近公告视图
    private RecentNoticeView recentNoticeView;
    /**
     * Receives only delete results; the other two views get read-state and recent-notice results.
     */
    private NoticeView noticeView;

    public GroupNoticePresenter(Context context) {
        this.context = context;

        initNoticeDao();
    }

    private void initNoticeDao() {
        noticeDao = new GroupNoticeDao();
    }

    public void setGroupNoticeView(GroupNoticeView groupNoticeView) {
        this.groupNoticeView = groupNoticeView;
    }

    public void setRecentNoticeView(RecentNoticeView recentNoticeView) {
        this.recentNoticeView = recentNoticeView;
    }

    public void setNoticeView(NoticeView noticeView) {
        this.noticeView = noticeView;
    }

    /**
     * 加载群组最新的一条有效公告
     */
    public void loadRecentNotice(final String groupCode) {
        // A second call while the first request is still running cancels the first, so only the
        // newest load is meant to report.
        if (recentRequest != null && !recentRequest.isCancelled()) {
            recentRequest.cancel(true);
        }

        // The paging and filter values are fixed; only the group code varies between calls.
        RequestParams params = RequestParamBuilder.create()
                                                  .put("pageSize", (Object) String.valueOf(20))
                                                  .put("time", (Object) String.valueOf(0))
                                                  .put("handStyle", (Object) String.valueOf(1))
                                                  .put("type", (Object) String.valueOf(0))
                                                  .put("code", (Object) groupCode)
                                                  .build();
        recentRequest =
                SOSApplication.getInstance().getHttpClient().post(context, AppConfig.getRecentGroupNoticeUrl(), params, new RemoteResultHandler<List<GroupNotice>>() {

                    @Override
                    protected void onSuccess(RemoteResult<List<GroupNotice>> data, String rawJsonResponse) {
                        handleResult(data, rawJsonResponse);
                    }

                    protected void handleResult(RemoteResult<List<GroupNotice>> result, String rawJsonResponse) {
                        boolean findUnReadLastNotice = false;

                        if (result.isSuccess()) {
                            List<GroupNotice> notices = result.getConvertedData();
                            // Assumes a successful reply always carries a list; an empty list goes
                            // straight to the local fallback.
                            if (notices.size() > 0) {
                                // Sorting first makes the loop below meet the newest notices
                                // first.
                                Collections.sort(notices, updateTimeComparator);

                                List<GroupNotice> validNoticeList = new ArrayList<>();
                                for (GroupNotice notice : notices) {
                                    // 剔除删除的公告
                                    if (!TextUtils.equals("1", notice.state)) {
                                        validNoticeList.add(notice);
                                    }
                                }

                                if (validNoticeList.size() > 0) {
                                    // Example: valid notices [N3 cached as read, N2 not cached,
                                    // N1]. N3 is skipped, N2 is saved and shown, and the loop
                                    // stops, so N1 is never checked.
                                    for (GroupNotice notice : validNoticeList) {
                                        GroupNotice cacheNotice = noticeDao.getNotice(notice.code);
                                        if (cacheNotice != null && cacheNotice.isRead()) {
                                            continue;
                                        }

                                        Logger.info("GroupNoticePresenter", "loadRecentGroupNotice-->>remote notice:" + cacheNotice);
                                        // 缓存并刷新列表
                                        findUnReadLastNotice = true;
                                        // Saved before showing, so a later checkNoticeState for
                                        // this notice finds it in the cache instead of calling the
                                        // server.
                                        noticeDao.saveNotice(notice, groupCode);

                                        // Called on the HTTP callback's thread without a null
                                        // check on the view.
                                        recentNoticeView.showRecentNotice(notice);
                                        break;
                                    }
                                }
                            }
                        }

                        // Falls back to the newest cached notice when nothing unread is found.
                        // A result that is not a success also falls back to the cached notice.
                        if (!findUnReadLastNotice) {
                            loadLocalNotice();
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean rawResponse, String rawJsonResponse) {
                        // A failed request takes the same path as a reply with no unread notice.
                        loadLocalNotice();
                    }

                    private void loadLocalNotice() {
                        ThreadPools.getCachedPool().execute(new Runnable() {

                            @Override
                            public void run() {
                                // Uses a new DAO on the pool thread. Whatever it returns for the
                                // group, including no notice, is passed to the view unchanged.
                                GroupNotice localNotice = new GroupNoticeDao().getLatestNotice(groupCode);

                                Logger.info("GroupNoticePresenter", "loadRecentGroupNotice-->>local notice:" + localNotice);

                                if (recentNoticeView != null) {
                                    recentNoticeView.showRecentNotice(localNotice);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 检测公告阅读状态
     */
    public void checkNoticeState(String noticeCode, String groupCode) {
        // Reads the cache on the caller's thread before any network call.
        GroupNotice readState = noticeDao.getNotice(noticeCode);
        // A cached copy settles the read state on its own; only a notice missing from the cache
        // triggers the server request.
        if (readState != null) {
            if (readState.isRead()) {
                groupNoticeView.onReadStateLoaded(true);
            } else {
                groupNoticeView.onReadStateLoaded(false);
            }
        } else {
            fetchNoticeState(noticeCode, groupCode);
        }
    }

    private void fetchNoticeState(String noticeCode, String groupCode) {
        // A null or empty code is replaced by the user id, an underscore and the current time in
        // milliseconds, for example "u1_123".
        if (noticeCode == null || noticeCode.length() == 0) {
            noticeCode = UserInfo.getUserInfo().getUid() + "_" + System.currentTimeMillis();
        }

        RequestParams params = RequestParamBuilder.create()
                                                  .put("groupCode", (Object) groupCode)
                                                  .put("noticeCode", (Object) noticeCode)
                                                  .build();
        SOSApplication.getInstance().getHttpClient().post(context, AppConfig.getGroupNoticeStateUrl(), params, new RemoteResultHandler<GroupNoticeState>() {

            @Override
            protected void onSuccess(RemoteResult<GroupNoticeState> data, String rawJsonResponse) {
                handleResult(data, rawJsonResponse);
            }

            protected void handleResult(RemoteResult<GroupNoticeState> result, String rawJsonResponse) {
                if (result.isSuccess()) {
                    GroupNoticeState state = result.getConvertedData();
                    // A deleted notice is reported through onNoticeDeleted alone; no read state is
                    // sent for it.
                    if (state.isDelete()) {
                        groupNoticeView.onNoticeDeleted(true);
                    } else {
                        updateReadState(state.isRead());
                    }

                } else {
                    // A non-success reply is reported as unread rather than as an error.
                    updateReadState(false);
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean rawResponse, String rawJsonResponse) {
                updateReadState(false);
            }

            // Sends only true or false to onReadStateLoaded, and does nothing when the view is
            // unset.
            private void updateReadState(boolean readState) {
                if (groupNoticeView != null) {
                    if (readState) {
                        groupNoticeView.onReadStateLoaded(true);
                    } else {
                        groupNoticeView.onReadStateLoaded(false);
                    }
                }
            }
        });
    }

    /**
     * 标记公告已读状态
     */
    public void markNoticeRead(String noticeCode, final String groupCode) {
        // Uses the same substitute code as fetchNoticeState when no code is given, so the cache
        // lookup below uses that generated key.
        if (noticeCode == null || noticeCode.length() == 0) {
            noticeCode = UserInfo.getUserInfo().getUid() + "_" + System.currentTimeMillis();
        }

        RequestParams params = RequestParamBuilder.create()
                                                  .put("groupCode", (Object) groupCode)
                                                  .put("state", 1)
                                                  .put("noticeCode", (Object) noticeCode)
                                                  .build();

        // A final copy is needed because noticeCode may be reassigned above and the anonymous
        // handler can only capture final locals.
        final String code = noticeCode;
        SOSApplication.getInstance().getHttpClient().post(context, AppConfig.getMarkGroupNoticeReadUrl(), params, new RemoteResultHandler<JsonElement>() {

            @Override
            protected void onSuccess(RemoteResult<JsonElement> data, String rawJsonResponse) {
                handleResult(data, rawJsonResponse);
            }

            protected void handleResult(RemoteResult<JsonElement> result, String rawJsonResponse) {

                // Only an isSuccess reply sets the cached copy to readState "1" and reports success.
                if (!result.isSuccess()) {
                    if (groupNoticeView != null) {
                        groupNoticeView.onMarkReadFailed();
                    }
                    return;
                }
                // Only a notice already in the cache is updated; a successful mark for an uncached
                // notice changes nothing locally but still reports success.
                GroupNotice localNotice = noticeDao.getNotice(code);
                if (localNotice != null) {
                    localNotice.readState = "1";
                    // Re-saved with the group code so the entry stays tied to its group.
                    noticeDao.saveNotice(localNotice, groupCode);
                }

                if (groupNoticeView != null) {
                    groupNoticeView.onMarkReadSuccess();
                }

            }

            @Override
            protected void onFailure(int statusCode, boolean rawResponse, String rawJsonResponse) {
                if (groupNoticeView != null) {
                    groupNoticeView.onMarkReadFailed();
                }
            }
        });
    }

    /**
     * 更新时间的比较器
     */
    private Comparator<GroupNotice> updateTimeComparator = new Comparator<GroupNotice>() {
        @Override
        public int compare(GroupNotice lhs, GroupNotice rhs) {
            return compareByUpdateTime(lhs, rhs);
        }

        public int compareByUpdateTime(GroupNotice lhs, GroupNotice rhs) {
            // Swapping the operands reverses natural order, so the notice with the greatest
            // updateon sorts first; a null updateon would throw here.
            return rhs.updateon.compareTo(lhs.updateon);
        }
    };

    /**
     * 删除公告
     */
    public void deleteNotice(final String code, final String groupCode) {

        // Cancels a delete that is still pending before sending the new one.
        if (deleteRequest != null && !deleteRequest.isCancelled()) {
            deleteRequest.cancel(true);
        }
        RequestParams params = RequestParamBuilder.create()
                                                  .put("groupCode", (Object) groupCode)
                                                  .put("code", (Object) code)
                                                  .build();
        deleteRequest = SOSApplication.getInstance().getHttpClient().post(context, AppConfig.getDeleteGroupNoticeUrl(), params, new RemoteResultHandler<JsonElement>() {

            @Override
            protected void onSuccess(RemoteResult<JsonElement> data, String rawJsonResponse) {
                handleResult(data, rawJsonResponse);
            }

            protected void handleResult(RemoteResult<JsonElement> result, String rawJsonResponse) {

                if (result.isSuccess()) {
                    // 删除本地公告信息、并刷新群组聊天界面
                    noticeDao.deleteNotice(code);
                    publishRefreshEvent();

                    // Only a success both changes the cache and reports true; a non-success reply
                    // and a network failure both report false.
                    if (noticeView != null) {
                        noticeView.onDeleteResult(true);
                    }
                } else {
                    if (noticeView != null) {
                        noticeView.onDeleteResult(false);
                    }
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean rawResponse, String rawJsonResponse) {
                if (noticeView != null) {
                    noticeView.onDeleteResult(false);
                }
            }

            private void publishRefreshEvent() {
                GroupRefreshEvent refreshEvent = new GroupRefreshEvent();
                // The event carries type 3 and the group code.
                refreshEvent.setType(3);
                refreshEvent.setGroupCode(groupCode);

                EventBus.getDefault().post(refreshEvent);
            }
        });
    }

}
