/*
 * Describes one receiver of a duang and whether they have confirmed, with a sort order by confirm
 * time and identity by uid only. isConfirmed tests state against "-1", so any other value,
 * including null, counts as unconfirmed.
 */
package com.talnodex.duang.entity;

/**
 * 必达的一个接收人及其确认情况
 */
public class DuangMember implements Comparable<DuangMember> {
    private String uid;
    private String name;
    /**
     * "0" 未确认, "-1" 已确认
     */
    private String state;
    private long confirmTime;
    private int remindCount;
    /**
     * 本地员工编号, 由列表页按 uid 查到后填入
     */
    private transient String userCode;

    public DuangMember() {
    }

    public DuangMember(String uid, String name, String state, long confirmTime) {
        this.uid = uid;
        this.name = name;
        this.state = state;
        this.confirmTime = confirmTime;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public boolean isConfirmed() {
        return "-1".equals(state);
    }

    public long getConfirmTime() {
        return confirmTime;
    }

    public int getRemindCount() {
        return remindCount;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    /**
     * 先确认的在前; 都未确认时按名称
     */
    @Override
    public int compareTo(DuangMember other) {
        // Ascending time: a member confirmed at 1000 sorts before one at 2000, and on a tie the
        // names decide, with a null name treated as the empty string.
        if (confirmTime != other.confirmTime) {
            return confirmTime < other.confirmTime ? -1 : 1;
        }
        String a = name == null ? "" : name;
        String b = other.name == null ? "" : other.name;
        return a.compareTo(b);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DuangMember)) {
            return false;
        }
        DuangMember other = (DuangMember) o;
        // Only uid is compared, so two records for the same person with different state or times
        // are equal, and a null uid equals only another null uid.
        return uid != null ? uid.equals(other.uid) : other.uid == null;
    }

    @Override
    public int hashCode() {
        return uid != null ? uid.hashCode() : 0;
    }
}
