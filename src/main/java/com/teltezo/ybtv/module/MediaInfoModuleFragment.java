/*
 * Shows one column's media list, with MediaInfoModuleFragmentDelegate doing the work. newInstance
 * puts the column in the arguments, onCreate makes the delegate, and onCreateViewLazy builds the
 * list with a white background and the app's adapter, then starts loading; start and stop are
 * passed on to the delegate.
 */
package com.teltezo.ybtv.module;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.teltezo.baselibs.ui.KLazyFragment;
import com.teltezo.newmediabaselibs.module.model.Column;
import com.teltezo.newmediabaselibs.module.ui.MediaInfoModuleFragmentDelegate;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.adapter.YanTvMediaListAdapter;

/**
 * 基本Fragment具体实现
 */

public class MediaInfoModuleFragment extends KLazyFragment{
    private MediaInfoModuleFragmentDelegate fragmentDelegate;

    public static Fragment newInstance(Context context, Column column){
        MediaInfoModuleFragment infoFragment = new MediaInfoModuleFragment();
        infoFragment.setArguments(MediaInfoModuleFragmentDelegate.getBundle(column));
        return infoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate is made in onCreate so it exists before the lazy view callbacks use it.
        fragmentDelegate = new MediaInfoModuleFragmentDelegate();
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        setContentView(R.layout.teltezo_mm_layout_media_info);

        fragmentDelegate.onCreateView(savedInstanceState,this,getContentView());
        fragmentDelegate.getListHelper().getRecyclerView().setBackgroundResource(R.color.teltezo_white);

        // The adapter starts without items (null list), and loadData then fills the list.
        fragmentDelegate.setAdapter(new YanTvMediaListAdapter(getActivity(), null));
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
