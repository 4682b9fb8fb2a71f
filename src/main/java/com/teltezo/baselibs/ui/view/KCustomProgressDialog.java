/*
 * A Dialog with a fixed style and layout, showing a spinner and an optional text. The two
 * createDialog factories wrap the constructor, and setMessage fills the layout's text view and
 * returns the dialog for chaining.
 */
package com.teltezo.baselibs.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.teltezo.baselibs.R;

/**
 * 带文字的等待对话框（转圈 + 提示文字），可按返回键取消
 */
public class KCustomProgressDialog extends Dialog
{
    public KCustomProgressDialog(Context context)
    {
        super(context, R.style.TeltezoCustomProgressDialog);
        // The layout is set in the constructor so that setMessage can find its text view right
        // away.
        setContentView(R.layout.teltezo_custom_progress_dialog);
        // A touch outside never closes the dialog; the back key still does.
        setCanceledOnTouchOutside(false);
    }

    public static KCustomProgressDialog createDialog(Context context)
    {
        return new KCustomProgressDialog(context);
    }

    public static KCustomProgressDialog createDialog(Context context, String message)
    {
        KCustomProgressDialog dialog = new KCustomProgressDialog(context);
        dialog.setMessage(message);
        return dialog;
    }

    /**
     * An empty message hides the text and leaves the spinner alone.
     */
    public KCustomProgressDialog setMessage(String message)
    {
        TextView textView = (TextView) findViewById(R.id.teltezo_custom_progress_dialog_message);
        textView.setText(message);
        // A null message also counts as empty here.
        textView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }
}
