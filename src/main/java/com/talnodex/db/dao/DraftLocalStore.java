/*
 * Keeps at most one comment draft per (type, parentId) in DataCache and reads it back with Gson.
 * save takes the key from the draft's own type and parentId, so find returns a draft only for that
 * same pair.
 */
package com.talnodex.db.dao;

import com.google.gson.Gson;
import com.talnodex.data.cache.DataCache;
import com.talnodex.db.entity.CommentDraft;

/**
 * 评论草稿的本地保存(当前用户)，每个评论对象 (type, parentId) 一份
 */
public class DraftLocalStore {

    private static String key(int type, String parentId) {
        return "comment_draft_" + type + "_" + parentId;
    }

    /**
     * 没有草稿时为 null
     */
    public CommentDraft find(int type, String parentId) {
        String json = DataCache.getInstance().get(key(type, parentId));
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, CommentDraft.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 覆盖同一对象原有的草稿；null 不保存
     */
    public void save(CommentDraft draft) {
        if (draft == null) {
            return;
        }
        DataCache.getInstance().put(key(draft.getType(), draft.getParentId()), draft);
    }

    public void deleteDrafts(Integer type, String parentId) {
        // type is unboxed to int to build the key, so a null type throws NullPointerException.
        // Otherwise null is written under that draft's key.
        DataCache.getInstance().put(key(type, parentId), null);
    }
}
