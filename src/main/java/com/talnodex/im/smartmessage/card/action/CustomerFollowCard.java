/*
 * Customer follow-up card that can be replied to from the message list. loadExt fills the target
 * id and both reply keys from the ext map, isReplyInfoComplete gates the reply buttons and dialog
 * in ReplyableCard, and replies go out through the CommentApiV1 target keyed by the target id.
 * Tapping the card opens the follow-up detail screen by that same target id.
 */
package com.talnodex.im.smartmessage.card.action;

import android.content.Context;
import android.content.Intent;

import com.talnodex.comment.repository.CommentApiV1;
import com.talnodex.comment.repository.CommentPresenter;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.db.entity.CommentEntity;
import com.talnodex.deprecated._customernew.activity.CustomerFollowDetailActivity;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.lib.common.utils.StringUtils;

import java.util.Map;

public class CustomerFollowCard extends ReplyableCard {
    String targetId;
    String replyCode;
    String replyCommentId;

    public CustomerFollowCard(CardRecord record) {
        super(record);
    }

    public CustomerFollowCard(IMCardEntity entity) {
        super(entity);
    }

    @Override public void onClick(Context context) {
        super.onClick(context);
        Intent intent = new Intent();
        // The id comes from the ext "id" entry read in loadExt, so it is null when that entry was
        // absent.
        CustomerFollowDetailActivity.startDetailById(context,targetId);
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

    /**
     * The follow-up id becomes the parent of the new comment, and the reply code and comment id
     * tie it to the comment being answered.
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
        return StringUtils.isNotEmpty(targetId) && StringUtils.isNotEmpty(replyCode)
            && StringUtils.isNotEmpty(replyCommentId);
    }

    @Override protected CommentPresenter createCommentTarget() {
        return new CommentApiV1(targetId);
    }

}
