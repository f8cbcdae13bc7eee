package com.talnodex.im.smartmessage.view;

import com.talnodex.im.smartmessage.card.SmartMessageCard;

import java.util.List;

/**
 * 卡片列表页
 */
public interface SmartMessageView {

    /**
     * 加入或替换卡片并刷新列表
     */
    void addCards(List<SmartMessageCard> cards);
}
