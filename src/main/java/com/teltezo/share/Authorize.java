/*
 * Authorizes a ShareSDK platform and reads the signed-in account's profile, handing every outcome
 * to a listener the caller supplies. authorize refuses to run until Share.Instance reports it is
 * initialized. It then tells the listener through onAuthPre whether a fresh authorization is
 * needed, stores that listener, attaches the single shared mPlatformActionListener and calls
 * showUser. The callbacks forward to whatever listener is stored at that moment, so a second
 * authorize call before the first finishes sends both results to the newer listener.
 */
package com.teltezo.share;

import android.app.Activity;
import android.support.annotation.NonNull;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.teltezo.share.pojo.UserInfo;

import java.util.HashMap;

enum Authorize {
    Instance;

    /**
     * Written by authorize just before the platform action starts; mPlatformActionListener reads
     * it.
     */
    private OnUserInfoCheckedListener listener;
    private PlatformActionListener mPlatformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            String platformName = platform.getName();
            UserInfo userInfo = new UserInfo();
            // The profile comes from the platform's stored account record (getDb), not from the
            // hashMap the callback receives.
            userInfo.setUid(platform.getDb().getUserId());
            userInfo.setNickName(platform.getDb().getUserName());
            userInfo.setHeadimg(platform.getDb().getUserIcon());
            userInfo.setSex(platform.getDb().getUserGender());
            listener.onUserInfoChecked(platformName, userInfo);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            listener.onError(platform.getName(), throwable);
        }

        @Override
        public void onCancel(Platform platform, int i) {
            listener.onCancel(platform.getName());
        }
    };


    public void authorize(Activity activity, String platformname, boolean isRedo, @NonNull OnUserInfoCheckedListener listener) {
        if (platformname == null) {
            // A null platform name reports an error with both arguments null, so listeners must
            // accept nulls here.
            listener.onError(null, null);
        } else if (Share.Instance.isInit()) {
            Platform mPlatform = ShareSDK.getPlatform(platformname);
            // isRedo only matters when auth is already valid: valid and redo removes the account
            // and reports needAuth true; invalid reports true; valid without redo reports false.
            if (mPlatform.isAuthValid() && isRedo) {
                mPlatform.removeAccount(true);
                listener.onAuthPre(platformname, true);
            } else if (!mPlatform.isAuthValid()) {
                listener.onAuthPre(platformname, true);
            } else {
                listener.onAuthPre(platformname, false);
            }

            // Stored before showUser so the callbacks find the current listener.
            this.listener = listener;
            mPlatform.setPlatformActionListener(mPlatformActionListener);
            // true不使用SSO授权，false使用SSO授权
            mPlatform.SSOSetting(false);
            mPlatform.showUser(null);

        } else {
            // Without Share.initialize the platform is never touched and the platform name is
            // reported as null.
            listener.onError(null, new Throwable("需要调用Share.initialize初始化"));
        }
    }

    public interface OnUserInfoCheckedListener {
        void onAuthPre(String platformName, boolean needAuth);

        void onUserInfoChecked(String platformName, UserInfo userInfo);


        void onError(String platformName, Throwable throwable);

        void onCancel(String platformName);
    }
}
