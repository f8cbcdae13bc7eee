/*
 * Host abstraction that lets function handlers show dialogs and start activities for a result
 * without holding the activity directly.
 */
package com.talnodex.im.message_chatting.chatting;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

/**
 * 聊天页面：功能栏处理器借它显示对话框和打开其他页面
 */
public interface ChatUser {
    Context getContext();

    FragmentManager getFragmentManager();

    void startActivityForResult(Intent intent, int requestCode);
}
