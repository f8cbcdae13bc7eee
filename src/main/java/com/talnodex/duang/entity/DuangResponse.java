/*
 * Copies the server's state and content onto a local duang object.
 */
package com.talnodex.duang.entity;

import android.text.TextUtils;

import com.talnodex.db.entity.Duang;

/**
 * 必达详情中除接收人列表外的内容, 用于更新本地保存的必达
 */
public class DuangResponse {
    private String state;
    private String content;

    /**
     * 把服务器上的状态和内容写入本地必达(为空的不覆盖)
     */
    public void upgradeDuang(Duang duang) {
        // TextUtils.isEmpty treats null and "" alike, so either one leaves the local value as it
        // was.
        if (!TextUtils.isEmpty(state)) {
            duang.setState(state);
        }
        if (!TextUtils.isEmpty(content)) {
            duang.setContent(content);
        }
    }
}
