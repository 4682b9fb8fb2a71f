/*
 * Handles one item type of a multi-type RecyclerView list: the owning adapter asks isForViewType
 * which delegate owns a position, creates holders through onCreateViewHolder, and binds through
 * onBindViewHolder. Binding runs the subclass's onBindViewHolderItem first and then the optional
 * user callback on the same item, position and holder.
 */
package com.teltezo.baselibs.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 一种条目类型的创建与绑定，由多类型列表 Adapter 按 viewType 分派。
 * useLayout 不为 0 时用它代替默认布局；UserViewHolder 在默认绑定之后再做使用者自己的绑定。
 */
public abstract class KBaseAdapterDelegate<T, VH extends RecyclerView.ViewHolder> {
    private Context context;
    private int viewType;
    @LayoutRes
    private int useLayout;
    /**
     * Optional second binder; null when one of the shorter constructors was used.
     */
    private UserViewHolder<T, VH> mUserViewHolder;

    public interface UserViewHolder<T, VH> {
        void onBindViewHolder(T item, int position, VH holder);
    }

    public KBaseAdapterDelegate(Context context, int viewType, @LayoutRes int useLayout, UserViewHolder<T, VH> mUserViewHolder) {
        this.context = context;
        this.viewType = viewType;
        this.useLayout = useLayout;
        this.mUserViewHolder = mUserViewHolder;
    }

    public KBaseAdapterDelegate(Context context, int viewType, @LayoutRes int useLayout) {
        this(context, viewType, useLayout, null);
    }

    public KBaseAdapterDelegate(Context context, int viewType) {
        // A layout id of 0 means no replacement layout, which is what isUseLayout tests.
        this(context, viewType, 0, null);
    }

    public Context getContext() {
        return context;
    }

    public int getViewType() {
        return viewType;
    }

    public boolean isUseLayout() {
        return useLayout != 0;
    }

    public int getUseLayout() {
        return useLayout;
    }

    public View inflate(@LayoutRes int resource, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(context).inflate(resource, root, attachToRoot);
    }

    /**
     * 列表中 position 位置的条目是否由本类处理
     */
    public boolean isForViewType(@NonNull List<T> items, int position) {
        // position must be a valid index into items; the decision is made only on the item itself.
        return isForViewTypeItem(items.get(position));
    }

    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull List<T> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        T item = items.get(position);
        // The unchecked cast holds only if the holder came from this delegate's onCreateViewHolder
        // and that returns a VH; another holder type fails here with ClassCastException.
        onBindViewHolderItem(item, position, (VH) holder);
        // Runs after the default binding, so the user callback can override what
        // onBindViewHolderItem set.
        if (mUserViewHolder != null) {
            mUserViewHolder.onBindViewHolder(item, position, (VH) holder);
        }
    }

    public abstract boolean isForViewTypeItem(T item);

    @NonNull
    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolderItem(@NonNull T item, int position, @NonNull VH holder);
}
