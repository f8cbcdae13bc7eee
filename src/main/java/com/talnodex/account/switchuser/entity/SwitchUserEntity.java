/*
 * Describes one saved account for account switching, built from the logged-in user's UserInfo by
 * getCurrent or fromCurrent, passed between Android components as a Parcelable and stored by the
 * local switch-user store as JSON. Identity is the telephone field alone, so equals, hashCode and
 * every list lookup in the stores match accounts by telephone. compareTo orders entities with the
 * most recent lastLoginTimestamp first. The Parcel writer and the Parcel constructor must keep the
 * same field order.
 */
package com.talnodex.account.switchuser.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talnodex.data.UserInfo;

/**
 * Description : 切换用户实体
 *
 */
public class SwitchUserEntity implements Parcelable, Comparable<SwitchUserEntity> {

    /**
     * 用户名称
     */
    private String name;

    /**
     * 所在公司部门
     */
    private String department;

    /**
     * 手机号码
     */
    private String telephone;

    /**
     * 账号密码
     */
    private String password;

    /**
     * 工号
     */
    private String code;

    private String uid;

    /**
     * 头像
     */
    private String head;

    /**
     * 是否是当前用户
     */
    private transient boolean isCurrentUser;

    /**
     * 上次登录的时间戳
     */
    private long lastLoginTimestamp = 0;

    private boolean isDelete;

    /**
     * Both flags travel through the Parcel as one byte each, but fromCurrent never sets them, so
     * they keep whatever value a caller or the stored JSON gave them.
     */
    private boolean isDisabled;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The field is transient, so Gson leaves it out of the stored JSON, and writeToParcel skips it
     * too; after either round trip it reads false.
     */
    public boolean isCurrentUser() {
        return isCurrentUser;
    }

    public void setCurrentUser(boolean currentUser) {
        isCurrentUser = currentUser;
    }

    public long getLastLoginTimestamp() {
        return lastLoginTimestamp;
    }

    public void setLastLoginTimestamp(long lastLoginTimestamp) {
        this.lastLoginTimestamp = lastLoginTimestamp;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SwitchUserEntity that = (SwitchUserEntity) o;

        // Equality and hashCode rest only on telephone, which fromCurrent fills with the account
        // name when no phone is set; two entries with different names but the same telephone count
        // as the same account.
        return telephone.equals(that.telephone);

    }

    @Override
    public int hashCode() {
        return telephone.hashCode();
    }

    /**
     * Builds a fresh snapshot of the logged-in user; the stores call this on every lookup to find
     * which saved group holds the current account.
     */
    public static SwitchUserEntity getCurrent() {
        SwitchUserEntity entity = new SwitchUserEntity();
        fromCurrent(entity);

        return entity;
    }

    /**
     * Overwrites this entry's profile fields with the logged-in user's data and also resets
     * lastLoginTimestamp to now.
     */
    public void refreshByCurrent() {
        fromCurrent(this);
    }

    public static void fromCurrent(SwitchUserEntity entity) {
        entity.name = UserInfo.getUserInfo().getName();
        entity.password = UserInfo.getUserInfo().getSavedPasswordEncryptor();
        entity.code = UserInfo.getUserInfo().getEmpCode();
        entity.uid = UserInfo.getUserInfo().getUid();

        // Falls back to the account name when no phone is stored, so the equality key comes from
        // the account name in that case.
        if (!TextUtils.isEmpty(UserInfo.getUserInfo().getTelPhone())) {
            entity.telephone = UserInfo.getUserInfo().getTelPhone();
        } else {
            entity.telephone = UserInfo.getUserInfo().getAccount();
        }

        entity.department = UserInfo.getUserInfo().getEntName();
        // The timestamp is the time of this call, not of any actual login, which is what lets
        // refreshByCurrent mark an entry as just used.
        entity.lastLoginTimestamp = System.currentTimeMillis();
        entity.head = UserInfo.getUserInfo().getUserImageUrl();
    }

    @Override
    public int compareTo(@NonNull SwitchUserEntity another) {
        // Reversed order: a smaller timestamp returns 1, so sorting puts newer entries first; e.g.
        // this at 100 and another at 200 gives 1, placing this after another.
        return lastLoginTimestamp < another.getLastLoginTimestamp() ? 1
                : (lastLoginTimestamp == another.getLastLoginTimestamp() ? 0 : -1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.department);
        dest.writeString(this.telephone);
        dest.writeString(this.password);
        dest.writeString(this.code);
        dest.writeString(uid);
        dest.writeString(this.head);
        dest.writeLong(this.lastLoginTimestamp);
        // Booleans go out as single bytes; the constructor reads them back in this same position,
        // turning any nonzero byte into true.
        dest.writeByte(this.isDelete ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDisabled ? (byte) 1 : (byte) 0);
    }

    public SwitchUserEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; adding a field means changing
     * both places together.
     */
    protected SwitchUserEntity(Parcel in) {
        this.name = in.readString();
        this.department = in.readString();
        this.telephone = in.readString();
        this.password = in.readString();
        this.code = in.readString();
        this.uid = in.readString();
        this.head = in.readString();
        this.lastLoginTimestamp = in.readLong();
        this.isDelete = in.readByte() != 0;
        this.isDisabled = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SwitchUserEntity> CREATOR = new Parcelable.Creator<SwitchUserEntity>() {
        @Override
        public SwitchUserEntity createFromParcel(Parcel source) {
            return new SwitchUserEntity(source);
        }

        @Override
        public SwitchUserEntity[] newArray(int size) {
            return new SwitchUserEntity[size];
        }
    };
}
