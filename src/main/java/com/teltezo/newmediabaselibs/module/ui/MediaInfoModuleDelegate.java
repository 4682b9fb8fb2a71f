/*
 * Sets up an Activity as a toolbar with a single page fragment below it. The column-list and
 * tab-strip delegates both reuse it and supply their own fragment.
 */
package com.teltezo.newmediabaselibs.module.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.teltezo.baselibs.ui.KBaseActivity;
import com.teltezo.newmediabaselibs.R;
import com.teltezo.newmediabaselibs.module.model.Column;

/**
 * 单页面模块的 Activity 委托类：Toolbar（标题为 Intent 的 "title"）下放一个页面 Fragment。
 * Intent 的 "column" 为栏目
 */
public class MediaInfoModuleDelegate {

    public Column getIntentExtraColumn(Intent intent) {
        return (Column) intent.getSerializableExtra("column");
    }

    public void onCreate(Bundle savedInstanceState, KBaseActivity activity, Fragment fragment) {
        activity.setContentView(R.layout.teltezo_mm_layout_module_activity);
        activity.initToolBar();
        activity.setMTitle(activity.getIntent().getStringExtra("title"));
        // 重建时 FragmentManager 已恢复原来的页面
        if (savedInstanceState == null) {
            // replace swaps out whatever already sits in the container. On recreation this step is
            // skipped, so the fragment passed in is not attached.
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.teltezo_mm_module_container, fragment)
                    .commit();
        }
    }
}
