package com.talnodex.widget.popMenu.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a pop-up menu or of a selection tree (department or employee). A tree entry knows
 * its parent and children and how far it is checked: fully (hasChecked) or in part, when only
 * some of its children are (hasCheckedPart).
 */
public class MenuItem implements Serializable {
    private String code;
    private String uid;
    private String name;
    private String desc;
    private String parentCode;
    private boolean hasChecked;
    private boolean hasCheckedPart;
    private boolean hasChild;
    private boolean hasParent;
    private boolean gaoguan;
    private int selectedChildCount;
    private List<MenuItem> childMenuItems = new ArrayList<>();
    private MenuItem parentMenuItem;

    public MenuItem() {
    }

    public MenuItem(String code) {
        this.code = code;
    }

    public MenuItem(boolean hasChecked, String name, String code) {
        this.hasChecked = hasChecked;
        this.name = name;
        this.code = code;
    }

    /**
     * The people this entry stands for: 1 for a leaf (an employee), else the sum over the
     * children.
     */
    public int getChildCount() {
        if (childMenuItems == null || childMenuItems.isEmpty()) {
            return 1;
        }
        int count = 0;
        for (MenuItem child : childMenuItems) {
            count += child.getChildCount();
        }
        return count;
    }

    /**
     * As getChildCount, leaving out senior managers (gaoguan leaves).
     */
    public int getChildCountWithoutGaoguan() {
        if (childMenuItems == null || childMenuItems.isEmpty()) {
            return gaoguan ? 0 : 1;
        }
        int count = 0;
        for (MenuItem child : childMenuItems) {
            count += child.getChildCountWithoutGaoguan();
        }
        return count;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The login id of the employee an entry stands for.
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public boolean isHasChecked() {
        return hasChecked;
    }

    public void setHasChecked(boolean hasChecked) {
        this.hasChecked = hasChecked;
    }

    public boolean isHasCheckedPart() {
        return hasCheckedPart;
    }

    public void setHasCheckedPart(boolean hasCheckedPart) {
        this.hasCheckedPart = hasCheckedPart;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public boolean isHasParent() {
        return hasParent;
    }

    public void setHasParent(boolean hasParent) {
        this.hasParent = hasParent;
    }

    public boolean isGaoguan() {
        return gaoguan;
    }

    public void setGaoguan(boolean gaoguan) {
        this.gaoguan = gaoguan;
    }

    public int getSelectedChildCount() {
        return selectedChildCount;
    }

    public void setSelectedChildCount(int selectedChildCount) {
        this.selectedChildCount = selectedChildCount;
    }

    public List<MenuItem> getChildMenuItems() {
        return childMenuItems;
    }

    public void setChildMenuItems(List<MenuItem> childMenuItems) {
        this.childMenuItems = childMenuItems;
    }

    public MenuItem getParentMenuItem() {
        return parentMenuItem;
    }

    public void setParentMenuItem(MenuItem parentMenuItem) {
        this.parentMenuItem = parentMenuItem;
    }
}
