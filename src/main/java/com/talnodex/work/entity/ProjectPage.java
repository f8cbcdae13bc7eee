package com.talnodex.work.entity;

import com.talnodex.db.entity.Project;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the server's project list: the page index, the total number of projects and the
 * projects of this page.
 */
public class ProjectPage implements Serializable {

    private int pageIndex;
    private int totalCount;
    private List<Project> contents;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<Project> getContents() {
        return contents;
    }

    public void setContents(List<Project> contents) {
        this.contents = contents;
    }
}
