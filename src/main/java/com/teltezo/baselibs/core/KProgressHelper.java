/*
 * Shows and hides a ProgressBar with the id teltezo_progress_bar, looked up once in a view or an
 * activity. The static with methods are shorthand for the two constructors.
 */
package com.teltezo.baselibs.core;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ProgressBar;

import com.teltezo.baselibs.R;
import com.teltezo.baselibs.utils.KUIUtils;

/**
 * 进度条显示与隐藏，进度条的id为 teltezo_progress_bar（见 teltezo_layout_progress）
 */
public class KProgressHelper {
    private ProgressBar mProgressBar;

    public KProgressHelper(@NonNull View view) {
        // The bar is looked up only here; if the layout lacks the id, mProgressBar holds null from
        // then on.
        mProgressBar = (ProgressBar) view.findViewById(R.id.teltezo_progress_bar);
    }

    public KProgressHelper(@NonNull Activity activity) {
        mProgressBar = (ProgressBar) activity.findViewById(R.id.teltezo_progress_bar);
    }

    public static KProgressHelper with(@NonNull View view) {
        return new KProgressHelper(view);
    }

    public static KProgressHelper with(@NonNull Activity activity) {
        return new KProgressHelper(activity);
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    /**
     * Both switch methods act on the bar found at construction, not on a new lookup.
     */
    public void VISIBLE() {
        KUIUtils.viewVisible(mProgressBar);
    }

    public void GONE() {
        KUIUtils.viewGone(mProgressBar);
    }
}
