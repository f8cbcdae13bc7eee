/*
 * Exercises AuthorityManager against permissions saved in setUp, for a logged-in user and a small
 * department tree stored through DaoManager. The cases cover module enable flags and function open
 * flags, the whole-company scope reported as the enterprise code, and data scopes that reach
 * sub-departments and the user's own records. They also cover inclusion and exclusion lists, and
 * the equality checks used to tell whether saved permissions changed. setUp saves the session and
 * login data, then the departments, and only then hands modules and functions to the manager
 * singleton. tearDown resets DaoManager after each test.
 */
package com.talnodex.authority;

import com.talnodex.data.UserInfo;
import com.talnodex.data.UserSession;
import com.talnodex.db.DaoManager;
import com.talnodex.db.entity.Department;
import com.talnodex.lib.authority.data.entity.Action;
import com.talnodex.lib.authority.data.entity.Function;
import com.talnodex.lib.authority.data.entity.Module;
import com.talnodex.lib.authority.data.entity.Scope2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AuthorityManagerTest {
    /**
     * Saved as the login result: uid u1 matches setLastLoginUid, E1 is the enterprise, and ME is
     * the employee code that later tests treat as the current user.
     */
    static class Login {
        String uid = "u1";
        String entCode = "E1";
        String empCode = "ME";
    }

    private AuthorityManager manager;

    @Before
    public void setUp() {
        UserSession.init(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setLastLoginUid("u1");
        UserInfo.saveLoginResultData(new Login());
        // D1 and D3 sit directly under the enterprise E1, and D2 sits under D1.
        department("D1", "E1");
        department("D2", "D1");
        department("D3", "E1");
        manager = AuthorityManager.getInstance();
        // M_A is enabled (1) and M_B is disabled (0).
        manager.saveModules(Arrays.asList(module("M_A", 1), module("M_B", 0)));
        // F_X is given the scope code -100, which the tests expect getScopes to report as E1, and
        // its CREATE action has no data authority. F_Y is scoped to D1, and its APPROVAL action
        // has data authority limited to D1.
        manager.saveFunctions(Arrays.asList(
                function("F_X", Collections.singletonList(new Scope2("-100", true)),
                        action("CREATE", "0", null)),
                function("F_Y", Collections.singletonList(new Scope2("D1", true)),
                        action("APPROVAL", "1", Collections.singletonList(new Scope2("D1", true))))));
    }

    @After
    public void tearDown() {
        DaoManager.reset();
    }

    private static void department(String code, String parent) {
        Department department = new Department();
        department.setCode(code);
        department.setParentCode(parent);
        department.setName(code);
        DaoManager.getInstance().getDepartmentDao().insertOrReplace(department);
    }

    private static Module module(String code, int enable) {
        Module module = new Module();
        module.setModuleCode(code);
        module.setModuleName(code);
        module.setModuleEnable(enable);
        return module;
    }

    /**
     * Every action is open and includes self. Scopes are copied into a new ArrayList, or left null
     * when none are given.
     */
    private static Action action(String code, String hasDataAuth, List<Scope2> scopes) {
        Action action = new Action();
        action.setActionCode(code);
        action.setIsOpen("1");
        action.setHasDataAuth(hasDataAuth);
        action.setIncludeSelf("1");
        action.setScopes(scopes == null ? null : new ArrayList<>(scopes));
        return action;
    }

    private static Function function(String code, List<Scope2> scopes, Action action) {
        Function function = new Function();
        function.setFunctionCode(code);
        function.setIsOpen("1");
        function.setScopes(new ArrayList<>(scopes));
        function.setActions(new ArrayList<>(Collections.singletonList(action)));
        return function;
    }

    @Test
    public void modulesAnswerByEnableFlagAndFunctionsByOpenFlag() {
        assertTrue(manager.hasModule("M_A"));
        assertFalse(manager.hasModule("M_B"));
        // An enabled module code also answers true to hasFunction. An unknown code is false and
        // has null scopes, not an empty list.
        assertTrue(manager.hasFunction("M_A"));
        assertTrue(manager.hasFunction("F_X"));
        assertFalse(manager.hasFunction("F_NONE"));
        assertNull(manager.getScopes("F_NONE"));
    }

    @Test
    public void wholeCompanyScopeIsUnifiedToTheEnterpriseRoot() {
        // F_X's scope is reported as E1 and counts as full scope, while F_Y, limited to D1, does
        // not.
        assertEquals("E1", manager.getScopes("F_X").get(0).getDeptCode());
        assertTrue(manager.hasFullScope("F_X"));
        assertFalse(manager.hasFullScope("F_Y"));
    }

    @Test
    public void dataScopeCoversSubDepartmentsAndSelf() {
        // D2 lies under D1, so approving D2 data is allowed for another person (P9). D3 is outside
        // D1 and denied for P9, but allowed when the person is ME, the logged-in employee, since
        // the action includes self. F_Y has no CREATE action, so that is denied.
        assertTrue(manager.hasAuthority("F_Y", "APPROVAL", "D2", "P9"));
        assertFalse(manager.hasAuthority("F_Y", "APPROVAL", "D3", "P9"));
        assertTrue(manager.hasAuthority("F_Y", "APPROVAL", "D3", "ME"));
        assertFalse(manager.hasAuthority("F_Y", "CREATE", "D2", "P9"));
    }

    @Test
    public void emptyFunctionCodeSearchesEveryOpenFunction() {
        // With an empty function code every open function is searched: CREATE is found on F_X, and
        // DELETE is found nowhere. F_Y alone holds only APPROVAL.
        assertTrue(manager.hasAction("", "CREATE"));
        assertFalse(manager.hasAction("", "DELETE"));
        assertFalse(manager.hasAction("F_Y", "CREATE"));
    }

    @Test
    public void excludedUserIsDeniedEvenWhenOpen() {
        // The cast picks the overload whose third parameter is a List. With no lists the open F_X
        // is allowed. Naming ME in the fourth list denies, and a third list holding only OTHER
        // also denies because ME is not in it.
        assertTrue(manager.checkAuthority("F_X", null, (List<String>) null, null));
        assertFalse(manager.checkAuthority("F_X", null, null, Collections.singletonList("ME")));
        assertFalse(manager.checkAuthority("F_X", null, Collections.singletonList("OTHER"), null));
    }

    @Test
    public void sameFunctionsAreRecognisedAndAChangeIsNot() {
        // F_X written with E1 instead of -100 still counts as the same, matching the unified scope
        // the manager reports.
        List<Function> same = Arrays.asList(
                function("F_X", Collections.singletonList(new Scope2("E1", true)), action("CREATE", "0", null)),
                function("F_Y", Collections.singletonList(new Scope2("D1", true)),
                        action("APPROVAL", "1", Collections.singletonList(new Scope2("D1", true)))));
        assertTrue(manager.isSameFunctions(same));
        // Changing only F_Y's function scope from D1 to D3 counts as a change. A module list that
        // drops M_B does too.
        List<Function> changed = Arrays.asList(same.get(0),
                function("F_Y", Collections.singletonList(new Scope2("D3", true)),
                        action("APPROVAL", "1", Collections.singletonList(new Scope2("D1", true)))));
        assertFalse(manager.isSameFunctions(changed));
        assertFalse(manager.isSameModules(Collections.singletonList(module("M_A", 1))));
    }
}
