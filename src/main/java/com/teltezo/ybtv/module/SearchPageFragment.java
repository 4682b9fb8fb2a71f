/*
 * Shows one column's search results as a paged list with pull-to-refresh and load-more, taking the
 * Column from the fragment arguments. onCreateViewLazy wires the KListHelper callbacks, picks one
 * of two adapters by the column code, and starts the first load. After that, refresh and load-more
 * both go through loadBreak or loadInfo, depending on isBreak. Each loader shows the refresh
 * spinner or the footer loading state while its request runs. It then sets the all-loaded flag
 * from mQuery's page index and the page count in the response, and merges items through adapter
 * addAll overrides that drop duplicates by item id. Both adapters inflate the same row layout into
 * PagerViewHolder, which has one load overload per item type.
 */
package com.teltezo.ybtv.module;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltezo.baselibs.adapter.KRVBaseListAdapter;
import com.teltezo.baselibs.core.KListDuplicateHelper;
import com.teltezo.baselibs.core.KListHelper;
import com.teltezo.baselibs.core.KRVBaseListViewHolder;
import com.teltezo.baselibs.utils.KCallback;
import com.teltezo.baselibs.utils.KDensityUtils;
import com.teltezo.baselibs.utils.KPicassoUtils;
import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.baselibs.utils.KUIUtils;
import com.teltezo.baselibs.utils.KValidateUtils;
import com.teltezo.newmediabaselibs.module.model.Column;
import com.teltezo.newmediabaselibs.module.utils.ResponseUtils;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.activity.BreakDetailActivity;
import com.teltezo.ybtv.activityex.ExURLJump;
import com.teltezo.ybtv.entry.BreakItem;
import com.teltezo.ybtv.entry.MediaItem;
import com.teltezo.ybtv.entry.MediaQuery;
import com.teltezo.ybtv.entry.RspQueryList;
import com.teltezo.ybtv.model.GytvPortalRsp;
import com.teltezo.ybtv.model.PortalMediaListRsp;
import com.teltezo.ybtv.net.ExWebUtil;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

/**
 * 普通栏目
 */
public class SearchPageFragment extends LazyFragment
{
    /**
     * Bundle key under which newInstance stores the Column; onCreateViewLazy reads it back.
     */
    public static final String COLUMN = "column";

    KListHelper mListHelper;

    PagerAdapter mPagerAdapter;

    /**
     * Set once in onCreateViewLazy and read by both pull callbacks, so refresh and load-more
     * always reach the same loader and adapter as the first load.
     */
    boolean isBreak;

    /**
     * Only filled for break-news columns; mPagerAdapter is only filled otherwise, so each loader
     * touches just the adapter its branch created.
     */
    BreakListAdapter mAdapter;

    TextView searchEmpty;

    /**
     * Shared by the first load and every load-more, and read by both onSuccess handlers for its
     * page_index; it holds the keyword, plus the code for ordinary columns.
     */
    MediaQuery mQuery = new MediaQuery();

    /**
     * Wraps the column in the arguments Bundle so it is kept when the system recreates the
     * fragment.
     */
    public static SearchPageFragment newInstance(Column column)
    {
        Bundle args = new Bundle();
        args.putSerializable(COLUMN, column);

        SearchPageFragment pageFragment = new SearchPageFragment();
        pageFragment.setArguments(args);
        return pageFragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState)
    {
        super.onCreateViewLazy(savedInstanceState);

        setContentView(R.layout.module_layout_search_pager);

        searchEmpty = (TextView) findViewById(R.id.tv_search_empty);

        // onRefresh builds a fresh query that copies keyword, code and this type, so mQuery's page
        // index is left for load-more.
        mQuery.type = "1";
        // The helper attaches to the inflated content view, so setContentView must run first.
        mListHelper = new KListHelper.Builder(getActivity())
                .attach(getContentView());
        mListHelper.addonLoadMoreFooterView(getActivity());
        mListHelper.setPullToRefreshCallback(new KListHelper.PullToRefresh()
        {
            @Override
            public void onLoadMore()
            {
                // Load-more reuses mQuery as it stands, with its paging state, rather than a copy.
                if(isBreak)
                {
                    loadBreak(mQuery, false);
                }
                else
                {
                    loadInfo(mQuery, false);
                }
            }

            @Override
            public void onRefresh()
            {
                MediaQuery query = new MediaQuery();
                query.keyword = mQuery.keyword;
                query.code = mQuery.code;
                query.type = mQuery.type;
                if(isBreak)
                {
                    loadBreak(query, true);
                }
                else
                {
                    loadInfo(query, true);
                }
            }
        });

        // With no column in the arguments, no adapter is set and no request is made, so the list
        // stays empty.
        Column column = (Column) getArguments().getSerializable(COLUMN);
        if (column != null)
        {
            // break-news column is listed with its own adapter and detail page
            if("app_break_news".equals(column.getCode()))
            {
                isBreak = true;
                mAdapter = new BreakListAdapter(getActivity(), null);
                mAdapter.setOnItemClickListener(new KRVBaseListAdapter.OnItemClickListener<BreakItem>()
                {
                    @Override
                    public void onItemClick(BreakItem item, View view, int position)
                    {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("item", item);
                        KUIUtils.showAcivity(getActivity(), BreakDetailActivity.class, bundle);
                    }
                });

                mListHelper.setAdapter(mAdapter);
                // The break query carries only the keyword; code stays unset on this path.
                mQuery.keyword = column.getKeyword();
                loadBreak(mQuery, true);
            }
            else
            {
                isBreak = false;
                mPagerAdapter = new PagerAdapter(getActivity(), null);
                mPagerAdapter.setOnItemClickListener(new KRVBaseListAdapter.OnItemClickListener<MediaItem>()
                {
                    @Override
                    public void onItemClick(MediaItem item, View view, int position)
                    {
                        ExURLJump.getInstance().detachedPostType(getActivity(),item);
                    }
                });


                // 15 dp is converted to pixels for the divider's side margins, and the divider is
                // 1 pixel thick; only the media list gets this decoration.
                int margin=KDensityUtils.dp2px(getActivity(),15.0F);
                mListHelper.getRecyclerView().addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).color(getResources().getColor(R.color.teltezo_mm_grid_border)).size(1).margin(margin).build());
                mListHelper.setAdapter(mPagerAdapter);
                mQuery.keyword = column.getKeyword();
                mQuery.code = column.getCode();
                // The first load is handled as a refresh, so it shows the swipe spinner instead of
                // the footer.
                loadInfo(mQuery, true);
            }
        }
    }

    /**
     * Requests one page of media items for query, bound to this fragment; isRefresh decides which
     * indicator is toggled and whether results go to the top or the end of the list.
     */
    private void loadInfo(MediaQuery query, final boolean isRefresh)
    {
        ExWebUtil.getInstance().getPostListPage(getFragment(), query, new KCallback.EmptyKCallback<PortalMediaListRsp>()
        {
            @Override
            public void onPreExecute()
            {
                // A refresh shows the swipe spinner, and load-more shows the footer loading state;
                // onPostExecute clears the same one.
                if (isRefresh)
                {
                    mListHelper.getSwipeRefreshLayout().setRefreshing(true);
                }
                else
                {
                    mListHelper.setLoading(true);
                }
            }

            @Override
            public void onPostExecute()
            {
                if (isRefresh)
                {
                    mListHelper.getSwipeRefreshLayout().setRefreshing(false);
                }
                else
                {
                    mListHelper.setLoading(false);
                }
            }

            @Override
            public void onSuccess(PortalMediaListRsp rsp)
            {
                // All items count as loaded once mQuery's page_index reaches the response page
                // count; for example, page_index 3 with page_count 3 stops load-more, while
                // page_index 2 leaves it enabled.
                mListHelper.sethasLoadedAllItems(mQuery.page_index >= rsp.page_count);
                // An empty page with nothing listed yet hides both the list and the refresh layout,
                // so the empty notice behind them shows. Items already in the adapter stay shown.
                if (KValidateUtils.isItemEmpty(rsp.items))
                {
                    if (mPagerAdapter.getItemCount() == 0)
                    {
                        KUIUtils.viewGone(mListHelper.getRecyclerView());
                        KUIUtils.viewGone(mListHelper.getSwipeRefreshLayout());
                    }
                }
                else
                {
                    KUIUtils.viewVisible(mListHelper.getRecyclerView());
                    KUIUtils.viewVisible(mListHelper.getSwipeRefreshLayout());
                    if (isRefresh)
                    {
                        // Refresh inserts at index 0 without clearing, so new items go on top and
                        // ids already listed are left to the duplicate helper.
                        mPagerAdapter.addAll(0, rsp.items);
                    }
                    else
                    {
                        mPagerAdapter.addAll(rsp.items);
                    }
                    // The addAll overrides only change the backing list and do not notify, so the
                    // redraw is triggered here.
                    mPagerAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onError(KSystemException e)
            {
                // Errors go to the shared response handler with this fragment's TAG, and the list
                // keeps what it already shows.
                ResponseUtils.onError(getActivity(), TAG, e);
            }
        });
    }

    /**
     * Same flow as loadInfo, but for break-news items, with the request bound to the activity; the
     * page count comes from page_total and the items from the response data.
     */
    private void loadBreak(MediaQuery query, final boolean isRefresh)
    {

        ExWebUtil.getInstance().getBreakListPage(getActivity(), query, new KCallback.EmptyKCallback<GytvPortalRsp>()
        {
            @Override
            public void onPreExecute()
            {
                if (isRefresh)
                {
                    mListHelper.getSwipeRefreshLayout().setRefreshing(true);
                }
                else
                {
                    mListHelper.setLoading(true);
                }
            }

            @Override
            public void onSuccess(GytvPortalRsp gytvPortalRsp)
            {
                mListHelper.sethasLoadedAllItems(mQuery.page_index >= gytvPortalRsp.page_total);
                // The response data is cast raw to a paged list whose dataList is read as
                // BreakItem entries.
                RspQueryList<BreakItem> page = (RspQueryList) gytvPortalRsp.getData();
                if (KValidateUtils.isItemEmpty(page.dataList))
                {
                    // Only an empty first result hides the list; an empty later page leaves
                    // earlier items in view.
                    if (mAdapter.getItemCount() == 0)
                    {
                        KUIUtils.viewGone(mListHelper.getRecyclerView());
                        KUIUtils.viewGone(mListHelper.getSwipeRefreshLayout());
                    }
                }
                else
                {
                    KUIUtils.viewVisible(mListHelper.getRecyclerView());
                    KUIUtils.viewVisible(mListHelper.getSwipeRefreshLayout());
                    if (isRefresh)
                    {
                        // As in loadInfo, refreshed break items are merged at the top through the
                        // id-based duplicate helper.
                        mAdapter.addAll(0, page.dataList);
                    }
                    else
                    {
                        mAdapter.addAll(page.dataList);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(KSystemException e)
            {
                ResponseUtils.onError(getActivity(), TAG, e);
            }

            @Override
            public void onPostExecute()
            {
                if (isRefresh)
                {
                    mListHelper.getSwipeRefreshLayout().setRefreshing(false);
                }
                else
                {
                    mListHelper.setLoading(false);
                }
            }
        });
    }

    /**
     * Adapter for ordinary columns; both addAll overloads bypass plain appends and merge through
     * mDuplicateHelper, using MediaItem.id as the key.
     */
    public class PagerAdapter extends KRVBaseListAdapter<MediaItem, PagerViewHolder>
    {

        KListDuplicateHelper<MediaItem> mDuplicateHelper = new KListDuplicateHelper<>();

        private Context context;

        public PagerAdapter(Context mContext, List<MediaItem> mList)
        {
            super(mContext, mList);
            context = mContext;
        }

        @Override
        public void addAll(int index, List<MediaItem> mList)
        {
            // Inserts at index, with items matched by id to those already in getList().
            mDuplicateHelper.addAllDuplicate(index, getList(), mList, new KListDuplicateHelper.Key<MediaItem>()
            {
                @Override
                public int getKey(MediaItem item)
                {
                    return item.id;
                }
            });
        }

        @Override
        public void addAll(List<MediaItem> mList)
        {
            // Append form of the same id-keyed merge, used by load-more.
            mDuplicateHelper.addAllDuplicate(getList(), mList, new KListDuplicateHelper.Key<MediaItem>()
            {
                @Override
                public int getKey(MediaItem item)
                {
                    return item.id;
                }
            });
        }

        @Override
        public PagerViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Rows are inflated without attaching to the parent, as RecyclerView requires.
            View view = LayoutInflater.from(context).inflate(R.layout.module_layout_search_list_item, parent, false);
            return new PagerViewHolder(view);
        }

        @Override
        public void onBindViewHolderItem(PagerViewHolder holder, MediaItem item, int position)
        {
            holder.load(item);
        }
    }

    /**
     * Break-news counterpart of PagerAdapter; it merges by BreakItem.id and reuses the same holder
     * and row layout.
     */
    public class BreakListAdapter extends KRVBaseListAdapter<BreakItem, PagerViewHolder>
    {
        KListDuplicateHelper<BreakItem> helper = new KListDuplicateHelper<>();

        @Override
        public void addAll(List<BreakItem> mList)
        {
            // Append form, used by load-more on break columns.
            helper.addAllDuplicate(getList(), mList, new KListDuplicateHelper.Key<BreakItem>()
            {
                @Override
                public int getKey(BreakItem item)
                {
                    return item.id;
                }
            });
        }

        @Override
        public void addAll(int index, List<BreakItem> mList)
        {
            // Indexed form, used by refresh to put new break items first.
            helper.addAllDuplicate(index, getList(), mList, new KListDuplicateHelper.Key<BreakItem>()
            {
                @Override
                public int getKey(BreakItem item)
                {
                    return item.id;
                }
            });
        }

        private Context context;

        public BreakListAdapter(Context mContext, List<BreakItem> mList)
        {
            super(mContext, mList);
            context = mContext;
        }

        @Override
        public PagerViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.module_layout_search_list_item, parent, false);
            return new PagerViewHolder(view);
        }

        @Override
        public void onBindViewHolderItem(PagerViewHolder holder, BreakItem item, int position)
        {
            holder.load(item);
        }
    }


    /**
     * Holder shared by both adapters; its views are looked up once here and filled by the load
     * overload for the item's type.
     */
    public class PagerViewHolder extends KRVBaseListViewHolder
    {
        TextView title;
        ImageView image;
        TextView scanCount;


        public PagerViewHolder(View itemView)
        {
            super(itemView);
            title = (TextView) findViewById(R.id.tv_search_list_item_title);
            image = (ImageView) findViewById(R.id.tv_search_list_item_image);
            scanCount = (TextView) findViewById(R.id.tv_search_list_item_scan_count);

        }

        /**
         * Fills the title, loads url_thumb into the image through Picasso, and shows scan_count as
         * text.
         */
        public void load(MediaItem item)
        {
            title.setText(item.title);
            KPicassoUtils.get().displayImage(item.url_thumb, image);
            scanCount.setText(String.valueOf(item.scan_count));
        }

        /**
         * Break items have no thumbnail or count, so the content is the title, a fixed drawable is
         * shown, and the count view is hidden.
         */
        public void load(BreakItem item)
        {
            title.setText(item.content);
            image.setImageResource(R.drawable.tv_def_break);
            KUIUtils.viewGone(scanCount);
        }
    }

}
