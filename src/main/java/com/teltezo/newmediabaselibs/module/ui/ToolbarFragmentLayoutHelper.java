/*
 * Sets an Activity's layout to a toolbar above a fragment container and swaps fragments into that
 * container. setContentView must run before replace so the container exists.
 */
package com.teltezo.newmediabaselibs.module.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.teltezo.newmediabaselibs.R;

/**
 * <li>file:  ToolbarFragmentLayoutHelper.java</li>
 * <li>Description: toolbar 下放一个 Fragment 的页面布局（teltezo_mm_layout_toolbar_fragment）</li>
 */
public class ToolbarFragmentLayoutHelper {

    /**
     * The helper holds no state, so each call simply returns a fresh one.
     */
    public static ToolbarFragmentLayoutHelper with() {
        return new ToolbarFragmentLayoutHelper();
    }

    public void setContentView(Activity activity) {
        activity.setContentView(R.layout.teltezo_mm_layout_toolbar_fragment);
    }

    /**
     * 把 fragment 放入 toolbar 下的容器，替换之前的
     */
    public void replace(FragmentManager fragmentManager, Fragment fragment) {
        fragmentManager.beginTransaction().replace(R.id.teltezo_mm_toolbar_fragment_container, fragment).commit();
    }
}
