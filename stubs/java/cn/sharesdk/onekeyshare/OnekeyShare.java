// Stand-in for ShareSDK's OnekeyShare menu: a plain list of the platforms; picking one lets the
// customize callback fill the params, then the callback hears the outcome on a background thread
// (WeChat without its app gives an error, as the real service does). The menu opens on the
// main thread whichever thread asks for it.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {
    private static final String[] PLATFORMS = {SinaWeibo.NAME, Wechat.NAME, WechatMoments.NAME, QQ.NAME};
    private static final String[] LABELS = {"新浪微博", "微信好友", "微信朋友圈", "QQ"};

    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;

    public void disableSSOWhenAuthorize() {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customizeCallback) {
        this.customizeCallback = customizeCallback;
    }

    /** may be called from any thread: the menu opens on the main thread */
    public void show(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showMenu(context);
            }
        });
    }

    private void showMenu(Context context) {
        new AlertDialog.Builder(context).setTitle("分享到").setItems(LABELS, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                share(ShareSDK.getPlatform(PLATFORMS[which]));
            }
        }).show();
    }

    private void share(final Platform platform) {
        final Platform.ShareParams params = new Platform.ShareParams();
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, params);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                Throwable error = platform.clientError();
                if (error != null) {
                    callback.onError(platform, Platform.ACTION_SHARE, error);
                } else {
                    callback.onComplete(platform, Platform.ACTION_SHARE, params.toMap());
                }
            }
        }, "onekeyshare").start();
    }
}
