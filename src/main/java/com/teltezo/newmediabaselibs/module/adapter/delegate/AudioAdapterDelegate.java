/*
 * An adapter delegate for AudioMediaItem entries in a list of BaseMediaItem. It inflates either a
 * layout id given at construction or the shared media list item layout, and fills an
 * AudioViewHolder with the title, thumbnail, view count and publish date. isForViewTypeItem
 * selects the items this delegate accepts, onCreateViewHolder builds a holder, and
 * onBindViewHolderItem casts the item and hands it to load. The type icon and duration views are
 * looked up but end up hidden on every bind.
 */
package com.teltezo.newmediabaselibs.module.adapter.delegate;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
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
import com.teltezo.newmediabaselibs.module.model.AudioMediaItem;
import com.teltezo.newmediabaselibs.module.model.BaseMediaItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AudioAdapterDelegate extends KBaseAdapterDelegate<BaseMediaItem, AudioAdapterDelegate.AudioViewHolder> {
    public AudioAdapterDelegate(Context context, int viewType, @LayoutRes int layout) {
        super(context, viewType, layout);
    }

    public AudioAdapterDelegate(Context context, int viewType) {
        super(context, viewType);
    }

    @Override
    public boolean isForViewTypeItem(BaseMediaItem item) {
        // instanceof also accepts subclasses of AudioMediaItem and rejects null.
        return item instanceof AudioMediaItem;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Without a custom layout id, this falls back on the same list item layout as
        // ArticleAdapterDelegate.
        return isUseLayout() ? new AudioViewHolder(inflate(getUseLayout(), parent, false)) : new AudioViewHolder(inflate(R.layout.teltezo_mm_layout_media_list_item, parent, false));
    }

    @Override
    public void onBindViewHolderItem(@NonNull BaseMediaItem item, int position, @NonNull AudioViewHolder holder) {
        // The cast relies on this delegate receiving only items that passed isForViewTypeItem.
        holder.load((AudioMediaItem) item);
    }

    public class AudioViewHolder extends KRVBaseListViewHolder {
        /**
         * Field initializers run after super(itemView), so each view is looked up once per holder.
         */
        private TextView title = (TextView) findViewById(R.id.teltezo_mm_media_list_item_title);
        private ImageView image = (ImageView) findViewById(R.id.teltezo_mm_media_list_item_image);
        private ImageView typeIcon = (ImageView) findViewById(R.id.teltezo_mm_media_list_item_icon_type);
        private TextView scanCount = (TextView) findViewById(R.id.teltezo_mm_media_list_item_scan_count);
        private TextView duration = (TextView) findViewById(R.id.teltezo_mm_media_list_item_duration);
        private TextView time = (TextView)findViewById(R.id.teltezo_mm_media_list_item_time);

        public AudioViewHolder(View itemView) {
            super(itemView);
        }

        public void load(AudioMediaItem item) {
            // Unlike ArticleViewHolder.load, this method writes to its views without checking
            // their visibility first.
            title.setText(item.getTitle());

            // Both calls below load the same thumb into image, and only when checkUrl returns
            // true.
            if(KPicassoUtils.get().checkUrl(item.getThumb(),image)) {
                KPicassoUtils.get().displayImage(item.getThumb(), image);
                KPicassoUtils.get().placeImage(item.getThumb()).resize(KCommon.dp200ToPx, KCommon.dp100ToPx).into(image);
            }

            // String.valueOf keeps the count as plain digits, with no grouping separators.
            scanCount.setText(String.valueOf(item.getScan_count()));

            KUIUtils.viewVisible(typeIcon);
            typeIcon.setVisibility(View.GONE);

            // Because duration is reset on each bind, a recycled holder never shows a duration
            // left over from another item.
            duration.setVisibility(View.GONE);

            // Date(long) takes milliseconds since the epoch, so ptime 86400000 shows as 1970-01-02
            // in a UTC time zone.
            Date date = new Date(item.getPtime());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            time.setText(simpleDateFormat.format(date));
        }
    }
}
