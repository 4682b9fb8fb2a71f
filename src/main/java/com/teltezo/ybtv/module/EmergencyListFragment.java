/*
 * Reuses the paged list of MediaInfoOnlyModuleFragment for an emergency column and overrides only
 * setAdapter, so the delegate builds its own default adapter from the activity instead of the TV
 * list adapter.
 */
package com.teltezo.ybtv.module;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.teltezo.newmediabaselibs.module.model.Column;
import com.teltezo.newmediabaselibs.module.ui.MediaInfoModuleFragmentDelegate;

/**
 * 应急公告列表（模板 tpl_column_emergency）：栏目的文章分页列表，不带轮播图，用文章列表的默认样式
 */
public class EmergencyListFragment extends MediaInfoOnlyModuleFragment {

    public static Fragment newInstance(Context context, Column column) {
        return newInstance(new EmergencyListFragment(), MediaInfoModuleFragmentDelegate.getBundle(column));
    }

    @Override
    protected void setAdapter() {
        fragmentDelegate.setAdapter(getActivity());
    }
}
