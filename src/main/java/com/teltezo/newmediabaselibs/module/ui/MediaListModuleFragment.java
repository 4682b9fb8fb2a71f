/*
 * A lazy fragment that shows a column's media list through a MediaInfoModuleFragmentDelegate. It
 * creates the delegate in onCreate and drives it from the lazy view, start and stop callbacks.
 */
package com.teltezo.newmediabaselibs.module.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.teltezo.baselibs.ui.KLazyFragment;
import com.teltezo.newmediabaselibs.R;
import com.teltezo.newmediabaselibs.module.model.Column;

/**
 * <li>描述:栏目的媒体列表（轮播图 + 分页列表），模板 tpl_content_only 的模块页面</li>
 */
public class MediaListModuleFragment extends KLazyFragment {
    private MediaInfoModuleFragmentDelegate fragmentDelegate;

    public static Fragment newInstance(Context context, Column column) {
        return newInstance(new MediaListModuleFragment(), MediaInfoModuleFragmentDelegate.getBundle(column));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentDelegate = new MediaInfoModuleFragmentDelegate();
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        setContentView(R.layout.teltezo_mm_layout_media_info);
        fragmentDelegate.onCreateView(savedInstanceState, this, getContentView());
        // A null list helper means the delegate's view setup did not finish, so the adapter and
        // the first load are skipped.
        if (fragmentDelegate.getListHelper() == null) {
            return;
        }
        // Follows the delegate's setup order: views first, then the adapter, then the first data
        // load.
        fragmentDelegate.setAdapter(getActivity());
        fragmentDelegate.loadData(this);
    }

    @Override
    protected void onFragmentStartLazy() {
        fragmentDelegate.onStart();
    }

    @Override
    protected void onFragmentStopLazy() {
        fragmentDelegate.onStop();
    }
}
