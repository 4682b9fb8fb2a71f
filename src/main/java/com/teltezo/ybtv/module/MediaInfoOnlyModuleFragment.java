/*
 * Lazy fragment that drives MediaInfoModuleFragmentDelegate. onCreate makes the delegate with
 * lantern slides turned off. The lazy view step inflates the layout, lets the delegate bind to it,
 * gives the list a white background, installs the adapter through setAdapter and starts loading.
 * Subclasses change only setAdapter to swap the list's adapter.
 */
package com.teltezo.ybtv.module;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.teltezo.newmediabaselibs.module.model.Column;
import com.teltezo.newmediabaselibs.module.ui.MediaInfoModuleFragmentDelegate;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.adapter.YanTvMediaListAdapter;

/**
 * 电视节目列表（模板 tpl_content_tv_list）：只有栏目的节目分页列表，不带轮播图
 */
public class MediaInfoOnlyModuleFragment extends LazyFragment {
    protected MediaInfoModuleFragmentDelegate fragmentDelegate;

    public static Fragment newInstance(Context context, Column column) {
        return newInstance(new MediaInfoOnlyModuleFragment(), MediaInfoModuleFragmentDelegate.getBundle(column));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentDelegate = new MediaInfoModuleFragmentDelegate();
        fragmentDelegate.setOpenLanternSlides(false);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.teltezo_mm_layout_media_info);
        fragmentDelegate.onCreateView(savedInstanceState, this, getContentView());
        // If the delegate found no list helper in the layout, nothing is styled, given an adapter
        // or loaded.
        if (fragmentDelegate.getListHelper() == null) {
            return;
        }
        fragmentDelegate.getListHelper().getRecyclerView().setBackgroundResource(R.color.teltezo_white);
        setAdapter();
        fragmentDelegate.loadData(this);
    }

    /**
     * Called after the delegate has bound the view and before loadData, so an override must put
     * its adapter on fragmentDelegate.
     */
    protected void setAdapter() {
        fragmentDelegate.setAdapter(new YanTvMediaListAdapter(getActivity(), null));
    }
}
