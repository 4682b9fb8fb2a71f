/*
 * Holds, as one lazily created instance, the logged-in user and the located position for the whole
 * process. The first instance() call also starts a one-off location request if the application
 * context is already set. me(), login() and isLogon() all go through instance(), so any of them
 * can be the call that triggers it. login() overwrites every field of the shared UserInfo in
 * place, and isLogon() looks only at its access_token.
 */
package com.teltezo.ybtv.model;

import android.content.Context;
import android.text.TextUtils;

import com.teltezo.comm.util.KFileUtil;
import com.teltezo.ybtv.ExAPPlication;
import com.teltezo.ybtv.entry.UserInfo;
import com.teltezo.ybtv.service.JRBaiduLocation;
import com.teltezo.ybtv.service.JRLocation;

import java.io.File;

/**
 * 应用的会话和位置：当前登录的用户（access_token 为空即未登录）和定位得到的位置
 */
public class GytvCenter {
    /**
     * Set once, under the class lock, in instance() and never cleared.
     */
    private static GytvCenter center = null;

    private final UserInfo user = new UserInfo();
    private final JRLocation location = new JRLocation();

    private GytvCenter() {
    }

    /**
     * 第一次取用时开始定位一次，结果由 JRBaiduLocation 写入 {@link #getLocation()}
     */
    public static synchronized GytvCenter instance() {
        if (center == null) {
            center = new GytvCenter();
            Context context = ExAPPlication.mContext;
            if (context != null) {
                // This runs only when the instance is first created, so if the context is null at
                // that moment this class makes no location request.
                JRBaiduLocation.makeInstance(context).requestLocation(null);
            }
        }
        return center;
    }

    public JRLocation getLocation() {
        return location;
    }

    /**
     * 当前用户
     */
    public static UserInfo me() {
        return instance().user;
    }

    /**
     * 记下登录的用户；access_token 为空串即注销
     */
    public static void login(int user_id, String account, String password, String access_token,
                             String nickname, String avatar, String mobile, String email) {
        // The same UserInfo object is changed in place, so anyone holding the result of me() sees
        // the new values.
        UserInfo me = me();
        me.user_id = user_id;
        me.account = account;
        me.password = password;
        me.access_token = access_token;
        me.nickname = nickname;
        me.avatar = avatar;
        me.mobile = mobile;
        me.email = email;
    }

    public static boolean isLogon() {
        // TextUtils.isEmpty treats null and "" alike, so both count as logged out.
        return !TextUtils.isEmpty(me().access_token);
    }

    /**
     * 删除选取、拍摄的图片在缓存目录下留的副本（MulBreakNewsHelper 的 kbreak 目录）
     */
    public static void clearMediaCache() {
        Context context = ExAPPlication.mContext;
        if (context != null) {
            KFileUtil.delete(new File(context.getCacheDir(), "kbreak"));
        }
    }
}
