/*
 * Session with login state and token that can be refreshed and notifies registered listeners on
 * change.
 */
package com.talnodex.api.user.session;

public interface UserSession {

    public interface Listener {
        void onChanged();
    }

    void addListener(Listener listener);


    void refresh();

    boolean isLoggedIn();

    String getToken();
}
