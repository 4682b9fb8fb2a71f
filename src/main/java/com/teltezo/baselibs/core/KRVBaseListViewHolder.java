/*
 * RecyclerView holder that adds shortcuts for the row's context and for finding child views in the
 * row.
 */
package com.teltezo.baselibs.core;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 的 ViewHolder
 */
public class KRVBaseListViewHolder extends RecyclerView.ViewHolder {

    public KRVBaseListViewHolder(View itemView) {
        super(itemView);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public View findViewById(@IdRes int id) {
        return itemView.findViewById(id);
    }
}
