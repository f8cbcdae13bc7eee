/*
 * Sync result whose payload is a list of projects.
 */
package com.talnodex.sync.model.entity;

import com.talnodex.db.entity.Project;

import java.util.List;

public class ProjectSyncResult extends SyncResult {
    public List<Project> data;
}
