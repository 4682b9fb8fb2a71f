/*
 * Builds a column-group screen. ColumnTabModuleDelegate sets up the layout first, then the toolbar
 * is initialised, then the delegate loads the child columns for a placeholder Column made from the
 * Intent's "code" extra. A KSystemException from loading is logged and shown as a toast, and the
 * activity stays open.
 */
package com.teltezo.ybtv.module;

import android.os.Bundle;
import android.util.Log;

import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.baselibs.utils.KUIUtils;
import com.teltezo.newmediabaselibs.module.model.Column;
import com.teltezo.newmediabaselibs.module.ui.ColumnTabModuleDelegate;
import com.teltezo.ybtv.R;

/**
 * 栏目组：Intent 中 "code" 栏目的子栏目分 Tab 显示，每个子栏目的页面按它的模板创建
 */
public class GroupModuleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ColumnTabModuleDelegate columnTabModuleDelegate = new ColumnTabModuleDelegate();
        columnTabModuleDelegate.onCreate(savedInstanceState, this, R.layout.module_layout_column_info);

        initToolBar();

        // id 0: the children are looked up by the group's code
        Column group = new Column(0, getIntent().getStringExtra("code"), "");
        try {
            columnTabModuleDelegate.loadData(this, this, getSupportFragmentManager(), group);
        } catch (KSystemException e) {
            Log.w(TAG, e);
            KUIUtils.showToast(getApplicationContext(), e.getMessage());
        }
    }

    @Override
    protected void onStart() {
        // Same lifecycle pairing as in the other module activities: the base start and stop hooks
        // run before the superclass callbacks.
        onBaseStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        onBaseStop();
        super.onStop();
    }
}
