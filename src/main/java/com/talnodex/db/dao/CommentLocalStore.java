/*
 * Keeps one comment list per target in DataCache, under a key built from the target type and id,
 * and reads it back by parsing the stored JSON with Gson.
 */
package com.talnodex.db.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.data.cache.DataCache;
import com.talnodex.db.entity.CommentEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表的本地缓存(当前用户)，按评论对象的类型和 id 保存
 */
public class CommentLocalStore {

    private static String key(int type, String targetId) {
        // For example, type 1 and id "42" give "comment_list_1_42". A null targetId becomes the
        // text "null" in the key.
        return "comment_list_" + type + "_" + targetId;
    }

    /**
     * 没有缓存或缓存无法解析时为空列表
     */
    public List<CommentEntity> load(int type, String targetId) {
        String json = DataCache.getInstance().get(key(type, targetId));
        if (json == null) {
            return new ArrayList<>();
        }
        try {
            return new Gson().fromJson(json, new TypeToken<List<CommentEntity>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public void save(int type, String targetId, List<CommentEntity> list) {
        DataCache.getInstance().put(key(type, targetId), list);
    }
}
