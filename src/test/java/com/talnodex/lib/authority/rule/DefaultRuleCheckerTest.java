/*
 * Checks how DefaultRuleChecker turns an AuthorityRule annotation into a call on the
 * AuthorityProvider held by the AuthorityLibFactory singleton. The annotations sit on dummy fields
 * and are read by reflection. Tests that need a provider inject a RecordingProvider into the
 * shared factory, and removeProvider clears it after every test so nothing leaks into the next
 * one. A fake data source returns fixed scopes and records what it was asked. From that record
 * each test can tell whether the checker looked up a function scope, a page scope or none, and
 * whether it called checkAuthority or isOpen.
 */
package com.talnodex.lib.authority.rule;

import com.talnodex.lib.authority.AuthorityLibFactory;
import com.talnodex.lib.authority.AuthorityLibFactoryMembersInjector;
import com.talnodex.lib.authority.AuthorityProvider;
import com.talnodex.lib.authority.AuthorityScope;
import com.talnodex.lib.authority.annotation.AuthorityRule;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import javax.inject.Provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DefaultRuleCheckerTest {

    /**
     * These fields exist only to carry annotations; rule() finds them by name, so renaming a field
     * breaks the test that uses it.
     */
    @AuthorityRule("M_CHAT_CONTACT")
    boolean chat;
    @AuthorityRule("M_BIDA")
    boolean module;
    /**
     * An action on an M_ code; actionOnModuleCodeIsRejected expects the checker to throw for this
     * rule.
     */
    @AuthorityRule(value = "M_BIDA", action = "CREATE")
    boolean moduleWithAction;
    /**
     * An F_ code with an action, the case that makes the checker ask the data source for a scope.
     */
    @AuthorityRule(value = "F_BIDA", action = "CREATE")
    boolean functionWithAction;
    /**
     * justByIsOpen makes the checker ask only isOpen, as justByIsOpenAsksOnlyTheSwitch checks.
     */
    @AuthorityRule(value = "M_BIDA", justByIsOpen = true)
    boolean openOnly;

    /** Records what the checker asked and answers with a fixed value. */
    static class RecordingProvider implements AuthorityProvider {
        /**
         * Hold the name and arguments of the last call; each call overwrites them, so tests read
         * them after a single check.
         */
        String call, module, subm;
        Collection<String> allowed, denied;
        /**
         * Returned by both methods; tests set it to false to prove the checker passes the
         * provider's answer through.
         */
        boolean answer = true;

        @Override
        public boolean checkAuthority(String module, String subm, Collection<String> limitUsers, Collection<String> limitUsersExclude) {
            call = "checkAuthority";
            this.module = module;
            this.subm = subm;
            allowed = limitUsers;
            denied = limitUsersExclude;
            return answer;
        }

        @Override
        public boolean isOpen(String module, String subm) {
            call = "isOpen";
            this.module = module;
            this.subm = subm;
            return answer;
        }
    }

    /**
     * Fixed allowed and denied lists, either of which may be null, as in the page scope.
     */
    static class Scope extends AuthorityScope {
        final Collection<String> allowed;
        final Collection<String> denied;

        Scope(Collection<String> allowed, Collection<String> denied) {
            this.allowed = allowed;
            this.denied = denied;
        }

        @Override
        public Collection<String> getAllowed() {
            return allowed;
        }

        @Override
        public Collection<String> getDenied() {
            return denied;
        }
    }

    static class DataSource implements AuthorityDataSource {
        /**
         * Its allowed list is what pageNameTakesThePageScope expects to reach the provider.
         */
        final AuthorityScope pageScope = new Scope(Collections.singletonList("page"), null);
        final AuthorityScope moduleScope = new Scope(Arrays.asList("u1", "u2"), Collections.singletonList("u3"));
        /**
         * Stays null unless a lookup happens, which is how
         * moduleWithoutActionGetsNoScopeAndNullAction proves no scope was fetched.
         */
        String asked;

        @Override
        public AuthorityScope getScope(String moduleCode, String functionCode) {
            // Joined as module/function, so F_BIDA and CREATE give F_BIDA/CREATE.
            asked = moduleCode + "/" + functionCode;
            return moduleScope;
        }

        @Override
        public AuthorityScope getPageScope(String pageName) {
            asked = pageName;
            return pageScope;
        }
    }

    private final RecordingProvider provider = new RecordingProvider();

    private static AuthorityRule rule(String field) throws Exception {
        // Reads the AuthorityRule annotation on one of the fields above.
        return DefaultRuleCheckerTest.class.getDeclaredField(field).getAnnotation(AuthorityRule.class);
    }

    private void installProvider() {
        // Writes the provider straight into the factory singleton, where it stays until
        // removeProvider clears it.
        AuthorityLibFactoryMembersInjector.injectProvider(AuthorityLibFactory.getInstance(), new Provider<AuthorityProvider>() {
            @Override
            public AuthorityProvider get() {
                return provider;
            }
        });
    }

    @After
    public void removeProvider() {
        // Resets the shared factory to no provider, so later tests, including
        // withoutProviderOnlyChatContactPasses, start without one.
        AuthorityLibFactoryMembersInjector.injectProvider(AuthorityLibFactory.getInstance(), null);
    }

    @Test
    public void withoutProviderOnlyChatContactPasses() throws Exception {
        // No data source, and no provider installed.
        DefaultRuleChecker checker = new DefaultRuleChecker();
        // Without a provider, M_CHAT_CONTACT still passes while M_BIDA fails.
        assertTrue(checker.check(rule("chat"), null));
        assertFalse(checker.check(rule("module"), null));
    }

    @Test
    public void functionActionUsesModuleScopeListsAndProviderAnswer() throws Exception {
        installProvider();
        DataSource dataSource = new DataSource();
        provider.answer = false;

        // The provider answers false and the check returns false, so the result comes from the
        // provider.
        assertFalse(new DefaultRuleChecker(dataSource).check(rule("functionWithAction"), null));
        // The scope is fetched as F_BIDA/CREATE, and its lists (u1 and u2 allowed, u3 denied)
        // reach checkAuthority along with the action.
        assertEquals("F_BIDA/CREATE", dataSource.asked);
        assertEquals("checkAuthority", provider.call);
        assertEquals("CREATE", provider.subm);
        assertEquals(Arrays.asList("u1", "u2"), provider.allowed);
        assertEquals(Collections.singletonList("u3"), provider.denied);
    }

    @Test
    public void moduleWithoutActionGetsNoScopeAndNullAction() throws Exception {
        installProvider();
        DataSource dataSource = new DataSource();

        // With no action and no page name the data source is never asked; the provider sees the
        // module code with a null action and null lists.
        assertTrue(new DefaultRuleChecker(dataSource).check(rule("module"), null));
        assertNull(dataSource.asked);
        assertEquals("M_BIDA", provider.module);
        assertNull(provider.subm);
        assertNull(provider.allowed);
        assertNull(provider.denied);
    }

    @Test
    public void pageNameTakesThePageScope() throws Exception {
        installProvider();
        DataSource dataSource = new DataSource();

        // A page name routes the lookup to getPageScope, and that scope's allowed list reaches the
        // provider.
        new DefaultRuleChecker(dataSource).check(rule("module"), "com.example.Page");
        assertEquals("com.example.Page", dataSource.asked);
        assertEquals(Collections.singletonList("page"), provider.allowed);
    }

    @Test(expected = IllegalArgumentException.class)
    public void actionOnModuleCodeIsRejected() throws Exception {
        installProvider();
        // moduleWithAction puts an action on an M_ code.
        new DefaultRuleChecker(new DataSource()).check(rule("moduleWithAction"), null);
    }

    @Test
    public void justByIsOpenAsksOnlyTheSwitch() throws Exception {
        installProvider();
        // Only isOpen is called, as recorded in provider.call.
        assertTrue(new DefaultRuleChecker(new DataSource()).check(rule("openOnly"), null));
        assertEquals("isOpen", provider.call);
    }
}
