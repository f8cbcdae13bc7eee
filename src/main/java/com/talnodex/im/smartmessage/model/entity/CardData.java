/*
 * Plain holder for one card from the card list response, with three string fields and getters
 * only; the nested CardExtInfo likewise exposes its action, revoke and delete flags as strings.
 */
package com.talnodex.im.smartmessage.model.entity;

/**
 * 卡片列表接口返回的一张卡片：卡片json、状态（"1"为详情已读）和扩展信息json
 */
public class CardData {
    private String cardJson;
    private String status;
    private String ext;

    public String getCardJson() {
        return cardJson;
    }

    public String getStatus() {
        return status;
    }

    public String getExt() {
        return ext;
    }

    /**
     * 卡片扩展信息：处理结果（"1"同意、"2"拒绝）、是否撤回、是否删除（"1"）
     */
    public static class CardExtInfo {
        private String action;
        private String revoke;
        private String deleteFlag;

        public String getAction() {
            return action;
        }

        public String getRevoke() {
            return revoke;
        }

        public String getDeleteFlag() {
            return deleteFlag;
        }
    }
}
