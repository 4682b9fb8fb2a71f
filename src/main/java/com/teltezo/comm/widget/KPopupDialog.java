/*
 * Shows a simple message dialog with one confirm button and an optional title.
 */
package com.teltezo.comm.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

/**
 * 描述: 弹出提示框
 */
public final class KPopupDialog {
    private KPopupDialog() {
    }

    /**
     * 显示只有“确定”按钮的提示框
     * @param context 上下文（Activity）
     * @param msg 提示内容
     * @param title 标题，为空时不显示标题
     */
    public static AlertDialog msgBox(Context context, String msg, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
            .setMessage(msg)
            .setPositiveButton("确定", null);
        if(!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // show() builds and displays the dialog, which is returned so the caller can dismiss it.
        return builder.show();
    }
}
