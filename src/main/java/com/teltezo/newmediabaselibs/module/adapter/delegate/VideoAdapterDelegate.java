/*
 * Binds video entries of a mixed media list to RecyclerView rows. The delegate claims only
 * VideoMediaItem instances and builds a VideoViewHolder from either a caller-supplied layout or
 * the library's default list-item layout. On each bind, the holder fills the title, an optional
 * resized thumbnail, the view count, the video type icon, the duration and a formatted date from
 * the item.
 */
package com.teltezo.newmediabaselibs.module.adapter.delegate;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltezo.baselibs.KCommon;
import com.teltezo.baselibs.adapter.KBaseAdapterDelegate;
import com.teltezo.baselibs.core.KRVBaseListViewHolder;
import com.teltezo.baselibs.utils.KPicassoUtils;
import com.teltezo.baselibs.utils.KUIUtils;
import com.teltezo.newmediabaselibs.R;
import com.teltezo.newmediabaselibs.module.model.BaseMediaItem;
import com.teltezo.newmediabaselibs.module.model.VideoMediaItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoAdapterDelegate extends KBaseAdapterDelegate<BaseMediaItem, VideoAdapterDelegate.VideoViewHolder> {
    /**
     * Passes the caller's layout to the base class; onCreateViewHolder inflates it instead of the
     * default row when isUseLayout reports that a layout was given.
     */
    public VideoAdapterDelegate(Context context, int viewType, @LayoutRes int useLayout) {
        super(context, viewType, useLayout);
    }

    public VideoAdapterDelegate(Context context, int viewType) {
        super(context, viewType);
    }

    @Override
    public boolean isForViewTypeItem(BaseMediaItem baseMediaItem) {
        // Video items and any of their subclasses are claimed here, which is what lets
        // onBindViewHolderItem cast without checking.
        return baseMediaItem instanceof VideoMediaItem;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Whichever layout is inflated must contain all six view ids that VideoViewHolder looks
        // up, or the holder's fields stay null and load fails.
        if (isUseLayout())
            return new VideoViewHolder(inflate(getUseLayout(), parent,false));
        return new VideoViewHolder(inflate(R.layout.teltezo_mm_layout_media_list_item, parent,false));
    }

    @Override
    public void onBindViewHolderItem(@NonNull BaseMediaItem item, int position, @NonNull VideoViewHolder holder) {
        // This cast holds because the adapter routes only items accepted by isForViewTypeItem to
        // this delegate.
        holder.load((VideoMediaItem)item);
    }

    /**
     * Declared as an inner class, not a static one, so each holder keeps a reference to its
     * delegate.
     */
    public class VideoViewHolder extends KRVBaseListViewHolder {
        private TextView title;
        private ImageView image;
        private ImageView typeIcon;
        private TextView scanCount;
        private TextView duration;
        private TextView time;

        public VideoViewHolder(View itemView) {
            super(itemView);
            title = (TextView)findViewById(R.id.teltezo_mm_media_list_item_title);
            image = (ImageView)findViewById(R.id.teltezo_mm_media_list_item_image);
            typeIcon = (ImageView)findViewById(R.id.teltezo_mm_media_list_item_icon_type);
            scanCount = (TextView)findViewById(R.id.teltezo_mm_media_list_item_scan_count);
            duration = (TextView)findViewById(R.id.teltezo_mm_media_list_item_duration);
            time = (TextView)findViewById(R.id.teltezo_mm_media_list_item_time);
        }

        public void load(VideoMediaItem item) {
            title.setText(item.getTitle());
            // The resized Picasso load, at 200 by 100 dp in pixels, runs only when checkUrl
            // returns true for this thumbnail and view.
            if (KPicassoUtils.get().checkUrl(item.getThumb(), image)) {
                KPicassoUtils.get()
                        .placeImage(item.getThumb())
                        .resize(KCommon.dp200ToPx, KCommon.dp100ToPx)
                        .into(image);
            }

            // The count goes through String.valueOf so that a number is never passed to the
            // setText overload that treats an int as a string resource id.
            scanCount.setText(String.valueOf(item.getScan_count()));
            // The type icon is made visible and given the video drawable on every bind, so a
            // recycled row always shows it whatever the row showed before.
            KUIUtils.viewVisible(typeIcon);
            typeIcon.setImageResource(R.drawable.teltezo_mm_icon_video_type);

             // A null or empty formatted duration hides the label. Setting VISIBLE again in the
             // other branch restores a recycled row that an earlier item had hidden.
             if (TextUtils.isEmpty(item.getDuration_fmt())) {
                duration.setVisibility(View.GONE);
            } else {
                duration.setVisibility(View.VISIBLE);
                duration.setText(item.getDuration_fmt());
            }

            // Date reads ptime as milliseconds since the epoch. The text is then formatted as
            // four-digit year, two-digit month and two-digit day, in the device's default time
            // zone.
            Date date = new Date(item.getPtime());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
            time.setText(simpleDateFormat.format(date));
        }

    }
}
