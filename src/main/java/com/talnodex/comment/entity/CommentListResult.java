package com.talnodex.comment.entity;

import com.talnodex.db.entity.CommentEntity;

import java.util.List;

/**
 * One page of comments of a target and the target's comment count.
 */
public class CommentListResult {

    private int total;
    private List<CommentEntity> detail;

    public int getTotal() {
        return total;
    }

    public List<CommentEntity> getDetail() {
        return detail;
    }
}
