/*
 * Builds the sub-column list screen in an Activity. It reuses MediaInfoModuleDelegate's
 * toolbar-and-container setup and passes it a ColumnListModuleFragment made for the Intent's
 * column.
 */
package com.teltezo.newmediabaselibs.module.ui;

import android.os.Bundle;

import com.teltezo.baselibs.ui.KBaseActivity;

/**
 * 子栏目列表界面（模板 tpl_column_normal）的 Activity 委托类，Intent 的 "column" 为父栏目
 */
public class ColumnListModuleDelegate {

    public void onCreate(Bundle savedInstanceState, KBaseActivity activity) {
        MediaInfoModuleDelegate delegate = new MediaInfoModuleDelegate();
        delegate.onCreate(savedInstanceState, activity,
                ColumnListModuleFragment.newInstance(activity, delegate.getIntentExtraColumn(activity.getIntent())));
    }
}
