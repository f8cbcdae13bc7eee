package com.talnodex.work.project;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.ui.handler.UiHandler;
import com.talnodex.db.dao.ProjectDao;
import com.talnodex.db.entity.Project;

import java.util.List;

/**
 * Searches the local projects by name on a pool thread and sends the matches to the handler with
 * code 2001, the same code as ProjectLogicManager.searchProjectsByName.
 */
public class ProjectSearchHelper {

    private final UiHandler mHandler;
    private final ProjectDao projectDao = new ProjectDao();

    public ProjectSearchHelper(UiHandler handler) {
        this.mHandler = handler;
    }

    public void search(final String keyword) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                List<Project> result = projectDao.queryByName(keyword);
                if (mHandler != null) {
                    mHandler.obtainMessage(2001, result).sendToTarget();
                }
            }
        });
    }
}
