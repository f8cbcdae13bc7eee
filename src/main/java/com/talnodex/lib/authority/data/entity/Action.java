/*
 * Holds one action of a function: its code, the "1"/"0" flag strings for open, data authority and
 * include-self, and its department scopes. The boolean helpers read those strings. equals and
 * hashCode let lists of actions be compared by content, which is how Function.isSameAuthority
 * matches actions through contains.
 */
package com.talnodex.lib.authority.data.entity;

import java.util.List;

/**
 * 模块包含的业务功能点
 */
public class Action {
    private String actionCode;
    private String isOpen;
    private String hasDataAuth;
    private String includeSelf;
    private List<Scope2> scopes;

    public String getActionCode() {
        return actionCode;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public String getHasDataAuth() {
        return hasDataAuth;
    }

    public void setHasDataAuth(String hasDataAuth) {
        this.hasDataAuth = hasDataAuth;
    }

    public String getIncludeSelf() {
        return includeSelf;
    }

    public void setIncludeSelf(String includeSelf) {
        this.includeSelf = includeSelf;
    }

    public List<Scope2> getScopes() {
        return scopes;
    }

    public void setScopes(List<Scope2> scopes) {
        this.scopes = scopes;
    }

    @Override
    public String toString() {
        return "action{" +
                "actionCode='" + actionCode + '\'' +
                ", isOpen='" + isOpen + '\'' +
                ", scopes=" + scopes +
                '}';
    }

    /**
     * Only the exact string "1" counts as true; null, "0" or any other text gives false. The two
     * helpers below follow the same rule.
     */
    public boolean isOpen(){
        return "1".equals(isOpen);
    }

    public boolean hasDataAuth(){
        return "1".equals(hasDataAuth);
    }

    public boolean isIncludeSelf(){
        return "1".equals(includeSelf);
    }

    /**
     * Equality uses actionCode, isOpen and scopes only, so two actions that differ just in
     * hasDataAuth or includeSelf compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Action action = (Action) o;

        if (actionCode != null ? !actionCode.equals(action.actionCode) : action.actionCode != null)
            return false;
        if (isOpen != null ? !isOpen.equals(action.isOpen) : action.isOpen != null)
            return false;
        // This is list equality, so the scope entries must match in the same order, each compared
        // with Scope2.equals.
        return scopes != null ? scopes.equals(action.scopes) : action.scopes == null;

    }

    @Override
    public int hashCode() {
        // Mixes the same three fields that equals uses, so equal actions hash alike; a null field
        // contributes 0.
        int result = actionCode != null ? actionCode.hashCode() : 0;
        result = 31 * result + (isOpen != null ? isOpen.hashCode() : 0);
        result = 31 * result + (scopes != null ? scopes.hashCode() : 0);
        return result;
    }
}
