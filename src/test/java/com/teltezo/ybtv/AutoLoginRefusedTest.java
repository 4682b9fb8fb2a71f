/*
 * Starts the app with a stored login whose access token the server should refuse. It waits until
 * start-up has emptied the stored user's access token, then requires that neither Init nor
 * GytvCenter counts as logged in.
 */
package com.teltezo.ybtv;

import static com.teltezo.Waiter.waitFor;
import static org.junit.Assert.assertFalse;

import com.teltezo.newmediabaselibs.module.Init;
import com.teltezo.ybtv.model.GytvCenter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = StoredLogin.class)
public class AutoLoginRefusedTest {

    @BeforeClass
    public static void server() {
        StandInServer.startForTests();
        // This runs before Robolectric creates the test's application, so StoredLogin.onCreate
        // writes this token into the preferences.
        StoredLogin.token = "expired";
    }

    @Test
    public void aRefusedTokenClearsTheStoredUser() {
        waitFor("cleared", () -> Init.get().getUser().getAccessToken().isEmpty());
        assertFalse(Init.get().isLogin() || GytvCenter.isLogon());
    }
}
