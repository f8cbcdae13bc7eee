/*
 * Calls AccountBindApi.onResult directly with a reply code and description, and records in a
 * string which callback method ran and in what order.
 */
package com.talnodex.net.settings.api.binding;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A reply with code "0" is a done (un)binding; any other code shows the server's description.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountBindApiTest {

    /**
     * Each callback appends a token, so an equality check also catches a second or unexpected
     * call.
     */
    private final StringBuilder calls = new StringBuilder();

    private final AccountBindApi.AccountBindCallback callback = new AccountBindApi.AccountBindCallback() {
        @Override
        public void onSuccess() {
            calls.append("success;");
        }

        @Override
        public void onErrorMessage(String requestPath, String desc) {
            calls.append("error ").append(desc).append(";");
        }
    };

    @Test
    public void codeZeroIsSuccess() {
        // Code 0 with an empty description must reach onSuccess and nothing else.
        new AccountBindApi().onResult(callback, "0", null, "user/unbindAccount.do", "");
        assertEquals("success;", calls.toString());
    }

    @Test
    public void otherCodeShowsDescription() {
        // A code other than 0, here 2, passes the server's description unchanged to
        // onErrorMessage.
        new AccountBindApi().onResult(callback, "2", null, "user/unbindAccount.do", "该账号未绑定");
        assertEquals("error 该账号未绑定;", calls.toString());
    }
}
