/*
 * Wraps ThirdLogin in two dialogs. One is a one-time prompt offering to bind an existing account
 * after a first third-party login. The other is an unbind flow: it fetches the bound-account list,
 * shows it as a single-choice list and unbinds the chosen entry. The static unbindId carries the
 * selection from a list click to the unbind button.
 */
package com.teltezo.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;

import com.teltezo.share.pojo.AccountInfoResult;
import com.teltezo.share.pojo.BaseResult;
import com.teltezo.share.pojo.ThirdParty;

import java.util.List;

/**
 * 一些常用的方法封装
 */
public class ThirdLoginHelper {

    private static String unbindId = null;

    public static void showBindRequestDialogIfFirst(Context context, final ThirdLogin.OnDialogButtonClickListener listener) {
        // The flag is cleared before the dialog is built, so a repeat call shows nothing until
        // another login sets it again.
        if (ThirdLogin.Interface.isFirstLogin()) {
            ThirdLogin.Interface.setFirstLogin(false);
            new AlertDialog.Builder(context).setTitle("温馨提示")
                    .setMessage("你可以选择绑定已有账号").setPositiveButton("绑定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.onClick(ThirdLogin.BindDialogAction.OK);
                            dialog.dismiss();
                        }
                    }).setNegativeButton("不绑定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.onClick(ThirdLogin.BindDialogAction.Cancel);
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /*** 从个人信息中点击解绑的操作，需要先获取列表*/
    public static void doUnbindOperate(final Activity activity, final String accessToken, @NonNull final ThirdLogin.Callback callback) {
        ThirdLogin.Interface.operation(activity, ThirdLogin.REQUEST_ACT_GET_ACCOUNT_INFO,
                accessToken, new ThirdLogin.Callback() {
                    @Override
                    public void onResult(BaseResult result) {
                        // A failed request also arrives here, with err_code "-1", so failures go
                        // straight to the callback and no dialog is shown.
                        if (result.getErr_code().equals("0")) {
                            // The cast holds because operation maps REQUEST_ACT_GET_ACCOUNT_INFO
                            // to AccountInfoResult, on both the success path and the error path.
                            AccountInfoResult infoResult = (AccountInfoResult) result;
                            final List<ThirdParty> bindedThirdParties = infoResult.getThird_party();
                            String[] items = new String[bindedThirdParties.size()];
                            for (int i = 0; i < bindedThirdParties.size(); i++) {
                                ThirdParty thirdParty = bindedThirdParties.get(i);
                                items[i] = thirdParty.getPlatform_name() + ":" + thirdParty.getNickname();
                            }
                            // On this path the callback is called later, and only with the unbind
                            // result.
                            showBindedAccountDialog(activity, accessToken, bindedThirdParties, callback);
                        } else {
                            callback.onResult(result);
                        }
                    }
                });
    }

    /*****
     * 显示第三方的账号绑定列表
     *
     * @param context        上下文
     * @param accessToken
     * @param thirdParties
     *            已绑定的账号列表
     */
    private static void showBindedAccountDialog(final Activity context,
                                                final String accessToken,
                                                final List<ThirdParty> thirdParties,
                                                final ThirdLogin.Callback callback
    ) {
        String[] items = new String[thirdParties.size()];
        // The field is reset so a choice left from an earlier dialog cannot be unbound without a
        // new selection.
        unbindId = null;
        for (int i = 0; i < items.length; i++) {
            ThirdParty thirdParty = thirdParties.get(i);
            items[i] = thirdParty.getPlatform_name() + ":" + thirdParty.getNickname();
        }
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(items, -1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which indexes items, and items was filled in the same order as
                                // thirdParties, so it picks the matching account.
                                unbindId = thirdParties.get(which).getId();
                            }
                        }).setTitle("解绑之后此第三方账号上的数据将会全部清除，请谨慎选择")
                .setPositiveButton("解绑", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no item chosen, no unbind request is sent.
                        if (unbindId != null) {
                            ThirdLogin.Interface.unbindAccount(context, unbindId, accessToken, callback);
                            dialog.dismiss();
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // cancel() is used rather than dismiss() so that the cancel listener below clears
                // unbindId.
                dialog.cancel();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                unbindId = null;
            }
        }).show();
    }
}
