/*
 * Approval card that can be answered from the message list. ReplyableCard calls loadExt while
 * building content to pull the target id, reply code and reply comment id out of the content ext
 * map, then uses isReplyInfoComplete to decide whether the reply buttons are set up. A reply is
 * turned into a comment by buildCommentEntity and posted to the CommentApiV2 target keyed by the
 * target id, while tapping the card itself opens the approval detail screen.
 */
package com.talnodex.im.smartmessage.card.action;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talnodex.comment.repository.CommentApiV2;
import com.talnodex.comment.repository.CommentPresenter;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.db.entity.CommentEntity;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.lib.common.utils.StringUtils;
import com.talnodex.userdefined.approve.ApprovesDetailActivity;

import java.util.Map;

public class ApproveReplyCard extends ReplyableCard {

    String targetId;
    String replyCode;
    String replyCommentId;

    public ApproveReplyCard(CardRecord record) {
        super(record);
    }

    public ApproveReplyCard(IMCardEntity entity) {
        super(entity);
    }

    /**
     * Each key is read only when present, so an absent key leaves its field null and makes
     * isReplyInfoComplete false; values are cast to String, so a non-string value throws
     * ClassCastException.
     */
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

        if (!TextUtils.isEmpty(entity.getContent().getDetailId())) {
            Intent intent = new Intent();
            intent.setClass(context, ApprovesDetailActivity.class);
            intent.putExtra("detailId", entity.getContent().getDetailId());
            context.startActivity(intent);
        }
    }

    @Override protected CommentPresenter createCommentTarget() {
        return new CommentApiV2(targetId);
    }

    /**
     * All three values must be non-empty, otherwise the base class leaves the buttons unchanged
     * and the reply dialog shows the shujucuowu toast.
     */
    @Override protected boolean isReplyInfoComplete() {
        return StringUtils.isNotEmpty(targetId) && StringUtils.isNotEmpty(replyCode) && StringUtils.isNotEmpty(replyCommentId);
    }

    @Override protected CommentEntity buildCommentEntity(String text) {
        CommentEntity entity = new CommentEntity();
        entity.setParentId(targetId);
        entity.setReplyCode(replyCode);
        entity.setReplyCommentId(replyCommentId);
        entity.setDescribe(text);
        return entity;
    }
}
