package com.talnodex.comment.repository;

import com.talnodex.db.entity.CommentEntity;
import com.loopj.android.http.RequestParams;

/**
 * The comment endpoints and request parameters of one comment target (a daily log, a visit, a
 * follow record, ...); the type and target id also key the local comments and drafts.
 */
public interface CommentPresenter {

    String getListUrl();

    String getSubmitUrl();

    String getDeleteUrl();

    /**
     * A lastTime of 0 asks for the first page.
     */
    RequestParams buildListParams(int pageSize, long lastTime);

    RequestParams buildSubmitParams(CommentEntity entity);

    RequestParams buildDeleteParams(CommentEntity entity);

    String getTargetId();

    int getType();
}
