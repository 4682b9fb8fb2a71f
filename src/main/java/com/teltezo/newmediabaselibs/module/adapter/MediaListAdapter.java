/*
 * Feeds a RecyclerView of BaseMediaItem rows by asking a list of delegates which one owns each
 * position. getItemViewType picks the first delegate whose isForViewType accepts the position, or
 * else VIEW_TYPE_OTHER. onCreateViewHolder and onBindViewHolderItem then find the delegate again
 * by that view type alone, so a type number ties the three steps together. Items no delegate
 * claims get an OtherViewHolder, which fills a fixed row of title, thumbnail, view count and date.
 */
package com.teltezo.newmediabaselibs.module.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltezo.baselibs.KCommon;
import com.teltezo.baselibs.adapter.KBaseAdapterDelegate;
import com.teltezo.baselibs.adapter.KRVBaseListAdapter;
import com.teltezo.baselibs.core.KRVBaseListViewHolder;
import com.teltezo.baselibs.utils.KPicassoUtils;
import com.teltezo.baselibs.utils.KUIUtils;
import com.teltezo.newmediabaselibs.R;
import com.teltezo.newmediabaselibs.module.adapter.delegate.ArticleAdapterDelegate;
import com.teltezo.newmediabaselibs.module.adapter.delegate.AudioAdapterDelegate;
import com.teltezo.newmediabaselibs.module.adapter.delegate.GroupImageAdapterDelegate;
import com.teltezo.newmediabaselibs.module.adapter.delegate.VideoAdapterDelegate;
import com.teltezo.newmediabaselibs.module.model.BaseMediaItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <li>Description: 媒体列表的 Adapter，每条按类型交给对应的 {@link KBaseAdapterDelegate}（图文、音频、图集、视频）；
 * 没有对应 delegate 的类型（广告、链接、问卷等）按普通条目显示标题、缩略图和时间</li>
 */
public class MediaListAdapter extends KRVBaseListAdapter<BaseMediaItem, RecyclerView.ViewHolder> {
    /**
     * No delegate may use 0; otherwise onCreateViewHolder would give unclaimed rows that
     * delegate's holder.
     */
    public static final int VIEW_TYPE_OTHER = 0;
    public static final int VIEW_TYPE_ARTICLE = 1;
    public static final int VIEW_TYPE_AUDIO = 2;
    public static final int VIEW_TYPE_GROUP_IMAGE = 3;
    public static final int VIEW_TYPE_VIDEO = 4;

    /**
     * Searched front to back, so after the constructor the order is video, group image, audio,
     * article.
     */
    private final List<KBaseAdapterDelegate<BaseMediaItem, ?>> mDelegates = new ArrayList<>();

    public MediaListAdapter(Context context, List<BaseMediaItem> list) {
        super(context, list);
        addDelegate(new ArticleAdapterDelegate(context, VIEW_TYPE_ARTICLE));
        addDelegate(new AudioAdapterDelegate(context, VIEW_TYPE_AUDIO));
        addDelegate(new GroupImageAdapterDelegate(context, VIEW_TYPE_GROUP_IMAGE));
        addDelegate(new VideoAdapterDelegate(context, VIEW_TYPE_VIDEO));
    }

    /**
     * 后加的 delegate 先被询问，可用来替换某类条目的显示（viewType 须为正数且不重复）
     */
    public void addDelegate(KBaseAdapterDelegate<BaseMediaItem, ?> delegate) {
        // Inserting at the front lets a later delegate win. One added with type 5 whose
        // isForViewType accepts articles claims them before ArticleAdapterDelegate is asked.
        mDelegates.add(0, delegate);
    }

    @Override
    public int getItemViewType(int position) {
        for (KBaseAdapterDelegate<BaseMediaItem, ?> delegate : mDelegates) {
            if (delegate.isForViewType(getList(), position)) {
                return delegate.getViewType();
            }
        }
        return VIEW_TYPE_OTHER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (KBaseAdapterDelegate<BaseMediaItem, ?> delegate : mDelegates) {
            // Matches by number only, so if two delegates share a type, the one nearer the front
            // creates and binds every such row.
            if (delegate.getViewType() == viewType) {
                return delegate.onCreateViewHolder(parent);
            }
        }
        return new OtherViewHolder(inflate(R.layout.teltezo_mm_layout_media_list_item, parent, false));
    }

    @Override
    public void onBindViewHolderItem(RecyclerView.ViewHolder holder, BaseMediaItem item, int position) {
        // Falling through means no delegate has the holder's type, which happens only when
        // onCreateViewHolder built an OtherViewHolder, so the cast after the loop holds.
        for (KBaseAdapterDelegate<BaseMediaItem, ?> delegate : mDelegates) {
            if (delegate.getViewType() == holder.getItemViewType()) {
                delegate.onBindViewHolder(getList(), position, holder);
                return;
            }
        }
        ((OtherViewHolder) holder).load(item);
    }

    public static class OtherViewHolder extends KRVBaseListViewHolder {
        /**
         * Field initializers run after super(itemView) returns, so each lookup happens once per
         * holder.
         */
        private TextView title = (TextView) findViewById(R.id.teltezo_mm_media_list_item_title);
        private ImageView image = (ImageView) findViewById(R.id.teltezo_mm_media_list_item_image);
        private ImageView typeIcon = (ImageView) findViewById(R.id.teltezo_mm_media_list_item_icon_type);
        private TextView scanCount = (TextView) findViewById(R.id.teltezo_mm_media_list_item_scan_count);
        private TextView duration = (TextView) findViewById(R.id.teltezo_mm_media_list_item_duration);
        private TextView time = (TextView) findViewById(R.id.teltezo_mm_media_list_item_time);

        public OtherViewHolder(View itemView) {
            super(itemView);
        }

        public void load(BaseMediaItem item) {
            title.setText(item.getTitle());
            // The thumbnail is fetched only when checkUrl accepts it for this view, and it is
            // resized to dp200ToPx by dp100ToPx pixels.
            if (KPicassoUtils.get().checkUrl(item.getThumb(), image)) {
                KPicassoUtils.get().placeImage(item.getThumb()).resize(KCommon.dp200ToPx, KCommon.dp100ToPx).into(image);
            }
            scanCount.setText(String.valueOf(item.getScan_count()));
            // Rows of other types never show the type icon or the duration.
            KUIUtils.viewGone(typeIcon);
            KUIUtils.viewGone(duration);
            // ptime is read as epoch milliseconds and formatted in the default time zone, so 0
            // gives 1970-01-01 where that zone is UTC.
            time.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(item.getPtime())));
        }
    }
}
