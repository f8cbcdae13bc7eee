/*
 * Keeps the current user's group notices as one list in DataCache under a fixed key, parsed back
 * from its JSON form on every call. Each write loads the whole list, edits it and puts it back.
 * Notices are matched by code, never by position.
 */
package com.talnodex.db.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.data.cache.DataCache;
import com.talnodex.user.data.entity.GroupNotice;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前用户本地保存的群公告（含阅读状态），按公告编号
 */
public class GroupNoticeDao {
    private static final String KEY = "group_notice";

    /**
     * Missing or unparseable data reads as an empty, modifiable list, so callers never receive
     * null.
     */
    private List<GroupNotice> loadAll() {
        String json = DataCache.getInstance().get(KEY);
        List<GroupNotice> list = null;
        if (json != null) {
            try {
                list = new Gson().fromJson(json, new TypeToken<List<GroupNotice>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list == null ? new ArrayList<GroupNotice>() : list;
    }

    public GroupNotice getNotice(String code) {
        for (GroupNotice notice : loadAll()) {
            if (code != null && code.equals(notice.code)) {
                return notice;
            }
        }
        return null;
    }

    /**
     * 同一编号的旧记录被替换
     */
    public void saveNotice(GroupNotice notice, String groupCode) {
        notice.groupCode = groupCode;
        List<GroupNotice> list = loadAll();
        // Walking backwards lets remove(i) drop every older copy without skipping the element that
        // slides into its place. A notice with a null code removes nothing.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).code != null && list.get(i).code.equals(notice.code)) {
                list.remove(i);
            }
        }
        // The most recently saved notice goes to the front of the list.
        list.add(0, notice);
        DataCache.getInstance().put(KEY, list);
    }

    /**
     * 公告在服务端有了更新：本地副本回到未读，下次重新显示
     */
    public void updateByCode(String code) {
        GroupNotice notice = getNotice(code);
        if (notice != null) {
            notice.readState = "0";
            // Saving again keeps the same group code and moves the notice to the front of the
            // list.
            saveNotice(notice, notice.groupCode);
        }
    }

    /**
     * 该群本地保存的最近一条公告（按更新时间），没有时为null
     */
    public GroupNotice getLatestNotice(String groupCode) {
        GroupNotice latest = null;
        for (GroupNotice notice : loadAll()) {
            if (groupCode != null && groupCode.equals(notice.groupCode)
                    && (latest == null || String.valueOf(notice.updateon).compareTo(String.valueOf(latest.updateon)) > 0)) {
                latest = notice;
            }
        }
        return latest;
    }

    public void deleteNotice(String code) {
        List<GroupNotice> list = loadAll();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (code != null && code.equals(list.get(i).code)) {
                list.remove(i);
            }
        }
        DataCache.getInstance().put(KEY, list);
    }
}
