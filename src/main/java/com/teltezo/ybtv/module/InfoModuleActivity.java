/*
 * Shows a single news list by giving MediaInfoModuleDelegate a MediaInfoModuleFragment built for
 * the column in the intent. It calls the base start and stop hooks before the framework's own.
 */
package com.teltezo.ybtv.module;

import android.os.Bundle;

import com.teltezo.newmediabaselibs.module.ui.MediaInfoModuleDelegate;

/**
 * 展示资讯列表界面（一个列表展示）
 */
public class InfoModuleActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaInfoModuleDelegate infoModuleDelegate = new MediaInfoModuleDelegate();
        // The column read from the launching intent decides what the fragment shows, so callers
        // must put it in the intent extras.
        infoModuleDelegate.onCreate(savedInstanceState,
                this,
                MediaInfoModuleFragment.newInstance(
                        getActivity(),
                        infoModuleDelegate.getIntentExtraColumn(getIntent())));
    }

    @Override protected void onStart() {
        onBaseStart();
        super.onStart();
    }

    @Override protected void onStop() {
        onBaseStop();
        super.onStop();
    }
}
