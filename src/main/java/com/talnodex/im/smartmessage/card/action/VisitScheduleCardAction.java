/*
 * Drives a schedule invitation card with accept and reject buttons. Accept sets operateType 0 and
 * calls requestSchedule straight away; reject sets operateType 1 and calls it only after the
 * reason dialog is confirmed. requestSchedule blanks the buttons, fetches the schedule detail,
 * stores it in scheduleEntity and hands it to submitScheduleAction. That method sends the accept
 * or refuse and, on success, updates the current user's executor entry, saves the schedule and
 * writes the outcome to every card with the same detailId. A failed fetch or submit restores the
 * accept and reject buttons.
 */
package com.talnodex.im.smartmessage.card.action;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.db.entity.ScheduleExecutor;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.icon.SmartMessageIcons;
import com.talnodex.im.smartmessage.model.CardManager;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.im.view.dialog.DialogArgsBuilder;
import com.talnodex.im.view.dialog.TitleMessageInputTwoButtonDialog;
import com.talnodex.lib.common.utils.StringUtils;
import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.mgm.R;
import com.talnodex.plugin.template.model.CardChangeEvent;
import com.talnodex.util.ScheduleCacheUtils;
import com.talnodex.visit.ScheduleIdUtil;
import com.talnodex.visit.ScheduleSyncManager;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.schedule.ScheduleRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 邀请卡片事件处理
 */
public class VisitScheduleCardAction extends SmartMessageCard {

    /**
     * Null until requestSchedule fetches it successfully; once set, onClick opens this entity
     * directly instead of looking the schedule up by id.
     */
    private ScheduleEntity scheduleEntity;

    /**
     * Assigned only in onClick from ext, but requestSchedule reads it; so a button pressed before
     * any body tap fetches by detailId in mode 0.
     */
    private String exeScheduleId = null;
    // 0: accept, 1: reject
    private int operateType = -1;

    public VisitScheduleCardAction(CardRecord cardRecord) {
        super(cardRecord);
    }

    public VisitScheduleCardAction(IMCardEntity IMCardEntity) {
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
        if (null != entity.getContent().getExt()) {
            try {
                Map<String, Object> map = entity.getContent().getExt();
                exeScheduleId = (String) map.get("exeScheduleId");
                if (null != map.get("startTime")) {
                    jsonObject.putOpt("startTime", map.get("startTime"));
                    jsonObject.putOpt("endTime", map.get("endTime"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The cached entity is used only with an Activity context; otherwise the id path below
        // runs, with the same id choice as VisitDetailCardAction.
        if (null != scheduleEntity && context instanceof Activity) {
            ScheduleIdUtil.openSchedule((Activity) context, scheduleEntity, jsonObject.toString());
        } else {
            if (TextUtils.isEmpty(exeScheduleId)) {
                ScheduleIdUtil.openSchedule(context, entity.getContent().getDetailId(), 0, jsonObject.toString());
            } else {
                ScheduleIdUtil.openSchedule(context, exeScheduleId, 1, jsonObject.toString());
            }
        }
    }

    /**
     * Blanks the label and sets both statuses to "2" before a request; every later outcome path
     * writes new statuses over these.
     */
    private void clearButtons(boolean forceRefresh) {
        entity.getContent().setBtnResult("");
        entity.getContent().setBtn1Status("2");
        entity.getContent().setBtn2Status("2");
        if (forceRefresh) {
            refreshState();
        }
    }

    /**
     * Button 1 gets "1" only when the result text is non-empty; button 2 is always set to "2".
     */
    private void showResult(String result, boolean fresh) {
        entity.getContent().setBtnResult(result);
        if (!TextUtils.isEmpty(result)) {
            entity.getContent().setBtn1Status("1");
        } else {
            entity.getContent().setBtn1Status("2");
        }
        entity.getContent().setBtn2Status("2");
        if (fresh) {
            refreshState();
        }
    }

    /**
     * Unlike initContent, this uses the jieshou text for the first button and not tongyi.
     */
    private void showAcceptRejectButtons(boolean forceRefresh) {
        entity.getContent().setBtnResult("");
        entity.getContent().setBtn1Status("1");
        entity.getContent().setBtn2Status("1");
        entity.getContent().setBtn1Text(StringResources.getString(com.talnodex.mgm.R.string.jieshou));
        entity.getContent().setBtn2Text(StringResources.getString(com.talnodex.mgm.R.string.jujue));
        if (forceRefresh) {
            refreshState();
        }
    }

    @Override
    public void onViewClick(Context context) {
        super.onViewClick(context);
        // Accepting needs no reason, so an empty string goes to refuseSchedule.
        operateType = 0;
        requestSchedule("");
    }

    @Override
    public void onDetailClick(Context context) {
        super.onDetailClick(context);
        // operateType is set before the dialog appears; if the dialog is cancelled, it stays 1
        // until the next button press overwrites it.
        operateType = 1;
        showRefuseDialog(context);
    }


    /**
     * Only a FragmentActivity can host the dialog; any other context shows nothing and sends no
     * request. The input shows up to 10 lines, and the reason is read back from the view tag.
     */
    private void showRefuseDialog(final Context context) {
        if (context instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) context;
            TitleMessageInputTwoButtonDialog fragment = TitleMessageInputTwoButtonDialog.newInstance(new DialogArgsBuilder()
                    .setTitle(StringResources.getString(com.talnodex.mgm.R.string.qingtianxiejujueliyou))
                    .setMessage(entity.getContent().getBody().getTitle())
                    .setInputHint(StringResources.getString(com.talnodex.mgm.R.string.jujueyuanyin))
                    .setLeftContent(StringResources.getString(com.talnodex.mgm.R.string.common_cancel))
                    .setRightContent(StringResources.getString(com.talnodex.mgm.R.string.common_confirm))
                    .setMaxInputLines(10)
                    .buildArguments());

            fragment.setRightListener(new BaseDialogFragment.ViewClickListener() {
                @Override
                public void onClick(View v) {
                    String reason = (String) v.getTag(R.id.data);
                    requestSchedule(reason);
                }
            });

            fragment.show(fragmentActivity.getSupportFragmentManager(), "refuse_dialog");
        }
    }

    private void requestSchedule(final String reason) {
        // The buttons are blanked and redrawn straight away, before the network call.
        clearButtons(true);
        RemoteResultHandler<ScheduleEntity> remoteResultHandler = new RemoteResultHandler<ScheduleEntity>() {
            @Override
            protected void onSuccess(RemoteResult<ScheduleEntity> result, String rawContent) {
                if (result.isSuccess()) {
                    // A missing scheduleId is filled with exeScheduleId, so the stored entity
                    // always carries an id in getScheduleId.
                    if (TextUtils.isEmpty(result.getConvertedData().getScheduleId())) {
                        result.getConvertedData().setScheduleId(result.getConvertedData().getExeScheduleId());
                    }
                    scheduleEntity = result.getConvertedData();
                    submitScheduleAction(scheduleEntity, reason);
                } else {
                    // A reply the server marks as unsuccessful ends the same way as a transport
                    // failure: the accept and reject buttons come back.
                    showAcceptRejectButtons(true);
                }
            }

            @Override
            protected void onFailure(int errorCode, boolean requestSuccess, String desc) {
                resetToPending(true);
            }
        };
        if (TextUtils.isEmpty(exeScheduleId)) {
            ScheduleRepository.getInstance().fetchScheduleDetail(entity.getContent().getDetailId(), 0, SOSApplication.getAppContext(), remoteResultHandler);
        } else {
            ScheduleRepository.getInstance().fetchScheduleDetail(exeScheduleId, 1, SOSApplication.getAppContext(), remoteResultHandler);
        }
    }

    @Override
    protected void initContent() {
        super.initContent();
        // Only entities that SmartMessageIcons recognises get their label and buttons rewritten;
        // others keep what the base class set.
        if (SmartMessageIcons.isSmartMessageEntity(entity)) {
            // markRead gives null when there is no revoke flag or known code, and "" for code 5;
            // both count as empty here, so the card shows the tongyi and jujue buttons.
            String markRead = markRead();
            entity.getContent().setBtnResult(markRead);
            if (!TextUtils.isEmpty(markRead)) {
                entity.getContent().setBtn1Status("1");
                entity.getContent().setBtn2Status("2");
            } else {
                if (SmartMessageIcons.isSmartMessageEntity(entity)) {
                    entity.getContent().setBtn1Status("1");
                    entity.getContent().setBtn2Status("1");
                    entity.getContent().setBtn1Text(StringResources.getString(com.talnodex.mgm.R.string.tongyi));
                    entity.getContent().setBtn2Text(StringResources.getString(com.talnodex.mgm.R.string.jujue));
                }
            }
        }
    }

    /**
     * The revoke flag "1" wins. Codes map 1 to yijieshou, 2 to yijujue, 3 to wufacanyu, 4 to
     * yichexiao and 5 to "". Other numbers give null, and a non-numeric code makes Integer.valueOf
     * throw.
     */
    private String markRead() {
        String result = null;
        if (TextUtils.equals(entity.getRevoke(), "1")) {
            result = StringResources.getString(com.talnodex.mgm.R.string.yichexiao);
        } else if (StringUtils.isNotEmpty(entity.getOperateAction())) {
            switch (Integer.valueOf(entity.getOperateAction())) {
                case 1:
                    result = StringResources.getString(com.talnodex.mgm.R.string.yijieshou);
                    break;
                case 2:
                    result = StringResources.getString(com.talnodex.mgm.R.string.yijujue);
                    break;
                case 3:
                    result = StringResources.getString(com.talnodex.mgm.R.string.wufacanyu);
                    break;
                case 4:
                    result = StringResources.getString(com.talnodex.mgm.R.string.yichexiao);
                    break;
                case 5:
                    result = "";
                    break;
            }
        }
        return result;
    }

    private void submitScheduleAction(final ScheduleEntity scheduleEntity, String reason) {
        if (null == scheduleEntity) {
            resetToPending(true);
        } else {
            // Only operateType 1 counts as a refusal; the initial -1 and 0 are both sent as an
            // accept.
            final boolean isRefuse = (operateType == 1) ? true : false;
            ScheduleRepository.getInstance().refuseSchedule(isRefuse, reason, scheduleEntity, SOSApplication.getAppContext(), new RemoteResultHandler<JsonElement>() {
                @Override
                protected void onSuccess(RemoteResult<JsonElement> result, String rawContent) {
                    if (!result.isSuccess()) {
                        resetToPending(true);
                        return;
                    }
                    // Only the first executor whose empCode matches the logged-in user is marked,
                    // with "1" for refused and "2" for accepted.
                    List<ScheduleExecutor> executors = scheduleEntity.getExecutors();
                    for (ScheduleExecutor executor : executors) {
                        if (executor.getEmpCode().equals(UserInfo.getUserInfo().getEmpCode())) {
                            executor.setIsRefuse(isRefuse ? "1" : "2");
                            break;
                        }
                    }
                    Gson gson = new Gson();
                    // The executor list is serialised again into executorJsonStr, so the copy
                    // stored by insertOrReplacePlanSelf carries the changed flag.
                    String executorStr = gson.toJson(executors);
                    scheduleEntity.setExecutorJsonStr(executorStr);
                    ScheduleSyncManager.getInst().insertOrReplacePlanSelf(new Gson(), scheduleEntity);
                    // The schedule cache is refreshed only when the schedule has a remind set.
                    if (null != scheduleEntity.getRemind()) {
                        ScheduleCacheUtils.refreshCache(SOSApplication.getAppContext());
                    }
                    // showRejected and showAccepted also record operate status 2 or 1 on the
                    // stored card records.
                    if (isRefuse) {
                        showRejected(true);
                    } else {
                        showAccepted(true);
                    }
                }

                @Override
                protected void onFailure(int errorCode, boolean requestSuccess, String desc) {
                    resetToPending(true);
                }
            });
        }
    }

    private void resetToPending(boolean forceRefresh) {
        showAcceptRejectButtons(forceRefresh);
    }

    private void showAccepted(boolean forceRefresh) {
        showResult(StringResources.getString(com.talnodex.mgm.R.string.yijieshou), forceRefresh);
        updateCardOperateStatus(entity, 1);
    }

    private void showRejected(boolean forceRefresh) {
        showResult(StringResources.getString(com.talnodex.mgm.R.string.yijujue), forceRefresh);
        updateCardOperateStatus(entity, 2);
    }

    /**
     * Writes ov into both operateAction and operateRecord of every record sharing the entity's
     * detailId. Value 1 means accepted and 2 means rejected, the same codes markRead turns into
     * labels, so rebuilt cards show the same result. A null or empty lookup saves nothing and
     * posts no event.
     */
    private static void updateCardOperateStatus(IMCardEntity entity, int ov) {
        List<CardRecord> cardRecords = CardManager.findCardsByDetailIdOrdered(entity.getDetailId());
        if (null == cardRecords || cardRecords.isEmpty()) {
            return;
        }
        for (CardRecord cardRecord : cardRecords) {
            cardRecord.setOperateAction(String.valueOf(ov));
            cardRecord.setOperateRecord(String.valueOf(ov));
        }
        CardManager.saveCards(cardRecords);
        notifyCardChanged(cardRecords);
    }

    /**
     * Posts one event on the default EventBus with type "cardChange", action "update" and items as
     * a JSON array of the changed card codes. For example, records coded "a" and "b" give items
     * ["a","b"].
     */
    private static void notifyCardChanged(List<CardRecord> cardRecords) {
        CardChangeEvent cardChangeEvent = new CardChangeEvent();
        List<String> changedIds = new ArrayList<>();
        for (CardRecord cardRecord : cardRecords) {
            changedIds.add(cardRecord.getCode());
        }
        cardChangeEvent.setItems(new Gson().toJsonTree(changedIds, new TypeToken<List<String>>() {
        }.getType()));
        cardChangeEvent.type = "cardChange";
        cardChangeEvent.action = "update";
        EventBus.getDefault().post(cardChangeEvent);
    }
}
