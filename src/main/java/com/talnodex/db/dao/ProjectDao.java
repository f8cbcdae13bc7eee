/*
 * Keeps the current user's work circles as one list in DataCache under a fixed key, parsed back
 * from JSON on each call. Every write loads the list, changes it and puts it back. Records are
 * matched by projectId through indexOf, which finds only the first match. Keyword queries split
 * the list into circles the current employee created or manages and all the others, then sort and
 * page the result in memory.
 */
package com.talnodex.db.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.data.UserInfo;
import com.talnodex.data.cache.DataCache;
import com.talnodex.db.entity.Project;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 当前用户本地保存的工作圈，以 projectId 区分。
 * 自己的工作圈(isMy / type 1)指自己创建或负责的，其余(type 2)为自己参与的。
 */
public class ProjectDao {
    private static final String KEY = "project_list";

    /**
     * 全部本地工作圈，没有时为空列表
     */
    public List<Project> queryAll() {
        String json = DataCache.getInstance().get(KEY);
        List<Project> list = null;
        if (json != null) {
            try {
                list = new Gson().fromJson(json, new TypeToken<List<Project>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Missing or unparseable data gives an empty, modifiable list.
        return list == null ? new ArrayList<Project>() : list;
    }

    /**
     * 没有时为 null
     */
    public Project queryById(Long projectId) {
        List<Project> list = queryAll();
        int index = indexOf(list, projectId);
        return index >= 0 ? list.get(index) : null;
    }

    public Project getById(Long projectId) {
        return queryById(projectId);
    }

    /**
     * 名称含 name 的工作圈
     */
    public List<Project> queryByName(String name) {
        List<Project> result = new ArrayList<Project>();
        for (Project project : queryAll()) {
            if (matches(project, name)) {
                result.add(project);
            }
        }
        return result;
    }

    /**
     * 名称含 keyword(为空时不限)的自己的(isMy)或参与的工作圈，置顶在前，再按创建时间由新到旧
     */
    public List<Project> queryByKeyword(String keyword, boolean isMy) {
        String empCode = UserInfo.getUserInfo().getEmpCode();
        List<Project> result = new ArrayList<Project>();
        for (Project project : queryAll()) {
            // With no employee code, no circle counts as the user's own. isMy set to true then
            // yields an empty list, and false yields every matching circle.
            boolean mine = empCode != null
                    && (empCode.equals(project.getCreatedBy()) || empCode.equals(project.getProjectManager()));
            if (mine == isMy && matches(project, keyword)) {
                result.add(project);
            }
        }
        Collections.sort(result, new Comparator<Project>() {
            @Override
            public int compare(Project a, Project b) {
                // Pinned circles (isTop 1) sort before the rest. Within the same pin state the
                // newer createdOn comes first, because b is compared to a.
                if (a.getIsTop() != b.getIsTop()) {
                    return a.getIsTop() == 1 ? -1 : 1;
                }
                return Long.valueOf(b.getCreatedOn()).compareTo(a.getCreatedOn());
            }
        });
        return result;
    }

    /**
     * queryByKeyword 的第 pageIndex 页(从 1 起)，type 1 为自己的，2 为参与的
     */
    public List<Project> queryPage(String keyword, int pageIndex, int type, int pageSize) {
        List<Project> list = queryByKeyword(keyword, type == 1);
        // Page 2 with 10 per page takes indexes 10 to 19. With 15 circles it returns the last 5,
        // and a page past the end returns an empty list. The copy keeps the returned page separate
        // from the sorted list.
        int from = Math.max(0, (pageIndex - 1) * pageSize);
        int to = Math.min(list.size(), from + pageSize);
        return from < to ? new ArrayList<Project>(list.subList(from, to)) : new ArrayList<Project>();
    }

    /**
     * 已有同一 projectId 的记录时替换它
     */
    public void save(Project project) {
        List<Project> list = queryAll();
        int index = indexOf(list, project.getProjectId());
        if (index >= 0) {
            // Replacing in place keeps the circle's position in the stored list; a new circle goes
            // to the end.
            list.set(index, project);
        } else {
            list.add(project);
        }
        DataCache.getInstance().put(KEY, list);
    }

    /**
     * 没有同一 projectId 的记录时不做任何事
     */
    public void update(Project project) {
        List<Project> list = queryAll();
        int index = indexOf(list, project.getProjectId());
        if (index >= 0) {
            list.set(index, project);
            DataCache.getInstance().put(KEY, list);
        }
    }

    public void deleteById(long projectId) {
        List<Project> list = queryAll();
        // Only the first record with this id is removed.
        int index = indexOf(list, Long.valueOf(projectId));
        if (index >= 0) {
            list.remove(index);
            DataCache.getInstance().put(KEY, list);
        }
    }

    private static boolean matches(Project project, String keyword) {
        // A null or empty keyword matches every circle. Otherwise the name must contain the
        // keyword exactly, case included, and a circle without a name never matches.
        return keyword == null || keyword.length() == 0
                || (project.getProjectName() != null && project.getProjectName().contains(keyword));
    }

    private static int indexOf(List<Project> list, Long projectId) {
        for (int i = 0; i < list.size(); i++) {
            // A null id matches nothing, so the result is -1 even if some record has a null id.
            if (projectId != null && projectId.equals(list.get(i).getProjectId())) {
                return i;
            }
        }
        return -1;
    }
}
