package com.talnodex.usercenter.model.entity;

import java.io.Serializable;

/**
 * The object handed to the "/demo/list" route as its "test" extra.
 */
public class ArouterTestEntity implements Serializable {

    private String id;
    private String name;
    private String code;

    public ArouterTestEntity(String id, String name, String code) {
        this.id = id;
        this.name = name;
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
