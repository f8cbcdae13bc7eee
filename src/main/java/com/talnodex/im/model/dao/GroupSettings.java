/*
 * Holds one group's per-user settings. It is stored as a database row through the xUtils
 * annotations, filled from JSON through the Gson SerializedName keys, and can travel in a Parcel.
 * The switch methods send a change to the server through GroupOperationHandler, then update the
 * fields and persist them with IMGroup.GroupDao right away, without waiting for the reply. A
 * server failure therefore leaves the local value changed. isBlock exposes the no-disturb flag as
 * the Blockable state.
 */
package com.talnodex.im.model.dao;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.talnodex.im.model.Blockable;
import com.talnodex.util.AvatarUtil;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "com_talnodex_im_dao_GroupSettings")
public class GroupSettings implements Parcelable, Blockable {
    /**
     * Row key; it is written to and read from the Parcel first.
     */
    @Column (column = "id")
    @Id
    private int id;
    @SerializedName("im_group_id")
    @Column (column = "im_group_id")
    public String imGroupId;

    @SerializedName("is_top")
    @Column (column = "is_top")
    @NoAutoIncrement
    public boolean isTop;

    /**
     * Set by switchTop to the time of the last top change.
     */
    @SerializedName("top_updateon")
    @Column (column = "top_updateon")
    @NoAutoIncrement
    public long topUpdateon;

    @SerializedName("is_nodisturbing")
    @Column (column = "is_nodisturbing")
    public boolean isNodisturbing;

    @SerializedName("is_show_group_memuser_name")
    @Column(column = "is_show_group_memuser_name")
    @NoAutoIncrement
    public boolean isShowGroupMemuserName;

    @SerializedName("receive_work_state")
    @Column (column = "receive_work_state")
    @NoAutoIncrement
    public boolean receiveWorkState;

    @SerializedName("send_work_state")
    @Column (column = "send_work_state")
    @NoAutoIncrement
    public boolean isSendWorkState;

    /**
     * Has no SerializedName, so Gson uses the field name; updateGroupSettingTime writes it from
     * the "updateon" JSON key.
     */
    @Column (column = "updateon")
    @NoAutoIncrement
    public long updateon;

    @SerializedName("is_delete")
    @Column (column = "is_delete")
    @NoAutoIncrement
    public boolean isDelete;

    @Override
    public String toString() {
        return "GroupSettings{" +
                "id=" + id +
                ", imGroupId='" + imGroupId + '\'' +
                ", isTop=" + isTop +
                ", topUpdateon=" + topUpdateon +
                ", isNodisturbing=" + isNodisturbing +
                ", isShowGroupMemuserName=" + isShowGroupMemuserName +
                ", receiveWorkState=" + receiveWorkState +
                ", isSendWorkState=" + isSendWorkState +
                ", updateon=" + updateon +
                ", isDelete=" + isDelete +
                '}';
    }

    public boolean isSendWorkState() {
        return isSendWorkState;
    }

    public void setIsSendWorkState(boolean isSendWorkState) {
        this.isSendWorkState = isSendWorkState;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImGroupId() {
        return imGroupId;
    }

    public void setImGroupId(String imGroupId) {
        this.imGroupId = imGroupId;
    }

    @Override
    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    public long getTopUpdateon() {
        return topUpdateon;
    }

    public void setTopUpdateon(long topUpdateon) {
        this.topUpdateon = topUpdateon;
    }

    public boolean isNodisturbing() {
        return isNodisturbing;
    }

    public void setNodisturbing(boolean isNodisturbing) {
        this.isNodisturbing = isNodisturbing;
    }

    public boolean isShowGroupMemuserName() {
        return isShowGroupMemuserName;
    }

    public void setShowGroupMemuserName(boolean isShowGroupMemuserName) {
        this.isShowGroupMemuserName = isShowGroupMemuserName;
    }

    public void setReceiveWorkState(boolean receiveWorkState) {
        this.receiveWorkState = receiveWorkState;
    }

    public boolean isReceiveWorkState() {
        return receiveWorkState;
    }

    public void setUpdateon(long updateon) {
        this.updateon = updateon;
    }

    public long getUpdateon() {
        return updateon;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    /**
     * Member names are shown by default; the top, no-disturb and delete flags start false, and the
     * work-state flags keep their default of false.
     */
    public GroupSettings(){
        super();
        isShowGroupMemuserName = true;
        isNodisturbing = false;
        isTop = false;
        isDelete = false;
    }

    /**
     * Work groups start with both work-message flags on.
     */
    public GroupSettings(String groupId){
        this();
        imGroupId = groupId;
        // 此类会话默认开启工作消息的接收与发送
        if (AvatarUtil.isWorkGroup(groupId)) {
            receiveWorkState = true;
            isSendWorkState = true;
        }
    }

    /**
     * Acts only when the state changes. Setting top also clears the delete flag and stamps
     * topUpdateon before saving.
     */
    public void switchTop(Context context, boolean newState) {
        if (newState != isTop()) {
            GroupOperationHandler.setTopGroup(context, getImGroupId(), newState);
            setTop(newState);
            if (newState) {
                setDelete(false);
            }
            setTopUpdateon(System.currentTimeMillis());

            IMGroup.GroupDao gd = new IMGroup.GroupDao(context);
            gd.updateGroupSettings(this);
        }
    }

    /**
     * Has no change check, so repeating the current value still sends a request and writes the
     * row.
     */
    public void switchNodisturb(Context context, boolean newState) {
        GroupOperationHandler.setNoDisturbGroup(context, getImGroupId(), newState);
        setNodisturbing(newState);
        IMGroup.GroupDao gd = new IMGroup.GroupDao(context);
        gd.updateGroupSettings(this);
    }

    public void switchShowName(Context context, boolean newState) {
        GroupOperationHandler.setIsShowGroupMemberName(context, getImGroupId(), newState);
        setShowGroupMemuserName(newState);
        IMGroup.GroupDao gd = new IMGroup.GroupDao(context);
        gd.updateGroupSettings(this);
    }

    /**
     * Changes only local state; no server request is made.
     */
    public void switchDelete(Context context, boolean newState) {
        if (newState != isDelete()) {
            setDelete(newState);
            IMGroup.GroupDao gd = new IMGroup.GroupDao(context);
            gd.updateGroupSettings(this);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match the Parcel constructor exactly. Each boolean is written as a byte, 1
     * or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.imGroupId);
        dest.writeByte(isTop ? (byte) 1 : (byte) 0);
        dest.writeLong(this.topUpdateon);
        dest.writeByte(isNodisturbing ? (byte) 1 : (byte) 0);
        dest.writeByte(isShowGroupMemuserName ? (byte) 1 : (byte) 0);
        dest.writeByte(receiveWorkState ? (byte) 1 : (byte) 0);
        dest.writeByte(isSendWorkState ? (byte) 1 : (byte) 0);
        dest.writeLong(this.updateon);
        dest.writeByte((byte) (isDelete ? 1 : 0));
    }

    /**
     * Reads fields in write order; any non-zero byte means true.
     */
    protected GroupSettings(Parcel in) {
        this.id = in.readInt();
        this.imGroupId = in.readString();
        this.isTop = in.readByte() != 0;
        this.topUpdateon = in.readLong();
        this.isNodisturbing = in.readByte() != 0;
        this.isShowGroupMemuserName = in.readByte() != 0;
        this.receiveWorkState = in.readByte() != 0;
        this.isSendWorkState = in.readByte() != 0;
        this.updateon = in.readLong();
        this.isDelete = in.readByte() != 0;
    }

    public static final Parcelable.Creator<GroupSettings> CREATOR = new Parcelable.Creator<GroupSettings>() {
        @Override
        public GroupSettings createFromParcel(Parcel source) {
            return new GroupSettings(source);
        }

        @Override
        public GroupSettings[] newArray(int size) {
            return new GroupSettings[size];
        }
    };

    /**
     * A group with no-disturb on is reported as blocked.
     */
    @Override
    public boolean isBlock() {
        return isNodisturbing;
    }
}
