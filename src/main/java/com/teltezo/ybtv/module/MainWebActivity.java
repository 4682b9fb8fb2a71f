/*
 * Shows a single web page full screen under a toolbar: start checks the URL and passes url and
 * title as extras, and onCreate sets the title and places a MainWebFragment for that URL.
 */
package com.teltezo.ybtv.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.teltezo.baselibs.ui.view.KWebViewLayout;
import com.teltezo.baselibs.utils.KUIUtils;
import com.teltezo.newmediabaselibs.module.ui.ToolbarFragmentLayoutHelper;

public class MainWebActivity extends BaseActivity {
    ToolbarFragmentLayoutHelper mLayoutHelper;

    public static void start(Context context, String url, String title) {
        // An empty or null URL only shows a toast, and no activity is started.
        if (TextUtils.isEmpty(url)) {
            KUIUtils.showToast(context, "url 地址为空！");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("title", title);
            KUIUtils.startActivity(context, MainWebActivity.class, bundle);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutHelper = ToolbarFragmentLayoutHelper.with();
        mLayoutHelper.setContentView(this);
        initToolBar();
        setMTitle(getIntent().getStringExtra("title"));
        // Both flags are false, so the chrome client gets no parent-fragment context and area
        // events do not reload the page.
        mLayoutHelper.replace(getSupportFragmentManager(), MainWebFragment.newInstance(getIntent().getStringExtra("url"),false,false));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The web view layout sees the result before the base activity does.
        KWebViewLayout.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
