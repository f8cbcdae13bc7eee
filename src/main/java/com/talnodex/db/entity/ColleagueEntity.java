/*
 * Mutable holder for a name, a telephone string and a type string, plus a nullable Long id; it has
 * only accessors and a no-argument constructor.
 */
package com.talnodex.db.entity;

/**
 * 邀请或添加的同事（手机通讯录邀请记录）
 */
public class ColleagueEntity {

    /**
     * Long rather than long, so id can be null, which is its state until set.
     */
    private Long id;
    private String name;
    private String telPhone;
    private String type;

    public ColleagueEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
