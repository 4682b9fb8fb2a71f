/*
 * Shows a column's list in a lazily built fragment through a ColumnListModuleFragmentDelegate,
 * with the lantern slides turned off. The delegate is created and configured in onCreate. It then
 * builds the view inside the column-list layout in onCreateViewLazy, after which the list
 * background is set to white.
 */
package com.teltezo.ybtv.module;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.teltezo.newmediabaselibs.module.model.Column;
import com.teltezo.newmediabaselibs.module.ui.ColumnListModuleFragmentDelegate;
import com.teltezo.ybtv.R;

public class ColumnOnlyListModuleFragment extends LazyFragment {

    ColumnListModuleFragmentDelegate mColumnListModuleFragmentDelegate;

    public static Fragment newInstance(Context context, Column column) {
        return newInstance(new ColumnOnlyListModuleFragment(),
                ColumnListModuleFragmentDelegate.getBundle(column));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mColumnListModuleFragmentDelegate = new ColumnListModuleFragmentDelegate();
        // This is set in onCreate, before the delegate builds its view in onCreateViewLazy.
        mColumnListModuleFragmentDelegate.setOpenLanternSlides(false);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.teltezo_mm_layout_column_list);
        mColumnListModuleFragmentDelegate.onCreateView(savedInstanceState, this, getContentView());
        // The recycler view is reached through the delegate's list helper, so this runs after
        // onCreateView has built it.
        mColumnListModuleFragmentDelegate.getListHelper().getRecyclerView()
                .setBackgroundResource(R.color.teltezo_white);
    }

}
