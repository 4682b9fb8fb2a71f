/*
 * Stands in for the album viewer library's ImagePagerDelegate (com.github.liaoheng.album.ui), which
 * no Maven registry serves here. Own code written from its caller (ImageBrowserActivity): the
 * browser screen's part — the album and start page passed in the extras (or kept across
 * recreation), the HackyViewPager of the screen's layout, its pages, and the up button.
 */
package com.github.liaoheng.album.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.github.liaoheng.album.adapter.ImagePagerAdapter;
import com.github.liaoheng.album.model.Album;

public class ImagePagerDelegate {
    public static final String EXTRA_ALBUM = "com.github.liaoheng.album.ALBUM";
    public static final String EXTRA_POSITION = "com.github.liaoheng.album.POSITION";

    private Album album;
    private int position;
    private HackyViewPager pager;

    public static Bundle getBundle(Album album) {
        return getBundle(album, 0);
    }

    public static Bundle getBundle(Album album, int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_ALBUM, album);
        bundle.putInt(EXTRA_POSITION, position);
        return bundle;
    }

    /**
     * Lays the screen out under a see-through status bar.
     */
    public void immersive(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Reads the album and start page from the saved state if there is one, else from the intent.
     */
    public void getIntExtra(Bundle savedInstanceState, Intent intent) {
        Bundle from = savedInstanceState != null ? savedInstanceState : intent.getExtras();
        if (from != null) {
            album = (Album) from.getSerializable(EXTRA_ALBUM);
            position = from.getInt(EXTRA_POSITION, 0);
        }
    }

    /**
     * Shows the up button; a Toolbar in the layout becomes the action bar if there is none.
     */
    public void initActionBar(AppCompatActivity activity) {
        if (activity.getSupportActionBar() == null) {
            Toolbar toolbar = find(activity.findViewById(android.R.id.content), Toolbar.class);
            if (toolbar != null) {
                activity.setSupportActionBar(toolbar);
            }
        }
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("");
        }
    }

    /**
     * Finds the layout's HackyViewPager.
     */
    public void initView(Activity activity) {
        pager = find(activity.findViewById(android.R.id.content), HackyViewPager.class);
    }

    public void initData(FragmentManager fm, ImagePagerAdapter.ImagePagerListener listener) {
        pager.setAdapter(new ImagePagerAdapter(fm, album, listener));
        if (album != null && position < album.getItems().size()) {
            pager.setCurrentItem(position);
        }
    }

    public void setAlbum(Album album) {
        this.album = album;
        this.position = 0;
    }

    public Album getAlbum() {
        return album;
    }

    public HackyViewPager getHackyViewPager() {
        return pager;
    }

    /**
     * True for the up button: the screen should close.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        return item.getItemId() == android.R.id.home;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(EXTRA_ALBUM, album);
        outState.putInt(EXTRA_POSITION, pager != null ? pager.getCurrentItem() : position);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
