package com.talnodex.comment.repository;

/**
 * Comment target for a project, sent as "id" on the v1 comment endpoints.
 */
public class ProjectCommentTarget extends CommentApiV1 {

    public ProjectCommentTarget(String projectId) {
        super(projectId);
    }
}
