/*
 * Reads back the attribute that DefaultChatSender.create writes under ATTR_FEDERAL_STATUS; the
 * shared instance holds no state.
 */
package com.talnodex.im.send.status;

import com.hyphenate.chat.EMMessage;

/**
 * 读出消息附带的工作状态标记（federalStatus，"1"到"4"），没有时为null
 */
public class SendStatusResolver {
    /**
     * This key is shared by writer and reader; renaming it would stop marks being read from
     * messages built with the old key.
     */
    public static final String ATTR_FEDERAL_STATUS = "federalStatus";

    private static final SendStatusResolver instance = new SendStatusResolver();

    public static SendStatusResolver getInstance() {
        return instance;
    }

    public String getSendStatus(EMMessage message) {
        return message.getStringAttribute(ATTR_FEDERAL_STATUS, null);
    }
}
