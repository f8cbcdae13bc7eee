/*
 * MainSyncHandler calls this once, before queueing, to add tasks to its map.
 */
package com.talnodex.sync.model;

import com.talnodex.sync.DataSyncTask;
import com.talnodex.sync.SyncTask;

import java.util.HashMap;

public interface SyncHook {
    void addExtraTasks(HashMap<String,SyncTask> syncTasks,DataSyncTask dataSyncTask,String key);
}
