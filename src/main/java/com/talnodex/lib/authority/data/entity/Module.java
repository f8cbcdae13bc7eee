/*
 * Describes a business module with an id, code, name, int enable flag and remark, and carries it
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the fields in the same order, and CREATOR rebuilds instances through that constructor.
 * isSameAuthority compares code, name and enable flag, and isModuleCode recognises module codes by
 * their prefix.
 */
package com.talnodex.lib.authority.data.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 业务模块
 */
public class Module implements Parcelable {
    /**
     * id
     */
    private long id ;

    /**
     * 模块代码
     */
    private String moduleCode;

    /**
     * 模块名称
     */
    private String moduleName;

    /**
     * 模块是否可用 1-可用 0-不可用
     */
    private int moduleEnable;

    /**
     * 备注
     */
    private String remark;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * Raw flag value; isEnable treats only 1 as enabled.
     */
    public int getModuleEnable() {
        return moduleEnable;
    }

    public void setModuleEnable(int moduleEnable) {
        this.moduleEnable = moduleEnable;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        return "Module{" +
                "id=" + id +
                ", moduleCode='" + moduleCode + '\'' +
                ", moduleName='" + moduleName + '\'' +
                ", moduleEnable=" + moduleEnable +
                ", remark='" + remark + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here (long, String, String, int, String) is the wire format. The Parcel
     * constructor reads in exactly this order, so adding or reordering a field means changing both
     * methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.moduleCode);
        dest.writeString(this.moduleName);
        dest.writeInt(this.moduleEnable);
        dest.writeString(this.remark);
    }

    public Module() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; any mismatch would shift values into
     * the wrong fields.
     */
    protected Module(Parcel in) {
        this.id = in.readLong();
        this.moduleCode = in.readString();
        this.moduleName = in.readString();
        this.moduleEnable = in.readInt();
        this.remark = in.readString();
    }

    public static final Parcelable.Creator<Module> CREATOR = new Parcelable.Creator<Module>() {
        @Override
        public Module createFromParcel(Parcel source) {
            return new Module(source);
        }

        @Override
        public Module[] newArray(int size) {
            return new Module[size];
        }
    };

    /**
     * Only 1 counts as enabled; any other int, such as 2, reads as disabled.
     */
    public boolean isEnable(){
        return 1 == moduleEnable;
    }
    /**
     * Maps back to 1 or 0, so the value round-trips through isEnable.
     */
    public void setEnable(boolean enable){
        this.moduleEnable = enable? 1 : 0;
    }

    /**
     * Unlike Function.isSameAuthority, a null argument gives false here. id and remark are
     * ignored, so two modules with different ids but the same code, name and flag match.
     */
    public boolean isSameAuthority(Module module){
        if(module == null){
            return false;
        }
        return this.moduleCode.equals(module.getModuleCode())
                && this.moduleName.equals(module.getModuleName())
                && this.moduleEnable == module.getModuleEnable();
    }

    /**
     * 校验是否是模块代码
     * Module codes start with prefix "M_".
     */
    public static boolean isModuleCode(String code){
        // Null or empty gives false; otherwise the "M_" prefix decides, so "M_ORDER" is a module
        // code and "F_ORDER" is not.
        if(TextUtils.isEmpty(code)){
            return false;
        }
        return code.startsWith("M_");
    }
}
