package com.talnodex.comment;

import com.talnodex.db.entity.CommentEntity;

/**
 * Told of a comment the user has just sent, so the page can show it at once.
 */
public interface CommentCallback {

    void onCommentAdded(CommentEntity commentEntity);
}
