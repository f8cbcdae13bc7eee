/*
 * Implements the comment repository over one CommentPresenter, which supplies URLs, parameters and
 * the (type, targetId) key. loadComments reports the locally stored list first, then posts a list
 * request whose handler stores the result locally, sorts it by time and keeps it in
 * cachedComments. refreshComments posts the same request but only updates cachedComments. Both
 * read cachedComments through getLastTime to choose the time parameter. Drafts go through
 * DraftLocalStore under the same key, and deletion runs a synchronous request inside an RxJava
 * Observable.
 */
package com.talnodex.comment.repository;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.comment.CommentCallback;
import com.talnodex.comment.entity.CommentListResult;
import com.talnodex.db.dao.CommentLocalStore;
import com.talnodex.db.dao.DraftLocalStore;
import com.talnodex.db.entity.CommentDraft;
import com.talnodex.db.entity.CommentEntity;
import com.talnodex.http.HttpClient;
import com.talnodex.im.utils.BackgroundTask;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CommentRepositoryImpl implements CommentContract {

    /**
     * May be null: load, refresh, submit and delete then fail and loadDraft reports no draft
     * context, all without sending a request.
     */
    private final CommentPresenter commentApi;
    private final AsyncHttpClient httpClient;
    private final CommentLocalStore localStore;
    private final DraftLocalStore draftStore;
    /**
     * Latest successful server list, sorted oldest first; null until a load or refresh succeeds,
     * and never filled from the local store.
     */
    private List<CommentEntity> cachedComments;
    private CommentCallback commentListener;

    public CommentRepositoryImpl(CommentPresenter commentRequest, CommentCallback commentListener) {
        this.commentApi = commentRequest;
        this.httpClient = SOSApplication.getInstance().getHttpClient();
        this.localStore = new CommentLocalStore();
        this.draftStore = new DraftLocalStore();
        this.commentListener = commentListener;
    }

    @Override
    public void loadComments(final PageCallback callback) {
        if (commentApi == null) {
            callback.onLoadFailed();
            return;
        }
        //加载缓存
        List<CommentEntity> cachedList = getCachedList();
        // The local list is delivered synchronously before the request is posted, so callers see
        // stored data first; it does not set cachedComments.
        callback.onCachedPage(cachedList.size(), cachedList);
        //从网络拉去
        RequestParams params = commentApi.buildListParams(10, getLastTime());
        httpClient.post(commentApi.getListUrl(), params, new LoadPageHandler(callback));
    }

    @Override
    public void refreshComments(final RefreshCallback callback) {
        if (commentApi == null) {
            callback.onRefreshFailed();
            return;
        }
        // Sends the same list request as loadComments, but its handler does not write the local
        // store.
        RequestParams params = commentApi.buildListParams(10, getLastTime());
        httpClient.post(commentApi.getListUrl(), params, new RefreshHandler(callback));
    }

    /**
     * onCommentAdded runs in doInBackground. The post is sent from onPostExecute, so it always
     * follows the listener.
     */
    @Override
    public void submitComment(final CommentEntity entity, final DataCallback<String> callback) {
        if (commentApi != null) {
            new BackgroundTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... voids) {
                    if (commentListener != null)
                        commentListener.onCommentAdded(entity);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    HttpClient.post(commentApi.getSubmitUrl(), commentApi.buildSubmitParams(entity), new PostHandler(callback));
                }
            }.execute();

        } else {
            // Without an API the failure is reported at once with code -1, and the listener is not
            // notified.
            callback.onFailure(-1, "提交失败");
        }
    }

    @Override
    public void cancelRequests(Context context) {
        // Cancels every request this client made for the given context, interrupting running ones.
        httpClient.cancelRequests(context, true);
    }


    @Override
    public void loadDraft(LocalDraftCallback callback) {
        if (commentApi == null) {
            callback.onNoDraftContext();
            return;
        }
        CommentDraft draft = draftStore.find(commentApi.getType(), commentApi.getTargetId());
        if (draft != null) {
            callback.onDraftLoaded(draft);
        } else {
            callback.onDraftMissing();
        }
    }

    @Override
    public void saveDraft(CommentDraft draft) {
        // Stamps the draft with the current target id and type so loadDraft and clearDrafts find
        // it under the same key; without an API the draft is saved as given.
        if(draft != null && commentApi != null){
            draft.setParentId(commentApi.getTargetId());
            draft.setType(commentApi.getType());
        }
        draftStore.save(draft);
    }

    @Override
    public void clearDrafts() {
        if(commentApi != null){
            draftStore.deleteDrafts(Integer.valueOf(commentApi.getType()), commentApi.getTargetId());
        }
    }

    private long getLastTime() {
        // Because the list is sorted ascending, index 0 holds the smallest time: for times 300,
        // 100, 200 this returns 100. An empty or missing list gives 0, which drops the time
        // parameter.
        if (cachedComments != null && cachedComments.size() > 0) {
            return cachedComments.get(0).getTime();
        }
        return 0;
    }

    private List<CommentEntity> getCachedList() {
        // Loads and saves are keyed by the API's type and target id; both need a non-null
        // commentApi, which loadComments checks before either can run.
        return localStore.load(commentApi.getType(), commentApi.getTargetId());
    }

    private void cacheList(List<CommentEntity> list) {
        localStore.save(commentApi.getType(), commentApi.getTargetId(), list);
    }

    private class PostHandler extends RemoteResultHandler<String> {

        private DataCallback<String> callback;

        PostHandler(DataCallback<String> callback) {
            this.callback = callback;
        }

        @Override
        protected void onFailure(int failureCode, boolean netWorkWrong, String desc) {
            if (callback != null) {
                callback.onFailure(failureCode, desc);
            }
        }

        @Override
        protected void onSuccess(RemoteResult<String> result, String desc) {
            // A transport success can still be a server rejection. On success the new comment id
            // is read from the commentId field of the JSON data; otherwise onFailure gets code 200
            // with the server description or a fixed fallback message.
            if (result.isSuccess()) {
                if (callback != null) {
                    JsonObject jsonObject = (JsonObject) result.getJsonData();
                    callback.onSuccess(jsonObject.get("commentId").getAsString());
                }
            } else {
                if (callback != null) {
                    callback.onFailure(200, TextUtils.isEmpty(result.getDesc()) ? "提交失败" : result.getDesc());
                }
            }
        }


    }

    private class RefreshHandler extends RemoteResultHandler<CommentListResult> {
        private RefreshCallback callback;

        private RefreshHandler(RefreshCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onFailure(int failureCode, boolean netWorkWrong, String desc) {
            if (callback != null) {
                callback.onRefreshFailed();
            }
        }

        @Override
        protected void onSuccess(RemoteResult<CommentListResult> result, String desc) {
            handleRefreshResult(result, desc);
        }

        protected void handleRefreshResult(RemoteResult<CommentListResult> result, String desc) {
            CommentListResult commentListResult = result.getConvertedData();
            // A failed result or missing data both end in onRefreshFailed; on success the detail
            // list replaces cachedComments and is sorted in place.
            if (result.isSuccess() && commentListResult != null) {
                cachedComments = commentListResult.getDetail();
                Collections.sort(cachedComments, timeComparator);
                if (callback != null) {
                    callback.onRefreshed(commentListResult.getTotal(), cachedComments);
                }
            } else {
                if (callback != null) {
                    callback.onRefreshFailed();
                }
            }
        }
    }

    private class LoadPageHandler extends RemoteResultHandler<CommentListResult> {
        private PageCallback callback;

        LoadPageHandler(PageCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onFailure(int failureCode, boolean netWorkWrong, String desc) {
            if (callback != null) {
                callback.onLoadFailed();
            }
        }

        @Override
        protected void onSuccess(RemoteResult<CommentListResult> result, String desc) {
            handleLoadResult(result, desc);
        }

        protected void handleLoadResult(RemoteResult<CommentListResult> result, String desc) {
            CommentListResult commentListResult = result.getConvertedData();
            if (result.isSuccess() && commentListResult != null) {
                try {
                    // Writing the local store is best-effort: an exception there is printed, and
                    // the remote page is still delivered.
                    cacheList(commentListResult.getDetail());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cachedComments = commentListResult.getDetail();
                // Sorted ascending so getLastTime reads the earliest time at index 0.
                Collections.sort(cachedComments, timeComparator);
                if (callback != null) {
                    callback.onRemotePage(commentListResult.getTotal(), cachedComments);
                }
            } else {
                if (callback != null) {
                    callback.onLoadFailed();
                }
            }
        }
    }


    /**
     * Orders comments by ascending time; Long.compare avoids the overflow that subtracting two
     * long times and narrowing to int could cause.
     */
    private Comparator<CommentEntity> timeComparator = new Comparator<CommentEntity>() {
        @Override
        public int compare(CommentEntity o1, CommentEntity o2) {
            return compareByTime(o1, o2);
        }

        public int compareByTime(CommentEntity o1, CommentEntity o2) {
            return Long.compare(o1.getTime(), o2.getTime());
        }
    };

    @Override
    public Observable<JsonElement> deleteComment(final CommentEntity entity) {
        // The request runs synchronously on whichever thread subscribes, unless a scheduler is
        // applied, and nothing is sent before subscription.
        return Observable.create((ObservableOnSubscribe<JsonElement>) emitter -> {
            if (commentApi == null) {
                emitter.onError(new IllegalStateException("删除失败"));
                return;
            }
            ResultHolder<JsonElement> holder = SOSApplication.getInstance().getSyncHttpClient()
                    .postSync(commentApi.getDeleteUrl(), commentApi.buildDeleteParams(entity),
                            JsonElement.class);
            // On success the raw response message is parsed and emitted once, then the stream
            // completes. A null holder or unsuccessful result becomes an IllegalStateException
            // carrying the server description or a fixed fallback.
            if (holder != null && holder.data != null && holder.data.isSuccess()) {
                emitter.onNext(new JsonParser().parse(holder.message));
                emitter.onComplete();
            } else {
                String desc = (holder != null && holder.data != null) ? holder.data.getDesc() : "删除失败";
                emitter.onError(new IllegalStateException(desc));
            }
        });
    }
}
