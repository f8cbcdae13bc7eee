/*
 * Project card that can be replied to from the message list. loadExt reads the target id and the
 * reply code and comment id from ext, and ReplyableCard uses isReplyInfoComplete to decide on the
 * reply buttons. Replies are posted through a ProjectCommentTarget keyed by the target id, and
 * tapping opens the project detail screen with the project id parsed as a long.
 */
package com.talnodex.im.smartmessage.card.action;

import android.content.Context;
import android.content.Intent;

import com.talnodex.comment.repository.CommentPresenter;
import com.talnodex.comment.repository.ProjectCommentTarget;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.db.entity.CommentEntity;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.lib.common.utils.StringUtils;
import com.talnodex.work.ui.activity.ProjectInfoDetailActivity;

import java.util.Map;

public class ProjectReplyCard extends ReplyableCard {

    String targetId;
    String replyCode;
    String replyCommentId;

    public ProjectReplyCard(CardRecord record) {
        super(record);
    }

    public ProjectReplyCard(IMCardEntity entity) {
        super(entity);
    }

    @Override protected void loadExt(IMCardEntity entity) {
        Map<String, Object> ext = entity.getContent().getExt();

        if (null != ext) {
            if (ext.containsKey("id")) {
                targetId = (String) ext.get("id");
            }

            if (ext.containsKey("replyCode")) {
                replyCode = (String) ext.get("replyCode");
            }

            if (ext.containsKey("replyCommentId")) {
                replyCommentId = (String) ext.get("replyCommentId");
            }
        }
    }

    @Override public void onClick(Context context) {
        super.onClick(context);

        Intent intent = new Intent();
        intent.setClass(context, ProjectInfoDetailActivity.class);
        // Unlike the other cards this reads the detail id from the entity itself, not its content;
        // it must parse as a long, and a missing or non-numeric id throws, is caught and printed,
        // and no screen opens.
        try {
            intent.putExtra("PARAM_PROJECTID", Long.parseLong(entity.getDetailId()));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override protected CommentPresenter createCommentTarget() {
        return new ProjectCommentTarget(targetId);
    }

    /**
     * Same comment shape as the approval and follow-up reply cards: the target id as parent plus
     * the two reply keys.
     */
    @Override protected CommentEntity buildCommentEntity(String text) {
        CommentEntity entity = new CommentEntity();
        entity.setParentId(targetId);
        entity.setReplyCode(replyCode);
        entity.setReplyCommentId(replyCommentId);
        entity.setDescribe(text);
        return entity;
    }

    @Override protected boolean isReplyInfoComplete() {
        return StringUtils.isNotEmpty(targetId) && StringUtils.isNotEmpty(replyCode) && StringUtils.isNotEmpty(replyCommentId);
    }
}
