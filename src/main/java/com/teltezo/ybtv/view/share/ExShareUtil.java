/*
 * Holds the business type and id to share, set through setSharePragam, then ShareShow shows a
 * "please wait" dialog and hands activity, id, type and that dialog to Share.Instance.startShare,
 * which takes the id before the type.
 */
package com.teltezo.ybtv.view.share;

import android.app.Activity;

import com.teltezo.share.Share;
import com.teltezo.ybtv.view.ExCustomProgressDialog;

/**
 * 分享：setSharePragam 设定要分享的业务（类型和 id），ShareShow 取分享内容并弹出分享菜单，
 * 取内容期间显示等待对话框（菜单弹出前由 Share 关闭）
 */
public class ExShareUtil {
    private final Activity activity;
    private String busiType;
    private String busiId;

    public ExShareUtil(Activity activity) {
        this.activity = activity;
    }

    public void setSharePragam(String busiType, String busiId) {
        this.busiType = busiType;
        this.busiId = busiId;
    }

    public void setSharePragam(String busiType, int busiId) {
        // The int id is turned into its decimal text, so 42 is stored as "42".
        setSharePragam(busiType, String.valueOf(busiId));
    }

    public void ShareShow() {
        ExCustomProgressDialog dialog = ExCustomProgressDialog.createDialog(activity);
        dialog.setMessage("请稍候...");
        dialog.show();
        // The dialog is passed along undismissed; Share is what closes it, before the menu
        // appears.
        Share.Instance.startShare(activity, busiId, busiType, dialog);
    }
}
