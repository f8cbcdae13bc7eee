/*
 * Runs off the main thread to parse a pushed JSON duang and insert or update it in the local store
 * by its code. Then, on the main thread, it posts a DuangMessage carrying the type given to the
 * constructor.
 */
package com.talnodex.duang.util;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.talnodex.db.dao.DuangDao;
import com.talnodex.db.entity.Duang;

import de.greenrobot.event.EventBus;

/**
 * 推送带来的必达(JSON)保存到本地, 再以推送对应的类型发出 {@link DuangMessage}
 */
public class DuangDetailByPushTask extends AsyncTask<String, Void, Duang> {
    private final int messageType;

    public DuangDetailByPushTask(int messageType) {
        this.messageType = messageType;
    }

    /**
     * 内容不是必达 JSON 时为 null(不发消息)
     */
    @Override
    protected Duang doInBackground(String... contents) {
        String content = contents.length > 0 ? contents[0] : null;
        // A cheap check before Gson runs: " {..." passes after trim, while "[...]" or plain text
        // is dropped.
        if (TextUtils.isEmpty(content) || !content.trim().startsWith("{")) {
            return null;
        }
        Duang pushed;
        try {
            pushed = new Gson().fromJson(content, Duang.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
        // A duang without a code cannot be matched against the store, so it is neither saved nor
        // announced.
        if (pushed == null || TextUtils.isEmpty(pushed.getDuangCode())) {
            return null;
        }
        // Holding the shared lock keeps the lookup and the insert together, so another writer
        // using LOCK cannot insert the same code in between.
        synchronized (DuangStateManager.LOCK) {
            DuangDao dao = new DuangDao();
            if (dao.queryByCode(pushed.getDuangCode()) == null) {
                dao.insert(pushed);
            } else {
                dao.update(pushed);
            }
        }
        return pushed;
    }

    @Override
    protected void onPostExecute(Duang duang) {
        if (duang != null) {
            EventBus.getDefault().post(new DuangMessage(messageType, duang));
        }
    }
}
