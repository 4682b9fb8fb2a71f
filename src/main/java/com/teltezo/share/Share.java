/*
 * Runs a server-driven share. startShare posts a JSON ShareRequest to baseUrl. httpCallBack stores
 * the returned ShareContent, downloads its image and then opens the OnekeyShare menu.
 * ShareContentCreator fills each chosen platform's parameters from that content. ShareCallBack
 * shows the outcome and, on success, posts a form ShareReport through the same callback.
 * initialize must run first, since it sets appkey, baseUrl, httpClient and oks. The context,
 * business ids, dialog and content all live in this enum singleton, so each startShare overwrites
 * the state of the one before it.
 */
package com.teltezo.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.MobSDK;
import com.mob.tools.utils.UIHandler;
import com.teltezo.network.HttpRequest;
import com.teltezo.network.UHttpClient;
import com.teltezo.network.callback.HttpCallBack;
import com.teltezo.share.pojo.BaseResult;
import com.teltezo.share.pojo.ShareContent;
import com.teltezo.share.pojo.ShareReport;
import com.teltezo.share.pojo.ShareRequest;
import com.teltezo.share.pojo.URLExtra;
import com.teltezo.share.utils.DownloadUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public enum Share {
    Instance;

    private static final int REQUEST_SHARE = 1;
    private static final int REQUST_REPORT = 2;

    private String appkey;
    private String baseUrl;
    private UHttpClient httpClient;
    private Dialog dialog;
    /**
     * Held weakly so the singleton does not keep a screen alive; each use checks get() before
     * touching the UI.
     */
    private WeakReference<Context> context;
    private String busi_id;
    private String busi_type;
    private OnekeyShare oks;
    /**
     * Set only when the share request succeeds, and read later by ShareContentCreator and
     * shareReport.
     */
    private ShareContent shareContent;
    private boolean isInit = false;

    /**
     * Both requests share this callback and are told apart by resultClass: ShareContent for the
     * content fetch, BaseResult for the report.
     */
    private HttpCallBack httpCallBack = new HttpCallBack() {
        @Override
        public void onError(Class resultClass, Throwable throwable) {
            Log.e("Share", "请求错误msg=" + throwable.getMessage());
            // Without the share content no menu opens: the dialog closes and the user is told.
            if (resultClass == ShareContent.class) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (context.get() != null) {
                    toast(context.get(), "分享失败");
                }
            }
        }

        @Override
        public void onSuccess(Class resultClass, Object result) {
            if (resultClass == ShareContent.class) {
                shareContent = ((ShareContent) result);
                Log.d("Share", "开始下载" + shareContent.getShare_image_url());
                String share_image_url = shareContent.getShare_image_url();
                // The downloaded file goes under the pictures directory name; its local path is
                // what Weibo uses when its client is not available.
                DownloadUtil.get().download(share_image_url, Environment.DIRECTORY_PICTURES, new DownloadUtil.OnDownloadListener() {

                    @Override
                    public void onDownloadSuccess(String filePath) {
                        // 下载完成
                        // 下载完成进行相关逻辑操作
                        Log.d("Share", "onDownloadSuccess:" + filePath);
                        shareContent.setShare_image_local_path(filePath);
                        doShare();
                    }

                    @Override
                    public void onDownloading(int progress) {

                        // 查看下载进度
                        Log.d("Share", "onDownloading:" + progress);
                    }

                    @Override
                    public void onDownloadFailed(Exception e) {

                        // 下载异常进行相关提示操作
                        Log.e("Share", "onDownloadFailed" + e.getMessage());
                        // A failed download still opens the menu, just without a local image.
                        shareContent.setShare_image_local_path("");
                        doShare();
                    }
                });
            } else if (resultClass == BaseResult.class) {
                BaseResult baseResult = ((BaseResult) result);
                // A report failure is only logged; the user sees nothing.
                if (baseResult.getErr_code().equals("0")) {
                    Log.i("Share", "分享报告上传成功");
                } else {
                    Log.e("Share", "分享报告上传失败:" + baseResult.getErr_msg());
                }
            }
        }
    };

    /**
     * Initializes MobSDK and then this instance; Authorize.authorize also depends on the isInit
     * flag set here.
     */
    public static void initialize(Context context, String appKey, String baseUrl) {
        MobSDK.init(context);
        Instance.init(appKey, baseUrl);
    }

    protected void init(String appKey, String baseUrl) {
        this.appkey = appKey;
        this.baseUrl = baseUrl;
        isInit = true;
        httpClient = new UHttpClient();

        // One menu is built and configured here and reused for every later share.
        oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setCallback(new ShareCallBack());
        oks.setShareContentCustomizeCallback(new ShareContentCreator());

    }


    public String getBaseUrl() {
        return baseUrl;
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * The three-argument overload does not clear dialog, so a dialog passed earlier is dismissed
     * again on the next share.
     */
    public void startShare(Context context, String busi_id, String busi_type, Dialog dialog) {
        this.dialog = dialog;
        startShare(context, busi_id, busi_type);
    }

    public void startShare(Context context, String busi_id, String busi_type) {
        this.context = new WeakReference<>(context);
        this.busi_id = busi_id;
        this.busi_type = busi_type;


        // Selects the share_request action on the same baseUrl; the report uses share_commit.
        URLExtra urlExtra = new URLExtra("useri", "share_request");
        ShareRequest shareRequest = new ShareRequest();
        shareRequest.setBusi_id(busi_id);
        shareRequest.setBusi_type(busi_type);
        shareRequest.setApp_key(appkey);

        // resultClass ShareContent is what routes the reply into the first branch of httpCallBack.
        HttpRequest requst = new HttpRequest.Builder()
                .url(baseUrl)
                .extraParams(urlExtra)
                .resutlClass(ShareContent.class)
                .post(HttpRequest.PostType.JSON, shareRequest)
                .build();
        httpClient.executeAsync(requst, httpCallBack);
    }

    private void doShare() {
        // 在操作前dissDialog
        if (dialog != null) {
            dialog.dismiss();
        }

        // If the context has been collected by the time the download ends, the dialog still closes
        // but no menu appears.
        if (context.get() != null) {
            oks.show(context.get());
        }
    }

    /**
     * 分享报告
     */
    private void shareReport(String platformName) {
        URLExtra urlExtra = new URLExtra("useri", "share_commit");
        ShareReport shareReport = new ShareReport();
        // Reads busi_id, busi_type and shareContent as they are now, so a startShare made in the
        // meantime changes what is reported.
        shareReport.setBusi_type(busi_type);
        shareReport.setBusi_id(busi_id);
        shareReport.setShare_image_url(shareContent.getShare_image_url());
        shareReport.setShare_text(shareContent.getShare_text());
        shareReport.setShare_url(shareContent.getShare_url());
        shareReport.setShare_platform(platformName);

        HttpRequest requst = new HttpRequest.Builder()
                .url(baseUrl)
                .resutlClass(BaseResult.class)
                .extraParams(urlExtra)
                .post(HttpRequest.PostType.FORM, shareReport)
                .build();
        httpClient.executeAsync(requst, httpCallBack);
    }

    private void toast(final Context context, final String msg) {
        // The toast is posted through UIHandler instead of being shown directly from the network
        // or share callback.
        UIHandler.sendEmptyMessage(0, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (context != null) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
    }

    class ShareContentCreator implements ShareContentCustomizeCallback {

        /**
         * @param paramsToShare 需要自定义或修改的内容
         */
        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            Log.e("Share", "分享平台:" + platform.getName());
            // With the Weibo client installed, the text and URL are joined with spaces and the
            // network image is used. Without it, the text and URL are passed separately along with
            // the downloaded local image.
            if (platform.getName().equals(SinaWeibo.NAME)) {
                if (platform.isClientValid()) {//客户端可用
                    paramsToShare.setText(shareContent.getShare_text() + "     " + shareContent.getShare_url());// 图文
                    paramsToShare.setImageUrl("" + shareContent.getShare_image_url());// 网络获取图片
                } else {//客户端不可用
                    paramsToShare.setText("" + shareContent.getShare_text());// 图文
                    paramsToShare.setUrl("" + shareContent.getShare_url());
                    paramsToShare.setImagePath("" + shareContent.getShare_image_local_path());// 本地路径图片
                }
            } else {
                // WeChat chat and Moments are switched to a webpage share; every non-Weibo
                // platform then receives the same title, text, image URL and links.
                if (platform.getName().equals(Wechat.NAME)
                        || platform.getName().equals(WechatMoments.NAME)) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                }
                paramsToShare.setTitle(shareContent.getShare_text());
                paramsToShare.setText(shareContent.getShare_text());
                paramsToShare.setImageUrl(shareContent.getShare_image_url());
                paramsToShare.setTitleUrl(shareContent.getShare_url());
                paramsToShare.setSite("");
                paramsToShare.setSiteUrl(shareContent.getShare_url());//点击 内容的跳转链接
                paramsToShare.setUrl(shareContent.getShare_url());
            }
        }
    }


    class ShareCallBack implements PlatformActionListener {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            // The report is sent only on completion; errors and cancels just show a message.
            if (context.get() != null) {
                toast(context.get(), "分享成功");
            }
            shareReport(platform.getName());
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            Log.i("Share", "分享失败msg=" + throwable.getMessage() + ",i=" + i + ",platform=" + platform.getName());
            if (context.get() != null) {
                toast(context.get(), "分享失败");
            }
            context = null;
        }

        @Override
        public void onCancel(Platform platform, int i) {
            Log.e("Share", "分享取消,i=" + i + ",platform=" + platform.getName());
            if (context.get() != null) {
                toast(context.get(), "分享取消");
            }
            context = null;
        }
    }


}
