/*
 * Models a menu entry with flag strings, department scopes and its list of actions.
 * isSameAuthority compares two menu entries by open flag, scopes and actions, relying on the
 * equals of Scope2 and Action. getAction looks up a child action by its code, and isFunctionCode
 * recognises function codes by their prefix.
 */
package com.talnodex.lib.authority.data.entity;

import android.text.TextUtils;

import java.util.List;

/**
 * 菜单
 *
 */
public class Function {
    /**
     * 菜单代码
     */
    private String functionCode;

    /**
     * 是否打开 1-打开 0-不打开
     */
    private String isOpen;

    /**
     * 是否支持数据权限 1-支持 0-不支持 
     */
    private String hasDataAuth;

    /**
     * 是否含自己数据 1-含自己 0-不含自己
     */
    private String includeSelf;

    /**
     * Department scopes for this menu; may be null, which the comparison treats like an empty
     * list.
     */
    private List<Scope2> scopes;

    private List<Action> actions;

    public String getFunctionCode() {
        return functionCode;
    }

    public void setFunctionCode(String functionCode) {
        this.functionCode = functionCode;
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

    public List<Action> getActions() {
        return actions;
    }

    public void setActions(List<Action> actions) {
        this.actions = actions;
    }

    @Override
    public String toString() {
        return "Function{" +
                "functionCode='" + functionCode + '\'' +
                ", isOpen='" + isOpen + '\'' +
                ", scopes=" + scopes +
                ", actions=" + actions +
                '}';
    }

    /**
     * True only for the string "1".
     */
    public boolean isOpen() {
        return "1".equals(isOpen);
    }

    public boolean hasDataAuth(){
        return "1".equals(hasDataAuth);
    }

    public boolean isIncludeSelf(){
        return "1".equals(includeSelf);
    }

    /**
     * Returns true when the argument is null. Otherwise it requires equal isOpen strings, then
     * matching scopes, then matching actions, and returns false at the first mismatch.
     * functionCode, hasDataAuth and includeSelf are not compared.
     */
    public boolean isSameAuthority(Function function){
        if(function == null){
            return true;
        }

        if(isOpen.equals(function.isOpen)){
            // A null list counts as size 0, so a null list and an empty list compare as the same.
            int myScopeSize = scopes == null? 0 : scopes.size();
            int otherScopeSize = function.scopes == null? 0 : function.scopes.size();
            // Sizes must match first. Then each non-null scope here must be contained in the other
            // list, so order does not matter: [A,B] against [B,A] passes, while [A,B] against
            // [A,C] fails on B.
            if(myScopeSize == otherScopeSize){
                if(myScopeSize > 0){
                    // Equal sizes greater than 0 mean function.scopes is non-null here.
                    for(Scope2 scope : scopes){
                        if(scope == null){
                            continue;
                        }
                        if(!function.scopes.contains(scope)){
                            return false;
                        }
                    }
                }
            }else{
                return false;
            }
            // Applies the same size-then-containment check to actions, with contains relying on
            // Action.equals.
            int myActionSize = actions == null? 0 : actions.size();
            int otherActionSize = function.actions == null? 0 : function.actions.size();
            if(myActionSize == otherActionSize){
                if(myActionSize > 0){
                    for(Action action : actions){
                        if(action == null){
                            continue;
                        }
                        if(!function.actions.contains(action)){
                            return false;
                        }
                    }
                }
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * 校验是否是功能代码, Function codes start with prefix "F_".
     */
    public static boolean isFunctionCode(String code){
        // Null or empty codes are never function codes.
        if(TextUtils.isEmpty(code)){
            return false;
        }
        return code.startsWith("F_");
    }

    /**
     * 返回动作，找不到返回null
     */
    public Action getAction(String actionCode){
        if(TextUtils.isEmpty(actionCode)){
            return null;
        }
        if(actions != null){
            for(Action action : actions){
                if(action == null){
                    continue;
                }
                // The first match in list order wins; null entries are skipped.
                if(actionCode.equals(action.getActionCode())){
                    return action;
                }
            }
        }
        return null;
    }

}
