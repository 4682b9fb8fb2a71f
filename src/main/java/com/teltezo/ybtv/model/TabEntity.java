/*
 * Value object for one bottom tab of the main screen: the tab layout library reads the title and
 * both icon resources through the CustomTabEntity methods, and getFragment returns the page shown
 * for that tab.
 */
package com.teltezo.ybtv.model;

import android.support.v4.app.Fragment;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 主界面底部的一个 Tab 及其页面
 */
public class TabEntity implements CustomTabEntity {
    private String title;
    private int selectedIcon;
    private int unSelectedIcon;
    private Fragment fragment;

    public TabEntity(String title, int selectedIcon, int unSelectedIcon, Fragment fragment) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
        this.fragment = fragment;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
