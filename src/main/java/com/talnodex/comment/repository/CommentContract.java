/*
 * Repository contract for a comment thread: paged and refreshed loading, submission, deletion as
 * an Observable, request cancellation and per-thread drafts, with results delivered through the
 * nested callbacks.
 */
package com.talnodex.comment.repository;

import android.content.Context;

import com.google.gson.JsonElement;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.db.entity.CommentDraft;
import com.talnodex.db.entity.CommentEntity;

import java.util.List;

public interface CommentContract {

    /**
     * In the repository, loading can report twice: a cached page first, then either a remote page
     * or a failure.
     */
    interface PageCallback {
        void onCachedPage(int total, List<CommentEntity> comments);

        void onRemotePage(int total, List<CommentEntity> comments);

        void onLoadFailed();
    }

    /**
     * Refresh reports once, with either the new server list and total or a failure.
     */
    interface RefreshCallback {
        void onRefreshed(int total, List<CommentEntity> comments);

        void onRefreshFailed();
    }

    /**
     * Draft lookups end in exactly one of three outcomes: found, absent, or no comment target
     * configured.
     */
    interface LocalDraftCallback {
        void onDraftLoaded(CommentDraft draft);

        void onDraftMissing();

        void onNoDraftContext();
    }

    /**
     * 加载评论
     */
    void loadComments(PageCallback callback);

    /**
     * 刷新评论
     */
    void refreshComments(RefreshCallback callback);

    /**
     * 提交评论
     */
    void submitComment(CommentEntity target, DataCallback<String> callback);

    /**
     * 取消请求
     */
    void cancelRequests(Context context);

    /**
     * 加载草稿
     */
    void loadDraft(LocalDraftCallback callback);

    /**
     * 保存草稿
     */
    void saveDraft(CommentDraft commentDraft);

    /**
     * 清除草稿
     */
    void clearDrafts();

    /**
     * 删除评论
     */
    io.reactivex.Observable<JsonElement> deleteComment(CommentEntity entity);
}
