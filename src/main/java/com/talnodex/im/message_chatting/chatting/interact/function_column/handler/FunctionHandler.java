/*
 * Base class for chat function-bar actions. Each one holds the ChatUser host, the FunctionContext
 * naming the target conversation and an optional payload, which the caller sets with setMessage
 * before run. Subclasses implement run to act and onActivityResult to finish actions that open
 * another screen. ChattingActivity forwards every result to each registered handler, so a handler
 * must ignore request codes that are not its own.
 */
package com.talnodex.im.message_chatting.chatting.interact.function_column.handler;

import android.content.Intent;

import com.talnodex.im.message_chatting.chatting.ChatUser;
import com.talnodex.im.message_chatting.chatting.interact.function_column.handler.context.FunctionContext;

/**
 * 聊天功能栏的一个功能：run执行（如发送输入的文字、打开相机），打开的页面返回后由onActivityResult处理
 *
 * @param <T> 功能用到的数据（如输入的文字、录音）
 */
public abstract class FunctionHandler<T> implements Runnable {

    private final ChatUser user;
    private final FunctionContext functionContext;
    /**
     * Stays null until setMessage is called.
     */
    private T message;

    public FunctionHandler(ChatUser user, FunctionContext context) {
        this.user = user;
        this.functionContext = context;
    }

    public ChatUser getUser() {
        return user;
    }

    public FunctionContext getFunctionContext() {
        return functionContext;
    }

    public T getMessage() {
        return message;
    }

    public void setMessage(T message) {
        this.message = message;
    }

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
