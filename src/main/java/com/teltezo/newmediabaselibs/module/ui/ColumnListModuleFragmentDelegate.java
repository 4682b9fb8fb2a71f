/*
 * Builds and fills a sub-column list screen: a RecyclerView managed by KListHelper, optionally
 * headed by an auto-playing banner of up to five media items. onCreateView reads the Column from
 * the fragment arguments and wires the list, adapter, divider and pull-to-refresh. It then starts
 * two independent requests, one for the banner and one for the child columns, and pull-to-refresh
 * repeats both. The host must forward onStart and onStop so banner auto-play follows the screen,
 * and setOpenLanternSlides only takes effect if called before onCreateView.
 */
package com.teltezo.newmediabaselibs.module.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltezo.baselibs.adapter.KRVBaseListAdapter;
import com.teltezo.baselibs.core.KLanternSlidesHelper;
import com.teltezo.baselibs.core.KListHelper;
import com.teltezo.baselibs.core.KRVBaseListViewHolder;
import com.teltezo.baselibs.model.KLanternSlides;
import com.teltezo.baselibs.utils.KCallback;
import com.teltezo.baselibs.utils.KDensityUtils;
import com.teltezo.baselibs.utils.KPicassoUtils;
import com.teltezo.baselibs.utils.KScreenUtils;
import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.baselibs.utils.KUIUtils;
import com.teltezo.newmediabaselibs.R;
import com.teltezo.newmediabaselibs.module.Init;
import com.teltezo.newmediabaselibs.module.model.BaseMediaItem;
import com.teltezo.newmediabaselibs.module.model.Column;
import com.teltezo.newmediabaselibs.module.model.ColumnRequestParameters;
import com.teltezo.newmediabaselibs.module.model.PostListInfoResponseParameters;
import com.teltezo.newmediabaselibs.module.model.PostListRequestParameters;
import com.teltezo.newmediabaselibs.module.model.event.ColumnEvent;
import com.teltezo.newmediabaselibs.module.net.NetworkClient;
import com.teltezo.newmediabaselibs.module.utils.ResponseUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 子栏目列表的委托类：栏目的轮播图（可关闭）加子栏目列表，下拉刷新，单击子栏目发出 {@link ColumnEvent}。
 * 宿主 Fragment 的布局需含 teltezo_layout_list（见 teltezo_mm_layout_column_list）
 */
public class ColumnListModuleFragmentDelegate {
    private final String TAG = ColumnListModuleFragmentDelegate.class.getSimpleName();
    private KListHelper mListHelper;
    /**
     * Stays null when the banner is turned off, and every banner path checks for that.
     */
    private KLanternSlidesHelper mBannerHelper;
    private ColumnListAdapter mAdapter;
    /**
     * 在 onCreateView 之前设置
     */
    private boolean openLanternSlides = true;

    /**
     * Pairs with onCreateView, which reads the same "column" key back out of the fragment
     * arguments.
     */
    public static Bundle getBundle(Column column) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("column", column);
        return bundle;
    }

    /**
     * Returns null before onCreateView has run, or when it stopped early because the column was
     * missing.
     */
    public KListHelper getListHelper() {
        return mListHelper;
    }

    public void setOpenLanternSlides(boolean openLanternSlides) {
        this.openLanternSlides = openLanternSlides;
    }

    public void onCreateView(Bundle savedInstanceState, final Fragment fragment, View contentView) {
        // A missing column ends setup here with a toast, leaving every helper null.
        final Column column = (Column) fragment.getArguments().getSerializable("column");
        if (column == null) {
            KUIUtils.showToast(fragment.getActivity(), "参数错误！");
            return;
        }

        // The list helper must exist before the banner, because the banner is initialised against
        // its RecyclerView and added as its header.
        mListHelper = new KListHelper.Builder(fragment.getActivity()).attach(contentView);
        if (openLanternSlides) {
            mBannerHelper = KLanternSlidesHelper.with();
            mBannerHelper.init(fragment.getActivity(), mListHelper.getRecyclerView());
            mListHelper.addHeaderView(mBannerHelper.getContentView());
            // The banner takes a third of the screen height, for example 640 px on a screen 1920
            // px tall.
            mBannerHelper.setHeight(KScreenUtils.getScreenHeight(fragment.getActivity()) / 3);
            // The banner's own progress indicator is hidden. While loading, the list shows the
            // swipe-refresh spinner that load turns on.
            mBannerHelper.getProgressHelper().GONE();
        }
        mListHelper.setPullToRefreshCallback(new KListHelper.PullToRefresh() {
            @Override
            public void onLoadMore() {
                // 子栏目一次全部返回，没有下一页
            }

            @Override
            public void onRefresh() {
                // Both requests are repeated on refresh. The spinner is tied only to the
                // child-column request, so it can stop while the banner is still loading.
                load(column, fragment);
                loadBanner(column, fragment);
            }
        });

        mAdapter = new ColumnListAdapter(fragment.getActivity());
        mAdapter.setOnItemClickListener(new KRVBaseListAdapter.OnItemClickListener<Column>() {
            @Override
            public void onItemClick(Column item, View view, int position) {
                // The click only posts an event; opening the column is left to whichever EventBus
                // subscriber handles ColumnEvent.
                EventBus.getDefault().post(new ColumnEvent(item));
            }
        });
        mListHelper.setAdapter(mAdapter);
        // 15 dp converted to pixels, for example 45 px at density 3.0. It is used as the divider's
        // left and right inset.
        int dp15 = KDensityUtils.dp2px(fragment.getActivity(), 15);
        mListHelper.getRecyclerView().addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(fragment.getActivity())
                        .color(fragment.getResources().getColor(R.color.teltezo_mm_grid_border))
                        .margin(dp15, dp15)
                        .size(1)
                        .build());

        // The first load starts the banner request and then the list request. The two run
        // independently and may finish in either order.
        loadBanner(column, fragment);
        load(column, fragment);
    }

    private void load(Column column, final Fragment fragment) {
        // All child columns come back in this one response, which is why onLoadMore has nothing to
        // fetch.
        NetworkClient.get().getChildColumn(Init.get().getUrl(), fragment, new ColumnRequestParameters(column.getId(), column.getCode()), new KCallback.EmptyKCallback<List<Column>>() {
            @Override
            public void onPreExecute() {
                mListHelper.getSwipeRefreshLayout().setRefreshing(true);
            }

            @Override
            public void onSuccess(List<Column> columns) {
                // Clearing before adding makes each refresh replace the list rather than append to
                // it.
                mAdapter.clearAll();
                mAdapter.addData(columns);
            }

            @Override
            public void onError(KSystemException e) {
                ResponseUtils.onError(fragment.getActivity(), TAG, e);
            }

            @Override
            public void onPostExecute() {
                mListHelper.getSwipeRefreshLayout().setRefreshing(false);
            }
        });
    }

    private void loadBanner(Column column, final Fragment fragment) {
        if (mBannerHelper == null) {
            return;
        }
        // Asks for one page of five posts of this column to use as banner slides.
        NetworkClient.get().getLanternSlides(Init.get().getUrl(), fragment,
                new PostListRequestParameters(column.getId()).setPage_size(5),
                new KCallback.EmptyKCallback<PostListInfoResponseParameters<BaseMediaItem>>() {
                    @Override
                    public void onSuccess(PostListInfoResponseParameters<BaseMediaItem> response) {
                        KLanternSlides banner = new KLanternSlides();
                        // Each item adds one slide with its thumbnail, title and formatted
                        // duration, and keeps the item itself as the slide's payload.
                        for (BaseMediaItem mediaItem : response.getItems()) {
                            banner.setLanternSlides(mediaItem.getThumb(), mediaItem.getTitle(), mediaItem.getDuration_fmt(), mediaItem);
                        }
                        // Passes the fragment's child FragmentManager so the slide pages are
                        // nested under the host fragment.
                        mBannerHelper.setAdapter(fragment.getActivity(), fragment.getChildFragmentManager(), banner.getLanternSlides());
                    }

                    @Override
                    public void onError(KSystemException e) {
                        ResponseUtils.onError(fragment.getActivity(), TAG, e);
                    }
                });
    }

    public void onStart() {
        if (mBannerHelper != null) {
            // Auto-play runs only between onStart and onStop, so the banner does not keep paging
            // while the screen is stopped.
            mBannerHelper.startAutoPlay();
        }
    }

    public void onStop() {
        if (mBannerHelper != null) {
            mBannerHelper.stopAutoPlay();
        }
    }

    /**
     * 子栏目条目：图标和名称
     */
    private static class ColumnListAdapter extends KRVBaseListAdapter<Column, KRVBaseListViewHolder> {
        ColumnListAdapter(Context context) {
            super(context, null);
        }

        @Override
        public KRVBaseListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new KRVBaseListViewHolder(inflate(R.layout.teltezo_mm_layout_column_list_item, parent, false));
        }

        @Override
        public void onBindViewHolderItem(KRVBaseListViewHolder holder, Column item, int position) {
            ((TextView) holder.findViewById(R.id.teltezo_mm_column_list_item_name)).setText(item.getName());
            ImageView logo = (ImageView) holder.findViewById(R.id.teltezo_mm_column_list_item_logo);
            // The logo is loaded only when checkUrl accepts its URL for this view.
            if (KPicassoUtils.get().checkUrl(item.getLogo(), logo)) {
                KPicassoUtils.get().displayImage(item.getLogo(), logo);
            }
        }
    }
}
