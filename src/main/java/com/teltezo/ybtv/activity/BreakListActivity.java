/*
 * Sets up a toolbar-and-fragment layout through ToolbarFragmentLayoutHelper and places the
 * disclose-topic list fragment in it.
 */
package com.teltezo.ybtv.activity;

import android.os.Bundle;

import com.teltezo.newmediabaselibs.module.ui.ToolbarFragmentLayoutHelper;
import com.teltezo.ybtv.module.BaseActivity;
import com.teltezo.ybtv.module.DiscloseTopicFragment;

/**
 * 爆料列表页：toolbar 下放爆料列表
 */
public class BreakListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolbarFragmentLayoutHelper layoutHelper = ToolbarFragmentLayoutHelper.with();
        layoutHelper.setContentView(this);
        initToolBar();
        setMTitle("爆料");
        // Only on first creation: after the activity is recreated, the fragment manager restores
        // the fragment itself, and replacing it again would throw away the restored fragment and
        // its state.
        if (savedInstanceState == null) {
            layoutHelper.replace(getSupportFragmentManager(), DiscloseTopicFragment.newInstance(this));
        }
    }
}
