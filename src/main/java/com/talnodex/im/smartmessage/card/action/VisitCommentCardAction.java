/*
 * Runs a visit card that users can comment on. loadExt copies the ext map into a schedule id,
 * schedule mode, comment parent id, visit type and start and end times. onClick opens the schedule
 * using those values. The ReplyableCard hooks build a CommentEntity and a VisitCommentTarget aimed
 * at parentId, and allow a reply only when parentId is present.
 */
package com.talnodex.im.smartmessage.card.action;

import android.content.Context;

import com.talnodex.StringResources;
import com.talnodex.comment.repository.CommentPresenter;
import com.talnodex.comment.repository.VisitCommentTarget;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.db.entity.CommentEntity;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.lib.common.utils.StringUtils;
import com.talnodex.mgm.R;
import com.talnodex.visit.ScheduleIdUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitCommentCardAction extends ReplyableCard {

    String scheduleId;
    String parentId;//评论目标
    int scheduleMode;
    private int visitType;
    private long startTime;
    private long endTime;

    @Override
    protected void loadExt(IMCardEntity entity) {
        // Ext values are cast to String before parsing, so a value stored as another type throws
        // ClassCastException, and a non-numeric string throws NumberFormatException.
        Map<String, Object> ext = (Map<String, Object>) entity.getContent().getExt();
        if (ext != null) {
            if (ext.containsKey("visitType")) {
                visitType = Integer.valueOf((String) ext.get("visitType"));
            }
            // The presence of exeScheduleId picks that id with mode 1; otherwise scheduleId is
            // used with mode 0, and it may be null.
            if (ext.containsKey("exeScheduleId")) {
                scheduleId = (String) ext.get("exeScheduleId");
                scheduleMode = 1;
            } else {
                scheduleId = (String) ext.get("scheduleId");
                scheduleMode = 0;
            }
            // parentId depends on visitType, not on which key is present, and visitType stays 0
            // when its key is missing. For example, ext {visitType:"2", scheduleId:"a"} gives
            // scheduleId "a", mode 0 and a null parentId, so replies are blocked.
            if (visitType == 0) {
                parentId = (String) ext.get("scheduleId");
            } else {
                parentId = (String) ext.get("exeScheduleId");
            }
            if (ext.containsKey("startTime")) {
                startTime = Long.valueOf((String) ext.get("startTime"));
            }
            if (ext.containsKey("endTime")) {
                endTime = Long.valueOf((String) ext.get("endTime"));
            }
        }
    }

    public VisitCommentCardAction(CardRecord cardRecord) {
        super(cardRecord);
    }

    public VisitCommentCardAction(IMCardEntity IMCardEntity) {
        super(IMCardEntity);
    }


    @Override
    public void onClick(Context context) {
        super.onClick(context);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cardCode", entity.getCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {

            // A missing startTime or endTime is still sent, as 0: putOpt skips only nulls, and a
            // boxed long is never null.
            jsonObject.putOpt("startTime", startTime);
            jsonObject.putOpt("endTime", endTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ScheduleIdUtil.openSchedule(context, scheduleId, scheduleMode, jsonObject.toString());
    }


    @Override
    protected CommentEntity buildCommentEntity(String input) {
        CommentEntity commentEntity = new CommentEntity();
        // The comment hangs off parentId, so it lands on whichever schedule id loadExt picked from
        // visitType.
        commentEntity.setParentId(parentId);
        commentEntity.setDescribe(input);
        return commentEntity;
    }

    @Override
    protected CommentPresenter createCommentTarget() {
        return new VisitCommentTarget(parentId, startTime, endTime,visitType);
    }

    @Override
    protected boolean isReplyInfoComplete() {
        // This gate is what stops the reply flow when loadExt found no parent id, for example a
        // non-zero visitType with no exeScheduleId in ext.
        return StringUtils.isNotEmpty(parentId);
    }


    @Override
    protected String getReplyText() {
        return StringResources.getString(R.string.pinglun);

    }

    @Override
    protected String getRepliedText() {
        return StringResources.getString(com.talnodex.mgm.R.string.yipinglun);
    }

    @Override
    protected String getReplyNowText() {
        return StringResources.getString(com.talnodex.mgm.R.string.lijipinglun);
    }
}
