/*
 * Shows an upgrade dialog built from HTML text. Once the user confirms, it starts a system
 * download of the APK and registers a KDownloadCompleteReceiver to act when the download finishes.
 * showUpdateDialog stores the URL, file name and folder in fields that startUpDte reads later, so
 * showUpdateDialog must run first. On Android 6.0 and later the OK button only requests write
 * storage permission, with the activity as the result target; on older versions it starts the
 * download directly. Once a download has been started, destroy is needed to unregister the
 * receiver.
 */
package com.teltezo.baselibs.core;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.teltezo.baselibs.R;
import com.teltezo.baselibs.utils.KDensityUtils;
import com.teltezo.baselibs.utils.KScreenUtils;
import com.teltezo.baselibs.utils.KUIUtils;
import com.teltezo.baselibs.utils.KUtils;
import com.yanzhenjie.permission.AndPermission;

/**
 * 升级提示与下载逻辑
 * 使用说明：
 * 1.在onCreate()中调用KAppUpdateHelper.with(this)并保存为成员变量mKAppUpdateHelper
 * 2.在onDestroy()中调用mKAppUpdateHelper.destroy()
 * 3.需要提示升级时调用mKAppUpdateHelper.showUpdateDialog(...)
 */
public class KAppUpdateHelper {
    private Context mContext;
    private Activity activity;
    private Dialog dialog;
    /**
     * Id returned by KUtils.systemDownloadFileDel; the receiver compares completion broadcasts
     * against it.
     */
    private long updateDownloadId;
    private KDownloadCompleteReceiver mUpdateDownloadCompleteReceiver;
    private String url;// apk下载地址
    private String title;
    private String fileName;//apk文件名
    private String filepathName;//apk存放地址
    /**
     * Optional type handed to the receiver; if it is left empty, the receiver asks DownloadManager
     * for the type instead.
     */
    private String mimeType;

    public static KAppUpdateHelper with(Activity act) {
        return new KAppUpdateHelper(act, act);
    }

    private KAppUpdateHelper(Context mContext, Activity act) {
        this.mContext = mContext;
        this.activity = act;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * 显示升级信息
     */
    public void showUpdateDialog(String htmlSpanStr, String url, String fileName, String filepathName) {
        title = KUtils.getAppName(mContext);
        this.url = url;
        this.fileName = fileName;
        this.filepathName = filepathName;

        View view = KUIUtils.inflate(mContext, R.layout.teltezo_view_version_dialog);
        TextView textView = (TextView) KUIUtils.findViewById(view, R.id.teltezo_layout_version_info);
        textView.setText(Html.fromHtml(htmlSpanStr));
        Button cancel = (Button) KUIUtils.findViewById(view, R.id.teltezo_layout_version_cancel);
        Button ok = (Button) KUIUtils.findViewById(view, R.id.teltezo_layout_version_ok);
        // The dialog is created before the listeners so that both buttons capture this same
        // instance when they dismiss it.
        dialog = new AlertDialog.Builder(mContext).create();

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23 the download is not started here; it waits on the permission
                // request, whose callback goes to the activity passed to with.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    AndPermission.with(activity).requestCode(1000).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).callback(activity).send();
                } else {
                    startUpDte();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KUIUtils.dismissDialog(dialog);
            }
        });

        // Content and size are applied after showing, so the AlertDialog's window already exists
        // when setLayout runs.
        KUIUtils.showDialog(dialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        int screenWidth = KScreenUtils.getScreenWidth(mContext);
        int padding = KDensityUtils.dp2px(mContext, 20f);
        // Width is the screen width less a 20dp margin; for example, a 1080px screen at density 3
        // gives 1080 - 60 = 1020px.
        window.setLayout(screenWidth - padding, WindowManager.LayoutParams.WRAP_CONTENT);//设置长宽
    }


    public void startUpDte() {
        // Uses the app name, url and paths stored by showUpdateDialog.
        updateDownloadId = KUtils.systemDownloadFileDel(mContext, title, url, fileName, filepathName);
        // The receiver keeps its own id, name and folder so it can build the file path on
        // completion; once it is registered here, destroy must unregister it.
        mUpdateDownloadCompleteReceiver = new KDownloadCompleteReceiver(updateDownloadId, fileName, filepathName);
        mUpdateDownloadCompleteReceiver.setMimeType(mimeType);
        mUpdateDownloadCompleteReceiver.registerReceiver(mContext);
        KUIUtils.dismissDialog(dialog);
    }

    /**
     * 删除弹出框
     */
    public void dismissDialog() {
        if (dialog != null) {
            KUIUtils.dismissDialog(dialog);
        }
    }


    /**
     * 注销广播
     */
    public void destroy() {
        // The isRegister check avoids unregistering a receiver that was never registered or was
        // already removed, which Context.unregisterReceiver rejects with an exception.
        if (mUpdateDownloadCompleteReceiver != null && mUpdateDownloadCompleteReceiver.isRegister()) {
            mUpdateDownloadCompleteReceiver.unregisterReceiver(mContext);
        }
    }

    public long getUpdateDownloadId() {
        return updateDownloadId;
    }


}
