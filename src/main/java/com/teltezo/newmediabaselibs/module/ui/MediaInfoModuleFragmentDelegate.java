/*
 * Drives a paged media list for a host Fragment. onCreateView reads the Column from the arguments,
 * starts a Query at page 1, and builds the list helper with an optional banner header,
 * pull-to-refresh and load-more callbacks, and a back-to-top button. The host must then call
 * setAdapter and loadData, which wire item clicks to the event bus and fetch the banner and the
 * first page. load and loadBanner share mQuery, mListHelper, mMediaListAdapter and mBannerHelper,
 * and onStart and onStop start and stop banner autoplay.
 */
package com.teltezo.newmediabaselibs.module.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltezo.baselibs.adapter.KRVBaseListAdapter;
import com.teltezo.baselibs.core.KLanternSlidesHelper;
import com.teltezo.baselibs.core.KListHelper;
import com.teltezo.baselibs.core.KRVPauseOnScrollListener;
import com.teltezo.baselibs.model.KLanternSlides;
import com.teltezo.baselibs.utils.KCallback;
import com.teltezo.baselibs.utils.KDensityUtils;
import com.teltezo.baselibs.utils.KPicassoUtils;
import com.teltezo.baselibs.utils.KScreenUtils;
import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.baselibs.utils.KUIUtils;
import com.teltezo.newmediabaselibs.R;
import com.teltezo.newmediabaselibs.module.Init;
import com.teltezo.newmediabaselibs.module.adapter.MediaListAdapter;
import com.teltezo.newmediabaselibs.module.model.BaseMediaItem;
import com.teltezo.newmediabaselibs.module.model.Column;
import com.teltezo.newmediabaselibs.module.model.PostListInfoResponseParameters;
import com.teltezo.newmediabaselibs.module.model.PostListRequestParameters;
import com.teltezo.newmediabaselibs.module.model.Query;
import com.teltezo.newmediabaselibs.module.model.event.MediaItemEvent;
import com.teltezo.newmediabaselibs.module.net.NetworkClient;
import com.teltezo.newmediabaselibs.module.utils.ResponseUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import de.greenrobot.event.EventBus;

/**
 * 媒体列表的委托类，需要和{@link KListHelper}结合使用的Fragment都可以利用该类
 */
public class MediaInfoModuleFragmentDelegate {
    private final String TAG = MediaInfoModuleFragmentDelegate.class.getSimpleName();
    private KListHelper mListHelper;
    private KLanternSlidesHelper mBannerHelper;
    private Query mQuery;
    private FloatingActionButton fab;
    private MediaListAdapter mMediaListAdapter;
    /**
     * Read by onCreateView, which creates the banner, and by loadBanner, so setOpenLanternSlides
     * has to be called before onCreateView to have any effect.
     */
    private boolean openLanternSlides = true;


    /**
     * Stores the column under the "column" key, which onCreateView reads back from the fragment's
     * arguments.
     */
    public static Bundle getBundle(Column column) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("column", column);
        return bundle;
    }

    public KListHelper getListHelper() {
        return mListHelper;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, final Fragment fragment) {
        View contentView = inflater.inflate(R.layout.teltezo_mm_layout_media_info, container, false);
        onCreateView(savedInstanceState, fragment, contentView);
        return contentView;
    }

    public void setOpenLanternSlides(boolean openLanternSlides) {
        this.openLanternSlides = openLanternSlides;
    }

    public void onCreateView(Bundle savedInstanceState, final Fragment fragment, View contentView) {
        // The host fragment must have arguments, or getArguments returns null and this line fails.
        Column column = (Column) fragment.getArguments().getSerializable("column");
        if (column == null) {
            KUIUtils.showToast(fragment.getActivity(), "参数错误！");
            // Returning here leaves mQuery and mListHelper unset, yet loadData and load both
            // depend on them.
            return;
        }
        // Paging starts at 1, so the first load and every refresh ask for page 1, and each
        // load-more asks for the next page.
        mQuery = new Query(column.getId(), 1);

        mListHelper = new KListHelper.Builder(fragment.getActivity()).attach(contentView);
        if (openLanternSlides) {
            mBannerHelper = KLanternSlidesHelper.with();
            mBannerHelper.init(fragment.getActivity(), mListHelper.getRecyclerView());
            mListHelper.addHeaderView(mBannerHelper.getContentView());
            // The banner takes a third of the screen height; for example, a screen 1920 px tall
            // gives a header 640 px tall.
            mBannerHelper.setHeight(KScreenUtils.getScreenHeight(fragment.getActivity()) / 3);
            mBannerHelper.getProgressHelper().GONE();
        }

        mListHelper.addonLoadMoreFooterView(fragment.getActivity());  // 必须手动添加OnLoadMoreFooterView
        // 设置刷新相关的回调
        mListHelper.setPullToRefreshCallback(new KListHelper.PullToRefresh() {
            @Override
            public void onLoadMore() {
                // The page index is raised before the request. The error handler in load lowers it
                // again if this page fails.
                mQuery.setPageIndex(mQuery.getPageIndex() + 1);
                load(mQuery, false, fragment);
            }

            @Override
            public void onRefresh() {
                // A refresh goes back to page 1 and reloads the banner as well. load then clears
                // the adapter before adding the new items.
                mQuery.setPageIndex(1);
                load(mQuery, true, fragment);
                loadBanner(mQuery, fragment);
            }
        });

        fab = (FloatingActionButton) contentView.findViewById(R.id.quick_top);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListHelper.getRecyclerView().smoothScrollToPosition(0);
            }
        });

        mListHelper.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The child at the top-left corner is taken as the first visible row; the button
                // shows only when that row's adapter position is above 20, for example 21. When
                // there is no child there, the button is hidden.
                View view = recyclerView.findChildViewUnder(0, 0);
                if (view != null && recyclerView.getChildAdapterPosition(view) > 20) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    public void setAdapter(MediaListAdapter adapter) {
        mMediaListAdapter = adapter;
    }

    public void setAdapter(Context context) {
        // Creates the adapter with a null second argument; this or the other overload must run
        // before loadData.
        mMediaListAdapter = new MediaListAdapter(context, null);
    }

    public void loadData(final Fragment fragment) {
        // Fails fast when no adapter has been set, before the click listener or the list are
        // wired.
        if (mMediaListAdapter == null)
            throw new IllegalArgumentException("MediaListAdapter is null");

        mMediaListAdapter.setOnItemClickListener(new KRVBaseListAdapter.OnItemClickListener<BaseMediaItem>() {
            @Override
            public void onItemClick(BaseMediaItem item, View view, int position) {
                // Tags the clicked item with the column id from mQuery, so receivers of
                // MediaItemEvent know which column it came from; getIntId throws if that id is not
                // numeric.
                item.setPid(mQuery.getIntId());
                EventBus.getDefault().post(new MediaItemEvent(item));
            }
        });

        mListHelper.setAdapter(mMediaListAdapter);                              // 设置Adapter
        // 15 dp converted to pixels, used as the left and right inset of the one-pixel dividers
        // between rows.
        int dp15 = KDensityUtils.dp2px(fragment.getActivity(), 15);
        mListHelper.getRecyclerView().addItemDecoration(                        // 设置Grid边线
                new HorizontalDividerItemDecoration.Builder(fragment.getActivity())
                        .color(fragment.getResources().getColor(R.color.teltezo_mm_grid_border))   // 边线颜色
                        .margin(dp15, dp15)                           // 左右边线:边线的左右边距
                        .size(1)                                      // 边线大小
                        .build());
        // Hands Picasso to a pause-on-scroll listener, so image loading can follow the list's
        // scroll state.
        mListHelper.addOnScrollListener(new KRVPauseOnScrollListener(fragment.getActivity(), KPicassoUtils.get().getPicasso()));

        // The first load is a refresh, so it uses the swipe spinner and clears the adapter before
        // filling it.
        loadBanner(mQuery, fragment);
        load(mQuery, true, fragment);
    }

    public void load(final Query query, final boolean isRefresh, final Fragment fragment) {
        // Every request goes to the base URL from Init and is tied to the fragment. The isRefresh
        // flag selects the swipe spinner or the footer loading state in onPreExecute and
        // onPostExecute, and chooses between replacing and appending items.
        NetworkClient.get().getPostList(Init.get().getUrl(), fragment, query, new KCallback.EmptyKCallback<PostListInfoResponseParameters<BaseMediaItem>>() {
            @Override
            public void onPreExecute() {
                if (isRefresh) {
                    mListHelper.getSwipeRefreshLayout().setRefreshing(true);
                } else {
                    mListHelper.setLoading(true);
                }
            }

            @Override
            public void onSuccess(PostListInfoResponseParameters<BaseMediaItem> response) {
                // 处理请求结果
                mListHelper.sethasLoadedAllItems(mQuery.getPageIndex() >= response.getPage_total());
                if (isRefresh) {
                    mMediaListAdapter.clearAll();
                    mMediaListAdapter.addData(response.getItems());
                } else {
                    mMediaListAdapter.addData(response.getItems());
                }
            }

            @Override
            public void onError(KSystemException e) {
                // A failed load-more page is asked for again by the next load-more.
                if (!isRefresh) {
                    query.setPageIndex(query.getPageIndex() - 1);
                }
                ResponseUtils.onError(fragment.getActivity(), TAG, e);
            }

            @Override
            public void onPostExecute() {
                if (isRefresh) {
                    mListHelper.getSwipeRefreshLayout().setRefreshing(false);
                } else {
                    mListHelper.setLoading(false);
                }
            }
        });
    }

    /**
     * Does nothing when the banner is turned off. Otherwise it requests five items of the query's
     * column and turns each item's thumbnail, title, formatted duration and the item itself into
     * one slide.
     */
    public void loadBanner(Query query, final Fragment fragment) {
        if (openLanternSlides) {
            NetworkClient.get().getLanternSlides(Init.get().getUrl(),
                    fragment,
                    new PostListRequestParameters(query.getIntId())
                            .setPage_size(5),
                    new KCallback.EmptyKCallback<PostListInfoResponseParameters<BaseMediaItem>>() {
                        @Override
                        public void onSuccess(PostListInfoResponseParameters<BaseMediaItem> response) {
                            KLanternSlides banner = new KLanternSlides();
                            for (BaseMediaItem mediaItem : response.getItems()) {
                                banner.setLanternSlides(mediaItem.getThumb(),
                                        mediaItem.getTitle(),
                                        mediaItem.getDuration_fmt(),
                                        mediaItem);
                            }
                            // Slides are hosted by the fragment's child fragment manager. Each
                            // success replaces the banner's adapter with the newly fetched slides.
                            mBannerHelper.setAdapter(fragment.getActivity(), fragment.getChildFragmentManager(), banner.getLanternSlides());
                        }

                        @Override
                        public void onError(KSystemException e) {
                            ResponseUtils.onError(fragment.getActivity(), TAG, e);
                        }
                    });
        }
    }

    public void onStart() {
        // 关闭轮播时不会创建mBannerHelper
        if (mBannerHelper != null) {
            mBannerHelper.startAutoPlay();
        }
    }

    /**
     * Stops the autoplay that onStart began; like onStart, it is a no-op when the banner was never
     * created.
     */
    public void onStop() {
        if (mBannerHelper != null) {
            mBannerHelper.stopAutoPlay();
        }
    }


}
