/*
 * Static helpers for toasts, view visibility, inflation, dialogs and starting activities. The
 * toast helpers share one static Toast, so only the latest one is shown. The dialog helpers check
 * isShowing first, so repeated calls do not show or dismiss twice. The null-tolerant view helpers
 * do nothing for a null view.
 */
package com.teltezo.baselibs.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.teltezo.baselibs.ui.view.KCustomProgressDialog;

/**
 * 界面相关的常用方法
 */
public class KUIUtils
{
    /**
     * The toast currently shown, or null after cancelToast.
     */
    private static Toast mToast;

    public static void showToast(Context context, String text)
    {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * 只保留一个 Toast，新的替换旧的
     */
    public static void showToast(Context context, String text, int duration)
    {
        // Cancelling first makes a new text replace the old one at once instead of waiting in the
        // queue.
        cancelToast();
        // Using the application context keeps the static toast from holding on to an activity.
        mToast = Toast.makeText(context.getApplicationContext(), text, duration);
        mToast.show();
    }

    public static void cancelToast()
    {
        if (mToast != null)
        {
            mToast.cancel();
            mToast = null;
        }
    }

    public static void viewGone(View view)
    {
        if (view != null)
            view.setVisibility(View.GONE);
    }

    public static void viewVisible(View view)
    {
        if (view != null)
            view.setVisibility(View.VISIBLE);
    }

    public static void viewInVisible(View view)
    {
        if (view != null)
            view.setVisibility(View.INVISIBLE);
    }

    public static boolean isVisible(View view)
    {
        // GONE, INVISIBLE and a null view all give false.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static View inflate(Context context, @LayoutRes int resource)
    {
        // With no root, layout parameters on the layout's top element are not applied.
        return LayoutInflater.from(context).inflate(resource, null);
    }

    /**
     * root 不为空时加入 root
     */
    public static View inflate(Context context, @LayoutRes int resource, ViewGroup root)
    {
        // With a non-null root the layout is attached and the root is returned, not the inflated
        // view.
        return LayoutInflater.from(context).inflate(resource, root);
    }

    public static View inflate(Context context, @LayoutRes int resource, ViewGroup root, boolean attachToRoot)
    {
        return LayoutInflater.from(context).inflate(resource, root, attachToRoot);
    }

    public static View findViewById(View view, @IdRes int id)
    {
        // Unlike the visibility helpers, a null view throws here.
        return view.findViewById(id);
    }

    public static void addView(ViewGroup parent, View child)
    {
        parent.addView(child);
    }

    public static void showDialog(Dialog dialog)
    {
        // Skips a dialog that is already showing, so repeated calls do not stack.
        if (dialog != null && !dialog.isShowing())
            dialog.show();
    }

    public static void dismissDialog(Dialog dialog)
    {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    public static KCustomProgressDialog createProgressDialog(Context context, String message)
    {
        return KCustomProgressDialog.createDialog(context, message);
    }

    public static KCustomProgressDialog showProgressDialog(Context context)
    {
        // Creates and shows the dialog with a fixed loading message; the caller keeps the returned
        // dialog to dismiss it later.
        KCustomProgressDialog dialog = createProgressDialog(context, "加载中...");
        showDialog(dialog);
        return dialog;
    }

    public static void dismissProgressDialog(KCustomProgressDialog dialog)
    {
        dismissDialog(dialog);
    }

    public static AlertDialog showAlertDialog(Context context, String message)
    {
        // A positive button with a null listener just closes the dialog.
        return new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show();
    }

    public static android.support.v7.app.AlertDialog showAlertDialogV7(Context context, String message)
    {
        return new android.support.v7.app.AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show();
    }

    public static void startActivity(Context context, Class<?> cls)
    {
        startActivity(context, cls, null);
    }

    /**
     * context 不是 Activity 时加 FLAG_ACTIVITY_NEW_TASK
     */
    public static void startActivity(Context context, Class<?> cls, Bundle bundle)
    {
        Intent intent = new Intent(context, cls);
        if (bundle != null)
            intent.putExtras(bundle);
        // Starting an activity from a non-Activity context such as the application context
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showAcivity(Context context, Class<?> cls, Bundle bundle)
    {
        // Same as startActivity with a bundle.
        startActivity(context, cls, bundle);
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode)
    {
        Intent intent = new Intent(activity, cls);
        if (bundle != null)
            intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResult(Fragment fragment, Class<?> cls, Bundle bundle, int requestCode)
    {
        // Starting through the fragment sends the result to the fragment's own onActivityResult.
        Intent intent = new Intent(fragment.getActivity(), cls);
        if (bundle != null)
            intent.putExtras(bundle);
        fragment.startActivityForResult(intent, requestCode);
    }
}
