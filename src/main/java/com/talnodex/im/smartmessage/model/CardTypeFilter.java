/*
 * Decides which message cards fall under a UI filter, given as an int mask whose low 16 bits mark
 * work categories and high bits mark security categories. matchesFilter checks the entity's sec or
 * work flag against the mask's halves, then compares the content type with the list that
 * getCardTypes builds for the mask. getCardTypeNames maps the same masks to category names in a
 * JSONArray. isAllRoute and matchesRecord test route-wide cards, and isKnownCardType whitelists
 * the card types the code accepts.
 */
package com.talnodex.im.smartmessage.model;

import android.text.TextUtils;

import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 消息卡片类型筛选器
 */

public class CardTypeFilter {

    // 工作相关的类型定义,低位16bit
    public static final int CARD_TYPE_TODO = 0x01;

    // 安全相关的类型定义,高位16bit
    public static final int CARD_TYPE_SEC_TODO = 0x10000;

    // 其他
    public static final int CARD_TYPE_OTHER = 0x40000;

    /**
     * Used both as a card type in getCardTypes and isKnownCardType and by CardChangeHandler to
     * trigger a local record update.
     */
    public static final int DETAIL_FINISH = 49;

    /**
     * Shifts out the low half, so 0x30000 gives 3 (true) and 0x03 gives 0 (false); any mask at or
     * above 0x10000 counts as security.
     */
    public static boolean hasSecCategory(int typeMask) {
        return (typeMask >> 16) > 0;
    }

    /**
     * Keeps only the low half, so 0x20000 gives 0 (false) while 0x10001 gives 1 (true).
     */
    public static boolean hasWorkCategory(int typeMask) {
        return (typeMask & 0xffff) > 0;
    }

    public static boolean matchesHolderFilter(SmartMessageCard holder, int typeMask) {
        return matchesFilter(holder.getEntity(), typeMask);
    }

    public static boolean matchesFilter(IMCardEntity entity, int typeMask) {
        boolean result = true;
        if (hasSecCategory(typeMask) && !"1".equals(entity.getSec())) {
            // 不是安全类型的消息卡
            result = false;
        } else if (hasWorkCategory(typeMask) && !"1".equals(entity.getWork())) {
            // 不是工作类型的消息卡
            result = false;
        } else if (("1".equals(entity.getSec()) && typeMask == CARD_TYPE_SEC_TODO)
                || ("1".equals(entity.getWork()) && typeMask == CARD_TYPE_TODO)) {
            // 消息待办
            result = true;
        } else {
            // Types here are read from the content, not the entity. For CARD_TYPE_OTHER the sec
            // flag is already known to be "1", so the list acts as an exclusion.
            List<Integer> targetTypes = getCardTypes(typeMask);
            if ("1".equals(entity.getSec()) && typeMask == CARD_TYPE_OTHER) {
                // 过滤安全类型的消息
                result = !targetTypes.contains(entity.getContent().getType());
            } else {
                result = targetTypes.contains(entity.getContent().getType());
            }
        }
        return result;
    }

    /**
     * Masks not listed below, including CARD_TYPE_TODO and CARD_TYPE_SEC_TODO, return an empty
     * list, so matchesFilter then rejects every card for them.
     */
    public static List<Integer> getCardTypes(int typeMask) {
        List<Integer> cardTypes = new ArrayList<>();
        switch (typeMask) {
            case 0x02: {
                cardTypes.add(14);
                cardTypes.add(15);
                cardTypes.add(16);
                cardTypes.add(17);
                break;
            } case 0x04: {
                cardTypes.add(5);
                break;
            } case 0x03: {
                cardTypes.add(6);
                break;
            } case 0x20000: {
                cardTypes.add(1);
                cardTypes.add(2);
                cardTypes.add(3);
                cardTypes.add(4);
                cardTypes.add(DETAIL_FINISH);
                cardTypes.add(14);
                cardTypes.add(15);
                cardTypes.add(16);
                cardTypes.add(17);
                cardTypes.add(9);
                cardTypes.add(DETAIL_FINISH);
                cardTypes.add(18);
                cardTypes.add(20);
                cardTypes.add(23);
                cardTypes.add(45);
                cardTypes.add(46);
                cardTypes.add(10008);
                break;
            } case 0x30000: {
                cardTypes.add(13);
                cardTypes.add(26);
                cardTypes.add(19);
                cardTypes.add(21);
                cardTypes.add(25);
                cardTypes.add(33);
                cardTypes.add(126);
                cardTypes.add(127);
                cardTypes.add(128);
                cardTypes.add(129);
                break;
            } case 0x40000: {
                // The other mask is the union of three lists built by recursion. It is used as an
                // exclusion set in matchesFilter, so a card matches only when its type is none of
                // these.
                cardTypes.addAll(getCardTypes(0x20000));
                cardTypes.addAll(getCardTypes(0x30000));
                cardTypes.addAll(getCardTypes(0x50000));
                break;
            } case 0x50000:{
                cardTypes.add(90);
                cardTypes.add(91);
                cardTypes.add(92);
                cardTypes.add(93);
                cardTypes.add(94);
                cardTypes.add(95);
                cardTypes.add(96);
                cardTypes.add(97);
                cardTypes.add(98);
                cardTypes.add(99);
                cardTypes.add(100);

                cardTypes.add(111);
                cardTypes.add(112);
                cardTypes.add(117);
                cardTypes.add(118);
                cardTypes.add(119);
                break;
            }
        }
        return cardTypes;
    }

    /**
     * Unlisted masks give an empty array. Both 0x02 and 0x20000 map to "schedule", so the name
     * alone does not tell the two masks apart.
     */
    public static JSONArray getCardTypeNames(int typeMask) {
        JSONArray cardTypes = new JSONArray();

        switch (typeMask) {
            case 0x02: {
                cardTypes.put("schedule");
                break;
            } case 0x04: {
                cardTypes.put("notice");
                break;
            } case 0x03: {
                cardTypes.put("log");
                break;
            } case 0x20000: {
                cardTypes.put("schedule");
                break;
            } case 0x30000: {
                cardTypes.put("examine");
                break;
            } case 0x40000: {
                cardTypes.put("otherCardType");
                break;
            } case 0x50000: {
                cardTypes.put("psi");
                break;
            }
        }
        return cardTypes;
    }

    /**
     * Converts the stored record into an entity through CardManager first, so the same rule as
     * isAllRoute applies to saved cards.
     */
    public static boolean matchesRecord(CardRecord record) {
        return isAllRoute((IMCardEntity) CardManager.toIMCardEntity(record));
    }

    /**
     * Type 45 always counts. Types 18 and 23 count only when ext holds "isAllRoute" equal to "1",
     * and every other type, or a missing key, returns false.
     */
    public static boolean isAllRoute(IMCardEntity entity) {
        int cardType = entity.getType();
        if (45 == cardType) {
            return true;
        } else if ((18 == cardType || 23 == cardType) && entity.getContent().getExt() != null && entity.getContent().getExt().containsKey("isAllRoute")) {
            return TextUtils.equals((String) entity.getContent().getExt().get("isAllRoute"), "1");
        }
        return false;
    }

    /**
     * A plain whitelist: -1 and the listed values return true, and any other type returns false.
     */
    public static boolean isKnownCardType(int cardType) {
        return -1 == cardType
                || 1 == cardType
                || 2 == cardType
                || 3 == cardType
                || 4 == cardType
                || 5 == cardType
                || 6 == cardType
                || 7 == cardType
                || 8 == cardType
                || 9 == cardType
                || 10 == cardType
                || 11 == cardType
                || 12 == cardType
                || 10001 == cardType
                || 10002 == cardType
                || 13 == cardType
                || 126 == cardType
                || 127 == cardType
                || 128 == cardType
                || 129 == cardType
                || 14 == cardType
                || 15 == cardType
                || 16 == cardType
                || 17 == cardType
                || 18 == cardType
                || 23 == cardType
                || 21 == cardType
                || 25 == cardType
                || 26 == cardType
                || 22 == cardType
                || 20 == cardType
                || 24 == cardType
                || 29 == cardType
                || 10006 == cardType
                || 10007 == cardType
                || 10003 == cardType
                || 10004 == cardType
                || 30 == cardType
                || 27 == cardType
                || 33 == cardType
                || 19 == cardType
                || 47 == cardType
                || 48 == cardType
                || 45 == cardType
                || 46 == cardType
                || DETAIL_FINISH == cardType
                || 50 == cardType
                || 70 == cardType
                || 71 == cardType
                || 81 == cardType
                || 1001 == cardType
                || 1000 == cardType
                || 1002 == cardType
                || 1003 == cardType
                || 1004 == cardType
                || 90 == cardType
                || 91 == cardType
                || 92 == cardType
                || 93 == cardType
                || 94 == cardType
                || 95 == cardType
                || 96 == cardType
                || 97 == cardType
                || 98 == cardType
                || 99 == cardType
                || 100 == cardType
                || 111 == cardType
                || 112 == cardType
                || 117 == cardType
                || 118 == cardType
                || 119 == cardType
                || 120 == cardType
                || 121 == cardType
                || 34 == cardType
                || 125 == cardType
                || 10008 == cardType
                ;
    }
}
