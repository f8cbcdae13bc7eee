/*
 * Role that can be passed between Android components as a Parcelable. equals and hashCode use
 * roleId alone, so two objects with the same roleId but different names count as one in sets and
 * list lookups. Two objects whose roleId is null are also equal to each other.
 */
package com.talnodex.im.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 联系人的权限角色。同一角色以roleId判断；系统预置角色不可编辑，edit为页面上能否移除。
 */
public class ContactRoleInfo implements Parcelable {
    private String roleId;
    private String roleName;
    /**
     * "1"为系统预置角色
     */
    private String isDefault;
    /**
     * transient only keeps this field out of Java and reflection-based serialization;
     * writeToParcel still writes it and the Parcel constructor reads it back.
     */
    private transient boolean edit;

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    /**
     * A null isDefault, or any value other than exactly "1", means the role is not a preset role.
     */
    public boolean isDefaultSystemRole() {
        return "1".equals(isDefault);
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ContactRoleInfo)) {
            return false;
        }
        ContactRoleInfo other = (ContactRoleInfo) o;
        return roleId != null ? roleId.equals(other.roleId) : other.roleId == null;
    }

    @Override
    public int hashCode() {
        return roleId != null ? roleId.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the Parcel constructor's read order exactly; a field
        // added to one must be added at the same position in the other.
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeString(isDefault);
        dest.writeByte((byte) (edit ? 1 : 0));
    }

    protected ContactRoleInfo(Parcel in) {
        roleId = in.readString();
        roleName = in.readString();
        isDefault = in.readString();
        edit = in.readByte() != 0;
    }

    public static final Creator<ContactRoleInfo> CREATOR = new Creator<ContactRoleInfo>() {
        @Override
        public ContactRoleInfo createFromParcel(Parcel source) {
            return new ContactRoleInfo(source);
        }

        @Override
        public ContactRoleInfo[] newArray(int size) {
            return new ContactRoleInfo[size];
        }
    };
}
