package com.talnodex.sync.model.task;

import com.hyphenate.chat.EMClient;
import com.talnodex.sync.SyncTask;

/**
 * 同步任务 - 载入本地的 IM 会话
 */
public class ImConversationTask extends SyncTask {

    public ImConversationTask(String name) {
        super(name);
    }

    @Override
    public void run() {
        EMClient.getInstance().chatManager().getAllConversations();
        setFinished(true);
    }
}
