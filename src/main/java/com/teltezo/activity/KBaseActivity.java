/*
 * Android activity base that adds one reusable progress dialog and, while the static baiduEnabled
 * switch is on, logs page start on resume and page end on pause. The dialog is created on the
 * first show request and reused after that.
 */
package com.teltezo.activity;

import android.app.ProgressDialog;
import android.util.Log;

/**
 * 描述: comm 库的基础 Activity，建立在 baselibs 的 KBaseActivity 之上，
 * 增加进度框和百度统计开关
 */
public class KBaseActivity extends com.teltezo.baselibs.ui.KBaseActivity {
    /**
     * 百度统计开启（由 UDroidLib.initialize 设置）。开启时输出页面进入/离开日志
     */
    public static boolean baiduEnabled = false;

    private ProgressDialog mProgressDlg = null;

    @Override
    protected void onResume() {
        super.onResume();
        // Logged after super.onResume, while onPause logs before super.onPause, so each pair
        // brackets the time the page is in the foreground.
        if(baiduEnabled) {
            Log.i(TAG, "page start");
        }
    }

    @Override
    protected void onPause() {
        if(baiduEnabled) {
            Log.i(TAG, "page end");
        }
        super.onPause();
    }

    /**
     * 显示或关闭进度框
     * @param show true-显示，false-关闭
     * @param title 标题，可为 null
     * @param msg 内容，可为 null
     */
    public void showProgressDlg(boolean show, String title, String msg) {
        if(show) {
            // Later show calls reuse this dialog and only change its title and message.
            if(mProgressDlg == null) {
                mProgressDlg = new ProgressDialog(this);
            }
            mProgressDlg.setTitle(title);
            mProgressDlg.setMessage(msg);
            // Checked so that a second show request while the dialog is visible does not call show
            // again.
            if(!mProgressDlg.isShowing()) {
                mProgressDlg.show();
            }
        } else if(mProgressDlg != null && mProgressDlg.isShowing()) {
            mProgressDlg.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog that is still showing before the activity goes away; when no dialog was
        // ever created this does nothing.
        showProgressDlg(false, null, null);
        super.onDestroy();
    }
}
