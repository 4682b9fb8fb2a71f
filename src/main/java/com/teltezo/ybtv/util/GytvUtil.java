/*
 * Tracks one wait dialog in a static field. Starting a new dialog first dismisses the previous
 * one, and stopProgressDialog dismisses the current one and clears the field, so only the most
 * recent dialog is ever managed.
 */
package com.teltezo.ybtv.util;

import android.content.Context;

import com.teltezo.ybtv.view.ExCustomProgressDialog;

/**
 * 等待对话框：同一时间只显示一个，stopProgressDialog 关闭最近打开的那个
 */
public class GytvUtil {
    /**
     * Holds the dialog, and through it its Context, until stopProgressDialog clears it.
     */
    private static ExCustomProgressDialog progressDialog = null;

    public static void startProgressDialog(Context context) {
        startProgressDialog(context, "请稍候...");
    }

    public static void startProgressDialog(Context context, String message) {
        // Closes any dialog still open so it is not left showing without a reference.
        stopProgressDialog();
        progressDialog = createProgressDialog(context, message);
        progressDialog.show();
    }

    public static void stopProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Cleared even when the dialog was already closed, e.g. by the back key, so a later
            // stop does nothing.
            progressDialog = null;
        }
    }

    /**
     * 创建（不显示）一个可取消的等待对话框
     */
    public static ExCustomProgressDialog createProgressDialog(Context context, String message) {
        // The message is written through setMessage after creation; the caller decides when to
        // show the dialog.
        ExCustomProgressDialog dialog = ExCustomProgressDialog.createDialog(context);
        dialog.setMessage(message);
        return dialog;
    }
}
