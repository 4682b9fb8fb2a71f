/*
 * Base adapter for ListView and GridView that keeps a data list and sends every getView call to
 * the subclass's getItemView together with the item at that position. update only swaps the list;
 * the caller refreshes the view.
 */
package com.teltezo.baselibs.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView/GridView 的 Adapter，子类在 getItemView 中创建条目
 */
public abstract class KBaseListAdapter<T> extends BaseAdapter {
    private Context mContext;
    private List<T> mList;

    public KBaseListAdapter(Context mContext, List<T> mList) {
        this.mContext = mContext;
        // The caller's list itself is kept, not a copy, so the caller's later changes show up
        // here; a null list becomes an empty one.
        this.mList = mList == null ? new ArrayList<T>() : mList;
    }

    public Context getContext() {
        return mContext;
    }

    public List<T> getList() {
        return mList;
    }

    /**
     * 替换数据，需调用 notifyDataSetChanged 刷新
     */
    public void update(List<T> list) {
        this.mList = list == null ? new ArrayList<T>() : list;
    }

    public View inflate(@LayoutRes int resource, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(mContext).inflate(resource, root, attachToRoot);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // position must be below getCount, because getItem reads the list directly.
        return getItemView(getItem(position), position, convertView, parent);
    }

    public abstract View getItemView(T item, int position, View convertView, ViewGroup parent);
}
