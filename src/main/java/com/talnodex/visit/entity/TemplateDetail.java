package com.talnodex.visit.entity;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * The report template rules of a schedule type (template detail): its statement, its report
 * factors, whether other templates are allowed and whether the user has no authority over them.
 */
public class TemplateDetail {
    private String statement;
    private List<JsonObject> factors;
    private boolean allowOtherTemplate;
    private boolean nothingForAuthority;

    public String getStatement() {
        return statement;
    }

    public List<JsonObject> getFactors() {
        return factors;
    }

    public boolean isAllowOtherTemplate() {
        return allowOtherTemplate;
    }

    public boolean isNothingForAuthority() {
        return nothingForAuthority;
    }
}
