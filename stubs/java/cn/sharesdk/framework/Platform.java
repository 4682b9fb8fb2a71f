// Stand-in for ShareSDK's Platform (third-party sign-in and share service, not rebuilt here).
// Sign-in completes on a background thread with an account for this platform; a platform whose
// app must be installed reports an error when the device does not have it.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;

import com.mob.MobSDK;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public abstract String getName();

    /** package name of the platform's own app on the device */
    protected abstract String getClientPackage();

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.getUserId() != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    public void SSOSetting(boolean disabled) {
    }

    public boolean isClientValid() {
        Context context = MobSDK.getContext();
        try {
            return context != null && context.getPackageManager().getPackageInfo(getClientPackage(), 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** the error this platform gives when it needs its app and the device lacks it, else null */
    public Throwable clientError() {
        return null;
    }

    /**
     * Signs in (when not yet authorised) and reads the account; the listener hears onComplete on a
     * background thread.
     */
    public void showUser(String account) {
        final PlatformActionListener l = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Throwable error = clientError();
                if (error != null) {
                    l.onError(Platform.this, ACTION_USER_INFOR, error);
                    return;
                }
                if (!isAuthValid()) {
                    String user = System.getProperty("standin.signin.user", "user1");
                    db.putAccount(getName().toLowerCase() + "_" + user, getName() + "用户" + user,
                            "http://www.tv-portal.example/images/avatar_" + user + ".png", "m");
                }
                HashMap<String, Object> res = new HashMap<String, Object>();
                res.put("userId", db.getUserId());
                res.put("nickname", db.getUserName());
                l.onComplete(Platform.this, ACTION_USER_INFOR, res);
            }
        }, "sharesdk-" + getName()).start();
    }

    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<String, Object>();

        public void setText(String text) {
            params.put("text", text);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public void setSite(String site) {
            params.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            params.put("siteUrl", siteUrl);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public HashMap<String, Object> toMap() {
            return new HashMap<String, Object>(params);
        }
    }
}
