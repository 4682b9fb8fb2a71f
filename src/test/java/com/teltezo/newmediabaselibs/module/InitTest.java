/*
 * Checks what Init adds to each outgoing request once the module is initialised: a User-Agent
 * suffix, a Cookie header built from the supplier's map, and the logged-in user's access token as
 * a query parameter. versionRequest runs a real version check through NetworkClient with a copy of
 * the shared OkHttp client. A network interceptor on that copy records each request as sent, and
 * versionRequest returns the first one.
 */
package com.teltezo.newmediabaselibs.module;

import static com.teltezo.Waiter.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import com.teltezo.baselibs.utils.KCallback;
import com.teltezo.baselibs.utils.KOkHttpUtils;
import com.teltezo.newmediabaselibs.module.model.Version;
import com.teltezo.newmediabaselibs.module.net.NetworkClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
    @Test
    public void requestsCarryTheUserAgentSuffixTheSuppliersCookiesAndTheToken() {
        Application app = RuntimeEnvironment.getApplication();
        // The supplier returns this same mutable map on every call, so the later put changes what
        // the next request carries.
        final Map<String, String> cookies = new HashMap<>();
        cookies.put("area_code", "510100");
        // as the application starts the module
        Init.get().init(app, "yantv", false, new Init.Initialize<Map<String, String>>() {
            @Override
            public Map<String, String> get() {
                return cookies;
            }
        }).setConfig("ybnewmedia", "http://www.tv-portal.example");
        String token = StandInServer.startForTests().store.newSession(1, null);
        Init.get().getUser().setLoginUserInfo(app, "zhangsan", "123456", token);

        Request request = versionRequest();
        // The suffix ends with the Android release and build id of the running environment.
        assertTrue(request.header("User-Agent").endsWith(" Android " + Build.VERSION.RELEASE + "; " + Build.ID));
        // A single entry in the map gives a single name=value pair.
        assertEquals("area_code=510100", request.header("Cookie"));
        assertEquals(token, request.url().queryParameter("access_token"));

        // the supplier is asked again for each request; logged out, no token is added
        cookies.put("area_code", "510300");
        Init.get().getUser().clearLoginUserInfo(app);
        request = versionRequest();
        assertEquals("area_code=510300", request.header("Cookie"));
        // With the login cleared, the url has no access_token parameter at all.
        assertNull(request.url().queryParameter("access_token"));
    }

    /** asks the stand-in for the app version; returns the request as it left for the server */
    private static Request versionRequest() {
        final List<Request> sent = new ArrayList<>();
        // A network interceptor sees the request after the application interceptors, so the
        // captured request includes what Init added. newBuilder keeps the singleton's settings.
        OkHttpClient client = KOkHttpUtils.getSingleOkHttpClient().newBuilder().addNetworkInterceptor(chain -> {
            sent.add(chain.request());
            return chain.proceed(chain.request());
        }).build();
        final List<Version> got = new ArrayList<>();
        NetworkClient.get().getUpdate(client, Init.get().getUrl(), null, new KCallback.EmptyKCallback<Version>() {
            @Override
            public void onSuccess(Version version) {
                got.add(version);
            }
        });
        waitFor("the version", () -> !got.isEmpty());
        // Only the first request sent is returned. The version arriving proves at least one
        // request was sent.
        return sent.get(0);
    }
}
