/*
 * Bean for one role; getCode returns id, so code and id are always the same value, and checked is
 * a mutable selection flag.
 */
package com.talnodex.treesift.model;

/**
 * 企业的一个角色(服务端 id、名称), checked 为在选择页中是否选中
 */
public class Role {
    private String id;
    private String name;
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
