/*
 * Opens the tab-strip content screen in an Activity by handing MediaInfoModuleDelegate a
 * MediaInfoTabStripModuleFragment for the Intent's column, shown under the Intent's title.
 */
package com.teltezo.newmediabaselibs.module.ui;

import android.os.Bundle;

import com.teltezo.baselibs.ui.KBaseActivity;

/**
 * 按子栏目分 Tab 展示内容（模板 tpl_content_plus_column）的 Activity 委托类，Intent 的 "column" 为父栏目
 */
public class MediaInfoTabStripModuleDelegate {

    public void onCreate(Bundle savedInstanceState, KBaseActivity activity) {
        MediaInfoModuleDelegate delegate = new MediaInfoModuleDelegate();
        delegate.onCreate(savedInstanceState, activity,
                MediaInfoTabStripModuleFragment.newInstance(activity, delegate.getIntentExtraColumn(activity.getIntent())));
    }
}
