/*
 * Extends the shared media list with a delegate for ad entries. Any AdMediaItem is bound, under
 * view type VIEW_TYPE_AD, to a layout that shows its title and image. AdAdapterDelegate picks the
 * items and creates AdViewHolder rows, and each bind calls load to fill in the title and
 * thumbnail.
 */
package com.teltezo.ybtv.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltezo.baselibs.adapter.KBaseAdapterDelegate;
import com.teltezo.baselibs.core.KRVBaseListViewHolder;
import com.teltezo.baselibs.utils.KPicassoUtils;
import com.teltezo.newmediabaselibs.module.adapter.MediaListAdapter;
import com.teltezo.newmediabaselibs.module.model.AdMediaItem;
import com.teltezo.newmediabaselibs.module.model.BaseMediaItem;
import com.teltezo.ybtv.R;

import java.util.List;

/**
 * 本应用的媒体列表：在通用列表之上，广告条目显示为整幅广告图
 */
public class YanTvMediaListAdapter extends MediaListAdapter {
    /**
     * The view type the constructor registers for ad rows.
     */
    public static final int VIEW_TYPE_AD = 5;

    public YanTvMediaListAdapter(Context context, List<BaseMediaItem> list) {
        super(context, list);
        addDelegate(new AdAdapterDelegate(context, VIEW_TYPE_AD));
    }

    public static class AdAdapterDelegate extends KBaseAdapterDelegate<BaseMediaItem, AdViewHolder> {

        public AdAdapterDelegate(Context context, int viewType) {
            super(context, viewType);
        }

        @Override
        public boolean isForViewTypeItem(BaseMediaItem item) {
            // Matches by class, so every AdMediaItem goes to this delegate.
            return item instanceof AdMediaItem;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new AdViewHolder(inflate(R.layout.ybtv_layout_media_list_ad_item, parent, false));
        }

        @Override
        public void onBindViewHolderItem(@NonNull BaseMediaItem item, int position, @NonNull AdViewHolder holder) {
            holder.load(item);
        }
    }

    public static class AdViewHolder extends KRVBaseListViewHolder {
        /**
         * Field initializers run after super(itemView), so each holder looks up its views once.
         */
        private TextView title = (TextView) findViewById(R.id.ybtv_media_list_ad_title);
        private ImageView image = (ImageView) findViewById(R.id.ybtv_media_list_ad_image);

        public AdViewHolder(View itemView) {
            super(itemView);
        }

        public void load(BaseMediaItem item) {
            title.setText(item.getTitle());
            // The image loads only when checkUrl accepts the thumbnail, and is then scaled to fill
            // the view with centre cropping.
            if (KPicassoUtils.get().checkUrl(item.getThumb(), image)) {
                KPicassoUtils.get().placeImage(item.getThumb()).fit().centerCrop().into(image);
            }
        }
    }
}
