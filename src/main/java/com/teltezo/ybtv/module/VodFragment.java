/*
 * Builds a video-on-demand screen for one column that is passed in as a fragment argument. The
 * screen is a list with a slide banner as its header, and each row shows a title over a grid of
 * child-column logos. On lazy view creation it wires the list and banner helpers, then fires two
 * independent requests: one for the column's child columns, which become the rows, and one for the
 * banner items. Tapping a logo posts a ColumnEvent on the default EventBus, so navigation is left
 * to whoever subscribes.
 */
package com.teltezo.ybtv.module;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.teltezo.baselibs.adapter.KBaseListAdapter;
import com.teltezo.baselibs.adapter.KRVBaseListAdapter;
import com.teltezo.baselibs.core.KBaseListViewHolder;
import com.teltezo.baselibs.core.KLanternSlidesHelper;
import com.teltezo.baselibs.core.KListHelper;
import com.teltezo.baselibs.core.KRVBaseListViewHolder;
import com.teltezo.baselibs.core.KRVPauseOnScrollListener;
import com.teltezo.baselibs.model.KLanternSlides;
import com.teltezo.baselibs.utils.KCallback;
import com.teltezo.baselibs.utils.KPicassoUtils;
import com.teltezo.baselibs.utils.KScreenUtils;
import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.baselibs.utils.KUIUtils;
import com.teltezo.baselibs.utils.KUtils;
import com.teltezo.baselibs.utils.KValidateUtils;
import com.teltezo.newmediabaselibs.module.Init;
import com.teltezo.newmediabaselibs.module.model.BaseMediaItem;
import com.teltezo.newmediabaselibs.module.model.Column;
import com.teltezo.newmediabaselibs.module.model.ColumnRequestParameters;
import com.teltezo.newmediabaselibs.module.model.PostListInfoResponseParameters;
import com.teltezo.newmediabaselibs.module.model.PostListRequestParameters;
import com.teltezo.newmediabaselibs.module.model.Query;
import com.teltezo.newmediabaselibs.module.model.event.ColumnEvent;
import com.teltezo.newmediabaselibs.module.net.NetworkClient;
import com.teltezo.newmediabaselibs.module.utils.ResponseUtils;
import com.teltezo.ybtv.ExAPPlication;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.model.Area;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The helper and adapter fields stay null when the column argument is missing, because setup stops
 * after a toast. Every later method assumes they were set.
 */
public class VodFragment extends LazyFragment {
    KLanternSlidesHelper mBannerHelper;
    KListHelper mListHelper;
    AreaVodAdapter mAreaVodAdapter;
    Column mColumn;
    Area mCurArea;

    /**
     * Stores the column as a serializable argument under the key "column", which onCreateViewLazy
     * reads back, so the fragment can be recreated with its arguments.
     */
    public static Fragment newInstance(Column column) {
        Bundle args = new Bundle();
        args.putSerializable("column", column);
        return newInstance(new VodFragment(), args);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.module_layout_vod_list);
        mColumn = (Column) getArguments().getSerializable("column");
        // Without a column nothing else is built: no helpers, adapter or requests, only a toast
        // reporting a parameter error.
        if (mColumn == null) {
            KUIUtils.showToast(getApplicationContext(), "参数错误！");
        } else {
            // The list helper must exist before load() runs, because the request callbacks toggle
            // its swipe-refresh indicator and bind rows into its adapter.
            mListHelper = new KListHelper.Builder(getActivity()).attach(getContentView());
            mBannerHelper = KLanternSlidesHelper.with();
            mBannerHelper.init(getActivity(), mListHelper.getRecyclerView());
            // The banner's content view becomes the list header, so it scrolls together with the
            // rows.
            mListHelper.addHeaderView(mBannerHelper.getContentView());
            int screenHeight = KScreenUtils.getScreenHeight(getActivity());
            // The banner takes a third of the screen height; for example, 1920 px gives 640 px,
            // and integer division drops any remainder.
            int h = screenHeight / 3;
            mBannerHelper.setHeight(h);
            mBannerHelper.getProgressHelper().GONE();
            mListHelper.addOnScrollListener(new KRVPauseOnScrollListener(getApplicationContext(), KPicassoUtils.get().getPicasso()));
            // The adapter starts with a null list; rows are supplied later through update() in
            // load().
            mAreaVodAdapter = new AreaVodAdapter(getActivity(), null);
            mListHelper.setAdapter(mAreaVodAdapter);
            // The row request and the banner request run independently, so either may finish
            // first. The banner asks for 5 items from a fixed column code.
            load();
            Query query = new Query();
            query.setCode("app_yscp1");
            query.setPageSize(5);
            loadBanner(query);
        }
    }

    private void load() {
        String API_HOST = "http://www.mediaportal.example/api/";
        // Adds an area_code parameter with an empty value to the base host before requesting child
        // columns.
        String url = KUtils.appendUrlParameter(API_HOST, "area_code", "");
        // Child columns are requested by this column's id and code. The refresh spinner shows from
        // onPreExecute until onPostExecute.
        NetworkClient.get().getChildColumn(url, getFragment(), new ColumnRequestParameters(mColumn.getId(), mColumn.getCode()), new KCallback.EmptyKCallback<List<Column>>() {
            @Override
            public void onPreExecute() {
                mListHelper.getSwipeRefreshLayout().setRefreshing(true);
            }

            @Override
            public void onPostExecute() {
                mListHelper.getSwipeRefreshLayout().setRefreshing(false);
            }

            @Override
            public void onSuccess(List<Column> columns) {
                // All child columns go into a single default Area, so the list shows one row. Each
                // column is handed to setObjects in turn, in response order.
                List<Area> areas = new ArrayList<>();
                Area defaultArea = new Area();
                areas.add(defaultArea);
                for (Column column : columns) {
                    defaultArea.setObjects(column);
                }
                mCurArea = ExAPPlication.getApplication().getCurArea().copy();

                // update replaces the adapter's data, and notifyDataSetChanged makes the
                // RecyclerView redraw it.
                mAreaVodAdapter.update(areas);
                mAreaVodAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(KSystemException e) {
                // Failures go to the shared ResponseUtils handler, tagged with this fragment's
                // TAG.
                ResponseUtils.onError(getApplicationContext(), TAG, e);
            }
        });
    }

    //获取滚动海报数据
    public void loadBanner(Query query) {
        NetworkClient.get().getLanternSlides(Init.get().getUrl(), this,
                new PostListRequestParameters().setPage_size(query.getPageSize()).setColumn_code(query.getCode()),
                new KCallback.EmptyKCallback<PostListInfoResponseParameters<BaseMediaItem>>() {
                    @Override
                    public void onSuccess(PostListInfoResponseParameters<BaseMediaItem> o) {
                        // One KLanternSlides collects a slide per returned item, holding its
                        // thumb, title, formatted duration and the item itself. The whole list is
                        // then handed to the banner at once.
                        KLanternSlides kLanternSlides = new KLanternSlides();

                        for (BaseMediaItem article : o.getItems()) {
                            kLanternSlides.setLanternSlides(article.getThumb(), article.getTitle(), article.getDuration_fmt(), article);
                        }

                        // Uses the child fragment manager, which scopes whatever the banner adds
                        // to this fragment.
                        mBannerHelper.setAdapter(getActivity(), getChildFragmentManager(), kLanternSlides.getLanternSlides());
                    }

                    @Override
                    public void onError(KSystemException e) {
                        ResponseUtils.onError(getActivity(), TAG, e);
                    }
                });
    }


    //适配器
    public class AreaVodAdapter extends KRVBaseListAdapter<Area, AreaVodViewHolder> {
        public AreaVodAdapter(Context mContext, List<Area> mList) {
            super(mContext, mList);
        }

        @Override
        public AreaVodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AreaVodViewHolder(inflate(R.layout.module_layout_vod_list_item, parent, false));
        }

        @Override
        public void onBindViewHolderItem(AreaVodViewHolder holder, Area item, int position) {
            holder.load(item);
        }
    }

    //数据适配器
    public class AreaVodDataAdapter extends KBaseListAdapter<Column> {
        public AreaVodDataAdapter(Context mContext, List<Column> mList) {
            super(mContext, mList);
        }

        @Override
        public View getItemView(Column item, int position, View convertView, ViewGroup parent) {
            AreaVodDataViewHolder areaVodDataViewHolder;
            // A new cell inflates the layout and stores its holder as the view's tag; a recycled
            // convertView gets its holder back from that tag instead.
            if (convertView == null) {
                convertView = inflate(R.layout.module_layout_vod_list_item_data, parent, false);
                areaVodDataViewHolder = (AreaVodDataViewHolder) new AreaVodDataViewHolder(convertView).setTag();
            } else {
                areaVodDataViewHolder = (AreaVodDataViewHolder) AreaVodDataViewHolder.getTag(convertView);
            }
            areaVodDataViewHolder.load(item);
            return convertView;
        }

        public class AreaVodDataViewHolder extends KBaseListViewHolder {
            ImageButton image;

            public AreaVodDataViewHolder(View itemView) {
                super(itemView);
                image = (ImageButton) findViewById(R.id.tv_vod_list_item_data_logo);
            }

            /**
             * The click listener is reassigned on every bind, so a reused cell posts the column it
             * currently shows and not an earlier one. The logo loads through Picasso, and
             * tv_vod_default is shown if loading fails.
             */
            public void load(final Column column) {
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new ColumnEvent(column));
                    }
                });
                KPicassoUtils.get().getPicasso().load(column.getLogo()).error(R.drawable.tv_vod_default).into(image);
            }
        }
    }

    public class AreaVodViewHolder extends KRVBaseListViewHolder {
        TextView title;
        GridView data;

        public AreaVodViewHolder(View itemView) {
            super(itemView);
            title = (TextView) findViewById(R.id.tv_vod_list_item_title);
            data = (GridView) findViewById(R.id.tv_vod_list_item_data);
        }

        /**
         * Only a non-empty objects list replaces the grid's adapter, and a new AreaVodDataAdapter
         * is built on each such bind. Every object is cast to Column, so any other type in the
         * list throws ClassCastException.
         */
        public void load(Area item) {
            title.setText(item.getArea_name());
            if (!KValidateUtils.isItemEmpty(item.getObjects())) {
                List<Column> columns = new ArrayList<>();
                for (Object o : item.getObjects()) {
                    columns.add((Column) o);
                }
                data.setAdapter(new AreaVodDataAdapter(getContext(), columns));
            }
        }
    }
}
