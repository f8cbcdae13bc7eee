package com.talnodex.entity;

import java.io.Serializable;

/**
 * A chosen item of a list (e.g. a customer): its code, name, level name and whether it is checked.
 */
public class ItemModel implements Serializable {

    private String code;
    private String name;
    private String levelName;
    private boolean check;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
