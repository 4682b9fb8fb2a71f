/*
 * An activity whose content is built entirely by a ColumnListModuleDelegate. It adds only
 * BaseActivity's event routing, registered in onStart and removed in onStop.
 */
package com.teltezo.ybtv.module;

import android.os.Bundle;

import com.teltezo.newmediabaselibs.module.ui.ColumnListModuleDelegate;

public class ColumnModuleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ColumnListModuleDelegate columnListModuleDelegate = new ColumnListModuleDelegate();
        columnListModuleDelegate.onCreate(savedInstanceState, this);
    }

    @Override
    protected void onStart() {
        onBaseStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        onBaseStop();
        super.onStop();
    }
}
