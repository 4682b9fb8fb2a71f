/*
 * Dialog with a fixed theme and layout; setMessage writes into the layout's text view and returns
 * the dialog so calls can be chained.
 */
package com.teltezo.ybtv.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.teltezo.ybtv.R;

/**
 * 等待对话框（转圈 + 提示文字）
 */
public class ExCustomProgressDialog extends Dialog {

    public ExCustomProgressDialog(Context context) {
        super(context, R.style.TeltezoCustomProgressDialog);
        // The content view is set in the constructor, so setMessage can find its text view right
        // after construction.
        setContentView(R.layout.ex_layout_progress_dialog);
        // Touches outside do not close it; the back key still cancels it, as Dialog is cancelable
        // by default.
        setCanceledOnTouchOutside(false);
    }

    public static ExCustomProgressDialog createDialog(Context context) {
        return new ExCustomProgressDialog(context);
    }

    public ExCustomProgressDialog setMessage(String message) {
        TextView text = (TextView) findViewById(R.id.ex_progress_dialog_message);
        text.setText(message);
        return this;
    }
}
