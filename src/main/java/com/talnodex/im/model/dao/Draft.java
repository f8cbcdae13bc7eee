/*
 * Database entity for a conversation's unsent draft, one row per conversation id. Its loader
 * returns all drafts as a map keyed by conversation id.
 */
package com.talnodex.im.model.dao;

import android.content.Context;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.exception.DbException;
import com.talnodex.log.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话中未发送的草稿，每个会话一条
 */
@Table(name = "com_talnodex_im_dao_Draft")
public class Draft {
    /**
     * The caller supplies this primary key, which limits each conversation to a single draft row.
     */
    @Id
    @NoAutoIncrement
    @Column(column = "conversation_id")
    private String conversationId;

    @Column(column = "content")
    private String content;

    @Column(column = "updateon")
    private long updateon;

    public String getConversationId() {
        return conversationId;
    }

    public static class DraftDao {
        private final Context context;

        public DraftDao(Context context) {
            this.context = context;
        }

        /**
         * 会话id到草稿；读库失败时为空表
         */
        public Map<String, Draft> getAllDraftToMap() {
            Map<String, Draft> map = new HashMap<>();
            try {
                List<Draft> drafts = ImDb.get(context).findAll(Draft.class);
                if (drafts != null) {
                    for (Draft draft : drafts) {
                        // A null findAll result counts as no drafts. Keys cannot collide because
                        // conversationId is the primary key.
                        map.put(draft.getConversationId(), draft);
                    }
                }
            } catch (DbException e) {
                Logger.error("DraftDao", "getAllDraftToMap: " + e.getMessage());
            }
            return map;
        }
    }
}
