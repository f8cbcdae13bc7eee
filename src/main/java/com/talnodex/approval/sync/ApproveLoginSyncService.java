/*
 * Supplies the approval module's sessions as a SessionManager. Each getSessions call builds a new
 * list holding one ApproveTest1Task and then one ApproveTest2Task. clearSessions only writes a log
 * line under the "approve" tag.
 */
package com.talnodex.approval.sync;

import com.talnodex.api.user.session.SessionManager;
import com.talnodex.api.user.session.UserSession;
import com.talnodex.approval.sync.task.ApproveTest1Task;
import com.talnodex.approval.sync.task.ApproveTest2Task;
import com.talnodex.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class ApproveLoginSyncService implements SessionManager {
    @Override
    public List<UserSession> getSessions() {
        List<UserSession> list = new ArrayList<>();
        list.add(new ApproveTest1Task());
        list.add(new ApproveTest2Task());
        return list;

    }
    @Override
    public void clearSessions() {

        Logger.log("approve", "ApproveLoginSyncService onSyncSuccess");
    }
}
