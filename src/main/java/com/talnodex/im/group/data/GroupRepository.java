/*
 * Returns and stores the user's groups using the application's in-memory group map, or a fresh
 * read of the local database when refresh is set.
 */
package com.talnodex.im.group.data;

import com.talnodex.application.SOSApplication;
import com.talnodex.im.model.dao.IMGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用户所在的群：内存中的群表，refresh 时从本地库重新读出
 */
public class GroupRepository {

    public List<IMGroup> fetchGroups(boolean refresh) {
        // A refresh read is only returned; it is not written back into the in-memory map.
        Map<String, IMGroup> map = refresh
                ? new IMGroup.GroupDao().getAllgroupToMap()
                : SOSApplication.getInstance().getGroupMap();
        // Returns a copy, so callers can change the list without touching the map.
        return new ArrayList<>(map.values());
    }

    public void saveGroups(List<IMGroup> groups) {
        Map<String, IMGroup> map = SOSApplication.getInstance().getGroupMap();
        for (IMGroup group : groups) {
            // Keyed by IM group id, so a group already present is replaced.
            map.put(group.getImGroupId(), group);
        }
    }
}
