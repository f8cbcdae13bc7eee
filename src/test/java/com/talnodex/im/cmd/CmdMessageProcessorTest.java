package com.talnodex.im.cmd;

import static org.junit.Assert.assertNotNull;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.talnodex.activity.SignedInApp;
import com.talnodex.db.DaoManager;
import com.talnodex.db.dao.FenceDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * Push commands as the IM client hands them to the app's message listener after sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CmdMessageProcessorTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private static void push(String type, String content) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        message.addBody(new EMCmdMessageBody("cmd"));
        message.setAttribute("type", type);
        message.setAttribute("id", "");
        message.setAttribute("content", content);
        EMClient.getInstance().chatManager().receiveMessages(Collections.singletonList(message));
    }

    @Test
    public void fenceSyncCommandReloadsTheServersFences() throws Exception {
        // a salesman: the administrators are not tracked, so the push commands skip them
        app.signInAndSync("13800000002");
        FenceDao fences = DaoManager.getInstance().getFenceDao();
        fences.deleteAll();
        push("421", "");
        // the server's two seeded fences are stored again
        assertNotNull(SignedInApp.await(() -> fences.count() == 2 ? fences : null, 15000));
    }
}
