/*
 * One pager page per tab: the page fragment comes from the TabPagerOperation given to the
 * constructor, and the page title is the tab's name.
 */
package com.teltezo.baselibs.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.teltezo.baselibs.core.KTabPagerHelper;
import com.teltezo.baselibs.model.KTab;

import java.util.List;

/**
 * 每个 Tab 一页，页面由 TabPagerOperation 创建，标题为 Tab 名称
 */
public class KTabPagerAdapter extends KBaseFragmentStatePagerAdapter<KTab> {
    private KTabPagerHelper.TabPagerOperation mOperation;

    public KTabPagerAdapter(FragmentManager fm, Context context, List<KTab> tabs,
                            KTabPagerHelper.TabPagerOperation operation) {
        super(fm, context, tabs);
        this.mOperation = operation;
    }

    @Override
    public Fragment getItem(int position) {
        // The operation is called for every page that has to be created, with the tab at that
        // position and the position itself.
        return mOperation.getItem(getList().get(position), position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getList().get(position).getName();
    }

    /**
     * update 之后 Tab 可能变了，页面全部重建
     */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop every existing page on notifyDataSetChanged and
        // recreate them through getItem.
        return POSITION_NONE;
    }
}
