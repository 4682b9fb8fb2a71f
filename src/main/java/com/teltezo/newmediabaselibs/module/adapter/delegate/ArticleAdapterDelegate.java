/*
 * An adapter delegate for ArticleMediaItem entries in a list of BaseMediaItem. It inflates either
 * a layout id given at construction or the shared media list item layout, and fills an
 * ArticleViewHolder with the title, thumbnail, view count and publish date. isForViewTypeItem
 * selects the items this delegate accepts, onCreateViewHolder builds a holder, and
 * onBindViewHolderItem casts the item and calls load. load writes the title, image and view count
 * only while KUIUtils reports those views visible, so a layout can hide any of them.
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
import com.teltezo.newmediabaselibs.module.model.ArticleMediaItem;
import com.teltezo.newmediabaselibs.module.model.BaseMediaItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ArticleAdapterDelegate extends KBaseAdapterDelegate<BaseMediaItem,ArticleAdapterDelegate.ArticleViewHolder> {
    public ArticleAdapterDelegate(Context context,int viewType, @LayoutRes int useLayout, KBaseAdapterDelegate.UserViewHolder<BaseMediaItem, ArticleViewHolder> mUserViewHolder) {
        super(context, viewType,useLayout, mUserViewHolder);
    }

    public ArticleAdapterDelegate(Context context,int viewType,@LayoutRes int useLayout) {
        super(context,viewType, useLayout);
    }

    public ArticleAdapterDelegate(Context context,int viewType) {
        super(context,viewType);
    }

    @Override
    public boolean isForViewTypeItem(BaseMediaItem item) {
        // instanceof also accepts subclasses of ArticleMediaItem and rejects null.
        return item instanceof ArticleMediaItem;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // When isUseLayout is false, the default list item layout is used, which is the same
        // layout AudioAdapterDelegate falls back on.
        return isUseLayout() ? new ArticleViewHolder(inflate(getUseLayout(), parent, false)) : new ArticleViewHolder(inflate(R.layout.teltezo_mm_layout_media_list_item, parent, false));
    }

    @Override
    public void onBindViewHolderItem(@NonNull BaseMediaItem item, int position, @NonNull ArticleViewHolder holder) {
        // The cast relies on this delegate receiving only items that passed isForViewTypeItem.
        holder.load((ArticleMediaItem) item);
    }

    public class ArticleViewHolder extends KRVBaseListViewHolder {
        /**
         * Field initializers run after super(itemView) returns, so these lookups happen once per
         * holder, after the base constructor has finished.
         */
        private TextView title = (TextView) findViewById(R.id.teltezo_mm_media_list_item_title);
        private ImageView image = (ImageView) findViewById(R.id.teltezo_mm_media_list_item_image);
        private ImageView typeIcon = (ImageView) findViewById(R.id.teltezo_mm_media_list_item_icon_type);
        private TextView scanCount = (TextView) findViewById(R.id.teltezo_mm_media_list_item_scan_count);
        private TextView time = (TextView)findViewById(R.id.teltezo_mm_media_list_item_time);

        public ArticleViewHolder(View itemView) {
            super(itemView);
        }
        public void load(final ArticleMediaItem item) {
            // Hidden on every bind, so a recycled holder never shows the icon for an article.
            KUIUtils.viewGone(typeIcon);
            if (KUIUtils.isVisible(title))
                title.setText(item.getTitle());
            if (KUIUtils.isVisible(image))
                if(KPicassoUtils.get().checkUrl(item.getThumb(),image)) {
                    KPicassoUtils.get().placeImage(item.getThumb()).resize(KCommon.dp200ToPx, KCommon.dp100ToPx).into(image);
                }
            if (KUIUtils.isVisible(scanCount))
                scanCount.setText(String.valueOf(item.getScan_count()));
            // Date(long) takes milliseconds since the epoch, so ptime 86400000 prints as
            // 1970-01-02 in a UTC time zone. Unlike the fields above, time is set without a
            // visibility check.
            Date date = new Date(item.getPtime());
            // The formatter uses the device's default locale and time zone, so the same ptime can
            // show a different day on different devices.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            time.setText(simpleDateFormat.format(date));
        }

        /**
         * These getters expose the holder's views so code outside the holder can adjust them.
         */
        public TextView getTitle() {
            return title;
        }

        public TextView getScanCount() {
            return scanCount;
        }

        public ImageView getImage() {
            return image;
        }

        public ImageView getTypeIcon() {
            return typeIcon;
        }
    }
}
