/*
 * Listens for DownloadManager completion broadcasts. When the finished download matches the id it
 * was built with, it either shows a toast or opens the file with an ACTION_VIEW intent.
 * registerReceiver and unregisterReceiver keep the register flag in step with the Context
 * registration, so callers can check it before unregistering. The id is reset to -1 after
 * handling, so a repeated broadcast for the same download is ignored. How the file is opened
 * depends on the SDK level: the DownloadManager URI below API 23, a raw file URI on API 23, and a
 * FileProvider URI from API 24.
 */
package com.teltezo.baselibs.core;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.teltezo.baselibs.utils.KUIUtils;

import java.io.File;

/**
 * 下载文件广播监听的实现类
 */
public class KDownloadCompleteReceiver extends BroadcastReceiver {
    private static final String TAG = "DownCompleteReceiver";
    private long mDownloadedFileID;
    private String fileName;
    private String filepathName;
    /**
     * Set to true before registering and false before unregistering; read through isRegister.
     */
    private boolean register;
    /**
     * Defaults to true; when false, completion only shows a toast and no file is opened.
     */
    private boolean open = true;
    private String mimeType;

    public KDownloadCompleteReceiver(long downloadedFileID, String fileName,
                                     String filepathName) {
        this.mDownloadedFileID = downloadedFileID;
        this.fileName = fileName;
        this.filepathName = filepathName;
    }

    public boolean isRegister() {
        return register;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void registerReceiver(
            Context context) {
        register = true;
        context.registerReceiver(this, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void unregisterReceiver(
            Context context) {
        register = false;
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // 本下载完成且尚未处理时才响应
            if (mDownloadedFileID != -1 && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == mDownloadedFileID) {
                // The id is cleared on this path too, so the download counts as handled.
                if (!isOpen()) {
                    mDownloadedFileID = -1;
                    KUIUtils.showToast(context, "下载完成");
                    return;
                }
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                Uri mostRecentDownload = downloadManager.getUriForDownloadedFile(mDownloadedFileID);
                // A type set by the caller takes precedence; only when it is empty is the type
                // recorded by DownloadManager used.
                if (TextUtils.isEmpty(getMimeType())) {
                    mimeType = downloadManager.getMimeTypeForDownloadedFile(mDownloadedFileID);
                }
                // Below API 23 the content URI from DownloadManager is opened directly; NEW_TASK
                // is required because a receiver's context is not an activity.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
                    openFileIntent.setDataAndType(mostRecentDownload, mimeType);

                    openFileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(openFileIntent);
                    } catch (ActivityNotFoundException e) {
                        Log.e("main", e.getMessage());
                        KUIUtils.showToast(context, "文件错误无法打开！");
                    }

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From API 24 the path is rebuilt as external storage root, then folder, then
                    // file name, and shared through FileProvider with read permission, because
                    // plain file URIs cannot be handed to other apps there; the authority must
                    // match a declared provider.
                    String downFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + filepathName + File.separator + fileName;
                    File file = new File(downFilePath);
                    Intent apkintent = new Intent(Intent.ACTION_VIEW);
                    Uri apkUri = FileProvider.getUriForFile(context, "com.ybtv.teltezo.fileprovider", file);
                    apkintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    apkintent.setDataAndType(apkUri, mimeType);
                    try {
                        context.startActivity(apkintent);
                    } catch (Exception e) {
                        Log.e(TAG, "SDK24以上，错误" + e.getMessage());
                        Toast.makeText(context, "没有找到打开此类文件的程序", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Only API 23 reaches this branch; it uses a plain file URI, and the type
                    // comes from the file extension rather than from mimeType.
                    String downFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + filepathName + File.separator + fileName;
                    File file = new File(downFilePath);
                    Intent openIntent = new Intent();
                    openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    openIntent.setAction(Intent.ACTION_VIEW);
                    String type = getMIMEType(file);
                    openIntent.setDataAndType(Uri.fromFile(file), type);
                    try {
                        context.startActivity(openIntent);
                    } catch (Exception e) {
                        Log.e(TAG, "SDK23以上，错误" + e.getMessage());
                        Toast.makeText(context, "没有找到打开此类文件的程序", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                // Resetting to -1 makes the guard above reject later broadcasts for this download,
                // even when opening the file failed.
                mDownloadedFileID = -1;
            }
        }
    }


    /**
     * 根据 文件 获得符合 android系统 的 数据类型
     */
    public String getMIMEType(File f) {
        // The extension is the text after the last dot, lowercased; for example, "app.APK" gives
        // "apk". With no dot, lastIndexOf returns -1, so the whole name is used. An extension
        // MimeTypeMap does not know yields null.
        String fileName = f.getName();
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();

        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }


}
