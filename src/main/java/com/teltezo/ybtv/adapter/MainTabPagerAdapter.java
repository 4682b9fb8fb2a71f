/*
 * Supplies each bottom tab's page from the Fragment its TabEntity carries, one page per entry in
 * the tab list.
 */
package com.teltezo.ybtv.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.teltezo.ybtv.model.TabEntity;

import java.util.ArrayList;

/**
 * 首页底部标签的页面：每个标签（TabEntity）带着自己的 Fragment
 */
public class MainTabPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<CustomTabEntity> tabEntities;

    public MainTabPagerAdapter(FragmentManager fm, Context context, ArrayList<CustomTabEntity> tabEntities) {
        super(fm);
        this.tabEntities = tabEntities;
    }

    @Override
    public Fragment getItem(int position) {
        // Every entry must be a TabEntity; any other CustomTabEntity fails this cast.
        return ((TabEntity) tabEntities.get(position)).getFragment();
    }

    @Override
    public int getCount() {
        return tabEntities.size();
    }
}
