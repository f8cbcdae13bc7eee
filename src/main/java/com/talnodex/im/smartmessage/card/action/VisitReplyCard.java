/*
 * Visit card that can be replied to and opens the visit schedule when tapped. loadExt takes the
 * schedule id from ext "scheduleId", falling back to the content detail id, and reads the reply
 * keys plus the visit's start time, end time and visit type. Replies go to a VisitCommentTarget
 * built from those values. Tapping passes the start and end times and the card code as JSON to
 * ScheduleIdUtil, preferring an "exeScheduleId" from ext when one exists.
 */
package com.talnodex.im.smartmessage.card.action;

import android.content.Context;
import android.text.TextUtils;

import com.talnodex.comment.repository.CommentPresenter;
import com.talnodex.comment.repository.VisitCommentTarget;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.db.entity.CommentEntity;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.lib.common.utils.StringUtils;
import com.talnodex.visit.ScheduleIdUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitReplyCard extends ReplyableCard {

    String scheduleId;
    String replyCode;
    String replyCommentId;
    int scheduleType;//0: scheduleId取自detailId, 1: 取自ext中的scheduleId

    private long startTime;//拜访开始时间
    private long endTime;//拜访结束时间
    private int visitType;//拜访方式

    public VisitReplyCard(CardRecord record) {
        super(record);
    }

    public VisitReplyCard(IMCardEntity entity) {
        super(entity);
    }

    @Override protected void loadExt(IMCardEntity entity) {
        Map<String, Object> ext = entity.getContent().getExt();

        // When ext itself is null nothing is read, so scheduleId stays null even if a detail id
        // exists and replying stays unavailable.
        if (null != ext) {
            //如果没有scheduleId 就用原先的detailId
            scheduleId = (String) ext.get("scheduleId");
            if (StringUtils.isEmpty(scheduleId)) {
                scheduleId = entity.getContent().getDetailId();
                scheduleType = 0;
            } else {
                scheduleType = 1;
            }

            // These two are read without a containsKey check; a missing key yields null, which
            // isReplyInfoComplete treats as incomplete.
            replyCode = (String) ext.get("replyCode");
            replyCommentId = (String) ext.get("replyCommentId");
            if (ext.containsKey("visitType")) {
                // visitType and the two times must be numeric strings; a non-numeric value throws
                // NumberFormatException, and missing keys leave them at 0.
                visitType = Integer.valueOf((String) ext.get("visitType"));

            }
            if (ext.containsKey("startTime")) {
                startTime = Long.valueOf((String)ext.get("startTime"));
            }
            if (ext.containsKey("endTime")) {
                endTime = Long.valueOf((String)ext.get("endTime"));
            }
        }
    }

    @Override public void onClick(Context context) {
        super.onClick(context);

        // These locals shadow the fields; without an exeScheduleId the id resolved in loadExt
        // (ext "scheduleId", else the detailId) is used when opening.
        String scheduleId = null;
        String exeScheduleId = null;
        int scheduleType = 0;
        JSONObject exts = new JSONObject();

        Map<String, Object> ext = entity.getContent().getExt();
        if (null != ext) {
            exeScheduleId = (String) ext.get("exeScheduleId");
            scheduleId = (String) ext.get("scheduleId");
        }

        try {
            // putOpt skips only null values, and the boxed longs are never null, so both times are
            // written even when they are 0.
            exts.putOpt("startTime",startTime);
            exts.putOpt("endTime",endTime);
            exts.put("cardCode",entity.getCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // ext "exeScheduleId" takes precedence and opens with type 1; otherwise the planned
        // schedule id from loadExt opens with type 0.
        if (TextUtils.isEmpty(exeScheduleId)) {
            scheduleId = this.scheduleId;
            scheduleType = 0;
            ScheduleIdUtil.openSchedule(context, scheduleId, scheduleType, exts.toString());
        } else {
            scheduleId = exeScheduleId;
            scheduleType = 1;
            ScheduleIdUtil.openSchedule(context, scheduleId, scheduleType, exts.toString());
        }
    }

    @Override protected CommentEntity buildCommentEntity(String text) {
        CommentEntity entity = new CommentEntity();
        // The resolved schedule id, possibly the detail id fallback, is the comment parent; the
        // "exeScheduleId" used for opening plays no part here.
        entity.setParentId(scheduleId);
        entity.setReplyCode(replyCode);
        entity.setReplyCommentId(replyCommentId);
        entity.setDescribe(text);
        return entity;
    }

    @Override protected CommentPresenter createCommentTarget() {
        // Start time, end time and visit type from ext are passed through, and stay 0 when their
        // keys were absent.
        return new VisitCommentTarget(scheduleId, startTime, endTime , visitType);
    }

    @Override protected boolean isReplyInfoComplete() {
        return StringUtils.isNotEmpty(scheduleId) && StringUtils.isNotEmpty(replyCode)
            && StringUtils.isNotEmpty(replyCommentId);
    }
}
