/*
 * Shows a column's tabbed content using a ColumnTabModuleDelegate. The delegate sets the layout
 * and takes both the title and the column from the launching intent. BaseActivity's event routing
 * is active from onStart to onStop.
 */
package com.teltezo.ybtv.module;

import android.os.Bundle;
import android.util.Log;

import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.baselibs.utils.KUIUtils;
import com.teltezo.newmediabaselibs.module.ui.ColumnTabModuleDelegate;
import com.teltezo.ybtv.R;

public class ColumnInfoModuleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ColumnTabModuleDelegate columnTabModuleDelegate = new ColumnTabModuleDelegate();

        // The delegate receives the layout id here, before the toolbar setup and the data load.
        columnTabModuleDelegate.onCreate(savedInstanceState, this, R.layout.module_layout_column_info);

        initToolBar();
        setMTitle(columnTabModuleDelegate.getExtraTitle(getIntent()));

        // A KSystemException while loading is logged and its message shown as a toast; the screen
        // stays open.
        try {
            columnTabModuleDelegate.loadData(this, this, getSupportFragmentManager(), columnTabModuleDelegate.getExtraColumn(getIntent()));
        } catch (KSystemException e) {
            Log.w(TAG, e);
            KUIUtils.showToast(getApplicationContext(), e.getMessage());
        }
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
