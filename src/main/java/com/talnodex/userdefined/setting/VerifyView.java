/*
 * Callbacks a view receives when a status check passes or is rejected.
 */
package com.talnodex.userdefined.setting;

import com.talnodex.im.utils.ConversationCallback;

public interface VerifyView extends ConversationCallback {
    void onVerified();
    void onRejected();
}
