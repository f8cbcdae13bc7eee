package com.talnodex.report;

import com.talnodex.report.trajectory.TrajectoryApi;
import com.talnodex.sync.DataSyncTask;
import com.talnodex.sync.SyncTask;

/**
 * Login sync step that downloads the location groups (which employees are located how) into the
 * local table.
 */
public class LocationGroupTask extends SyncTask {
    private final DataSyncTask syncTool;

    public LocationGroupTask(DataSyncTask syncTool, String name) {
        super(name);
        this.syncTool = syncTool;
    }

    @Override
    public void run() {
        if (syncTool != null && syncTool.isCancelled()) {
            setFinished(false);
            return;
        }
        setFinished(new TrajectoryApi().syncLocationGroups());
    }
}
