/*
 * Chooses the Resolver for a notification business type and creates a new instance on each call.
 */
package com.talnodex.notificationdispatch.resolver;

import com.talnodex.notificationdispatch.resolver.impl.ApprovalActionResolver;
import com.talnodex.notificationdispatch.resolver.impl.ApprovalSkipResolver;
import com.talnodex.notificationdispatch.resolver.impl.AttendanceActivityResolver;
import com.talnodex.notificationdispatch.resolver.impl.AttendanceManageResolver;
import com.talnodex.notificationdispatch.resolver.impl.BackgroundServiceResolver;

public class ResolverFactory {

    public static Resolver getResolver(int businessType) {
        Resolver resolver = null;
        // Codes map as follows: 1 to attendance management, 20 to approval actions, 22 to approval
        // page skip, 23 to background service and 100 to the attendance screen. Any other code,
        // including -1, returns null, so callers must check for it.
        switch (businessType) {
            case 1:
                resolver = new AttendanceManageResolver();
                break;
            case 20:
                resolver = new ApprovalActionResolver();
                break;
            case 22:
                resolver = new ApprovalSkipResolver();
                break;
            case 23:
                resolver = new BackgroundServiceResolver();
                break;
            case 100:
                resolver = new AttendanceActivityResolver();
                break;
            default:
                break;
        }
        return resolver;
    }
}
