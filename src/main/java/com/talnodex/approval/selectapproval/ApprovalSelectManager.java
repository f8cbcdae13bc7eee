/*
 * A process-wide holder for the approval processes the user has picked and a list of templates set
 * at launch, shared by both select activities and their pages. A single instance comes from a
 * holder class, and every accessor goes through one read-write lock. Reads can overlap, while each
 * change waits for exclusive access. The getters return fresh list copies, so callers can iterate
 * without holding the lock.
 */
package com.talnodex.approval.selectapproval;

import com.talnodex.approval.data.entity.ApprovalProcess;
import com.talnodex.approval.data.entity.ApprovalTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ApprovalSelectManager {
    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    private final Lock readLock = rwLock.readLock();
    private final Lock writeLock = rwLock.writeLock();


    /**
     * Because this is a HashSet, membership depends on ApprovalProcess equals and hashCode, an
     * item added twice counts once, and the iteration order is unspecified.
     */
    private Set<ApprovalProcess> selectedItems = new HashSet<>();
    private List<ApprovalTemplate> selectedTypes = new ArrayList<>();

    private ApprovalSelectManager() {
    }

    public static ApprovalSelectManager getInstance() {
        return SelectManagerHolder.INSTANCE;
    }


    public List<ApprovalTemplate> getSelectedTypes() {
        readLock.lock();
        try {
            return new ArrayList<>(selectedTypes);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Replaces the list rather than merging into it; null leaves it empty.
     */
    public void setSelectedTypes(Collection<ApprovalTemplate> approvalTypes) {
        writeLock.lock();
        try {
            this.selectedTypes.clear();
            if (approvalTypes != null) {
                this.selectedTypes.addAll(approvalTypes);
            }
        } finally {
            writeLock.unlock();
        }
    }

    public List<ApprovalProcess> getSelectedItems() {
        readLock.lock();
        try {
            return new ArrayList<>(selectedItems);
        } finally {
            readLock.unlock();
        }
    }


    /**
     * Both activities use this for the label and button state, and the search screen uses it for
     * its cap of 50.
     */
    public int getSelectedCount() {
        readLock.lock();
        try {
            return selectedItems.size();
        } finally {
            readLock.unlock();
        }
    }

    public void clearSelectedItems() {
        writeLock.lock();
        try {
            selectedItems.clear();
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * A null collection adds nothing, and items already present are not duplicated.
     */
    public void addSelectedItems(Collection<ApprovalProcess> approvals) {
        writeLock.lock();
        try {
            if (approvals != null) {
                selectedItems.addAll(approvals);
            }
        } finally {
            writeLock.unlock();
        }
    }

    public void addSelectedItem(ApprovalProcess approval) {
        writeLock.lock();
        try {
            selectedItems.add(approval);
        } finally {
            writeLock.unlock();
        }
    }

    public void removeSelectedItem(ApprovalProcess approval) {
        writeLock.lock();
        try {
            selectedItems.remove(approval);
        } finally {
            writeLock.unlock();
        }
    }

    public boolean isSelected(ApprovalProcess approval) {
        readLock.lock();
        try {
            return selectedItems.contains(approval);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * The JVM initialises this nested class on the first getInstance call, so INSTANCE is created
     * once, under class-initialisation locking.
     */
    private static class SelectManagerHolder {
        private static ApprovalSelectManager INSTANCE = new ApprovalSelectManager();
    }
}
