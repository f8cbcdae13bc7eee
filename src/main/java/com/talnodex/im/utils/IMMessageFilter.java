/*
 * Returns true when the message's sender equals the logged-in user's IM login id; TextUtils.equals
 * also treats two nulls as equal.
 */
package com.talnodex.im.utils;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.chat.EMMessage;
import com.talnodex.data.UserInfo;

/**
 * 自己发出的群操作通知在本机已经生效，收到时不再重复处理
 */
public class IMMessageFilter {

    public static boolean shouldIgnore(Context context, EMMessage message) {
        return TextUtils.equals(message.getFrom(), UserInfo.getUserInfo().getImLoginId());
    }
}
