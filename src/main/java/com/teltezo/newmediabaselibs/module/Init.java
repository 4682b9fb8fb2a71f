/*
 * Holds process-wide library state: a lazily created singleton, the current User, and an app key
 * and server address stored by setConfig. init sets up the base library and registers two OkHttp
 * header hooks. One hook extends the User-Agent with Android version details. The other refreshes
 * cookies and rewrites each request URL through NetworkClient so the access token is attached.
 * init then starts the image loader, and getUrl builds the API root from the stored ip.
 */
package com.teltezo.newmediabaselibs.module;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import com.teltezo.baselibs.KCommon;
import com.teltezo.baselibs.utils.KOkHttpUtils;
import com.teltezo.baselibs.utils.KPicassoUtils;
import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.newmediabaselibs.module.model.User;
import com.teltezo.newmediabaselibs.module.net.NetworkClient;

import java.util.Map;

import okhttp3.Request;

public class Init {
    /**
     * Created by the first get() call and kept afterwards.
     */
    private static Init INSTANCE;
    private User user;
    /**
     * Creates a blank User on first use, so callers never receive null.
     */
    public User getUser() {
        if (user == null)
            user = new User();
        return user;
    }

    public boolean isLogin() {
        // Requires both the User's own login flag and a token; TextUtils.isEmpty treats null and
        // "" the same.
        return getUser().isLogin() && !TextUtils.isEmpty(getUser().getAccessToken());
    }
    private Init() {
    }

    public static Init get() {
        if (INSTANCE == null) {
            INSTANCE = new Init();
        }
        return INSTANCE;
    }
    private String appKey;
    private String ip;

    public void setConfig(String appKey, String ip) {
        this.appKey = appKey;
        this.ip = ip;
    }

    /**
     * cookies may be null. When it is given, its get() runs inside the header hook, so cookie
     * values are read again for each request rather than once here. A KSystemException from the
     * image loader is rethrown unchecked after the HTTP hooks are already installed.
     */
    public Init init(Context context, String projectName, boolean isDebug,final Initialize<Map<String, String>> cookies) {
        KCommon.init(context,projectName, isDebug);
        KOkHttpUtils.init()
                .addHeaderPlus(
                new KOkHttpUtils.HeaderPlus() {
                    @Override
                    public Request.Builder headerInterceptor(Request oldRequest, Request.Builder builder, Map<String, Object> map) {
                        // Appends the Android release and build id to the existing User-Agent, or
                        // to OkHttp's own when the request has none.
                        String userAgentSuffix = " Android " + Build.VERSION.RELEASE + "; " + Build.ID;
                        // Example: an existing User-Agent "UA" on a device with release 9 and
                        // build id B becomes "UA Android 9; B".
                        String oldUserAgent = oldRequest.headers().get("User-Agent");
                        if (oldUserAgent == null)
                            oldUserAgent = okhttp3.internal.Version.userAgent();
                        return builder.header("User-Agent", oldUserAgent + userAgentSuffix);
                    }
                },
                new KOkHttpUtils.HeaderPlus()
                {
                    @Override
                    public Request.Builder headerInterceptor(Request oldRequest, Request.Builder builder, Map<String, Object> map)
                    {
                        if (cookies != null) {
                            KOkHttpUtils.get().setCookie(cookies.get());
                        }
                        // The rewritten URL is both stored in map under "url" and applied to the
                        // builder; how the token is added is up to NetworkClient.
                        String url = NetworkClient.get().addAccessToken(oldRequest.url().toString());
                        map.put("url", url);
                        return builder.url(url);
                    }
                })
                .initialization();
        try {
            KPicassoUtils.get().init(context);
        } catch (KSystemException e)
        {
            throw new AndroidRuntimeException(e);
        }
        return this;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getIp() {
        return ip;
    }

    public String getUrl() {
        // Plain concatenation: ip "H" gives "H/api/", and if setConfig was never called the result
        // is "null/api/".
        return ip + "/api/";
    }

    /**
     * A supplier that init calls on each request to read the cookie map.
     */
    public interface Initialize<T> {
        T get();
    }
}
