/*
 * Route-plan approval card. A tap opens the IM launcher with a code taken from ext startTime.
 * initContent derives the button label from the revoke flag and the operate action. onViewClick
 * accepts (isRefuse 2) and onDetailClick rejects (isRefuse 1) by posting to the route decision
 * URL. On success applyRouteResult updates the label, refreshes, stores the matching action on
 * every local card with the same detail id, and posts a cardChange update on EventBus.
 */
package com.talnodex.im.smartmessage.card.action;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.launcher.ImLauncher;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.icon.SmartMessageIcons;
import com.talnodex.im.smartmessage.model.CardManager;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.lib.common.utils.StringUtils;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.plugin.template.model.CardChangeEvent;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 路线规划卡片
 */

public class RouteApprovalCard extends SmartMessageCard {

    /**
     * These labels are resolved once, when the class loads, so a language change later will not
     * update them.
     */
    public static final String acceptRouteLabel = StringResources.getString(R.string.jieshouxianlu);
    public static final String rejectRouteLabel = StringResources.getString(R.string.jujuexianlu);
    public static final String acceptedLabel = StringResources.getString(R.string.yijieshou);
    public static final String rejectedLabel = StringResources.getString(R.string.yijujue);

    public RouteApprovalCard(CardRecord entity) {
        super(entity);
    }

    public RouteApprovalCard(IMCardEntity entity) {
        super(entity);
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
        ImLauncher.start(context, getSecCode());
    }

    /**
     * Uses ext startTime only when it is a String of long text, for example "12345" gives 12345L.
     * A number object, a missing key or unparsable text falls back to the current time.
     */
    private long getSecCode() {
        long result = System.currentTimeMillis();
        Map<String, Object> extMap = entity.getContent().getExt();
        if (extMap != null && extMap.containsKey("startTime")) {
            Object startTime = extMap.get("startTime");
            if (startTime instanceof String) {
                try {
                    result = Long.parseLong((String) startTime);
                } catch (NumberFormatException e) {
                    // not numeric text, keep the current time
                }
            }
        }
        return result;
    }

    @Override
    protected void initContent() {
        super.initContent();
        // Only smart-message entities get status-driven buttons. Others keep what the base
        // initContent set.
        if (SmartMessageIcons.isSmartMessageEntity(entity)) {
            String statusText = getStatusText();
            entity.getContent().setBtnResult(statusText);
            // A non-empty status sets btn1 to "1" and btn2 to "2". Null or "" shows both buttons
            // as "1", with the accept and reject labels.
            if (!TextUtils.isEmpty(statusText)) {
                entity.getContent().setBtn1Status("1");
                entity.getContent().setBtn2Status("2");
            } else {
                if (SmartMessageIcons.isSmartMessageEntity(entity)) {
                    entity.getContent().setBtn1Status("1");
                    entity.getContent().setBtn2Status("1");
                    entity.getContent().setBtn1Text(acceptRouteLabel);
                    entity.getContent().setBtn2Text(rejectRouteLabel);
                }
            }
        }
    }

    private String getStatusText() {
        String result = null;
        // The revoke flag "1" wins over any operate action. Action 1 gives accepted, 2 rejected, 4
        // revoked and 5 "". Other codes leave null, and non-numeric text throws in
        // Integer.valueOf.
        if (TextUtils.equals(entity.getRevoke(), "1")) {
            // 已撤销
            result = StringResources.getString(R.string.yichexiao);
        } else if (StringUtils.isNotEmpty(entity.getOperateAction())) {
            // 审批结果
            switch (Integer.valueOf(entity.getOperateAction())) {
                case 1:
                    result = StringResources.getString(R.string.yijieshou);
                    break;
                case 2:
                    result = StringResources.getString(R.string.yijujue);
                    break;
                case 4:
                    result = StringResources.getString(R.string.yichexiao);
                    break;
                case 5:
                    result = "";
                    break;
            }
        }
        return result;
    }

    @Override
    public void onViewClick(Context context) {
        super.onViewClick(context);
        // 接收路线
        postRouteDecision(context, getRouteInstanceId(), 2, "");
    }

    @Override
    public void onDetailClick(Context context) {
        super.onDetailClick(context);
        // 拒绝路线
        postRouteDecision(context, getRouteInstanceId(), 1, "");
    }

    /**
     * Normalizes a numeric id to plain digits, for example "1.2345E4" becomes "12345". Without ext
     * or the key, it falls back to the entity's detail id.
     */
    private String getRouteInstanceId() {
        String result;
        if (entity.getContent().getExt() != null && entity.getContent().getExt().containsKey("routeInstanceId")) {
            Object idObj = entity.getContent().getExt().get("routeInstanceId");
            result = new BigDecimal(idObj.toString()).toPlainString();
        } else {
            result = entity.getDetailId();
        }
        return result;
    }

    // 处理审批UI状态
    private void applyRouteResult(int decision) {
        // Only 1 and 2 change the label, but the card is refreshed either way.
        if (decision == 2) {
            entity.getContent().setBtnResult(acceptedLabel);
        } else if (decision == 1) {
            entity.getContent().setBtnResult(rejectedLabel);
        }
        refreshState();
        if (decision == 2) {
            // The request's isRefuse is inverted into the stored action, so isRefuse 2 (accept)
            // stores 1 and isRefuse 1 (reject) stores 2. This matches getStatusText, where 1 reads
            // as accepted and 2 as rejected.
            updateLocalCards(entity, 1);
        } else {
            updateLocalCards(entity, 2);
        }
    }

    /**
     * 提交路线审批
     *
     * @param isRefuse 1:拒绝,2:同意
     */
    private void postRouteDecision(final Context context, String routeInstanceId, final int isRefuse, String refuseOpinion) {
        // An empty refuse reason is always sent, because both callers pass "".
        RequestParams params = RequestParamBuilder.create()
                .put("routeInstanceId", (Object) routeInstanceId)
                .put("isRefuse", Integer.valueOf(isRefuse))
                .put("refuseReason", (Object) refuseOpinion)
                .build();
        // The handle is kept in a field. Only a successful result changes the card, and a failure
        // is just logged with its message.
        requestHandle = SOSApplication.getInstance().getHttpClient().post(
                SOSApplication.getAppContext(), AppConfig.getRouteDecisionUrl(), params, new RemoteResultHandler<CardChangeEvent>() {
                    @Override
                    protected void onSuccess(RemoteResult<CardChangeEvent> result, String rawData) {
                        handleResult((RemoteResult) result, rawData);
                    }

                    protected void handleResult(RemoteResult<CardChangeEvent> result, String rawData) {
                        if (result.isSuccess()) {
                            applyRouteResult(isRefuse);
                        }
                    }

                    @Override
                    protected void onFailure(int failureCode, boolean rawJsonData, String errorMsg) {
                        Logger.info(TAG, "doRequest onFailure:" + errorMsg);
                    }
                });
    }

    private static void updateLocalCards(IMCardEntity operatingEntity, int actionValue) {
        // Every stored card sharing the detail id gets both operateAction and operateRecord set,
        // then all are saved together. With no matches nothing is saved and no event is posted.
        List<CardRecord> localCardList = CardManager.findCardsByDetailIdOrdered(operatingEntity.getDetailId());
        if ((null == localCardList) || localCardList.isEmpty()) {
            return;
        }
        for (CardRecord record : localCardList) {
            record.setOperateAction(String.valueOf(actionValue));
            record.setOperateRecord(String.valueOf(actionValue));
        }
        CardManager.saveCards(localCardList);
        notifyCardsChanged(localCardList);
    }

    /**
     * Sends the changed card codes as a JSON array in an event of type "cardChange" with action
     * "update", so listeners can reload those cards.
     */
    private static void notifyCardsChanged(List<CardRecord> localCardList) {
        CardChangeEvent event = new CardChangeEvent();
        List<String> cardIdList = new ArrayList<>();
        for (CardRecord entity : localCardList) {
            cardIdList.add(entity.getCode());
        }
        event.setItems(new Gson().toJsonTree(cardIdList, new TypeToken<List<String>>() {
        }.getType()));
        event.type = "cardChange";
        event.action = "update";
        EventBus.getDefault().post(event);
    }

    private static final String TAG = RouteApprovalCard.class.getSimpleName();
    private RequestHandle requestHandle;

}
