/*
 * View contract for a group list screen, which receives the IMGroup list to display.
 */
package com.talnodex.im.group.view;

import com.talnodex.im.model.dao.IMGroup;

import java.util.List;

/**
 * 群列表页面
 */
public interface GroupListView {
    void showGroups(List<IMGroup> groups);
}
