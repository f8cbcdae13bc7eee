/*
 * Keeps the current user's module and function permissions in memory, backed by a per-user
 * SharedPreferences file holding them as Gson JSON, and answers permission questions from them.
 * Every list read goes through ensureLoaded, which reloads both lists whenever the logged-in uid
 * differs from the one loaded, so a user switch does not see the previous user's lists.
 * saveModules and saveFunctions replace the in-memory list and write it back with apply. Action
 * checks resolve an Action through findAction and, when the action carries data authority, test
 * the given department or employee against its scopes with AuthorityUtils; most public methods are
 * aliases forwarding to hasFunction, hasAction or the four-argument hasAuthority.
 */
package com.talnodex.authority;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.data.UserInfo;
import com.talnodex.data.UserSession;
import com.talnodex.lib.authority.AuthorityProvider;
import com.talnodex.lib.authority.data.entity.Action;
import com.talnodex.lib.authority.data.entity.Function;
import com.talnodex.lib.authority.data.entity.Module;
import com.talnodex.lib.authority.data.entity.Scope2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * 权限管理：保存当前用户的模块(M_)、功能(F_)及功能下的动作权限，并按数据范围判断。
 * 数据按用户保存在 SharedPreferences "authority_&lt;uid&gt;" 中。
 */
public class AuthorityManager implements AuthorityProvider {
    private static final String PREFS_PREFIX = "authority_";
    private static final String KEY_MODULES = "modules";
    private static final String KEY_FUNCTIONS = "functions";

    /**
     * Created lazily in getInstance, which is synchronized so only one instance is made.
     */
    private static AuthorityManager instance;

    /**
     * User the loaded lists belong to; getPrefs builds the file name from it, so ensureLoaded must
     * set it before any read or write.
     */
    private String uid;
    private List<Module> modules;
    private List<Function> functions;

    private AuthorityManager() {
    }

    public static synchronized AuthorityManager getInstance() {
        if (instance == null) {
            instance = new AuthorityManager();
        }
        return instance;
    }

    private SharedPreferences getPrefs() {
        return UserSession.getContext().getSharedPreferences(PREFS_PREFIX + uid, Context.MODE_PRIVATE);
    }

    /**
     * 切换用户后重新读取
     */
    private synchronized void ensureLoaded() {
        String currentUid = UserInfo.getUserInfo().getUid();
        // Both lists loaded for the same user means nothing to do; a null uid on both sides also
        // counts as equal under TextUtils.equals.
        if (modules != null && functions != null && TextUtils.equals(uid, currentUid)) {
            return;
        }
        uid = currentUid;
        Gson gson = new Gson();
        SharedPreferences prefs = getPrefs();
        // A missing key reads as an empty JSON array, and a null Gson result is replaced below, so
        // later loops never meet a null list.
        List<Module> savedModules = gson.fromJson(prefs.getString(KEY_MODULES, "[]"),
                new TypeToken<List<Module>>() {}.getType());
        List<Function> savedFunctions = gson.fromJson(prefs.getString(KEY_FUNCTIONS, "[]"),
                new TypeToken<List<Function>>() {}.getType());
        modules = savedModules != null ? savedModules : new ArrayList<Module>();
        functions = savedFunctions != null ? savedFunctions : new ArrayList<Function>();
    }

    public synchronized void saveModules(List<? extends Module> list) {
        ensureLoaded();
        // ensureLoaded above sets uid to the current user, so the write goes to that user's file;
        // a null list is stored as an empty array.
        modules = list != null ? new ArrayList<Module>(list) : new ArrayList<Module>();
        getPrefs().edit().putString(KEY_MODULES, new Gson().toJson(modules)).apply();
    }

    /**
     * 全公司范围("-100")统一为企业根部门代码后保存
     */
    public synchronized void saveFunctions(List<Function> list) {
        // Each function's scopes, and each of its actions' scopes, pass through
        // Scope2.unifyDeptCodes with the enterprise code before the list is written; null
        // functions and actions stay in the list but are skipped.
        ensureLoaded();
        String rootCode = UserInfo.getUserInfo().getEntCode();
        functions = list != null ? new ArrayList<Function>(list) : new ArrayList<Function>();
        for (Function function : functions) {
            if (function == null) {
                continue;
            }
            Scope2.unifyDeptCodes(function.getScopes(), rootCode);
            if (function.getActions() != null) {
                for (Action action : function.getActions()) {
                    if (action != null) {
                        Scope2.unifyDeptCodes(action.getScopes(), rootCode);
                    }
                }
            }
        }
        getPrefs().edit().putString(KEY_FUNCTIONS, new Gson().toJson(functions)).apply();
    }

    public synchronized boolean isSameModules(List<? extends Module> list) {
        ensureLoaded();
        // A size mismatch or a null entry makes the lists differ; otherwise each incoming module
        // must match the stored module with the same code.
        if (list == null || list.size() != modules.size()) {
            return false;
        }
        for (Module module : list) {
            if (module == null || !module.isSameAuthority(findModule(module.getModuleCode()))) {
                return false;
            }
        }
        return true;
    }

    public synchronized boolean isSameFunctions(List<Function> list) {
        ensureLoaded();
        if (list == null || list.size() != functions.size()) {
            return false;
        }
        for (Function function : list) {
            // Unlike isSameModules, a null entry here is skipped rather than treated as a
            // difference, though it still counts toward the size check.
            if (function == null) {
                continue;
            }
            Function saved = findFunction(function.getFunctionCode());
            if (saved == null || !saved.isSameAuthority(function)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Linear search returning the first module with this code in stored order; an empty code never
     * matches.
     */
    private synchronized Module findModule(String code) {
        ensureLoaded();
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        for (Module module : modules) {
            if (module != null && code.equals(module.getModuleCode())) {
                return module;
            }
        }
        return null;
    }

    private synchronized Function findFunction(String code) {
        ensureLoaded();
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        for (Function function : functions) {
            if (function != null && code.equals(function.getFunctionCode())) {
                return function;
            }
        }
        return null;
    }

    /**
     * 功能代码为空时，在所有已打开的功能中查找该动作
     */
    private synchronized Action findAction(String functionCode, String actionCode) {
        ensureLoaded();
        // With a function code, the action is looked up only in that function and only if the
        // function is open; the action's own open flag is left to callers, and hasAction and
        // hasAuthority check it.
        if (!TextUtils.isEmpty(functionCode)) {
            Function function = findFunction(functionCode);
            return function != null && function.isOpen() ? function.getAction(actionCode) : null;
        }
        // Without a function code, the first open action with this code in any open function wins,
        // in stored order.
        for (Function function : functions) {
            if (function != null && function.isOpen()) {
                Action action = function.getAction(actionCode);
                if (action != null && action.isOpen()) {
                    return action;
                }
            }
        }
        return null;
    }

    public boolean hasModule(String moduleCode) {
        Module module = findModule(moduleCode);
        return module != null && module.isEnable();
    }

    /**
     * 模块代码查模块是否可用，其他代码查功能是否打开
     */
    public boolean hasFunction(String code) {
        // Codes that Module.isModuleCode recognises are checked for being enabled; any other code
        // must name an open function.
        if (Module.isModuleCode(code)) {
            return hasModule(code);
        }
        Function function = findFunction(code);
        return function != null && function.isOpen();
    }

    public boolean hasAuthority(String code) {
        return hasFunction(code);
    }

    public boolean hasPermission(String code) {
        return hasFunction(code);
    }

    public boolean isAuthorized(String code) {
        return hasFunction(code);
    }

    public boolean isFunctionEnabled(String functionCode) {
        return hasFunction(functionCode);
    }

    public boolean hasCustomerAuthority(String functionCode) {
        // An empty code falls back to the F_CUSTOMER function.
        return hasFunction(TextUtils.isEmpty(functionCode) ? "F_CUSTOMER" : functionCode);
    }

    public boolean hasAction(String functionCode, String actionCode) {
        Action action = findAction(functionCode, actionCode);
        return action != null && action.isOpen();
    }

    public boolean hasAuthority(String functionCode, String actionCode) {
        return hasAction(functionCode, actionCode);
    }

    public boolean hasPermission(String functionCode, String actionCode) {
        return hasAction(functionCode, actionCode);
    }

    public boolean hasActionPermission(String functionCode, String actionCode) {
        return hasAction(functionCode, actionCode);
    }

    public boolean checkAuthority(String functionCode, String actionCode) {
        return hasAction(functionCode, actionCode);
    }

    public boolean isAuthorized(String functionCode, String actionCode) {
        return hasAction(functionCode, actionCode);
    }

    /**
     * 动作打开，且部门或员工在动作的数据范围内
     */
    public boolean hasAuthority(String functionCode, String actionCode, String deptCode, String employeeCode) {
        // An unknown or closed action denies; an open action without data authority allows any
        // department or employee; otherwise the scopes decide.
        Action action = findAction(functionCode, actionCode);
        if (action == null || !action.isOpen()) {
            return false;
        }
        if (!action.hasDataAuth()) {
            return true;
        }
        return isInScope(action.getScopes(), action.isIncludeSelf(), deptCode, employeeCode);
    }

    public boolean hasPermission(String functionCode, String actionCode, String deptCode, String employeeCode) {
        return hasAuthority(functionCode, actionCode, deptCode, employeeCode);
    }

    public boolean checkAuthority(String functionCode, String actionCode, String deptCode, String employeeCode) {
        return hasAuthority(functionCode, actionCode, deptCode, employeeCode);
    }

    public boolean checkPermission(String functionCode, String actionCode, String deptCode, String employeeCode) {
        return hasAuthority(functionCode, actionCode, deptCode, employeeCode);
    }

    /**
     * 员工（或部门）在动作的数据范围内；不是员工代码时按部门代码判断
     */
    public boolean hasAuthority(String functionCode, String actionCode, String code) {
        // If code is an employee, their department becomes the department code; otherwise code is
        // used as both. E.g. employee E1 in department D2 tests E1 and D2 against the scopes.
        String deptCode = findDeptCode(code);
        return hasAuthority(functionCode, actionCode, deptCode != null ? deptCode : code, code);
    }

    public boolean hasEmployeeAction(String functionCode, String actionCode, String employeeCode) {
        return hasAuthority(functionCode, actionCode, employeeCode);
    }

    /**
     * 创建人或任一员工在动作的数据范围内
     */
    public boolean hasAuthority(String functionCode, String actionCode, String createdBy, List<String> employeeCodes) {
        // Passes if the creator or any listed employee is in scope; a null employee list tests
        // only the creator.
        if (hasAuthority(functionCode, actionCode, createdBy)) {
            return true;
        }
        if (employeeCodes != null) {
            for (String employeeCode : employeeCodes) {
                if (hasAuthority(functionCode, actionCode, employeeCode)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * belongCodes 为数据所属的部门或员工代码，任一在范围内即可
     */
    public boolean isAuthorized(String functionCode, String actionCode, List<String> belongCodes) {
        // No owner codes means the action only has to be open, with no scope check.
        if (belongCodes == null || belongCodes.isEmpty()) {
            return hasAction(functionCode, actionCode);
        }
        for (String code : belongCodes) {
            // Each code goes in as both department and employee code; AuthorityUtils.isInScope
            // looks up an employee's department itself.
            if (hasAuthority(functionCode, actionCode, code, code)) {
                return true;
            }
        }
        return false;
    }

    private String findDeptCode(String employeeCode) {
        return AuthorityUtils.findDeptCode(employeeCode);
    }

    private boolean isInScope(List<Scope2> scopes, boolean includeSelf, String deptCode, String employeeCode) {
        String myEmpCode = UserInfo.getUserInfo().getEmpCode();
        // With includeSelf, records of the current user pass without any scope match.
        if (includeSelf && !TextUtils.isEmpty(employeeCode) && employeeCode.equals(myEmpCode)) {
            return true;
        }
        // Passes if either the employee code or the department code matches any scope.
        return AuthorityUtils.isInScopes(employeeCode, scopes) || AuthorityUtils.isInScopes(deptCode, scopes);
    }

    /**
     * 全公司范围：某个范围是企业根部门且含下级
     */
    public boolean hasFullScope(String functionCode) {
        Function function = findFunction(functionCode);
        if (function == null || function.getScopes() == null) {
            return false;
        }
        String rootCode = UserInfo.getUserInfo().getEntCode();
        for (Scope2 scope : function.getScopes()) {
            // A scope counts as company-wide only with includeSub set and a code equal to the
            // shared root constant or the user's enterprise code, so a scope stored in either form
            // is found.
            if (scope != null && scope.isIncludeSub()
                    && (Scope2.ENT_ROOT_CODE.equals(scope.getDeptCode()) || TextUtils.equals(rootCode, scope.getDeptCode()))) {
                return true;
            }
        }
        return false;
    }

    public boolean hasFullPermission(String functionCode) {
        return hasFullScope(functionCode);
    }

    /**
     * 功能的数据范围（副本）；没有该功能时返回 null
     */
    public List<Scope2> getScopes(String functionCode) {
        Function function = findFunction(functionCode);
        // Null means the function is unknown, which callers can tell apart from an empty scope
        // list; getFunctionScopes turns it into an empty list.
        return function != null ? Scope2.cloneList(function.getScopes()) : null;
    }

    public List<Scope2> getScopesByFunction(String functionCode) {
        return getScopes(functionCode);
    }

    /**
     * 不会返回 null
     */
    public List<Scope2> getFunctionScopes(String functionCode) {
        List<Scope2> scopes = getScopes(functionCode);
        return scopes != null ? scopes : new ArrayList<Scope2>();
    }

    public List<Scope2> getDataScope(String functionCode) {
        return getFunctionScopes(functionCode);
    }

    public List<Scope2> getDepartmentScopes(String functionCode) {
        return getFunctionScopes(functionCode);
    }

    public List<Scope2> getEmployeeScopes(String functionCode) {
        return getFunctionScopes(functionCode);
    }

    /**
     * 动作的数据范围（副本），不会返回 null
     */
    public List<Scope2> getScopes(String functionCode, String actionCode) {
        Action action = findAction(functionCode, actionCode);
        // An unknown action gives Collections.emptyList, which is immutable, so callers must not
        // add to the result.
        return action != null ? Scope2.cloneList(action.getScopes()) : Collections.<Scope2>emptyList();
    }

    public List<Scope2> getOperationScopes(String functionCode, String actionCode) {
        return getScopes(functionCode, actionCode);
    }

    /**
     * 有权限时显示，否则隐藏
     */
    public void bindVisibility(String code, View view) {
        if (view != null) {
            // GONE rather than INVISIBLE, so a hidden view takes no layout space; the one-argument
            // hasAuthority accepts module or function codes.
            view.setVisibility(hasAuthority(code) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean checkAuthority(String module, String subm, Collection<String> limitUsers, Collection<String> limitUsersExclude) {
        // The module or function, or its action when subm is given, must be open before the user
        // lists are consulted.
        if (!isOpen(module, subm)) {
            return false;
        }
        String myEmpCode = UserInfo.getUserInfo().getEmpCode();
        // The exclude list wins: a user in it is denied even if also in limitUsers.
        if (limitUsersExclude != null && limitUsersExclude.contains(myEmpCode)) {
            return false;
        }
        // A null or empty include list means no user limit.
        return limitUsers == null || limitUsers.isEmpty() || limitUsers.contains(myEmpCode);
    }

    @Override
    public boolean isOpen(String module, String subm) {
        // An empty subm means a module or function check; otherwise subm is an action code within
        // module.
        if (TextUtils.isEmpty(subm)) {
            return hasFunction(module);
        }
        return hasAction(module, subm);
    }
}
