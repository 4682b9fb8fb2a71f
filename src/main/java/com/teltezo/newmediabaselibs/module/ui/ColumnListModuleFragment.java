/*
 * A lazy-loading fragment that hosts the sub-column list. It inflates
 * teltezo_mm_layout_column_list when first shown and hands view setup, loading and banner
 * auto-play to a ColumnListModuleFragmentDelegate.
 */
package com.teltezo.newmediabaselibs.module.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.teltezo.baselibs.ui.KLazyFragment;
import com.teltezo.newmediabaselibs.R;
import com.teltezo.newmediabaselibs.module.model.Column;

/**
 * <li>描述:子栏目列表（轮播图 + 子栏目），模板 tpl_column_lanmu_list 的模块页面</li>
 */
public class ColumnListModuleFragment extends KLazyFragment {
    private ColumnListModuleFragmentDelegate fragmentDelegate;

    public static Fragment newInstance(Context context, Column column) {
        // The column travels in the fragment arguments under "column", and the delegate reads it
        // back in onCreateView.
        return newInstance(new ColumnListModuleFragment(), ColumnListModuleFragmentDelegate.getBundle(column));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it exists before the lazy callbacks below, all of which call into
        // it.
        fragmentDelegate = new ColumnListModuleFragmentDelegate();
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        setContentView(R.layout.teltezo_mm_layout_column_list);
        fragmentDelegate.onCreateView(savedInstanceState, this, getContentView());
    }

    @Override
    protected void onFragmentStartLazy() {
        // Start and stop only drive banner auto-play; the delegate ignores them when the banner is
        // off.
        fragmentDelegate.onStart();
    }

    @Override
    protected void onFragmentStopLazy() {
        fragmentDelegate.onStop();
    }
}
