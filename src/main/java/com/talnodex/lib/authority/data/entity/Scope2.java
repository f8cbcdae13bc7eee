/*
 * Represents a department scope as a department code plus an include-sub-departments flag kept as
 * a "1"/"0" string. equals and hashCode compare both fields, which lets scopes be found in lists.
 * unifyDeptCode and unifyDeptCodes swap the company-wide root code for a real code in place, while
 * clone and cloneList produce copies.
 */
package com.talnodex.lib.authority.data.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 部门
 *
 */
public class Scope2 implements Serializable, Cloneable {
    /**
     * The code the method comments treat as the whole-company department; unifyDeptCode replaces
     * it.
     */
    public static final String ENT_ROOT_CODE = "-100";

    private String deptCode;
    private String includeSub;

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getIncludeSub() {
        return includeSub;
    }

    public void setIncludeSub(String includeSub) {
        this.includeSub = includeSub;
    }

    public Scope2() {
    }

    /**
     * Stores the boolean as "1" or "0", the form isIncludeSub reads.
     */
    public Scope2(String deptCode, boolean includeSub){
        this.deptCode = deptCode;
        this.includeSub = includeSub ? "1" : "0";
    }

    /**
     * Stores the string as given. Any value other than "1" reads as false in isIncludeSub but
     * still takes part in equals, so "true" and "1" are not equal.
     */
    public Scope2(String deptCode, String includeSub){
        this.deptCode = deptCode;
        this.includeSub = includeSub;
    }

    @Override
    public String toString() {
        return "Scope{" +
                "depCode='" + deptCode + '\'' +
                ", includeSub='" + includeSub + '\'' +
                '}';
    }
    
    public boolean isIncludeSub(){
        return "1".equals(includeSub);
    }
    public void setIncludeSub(boolean includeSub){
        if(includeSub){
            this.includeSub = "1";
        }else{
            this.includeSub = "0";
        }
    }

    /**
     * 如果是全公司部门代码("-100")，用actualDeptCode替换。
     * @param actualDeptCode    真实的部门代码
     */
    public void unifyDeptCode(String actualDeptCode){
        // Comparing against the constant first means a null deptCode just leaves the scope
        // unchanged.
        if(ENT_ROOT_CODE.equals(deptCode)){
            this.deptCode = actualDeptCode;
        }
    }
    /**
     * 遍历列表，调用确保每个单元的部门代码准确。
     * @param scopes            部门列表
     * @param actualDeptCode    真实的部门代码
     */
    public static void unifyDeptCodes(List<Scope2> scopes, String actualDeptCode){
        // A null list or null entries are skipped; the scopes are modified in place.
        if(scopes != null){
            for(Scope2 scope : scopes){
                if(scope != null){
                    scope.unifyDeptCode(actualDeptCode);
                }
            }
        }
    }

    /**
     * Two scopes are equal only when both the deptCode and includeSub strings match, so new
     * Scope2("D", true) equals new Scope2("D", "1") but not new Scope2("D", "true").
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Scope2 scope = (Scope2) o;

        if (deptCode != null ? !deptCode.equals(scope.deptCode) : scope.deptCode != null)
            return false;
        return includeSub != null ? includeSub.equals(scope.includeSub) : scope.includeSub == null;

    }

    @Override
    public int hashCode() {
        int result = deptCode != null ? deptCode.hashCode() : 0;
        result = 31 * result + (includeSub != null ? includeSub.hashCode() : 0);
        return result;
    }

    /**
     * Object.clone copies the fields, and the copy shares the same String values. If
     * CloneNotSupportedException is caught, the trace is printed and null is returned.
     */
    @Override
    public Scope2 clone(){
        Scope2 result = null;
        try {
            result = (Scope2)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds new Scope2 objects through the string constructor and drops null entries. A null
     * input yields an empty list, not null.
     */
    public static List<Scope2> cloneList(List<Scope2> scopes){
        List<Scope2> result = new ArrayList<>();
        if(scopes != null){
            for(Scope2 scope : scopes){
                if(scope != null){
                    result.add(new Scope2(scope.getDeptCode(), scope.getIncludeSub()));
                }
            }
        }
        return  result;
    }
}
