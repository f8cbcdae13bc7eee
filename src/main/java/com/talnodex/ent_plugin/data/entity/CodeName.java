/*
 * Holds a code and a name that only the constructor sets, since there are no setters; toString
 * prints both fields.
 */
package com.talnodex.ent_plugin.data.entity;

import java.io.Serializable;

/**
 * 部门或员工：编码和名称
 */
public class CodeName implements Serializable {
    private String code;
    private String name;

    /**
     * Leaves both fields null.
     */
    public CodeName() {
    }

    public CodeName(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "CodeName{code='" + code + "', name='" + name + "'}";
    }
}
