/*
 * Gathers static checks over two shared singletons and keeps no state of its own: authority
 * questions go to AuthorityManager, and server upgrade questions go to ServerStateManager. Several
 * methods are aliases. isModuleEnabled answers as hasModule, isUpdating and isModuleUpdating
 * answer as isServerUpdating, and showServerUpdatingDialog and showUpdatingTip show the same short
 * toast as showServerUpdating.
 */
package com.talnodex.work.permission;

import android.content.Context;
import android.widget.Toast;

import com.talnodex.authority.AuthorityManager;
import com.talnodex.mgm.R;
import com.talnodex.serverstate.ServerStateManager;

/**
 * The checks a module page makes before it acts: whether the user's authority includes a module,
 * function or action, and whether a module's server is being upgraded (degraded), with the tip
 * shown in that case.
 */
public final class PermissionChecker2 {

    /**
     * Private, because the class has only static members.
     */
    private PermissionChecker2() {
    }

    public static boolean hasPermission(String code) {
        return AuthorityManager.getInstance().hasPermission(code);
    }

    public static boolean hasPermission(String functionCode, String actionCode) {
        return AuthorityManager.getInstance().hasPermission(functionCode, actionCode);
    }

    public static boolean hasModule(String moduleCode) {
        return AuthorityManager.getInstance().hasModule(moduleCode);
    }

    public static boolean hasFunction(String functionCode) {
        return AuthorityManager.getInstance().hasFunction(functionCode);
    }

    public static boolean hasAuthority(String code) {
        return AuthorityManager.getInstance().hasAuthority(code);
    }

    public static boolean isModuleEnabled(String moduleCode) {
        return hasModule(moduleCode);
    }

    /**
     * Asks ServerStateManager on every call; nothing is cached here, so each answer reflects the
     * module's current degraded state.
     */
    public static boolean isServerUpdating(String module) {
        return ServerStateManager.getInstance().isDegraded(module);
    }

    public static boolean isUpdating(String module) {
        return isServerUpdating(module);
    }

    public static boolean isModuleUpdating(String module) {
        return isServerUpdating(module);
    }

    public static void showServerUpdating(Context context) {
        // Shows the upgrade tip as a short toast, not a dialog, whichever of the three tip methods
        // is called.
        Toast.makeText(context, R.string.fuwushengjizhong_qingshaohouzaishi, Toast.LENGTH_SHORT).show();
    }

    public static void showServerUpdatingDialog(Context context) {
        showServerUpdating(context);
    }

    public static void showUpdatingTip(Context context) {
        showServerUpdating(context);
    }
}
