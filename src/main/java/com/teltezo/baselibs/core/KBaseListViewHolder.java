package com.teltezo.baselibs.core;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.View;

/**
 * ListView/GridView 的 ViewHolder，通过 setTag 保存在条目 View 上
 */
public class KBaseListViewHolder {
    private View itemView;

    public KBaseListViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public View getItemView() {
        return itemView;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public View findViewById(@IdRes int id) {
        return itemView.findViewById(id);
    }

    /**
     * 保存到条目 View 的 tag 中
     *
     * @return 自身
     */
    public KBaseListViewHolder setTag() {
        itemView.setTag(this);
        return this;
    }

    /**
     * 取出 setTag 保存的 ViewHolder
     */
    public static KBaseListViewHolder getTag(View itemView) {
        return (KBaseListViewHolder) itemView.getTag();
    }
}
