/*
 * Handles a failed request in one place: logs a warning under the caller's tag with the error
 * code, message and stack trace, then shows the message as a toast.
 */
package com.teltezo.newmediabaselibs.module.utils;

import android.content.Context;
import android.util.Log;

import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.baselibs.utils.KUIUtils;

/**
 * <li>file:  ResponseUtils.java</li>
 * <li>Description: 请求失败的统一处理：记录日志并提示错误信息</li>
 */
public class ResponseUtils {

    public static void onError(Context context, String tag, KSystemException e) {
        Log.w(tag, "code=" + e.getErrorCode() + ", msg=" + e.getMessage(), e);
        KUIUtils.showToast(context, e.getMessage());
    }
}
