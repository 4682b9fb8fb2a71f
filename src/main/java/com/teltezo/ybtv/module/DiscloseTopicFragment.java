/*
 * Lazily built list of break-news posts, backed by a MediaQuery that records the last page
 * fetched. The first view creation loads with the field's initial query; a pull-to-refresh
 * replaces the query first. Both cases replace the adapter's items. Load-more keeps the query, so
 * getBreakListPage asks for the next page and the results are appended. The request callback turns
 * the matching spinner on and off, marks the list complete once the fetched page reaches
 * page_total, and reports failures through ResponseUtils. Each lazy start also posts a tab-pager
 * update event on the default EventBus.
 */
package com.teltezo.ybtv.module;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltezo.baselibs.adapter.KRVBaseListAdapter;
import com.teltezo.baselibs.core.KListHelper;
import com.teltezo.baselibs.core.KRVBaseListViewHolder;
import com.teltezo.baselibs.core.KTabPagerHelper;
import com.teltezo.baselibs.utils.KCallback;
import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.baselibs.utils.KUIUtils;
import com.teltezo.newmediabaselibs.module.utils.ResponseUtils;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.activity.BreakDetailActivity;
import com.teltezo.ybtv.entry.BreakItem;
import com.teltezo.ybtv.entry.MediaQuery;
import com.teltezo.ybtv.entry.RspQueryList;
import com.teltezo.ybtv.model.GytvPortalRsp;
import com.teltezo.ybtv.net.ExWebUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 爆料列表（说说）：下拉刷新重新从第一页取，上拉加载下一页；单击一条打开爆料详情
 */
public class DiscloseTopicFragment extends LazyFragment {
    KListHelper mListHelper;
    BreakAdapter mAdapter;
    /**
     * Shared by every load: getBreakListPage moves page_index forward after each success, so
     * replacing this object is what restarts paging.
     */
    MediaQuery mQuery = new MediaQuery();

    public static Fragment newInstance(Context context) {
        return new DiscloseTopicFragment();
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.module_layout_disclose_topic);

        mListHelper = new KListHelper.Builder(getActivity()).attach(getContentView());
        mListHelper.addonLoadMoreFooterView(getActivity());
        mListHelper.setPullToRefreshCallback(new KListHelper.PullToRefresh() {
            @Override
            public void onLoadMore() {
                load(false);
            }

            @Override
            public void onRefresh() {
                // Replacing the query throws away the page index reached so far, so paging starts
                // again from the new query's initial index.
                mQuery = new MediaQuery();
                load(true);
            }
        });

        // Starts with a null list; items arrive through update or addAll in onSuccess.
        mAdapter = new BreakAdapter(getActivity(), null);
        mAdapter.setOnItemClickListener(new KRVBaseListAdapter.OnItemClickListener<BreakItem>() {
            @Override
            public void onItemClick(BreakItem item, View view, int position) {
                Bundle bundle = new Bundle();
                // The whole BreakItem goes to BreakDetailActivity as a Serializable extra under
                // the key "item".
                bundle.putSerializable("item", item);
                KUIUtils.startActivity(getActivity(), BreakDetailActivity.class, bundle);
            }
        });
        mListHelper.setAdapter(mAdapter);

        // The first load runs as a refresh, so it shows the swipe spinner and replaces the list.
        load(true);
    }

    /**
     * 取 mQuery 的下一页；isRefresh 时替换列表，否则追加
     */
    private void load(final boolean isRefresh) {
        ExWebUtil.getInstance().getBreakListPage(getActivity(), mQuery, new KCallback.EmptyKCallback<GytvPortalRsp>() {
            @Override
            public void onPreExecute() {
                if (isRefresh) {
                    mListHelper.getSwipeRefreshLayout().setRefreshing(true);
                } else {
                    mListHelper.setLoading(true);
                }
            }

            @Override
            public void onPostExecute() {
                if (isRefresh) {
                    mListHelper.getSwipeRefreshLayout().setRefreshing(false);
                } else {
                    mListHelper.setLoading(false);
                }
            }

            @Override
            public void onSuccess(GytvPortalRsp rsp) {
                // By now getBreakListPage has set page_index to the page just fetched: e.g.
                // page_index 3 with page_total 3 stops further load-more, and page_total 0 also
                // counts as everything loaded.
                mListHelper.sethasLoadedAllItems(mQuery.page_index >= rsp.page_total);
                // The cast holds because a successful getBreakListPage always stores a
                // RspQueryList<BreakItem> as data.
                RspQueryList<BreakItem> page = (RspQueryList<BreakItem>) rsp.getData();
                if (isRefresh) {
                    mAdapter.update(page.dataList);
                } else {
                    mAdapter.addAll(page.dataList);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(KSystemException e) {
                // Errors are only reported; page_index is left unchanged, so the next load-more
                // asks for the same page again.
                ResponseUtils.onError(getActivity(), TAG, e);
            }
        });
    }

    @Override
    protected void onFragmentStartLazy() {
        // Posted before the superclass step and tagged "BreakNews" for listeners of
        // TabPagerUpdateEvent.
        EventBus.getDefault().post(new KTabPagerHelper.TabPagerUpdateEvent("BreakNews"));
        super.onFragmentStartLazy();
    }

    public class BreakAdapter extends KRVBaseListAdapter<BreakItem, BreakViewHolder> {

        public BreakAdapter(Context mContext, List<BreakItem> mList) {
            super(mContext, mList);
        }

        @Override
        public BreakViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BreakViewHolder(inflate(R.layout.module_layout_break_list_item, parent, false));
        }

        @Override
        public void onBindViewHolderItem(BreakViewHolder holder, BreakItem item, int position) {
            // Each row shows only the post's content text.
            holder.content.setText(item.content);
        }
    }

    public class BreakViewHolder extends KRVBaseListViewHolder {
        TextView content;

        public BreakViewHolder(View itemView) {
            super(itemView);
            content = (TextView) findViewById(R.id.tv_break_list_item_content);
        }
    }
}
