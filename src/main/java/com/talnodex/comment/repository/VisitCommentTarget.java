package com.talnodex.comment.repository;

import com.talnodex.db.entity.CommentEntity;
import com.loopj.android.http.RequestParams;

/**
 * Comment target for a visit schedule, sent as "id" on the v1 comment endpoints; a submitted
 * comment also carries the visit's start and end time and its visit type.
 */
public class VisitCommentTarget extends CommentApiV1 {

    private long startTime;
    private long endTime;
    private int visitType;

    public VisitCommentTarget(String scheduleId, long startTime, long endTime, int visitType) {
        super(scheduleId);
        this.startTime = startTime;
        this.endTime = endTime;
        this.visitType = visitType;
    }

    @Override
    public RequestParams buildSubmitParams(CommentEntity entity) {
        RequestParams params = super.buildSubmitParams(entity);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("visitType", visitType);
        return params;
    }
}
