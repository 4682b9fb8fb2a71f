/*
 * Combines a SwipeRefreshLayout and a RecyclerView found in a given view into one list with pull
 * to refresh, load more at the end, fixed header views and an optional footer. The data adapter is
 * wrapped by WrapAdapter, which puts the headers before the data rows and the footer after them. A
 * scroll listener triggers onLoadMore when the footer comes into view. The isLoading and
 * hasLoadedAllItems flags, which the caller sets, both stop further loads and choose the footer's
 * text.
 */
package com.teltezo.baselibs.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltezo.baselibs.R;
import com.teltezo.baselibs.utils.KUIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新 + 上拉加载更多的列表（SwipeRefreshLayout + RecyclerView，见 teltezo_layout_list）。
 * 使用说明：
 * 1.new KListHelper.Builder(context).attach(包含列表布局的View)
 * 2.需要时 addHeaderView(...)、addonLoadMoreFooterView(...)（加载更多必须添加）
 * 3.setPullToRefreshCallback(...)，setAdapter(...)
 * 4.请求开始/结束时 setLoading(...)，请求成功后 sethasLoadedAllItems(...)
 */
public class KListHelper {
    /**
     * Headers get types -1000, -1001 and so on, one for each header index, and the footer gets
     * -2000; the data adapter's own view types must not fall in these values.
     */
    private static final int TYPE_HEADER = -1000;
    private static final int TYPE_FOOTER = -2000;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private WrapAdapter mWrapAdapter;
    private final List<View> mHeaderViews = new ArrayList<>();
    private View mFooterView;
    private PullToRefresh mPullToRefresh;
    private boolean isLoading;
    private boolean hasLoadedAllItems;

    public static class Builder {
        private Context mContext;

        public Builder(Context context) {
            this.mContext = context;
        }

        public KListHelper attach(@NonNull View view) {
            return new KListHelper(mContext, view);
        }
    }

    /**
     * 下拉刷新与加载更多的回调
     */
    public interface PullToRefresh {
        void onRefresh();

        void onLoadMore();
    }

    private KListHelper(Context context, View view) {
        // The given view must contain both ids; the casts and the calls below assume they are
        // present.
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.teltezo_list_swipe_refresh);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.teltezo_list_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mPullToRefresh != null) {
                    mPullToRefresh.onRefresh();
                } else {
                    // Without a callback, the spinner is stopped at once so it does not keep
                    // turning.
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 向上滑到底部（加载更多条目可见）时加载下一页
                if (dy <= 0 || mFooterView == null || mPullToRefresh == null
                        || isLoading || hasLoadedAllItems || mSwipeRefreshLayout.isRefreshing()) {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The footer is the last row, so the last visible position reaching getItemCount()
                // - 1 means the footer is on screen.
                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
                    // Set before onLoadMore so the next scroll events do not request the same page
                    // again; the caller must call setLoading(false) when the request ends.
                    setLoading(true);
                    mPullToRefresh.onLoadMore();
                }
            }
        });
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setPullToRefreshCallback(PullToRefresh pullToRefresh) {
        this.mPullToRefresh = pullToRefresh;
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        mRecyclerView.addOnScrollListener(listener);
    }

    /**
     * 列表头部，随列表滚动
     */
    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        // Before setAdapter there is no wrapper to notify, but the header still appears, because
        // getItemCount reads the header list every time.
        notifyWrapAdapter();
    }

    /**
     * 添加列表底部的加载更多条目
     */
    public void addonLoadMoreFooterView(Context context) {
        mFooterView = LayoutInflater.from(context).inflate(R.layout.teltezo_layout_list_load_more_footer, mRecyclerView, false);
        // Sets the new footer's text to match the current flags before it is shown.
        updateFooter();
        notifyWrapAdapter();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // Each call wraps the new adapter in a new wrapper; headers and footer are kept because
        // they live in this helper.
        mWrapAdapter = new WrapAdapter(adapter);
        mRecyclerView.setAdapter(mWrapAdapter);
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * 是否正在加载更多
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
        updateFooter();
    }

    public boolean isHasLoadedAllItems() {
        return hasLoadedAllItems;
    }

    /**
     * 全部加载完毕后不再加载更多
     */
    public void sethasLoadedAllItems(boolean hasLoadedAllItems) {
        this.hasLoadedAllItems = hasLoadedAllItems;
        updateFooter();
    }

    private void updateFooter() {
        if (mFooterView == null) {
            return;
        }
        TextView text = (TextView) mFooterView.findViewById(R.id.teltezo_list_load_more_text);
        View progress = mFooterView.findViewById(R.id.teltezo_list_load_more_progress);
        // Loading takes priority over all loaded, so the progress indicator shows while both flags
        // are true.
        if (isLoading) {
            KUIUtils.viewVisible(progress);
            text.setText(R.string.teltezo_list_loading);
        } else if (hasLoadedAllItems) {
            KUIUtils.viewGone(progress);
            text.setText(R.string.teltezo_list_all_loaded);
        } else {
            KUIUtils.viewGone(progress);
            text.setText(R.string.teltezo_list_load_more);
        }
    }

    private void notifyWrapAdapter() {
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 在数据 Adapter 前后加上头部和加载更多条目
     */
    private class WrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final RecyclerView.Adapter mAdapter;

        WrapAdapter(RecyclerView.Adapter adapter) {
            this.mAdapter = adapter;
            // Every change in the data adapter becomes a full refresh, because the data positions
            // are shifted by the header count and the ranges it reports would not match rows in
            // the wrapper.
            mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        private int footerCount() {
            return mFooterView == null ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            // For example, 2 headers, 10 data rows and a footer give 13 rows.
            return mHeaderViews.size() + mAdapter.getItemCount() + footerCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < mHeaderViews.size()) {
                // With 2 headers, positions 0 and 1 get types -1000 and -1001.
                return TYPE_HEADER - position;
            }
            int dataPosition = position - mHeaderViews.size();
            if (dataPosition < mAdapter.getItemCount()) {
                return mAdapter.getItemViewType(dataPosition);
            }
            return TYPE_FOOTER;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                return new FixedViewHolder(mFooterView);
            }
            // With 2 headers this accepts -1000 and -1001 and turns them back into indexes 0 and
            // 1.
            if (viewType <= TYPE_HEADER && viewType > TYPE_HEADER - mHeaderViews.size()) {
                return new FixedViewHolder(mHeaderViews.get(TYPE_HEADER - viewType));
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Header and footer views are used as they are, so they have nothing to bind.
            if (holder instanceof FixedViewHolder) {
                return;
            }
            // Subtracting the header count gives the data position: with 2 headers, row 5 binds
            // data item 3.
            mAdapter.onBindViewHolder(holder, position - mHeaderViews.size());
        }
    }

    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
