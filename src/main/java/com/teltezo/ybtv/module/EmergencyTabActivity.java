/*
 * Hands the whole screen setup to MediaInfoModuleDelegate, passing it a new EmergencyListFragment
 * for the column read from the Intent.
 */
package com.teltezo.ybtv.module;

import android.os.Bundle;

import com.teltezo.newmediabaselibs.module.ui.MediaInfoModuleDelegate;

/**
 * 应急公告页（模板 tpl_column_emergency）：toolbar（标题为 Intent 的 "title"）下放 Intent 中
 * "column" 栏目的公告列表，单击公告按类型打开
 */
public class EmergencyTabActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaInfoModuleDelegate delegate = new MediaInfoModuleDelegate();
        delegate.onCreate(savedInstanceState, this,
                EmergencyListFragment.newInstance(this, delegate.getIntentExtraColumn(getIntent())));
    }

    @Override
    protected void onStart() {
        // onBaseStart and onBaseStop run before the superclass callbacks on each start and stop.
        onBaseStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        onBaseStop();
        super.onStop();
    }
}
