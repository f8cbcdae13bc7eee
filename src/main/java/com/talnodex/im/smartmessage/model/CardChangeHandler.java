/*
 * Keeps local card records and schedule lists in step with an incoming card message. processCard
 * first copies the ext "routeGroupId" into the entity's detailId, then picks work by card type:
 * types 18 and 23 sync both self lists and update local records, types 1 to 4 sync only the plan
 * list, and DETAIL_FINISH updates local records only. updateLocalRecords loads the stored records
 * for that detailId and rewrites their operateAction and revoke fields from the entity's
 * operateAction. It then saves the records and posts an EventBus "cardChange" event listing their
 * codes.
 */
package com.talnodex.im.smartmessage.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.model.entity.CardData;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.lib.common.utils.StringUtils;
import com.talnodex.plugin.template.model.CardChangeEvent;
import com.talnodex.visit.ScheduleSyncManager;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class CardChangeHandler {

    /**
     * 数据处理
     */
    public static IMCardEntity processCard(IMCardEntity entity) {
        // Must run before updateLocalRecords, which looks records up by detailId; when ext lacks
        // the key, the detailId already on the entity is used.
        if (entity.getContent().getExt() != null && entity.getContent().getExt().containsKey("routeGroupId")) {
            entity.setDetailId((String) entity.getContent().getExt().get("routeGroupId"));
        }
        // Type comes from the entity itself, not from its content, unlike the filtering in
        // CardTypeFilter.
        int type = entity.getType();
        if (18 == type || 23 == type) {
            // 同步自己的计划和执行列表，并更新本地记录
            ScheduleSyncManager.getInst().syncPlanSelf();
            ScheduleSyncManager.getInst().syncExecSelf();
            updateLocalRecords(entity);
        } else if (1 == type || 2 == type || 3 == type || 4 == type) {
            // 拉取最新的自己的计划列表
            ScheduleSyncManager.getInst().syncPlanSelf();
        } else if (CardTypeFilter.DETAIL_FINISH == type) {
            updateLocalRecords(entity);
        }
        return entity;
    }

    /**
     * 根据卡片的操作类型更新本地记录, 并发送卡片变更事件
     */
    private static void updateLocalRecords(IMCardEntity entity) {
        // A null or empty result skips everything below, so nothing is saved and no event is
        // posted.
        List<CardRecord> records = CardManager.findCardsByDetailIdOrdered(entity.getDetailId());
        if (records != null && !records.isEmpty()) {
            boolean updated = false;
            String operateAction = entity.getOperateAction();
            // String.valueOf(3) gives "3"; TextUtils.equals treats a null operateAction as a
            // mismatch rather than throwing.
            if (TextUtils.equals(String.valueOf(3), operateAction)) {
                updated = true;
                for (CardRecord record : records) {
                    record.setOperateAction(String.valueOf(3));
                    record.setRevoke("0");
                }
            } else if (TextUtils.equals(String.valueOf(4), operateAction)) {
                updated = true;
                for (CardRecord record : records) {
                    record.setOperateAction(String.valueOf(4));
                    record.setRevoke("1");
                }
            } else if (TextUtils.equals(String.valueOf(5), operateAction)) {
                updated = true;
                // Action 5 is resolved to a concrete value. The executor status from the message
                // is tried first. Otherwise the first record whose ext or operateRecord yields "1"
                // or "2" supplies it, and that value is kept for every later record. The entity is
                // rewritten too, so the returned entity carries the resolved action, or "5" when
                // none was found.
                String operateAction1 = resolveRevokeAction(entity);
                for (CardRecord record : records) {
                    if (TextUtils.isEmpty(operateAction1)) {
                        operateAction1 = resolveOperateAction(record);
                    }
                    record.setRevoke("0");
                    if (!TextUtils.isEmpty(operateAction1)) {
                        record.setOperateAction(operateAction1);
                        entity.setOperateAction(operateAction1);
                    } else {
                        record.setOperateAction(String.valueOf(5));
                        entity.setOperateAction(String.valueOf(5));
                    }
                }
            }
            // Any operateAction other than "3", "4" or "5" leaves the records untouched, so
            // nothing is written and no event is sent.
            if (updated) {
                CardManager.saveCards(records);
                postCardUpdateEvent(records);
            }
        }
    }

    /**
     * 根据当前用户在executorStatusJson中的状态解析操作
     *
     * @return 无法解析时为null
     */
    private static String resolveRevokeAction(IMCardEntity entity) {
        try {
            IMCardEntity.OaCard content = entity.getContent();
            if (content != null && content.getExt() != null && content.getExt().containsKey("executorStatusJson")) {
                // Any lookup or cast failure inside the try is caught and ends in null. Traced
                // values: a status of "2" for the current user's empCode returns "1", "1" returns
                // "2", and any other status or a missing entry returns null.
                LinkedTreeMap<String, String> map = (LinkedTreeMap) content.getExt().get("executorStatusJson");
                if (map != null && map.containsKey(UserInfo.getUserInfo().getEmpCode())) {
                    if (TextUtils.equals(map.get(UserInfo.getUserInfo().getEmpCode()), String.valueOf(2))) {
                        return String.valueOf(1);
                    } else if (TextUtils.equals(map.get(UserInfo.getUserInfo().getEmpCode()), String.valueOf(1))) {
                        return String.valueOf(2);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Falls back from the record's ext JSON "action" to its operateRecord. Only "1" or "2" is
     * accepted from either source, and a JSON parse failure is logged and falls through to
     * operateRecord.
     */
    private static String resolveOperateAction(CardRecord record) {
        String ext = record.getExt();
        if (StringUtils.isNotEmpty(ext)) {
            try {
                CardData.CardExtInfo cardExtInfo = new Gson().fromJson(ext, CardData.CardExtInfo.class);
                if (cardExtInfo != null && isActionCode(cardExtInfo.getAction())) {
                    return cardExtInfo.getAction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isActionCode(record.getOperateRecord())) {
            return record.getOperateRecord();
        }
        return null;
    }

    /**
     * Null and every value other than "1" or "2" give false.
     */
    private static boolean isActionCode(String operateRecord) {
        return TextUtils.equals(operateRecord, String.valueOf(1)) || TextUtils.equals(operateRecord, String.valueOf(2));
    }

    private static void postCardUpdateEvent(List<CardRecord> records) {
        CardChangeEvent event = new CardChangeEvent();
        List<String> codes = new ArrayList<>();
        for (CardRecord record : records) {
            codes.add(record.getCode());
        }

        // Listeners receive the codes as a JSON array of strings, one per saved record, in list
        // order.
        event.setItems(new Gson().toJsonTree(codes, new TypeToken<List<String>>() {
        }.getType()));
        event.type = "cardChange";
        event.action = "update";
        EventBus.getDefault().post(event);
    }
}
