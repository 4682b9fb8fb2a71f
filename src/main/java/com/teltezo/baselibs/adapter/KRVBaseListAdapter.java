/*
 * Base RecyclerView adapter that keeps a data list, attaches an optional item click listener to
 * each bound row, and then passes the row to the subclass's onBindViewHolderItem. Some changes to
 * the data notify the view (addData, clearAll) and some do not (update, addAll).
 */
package com.teltezo.baselibs.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 的 Adapter，子类在 onBindViewHolderItem 中绑定条目。
 * update、addAll 只改数据，需调用 notifyDataSetChanged 刷新；addData、clearAll 会自行刷新。
 */
public abstract class KRVBaseListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private Context mContext;
    private List<T> mList;
    private OnItemClickListener<T> mOnItemClickListener;

    public interface OnItemClickListener<T> {
        void onItemClick(T item, View view, int position);
    }

    public KRVBaseListAdapter(Context mContext, List<T> mList) {
        this.mContext = mContext;
        // The caller's list is kept as is, so update, addAll and clearAll also change the list the
        // caller holds; null becomes an empty list.
        this.mList = mList == null ? new ArrayList<T>() : mList;
    }

    public Context getContext() {
        return mContext;
    }

    public List<T> getList() {
        return mList;
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    public void update(List<T> list) {
        this.mList = list == null ? new ArrayList<T>() : list;
    }

    public void addAll(List<T> list) {
        // list must not be null; no notify call is made here.
        mList.addAll(list);
    }

    public void addAll(int index, List<T> list) {
        mList.addAll(index, list);
    }

    /**
     * 追加数据并刷新
     */
    public void addData(List<T> list) {
        // The old size is where the new rows start. For example, 10 rows plus 5 new ones gives
        // notifyItemRangeInserted(10, 5).
        int start = mList.size();
        // list must not be null; its size is read again on the next line.
        mList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * 清空数据并刷新
     */
    public void clearAll() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.mOnItemClickListener = listener;
    }

    public OnItemClickListener<T> getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public View inflate(@LayoutRes int resource, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(mContext).inflate(resource, root, attachToRoot);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        final T item = getItem(position);
        // When no listener is set, the row's existing click listener is not touched.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item and position are fixed when the row is bound; if rows move without a
                    // rebind, the click reports those bound values.
                    mOnItemClickListener.onItemClick(item, v, position);
                }
            });
        }
        onBindViewHolderItem(holder, item, position);
    }

    public abstract void onBindViewHolderItem(VH holder, T item, int position);
}
