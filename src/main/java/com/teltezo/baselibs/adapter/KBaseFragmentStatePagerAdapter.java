/*
 * Base FragmentStatePagerAdapter whose page count is the size of a data list. Subclasses build
 * each page from that list; update swaps the list and asks the pager to refresh.
 */
package com.teltezo.baselibs.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 按数据列表创建页面的 FragmentStatePagerAdapter
 */
public abstract class KBaseFragmentStatePagerAdapter<T> extends FragmentStatePagerAdapter {
    private Context mContext;
    private List<T> mList;

    public KBaseFragmentStatePagerAdapter(FragmentManager fm, Context context, List<T> list) {
        super(fm);
        this.mContext = context;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.mList = list == null ? new ArrayList<T>() : list;
    }

    public Context getContext() {
        return mContext;
    }

    public List<T> getList() {
        return mList;
    }

    /**
     * 替换数据并刷新页面
     */
    public void update(List<T> list) {
        this.mList = list == null ? new ArrayList<T>() : list;
        // Unlike the list adapters' update, this one refreshes the pager itself.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }
}
