/*
 * Selectable key/value entry that carries a sort letter and a first character for alphabetical
 * grouping, along with a check flag.
 */
package com.talnodex.commodity.entity;

/**
 * 一项可选的键值(如物流公司: 编码和名称), 带按拼音排序的首字母
 */
public class CommodityItem {
    private String key;
    private String value;
    private String sortLetter;
    private char firstChar;
    private boolean check;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getSortLetter() {
        return sortLetter;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }

    /**
     * The class has no setter for check, so nothing in it changes the flag from its default of
     * false.
     */
    public boolean isCheck() {
        return check;
    }

    public char getFirstChar() {
        return firstChar;
    }

    public void setFirstChar(char firstChar) {
        this.firstChar = firstChar;
    }
}
