/*
 * Finds the toolbar and its optional title, spinner, like, share, left and right views in an
 * AppCompatActivity, installs the toolbar as the support ActionBar with a back arrow, and turns
 * off the ActionBar's own title. The getters return null for any view the layout lacks, and the
 * click setters need the matching view to be present.
 */
package com.teltezo.baselibs.core;

import android.app.Activity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.teltezo.baselibs.R;
import com.teltezo.baselibs.ui.view.KToggleImageButton;
import com.teltezo.baselibs.utils.KCallback;

/**
 * toolbar（teltezo_layout_toolbar）的封装：设为 ActionBar，显示返回箭头，标题放在中间的 TextView
 */
public class KToolBarHelper {
    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private Spinner mToolbarSpinner;
    private View mToolbarLike;
    private View mToolbarShare;
    private View mToolbarLeft;
    private View mToolbarRight;

    public KToolBarHelper(AppCompatActivity activity) {
        mToolbar = (Toolbar) activity.findViewById(R.id.teltezo_toolbar);
        mToolbarTitle = (TextView) activity.findViewById(R.id.teltezo_toolbar_title);
        mToolbarSpinner = (Spinner) activity.findViewById(R.id.teltezo_toolbar_spinner);
        mToolbarLike = activity.findViewById(R.id.teltezo_toolbar_like);
        mToolbarShare = activity.findViewById(R.id.teltezo_toolbar_share);
        mToolbarLeft = activity.findViewById(R.id.teltezo_toolbar_left);
        mToolbarRight = activity.findViewById(R.id.teltezo_toolbar_right);
        // Without a toolbar in the layout, nothing is installed, and only the other lookups have
        // an effect.
        if (mToolbar != null) {
            activity.setSupportActionBar(mToolbar);
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                // The built-in title is turned off so that only the teltezo_toolbar_title TextView
                // shows a title.
                actionBar.setDisplayShowTitleEnabled(false);
                // Shows the up arrow; handling a tap on it is up to the activity.
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public TextView getToolbarTitle() {
        return mToolbarTitle;
    }

    public Spinner getToolbarSpinner() {
        return mToolbarSpinner;
    }

    public View getToolbarLike() {
        return mToolbarLike;
    }

    public View getToolbarShare() {
        return mToolbarShare;
    }

    public View getToolbarLeft() {
        return mToolbarLeft;
    }

    public View getToolbarRight() {
        return mToolbarRight;
    }

    /**
     * 分享按钮点击时回调，回传按钮本身
     */
    public void setShare(Activity activity, final KCallback.EmptyKCallback<View> callback) {
        // The share view must exist in the layout and callback must not be null, or a tap fails.
        mToolbarShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSuccess(v);
            }
        });
    }

    /**
     * 点赞按钮点击时回调，回传按钮本身，其 isSelected() 为点击后的点赞状态
     */
    public void setLike(Activity activity, final KCallback.EmptyKCallback<KToggleImageButton> callback) {
        mToolbarLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the like view to be a KToggleImageButton; any other view type
                // throws ClassCastException when tapped.
                callback.onSuccess((KToggleImageButton) v);
            }
        });
    }
}
