/*
 * Daily log card that answers an existing comment on a log. loadExt reads the log code and the
 * replied-to comment's code and id from ext, and ReplyableCard shows the reply buttons only when
 * all three are present. The reply is posted through the CommentCodeApi target keyed by the log
 * code, while tapping the card opens the log detail screen using the content detail id rather than
 * the ext code.
 */
package com.talnodex.im.smartmessage.card.action;

import android.content.Context;
import android.content.Intent;

import com.talnodex.comment.repository.CommentCodeApi;
import com.talnodex.comment.repository.CommentPresenter;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.db.entity.CommentEntity;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.lib.common.utils.StringUtils;
import com.talnodex.userdefined.daily.DailyDetailActivity;

import java.util.Map;

public class DailyReplyCard extends ReplyableCard {

    String code;
    String replyCode;
    String replyCommentId;

    public DailyReplyCard(CardRecord record) {
        super(record);
    }

    public DailyReplyCard(IMCardEntity entity) {
        super(entity);
    }

    @Override public void onClick(Context context) {
        super.onClick(context);

        Intent intent = new Intent();
        intent.setClass(context, DailyDetailActivity.class);
        // These extras match DailyCommentCard, so both card types open the detail screen in the
        // same mode.
        intent.putExtra("logType", "logDetail");
        intent.putExtra("detailId", entity.getContent().getDetailId());
        intent.putExtra("isShowNextOrPre", false);
        context.startActivity(intent);
    }

    @Override protected void loadExt(IMCardEntity entity) {
        Map<String, Object> ext = entity.getContent().getExt();

        if (null != ext) {
            if (ext.containsKey("code")) {
                code = (String) ext.get("code");
            }

            if (ext.containsKey("replyCode")) {
                replyCode = (String) ext.get("replyCode");
            }

            if (ext.containsKey("replyCommentId")) {
                replyCommentId = (String) ext.get("replyCommentId");
            }
        }
    }

    @Override protected CommentEntity buildCommentEntity(String text) {
        CommentEntity entity = new CommentEntity();
        // The ext "code" value is the comment parent, while navigation uses the content detail id;
        // the two come from different fields.
        entity.setParentId(code);
        entity.setReplyCode(replyCode);
        entity.setReplyCommentId(replyCommentId);
        entity.setDescribe(text);
        return entity;
    }

    @Override protected boolean isReplyInfoComplete() {
        return StringUtils.isNotEmpty(code) && StringUtils.isNotEmpty(replyCode) && StringUtils.isNotEmpty(replyCommentId);
    }

    @Override protected CommentPresenter createCommentTarget() {
        return new CommentCodeApi(code);
    }
}
