/*
 * Unrelated static helpers: building URLs, telling web URLs from local paths, reading the app
 * label and version, queuing downloads, double-back exit and unsubscribing. The only shared state
 * is the time of the last back press used by doubleExitActivity.
 */
package com.teltezo.baselibs.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import rx.Subscription;

public class KUtils
{
    private static long lastBackTime;

    /**
     * 给url加一个参数，值经过 UTF-8 编码；有 #fragment 时参数加在它前面。
     * 例：("http://a/b", "k", "v") 得 "http://a/b?k=v"，("http://a/b?x=1", "k", "v") 得 "http://a/b?x=1&k=v"
     */
    public static String appendUrlParameter(String url, String key, String value)
    {
        String fragment = "";
        // Text from '#' onward is kept aside and put back after the new parameter, so the
        // parameter stays in the query part.
        int hash = url.indexOf('#');
        if (hash >= 0)
        {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        String separator;
        if (!url.contains("?"))
            separator = "?";
        else if (url.endsWith("?") || url.endsWith("&"))
            separator = "";
        else
            separator = "&";
        try
        {
            // A null value becomes an empty value, as in "k="; the key is added as given, without
            // encoding.
            return url + separator + key + "=" + URLEncoder.encode(value == null ? "" : value, "UTF-8") + fragment;
        }
        catch (UnsupportedEncodingException e)
        {
            // Every Java platform supports UTF-8, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 是否是网络地址（http:// 或 https:// 开头），否则当作本地文件路径
     */
    public static boolean isHtmlUrl(String url)
    {
        if (TextUtils.isEmpty(url))
            return false;
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    public static String getAppName(Context context)
    {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * 服务器的版本号（build number）大于本应用的 versionCode 时返回 true
     */
    public static boolean detectedNewVersion(Context context, int buildNumber)
    {
        try
        {
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            // For example, buildNumber 12 against versionCode 10 gives true; an equal or lower
            // number gives false.
            return buildNumber > versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    /**
     * 用系统 DownloadManager 下载到 SD卡/filepathName/fileName，已有的同名文件先删除
     *
     * @return 下载 id
     */
    public static long systemDownloadFileDel(Context context, String title, String url, String fileName, String filepathName)
    {
        // The folder is created under external storage, including any missing parent folders.
        File dir = new File(Environment.getExternalStorageDirectory(), filepathName);
        if (!dir.exists())
            dir.mkdirs();
        File file = new File(dir, fileName);
        if (file.exists())
            file.delete();

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(fileName);
        // The notification stays visible after the download ends.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(file));
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return downloadManager.enqueue(request);
    }

    /**
     * 两秒内按两次返回键才退出
     */
    public static void doubleExitActivity(Activity activity)
    {
        long now = System.currentTimeMillis();
        // The first press, or one more than 2000 ms after the last, only records the time and
        // shows a hint. A second press within that time finishes the activity.
        if (now - lastBackTime > 2000)
        {
            lastBackTime = now;
            KUIUtils.showToast(activity, "再按一次退出程序");
        }
        else
        {
            // Reset so the next press after this exit starts the two-press sequence again.
            lastBackTime = 0;
            activity.finish();
        }
    }

    public static void unsubscribe(Subscription subscription)
    {
        // Null and already unsubscribed subscriptions are skipped.
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
    }
}
