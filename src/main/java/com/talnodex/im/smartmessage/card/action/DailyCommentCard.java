/*
 * Daily log card whose reply action posts a comment on the log itself rather than answering an
 * earlier comment. Its only reply value is the content detail id, used both as the comment parent
 * and for the CommentCodeApi target. It overrides the three label hooks so the base class shows
 * its pinglun, yipinglun and lijipinglun strings instead of the base labels, and tapping the card
 * opens the log detail screen.
 */
package com.talnodex.im.smartmessage.card.action;

import android.content.Context;
import android.content.Intent;

import com.talnodex.StringResources;
import com.talnodex.comment.repository.CommentCodeApi;
import com.talnodex.comment.repository.CommentPresenter;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.db.entity.CommentEntity;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.lib.common.utils.StringUtils;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.daily.DailyDetailActivity;

public class DailyCommentCard extends ReplyableCard {

    String detailId;

    public DailyCommentCard(CardRecord record) {
        super(record);
    }

    public DailyCommentCard(IMCardEntity entity) {
        super(entity);
    }

    @Override public void onClick(Context context) {
        super.onClick(context);

        Intent intent = new Intent();
        intent.setClass(context, DailyDetailActivity.class);
        intent.putExtra("logType", "logDetail");
        intent.putExtra("detailId", entity.getContent().getDetailId());
        intent.putExtra("isShowNextOrPre", false);
        context.startActivity(intent);
    }

    @Override protected void loadExt(IMCardEntity entity) {
        // No ext map is read here; the content detail id alone decides whether the comment buttons
        // are shown.
        detailId = entity.getContent().getDetailId();
    }

    @Override protected CommentEntity buildCommentEntity(String text) {
        // No reply code or reply comment id is set, so the comment is not tied to any earlier
        // comment.
        CommentEntity entity = new CommentEntity();
        entity.setParentId(detailId);
        entity.setDescribe(text);
        return entity;
    }

    @Override protected boolean isReplyInfoComplete() {
        return StringUtils.isNotEmpty(detailId);
    }

    @Override protected CommentPresenter createCommentTarget() {
        return new CommentCodeApi(detailId);
    }

    @Override protected String getReplyText() {
        return StringResources.getString(R.string.pinglun);
    }

    @Override protected String getRepliedText() {
        return StringResources.getString(R.string.yipinglun);
    }

    @Override protected String getReplyNowText() {
        return StringResources.getString(R.string.lijipinglun);
    }
}
