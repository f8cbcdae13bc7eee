/*
 * Plain bean for one search result, holding code, name and level name as strings; every field
 * starts null and changes only through its setter, with no checks.
 */
package com.talnodex.dao;

/**
 * 搜索结果中的一项(如客户)：编码、名称、级别名称
 */
public class SearchInfo {
    private String code;
    private String name;
    private String levelName;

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
}
