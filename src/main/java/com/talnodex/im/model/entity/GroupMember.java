/*
 * Member entry identified by userId alone. equals and hashCode ignore name, image and owner, so a
 * set or contains check treats an Employee-built entry and an id-only entry with the same userId
 * as the same member.
 */
package com.talnodex.im.model.entity;

import com.talnodex.db.entity.Employee;
import com.talnodex.im.model.dao.IMGroup;

/**
 * 群成员列表中的一项，以IM账号（userId）区分；加、减成员的占位项只有userId
 */
public class GroupMember {
    private String userId;
    private String name;
    private String image;
    private boolean owner;

    public GroupMember() {
    }

    /**
     * Only the login id is taken; name and image stay null and owner stays false.
     */
    public GroupMember(IMGroup.Member member) {
        this.userId = member.getLoginId();
    }

    public GroupMember(Employee employee) {
        this.userId = employee.getLoginId();
        this.name = employee.getName();
        this.image = employee.getImage();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public boolean isOwner() {
        return owner;
    }

    /**
     * Neither constructor sets owner, so it starts false until this is called.
     */
    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GroupMember)) {
            return false;
        }
        GroupMember other = (GroupMember) o;
        return userId != null ? userId.equals(other.userId) : other.userId == null;
    }

    @Override
    public int hashCode() {
        return userId != null ? userId.hashCode() : 0;
    }
}
