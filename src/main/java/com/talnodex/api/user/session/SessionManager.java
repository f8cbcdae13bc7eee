/*
 * Lists the user sessions and clears all of them at once.
 */
package com.talnodex.api.user.session;

import java.util.List;

public interface SessionManager {
    List<UserSession> getSessions();

    void clearSessions();
}
