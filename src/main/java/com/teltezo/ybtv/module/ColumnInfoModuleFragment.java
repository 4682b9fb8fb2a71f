/*
 * The fragment form of the tabbed column screen. The column is passed in the arguments. The
 * delegate is created in onCreate, but the view is built and the data loaded only in
 * onCreateViewLazy. The layout's toolbar area is hidden, and the tabs are loaded into this
 * fragment's child fragment manager.
 */
package com.teltezo.ybtv.module;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.baselibs.utils.KUIUtils;
import com.teltezo.newmediabaselibs.module.model.Column;
import com.teltezo.newmediabaselibs.module.ui.ColumnTabModuleDelegate;
import com.teltezo.ybtv.R;

public class ColumnInfoModuleFragment extends LazyFragment {
    ColumnTabModuleDelegate mColumnTabModuleDelegate;

    public static Fragment newInstance(Context context, Column column) {
        Bundle bundle = new Bundle();

        // The column is stored under the "column" key in the arguments that loadData reads through
        // getExtraColumn.
        bundle.putSerializable("column", column);

        return newInstance(new ColumnInfoModuleFragment(), bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mColumnTabModuleDelegate = new ColumnTabModuleDelegate();
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.module_layout_column_info);

        View toolbar = KUIUtils.findViewById(getContentView(), R.id.teltezo_toolbar);
        // Hides the toolbar's grandparent view, so the whole bar container disappears, not only
        // the toolbar.
        KUIUtils.viewGone((View) toolbar.getParent().getParent());


        mColumnTabModuleDelegate.onCreate(savedInstanceState, getContentView());

        try {
            // The child fragment manager holds the tab fragments nested inside this fragment. A
            // KSystemException is shown as a toast.
            mColumnTabModuleDelegate.loadData(this, getActivity(), getChildFragmentManager(),
                    mColumnTabModuleDelegate.getExtraColumn(getArguments()));
        } catch (KSystemException e) {
            Log.w(TAG, e);
            KUIUtils.showToast(getApplicationContext(), e.getMessage());
        }
    }
}
