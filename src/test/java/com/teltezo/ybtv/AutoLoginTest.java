/*
 * Gets a valid access token by logging in through YoyoPortal before the app starts, and has
 * StoredLogin store it. The test then waits for the app to log in again by itself and checks the
 * nickname the server returns.
 */
package com.teltezo.ybtv;

import static com.teltezo.Waiter.waitFor;
import static org.junit.Assert.assertEquals;

import com.teltezo.ybtv.model.GytvCenter;
import com.teltezo.ybtv.net.YoyoPortal;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = StoredLogin.class)
public class AutoLoginTest {

    @BeforeClass
    public static void server() {
        StandInServer.startForTests();
        // This runs before the application exists, so StoredLogin.onCreate finds the real token.
        StoredLogin.token = YoyoPortal.user_login(false, "", "zhangsan", "123456").access_token;
    }

    @Test
    public void aStoredTokenLogsInAgainAtStart() {
        waitFor("auto login", GytvCenter::isLogon);
        assertEquals("张三", GytvCenter.me().nickname);
    }
}
