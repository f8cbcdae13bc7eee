/*
 * Carries employee codes as a single string plus a title; always valid, so either may be null.
 */
package com.talnodex.plugin.js.entity;

import java.io.Serializable;

public class EmpMessageParam extends ParamBase implements Serializable {
    public String empCodes;
    public String title;

    @Override
    public boolean isValid() {
        return true;
    }
}
