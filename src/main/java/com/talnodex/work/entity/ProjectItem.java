package com.talnodex.work.entity;

import java.io.Serializable;

/**
 * One row of a pick list (a customer or a project): its id, name and, for a customer, its level.
 */
public class ProjectItem implements Serializable {

    private long projectId;
    private String projectName;
    private String levelName;

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }
}
