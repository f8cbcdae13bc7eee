/*
 * Wraps a list of work items so that it can travel in a Bundle as one Parcelable; the constructor
 * keeps the given list itself, not a copy.
 */
package com.talnodex.work.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The work items of one page of a work grid (WorkItemsFragment), handed over in its arguments.
 */
public class WorkItemWrapper implements Parcelable {

    private List<WorkItem> workItemList;

    public WorkItemWrapper(List<WorkItem> workItemList) {
        this.workItemList = workItemList;
    }

    protected WorkItemWrapper(Parcel in) {
        // Rebuilds each item with WorkItem.CREATOR, in the order they were written.
        workItemList = in.createTypedArrayList(WorkItem.CREATOR);
    }

    public static final Creator<WorkItemWrapper> CREATOR = new Creator<WorkItemWrapper>() {
        @Override
        public WorkItemWrapper createFromParcel(Parcel in) {
            return new WorkItemWrapper(in);
        }

        @Override
        public WorkItemWrapper[] newArray(int size) {
            return new WorkItemWrapper[size];
        }
    };

    public List<WorkItem> getWorkItemList() {
        return workItemList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as an empty one, so a wrapper read back from a Parcel has a
        // non-null list, possibly empty.
        dest.writeTypedList(workItemList == null ? new ArrayList<WorkItem>() : workItemList);
    }
}
