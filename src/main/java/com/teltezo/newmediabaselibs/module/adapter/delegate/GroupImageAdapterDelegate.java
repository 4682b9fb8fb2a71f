/*
 * An adapter delegate for GroupImageMediaItem entries. Each holder shows a title, a total image
 * count and up to three thumbnails. isForViewTypeItem selects the items this delegate accepts,
 * onCreateViewHolder inflates either a layout id given at construction or the group image layout,
 * and onBindViewHolderItem casts the item and calls load. load fills the thumbnail slots from the
 * left according to how many images the item has, and hides or clears the unused slots. Because
 * holders are recycled, each bind resets the state of every slot.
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
import com.teltezo.baselibs.utils.KCompressTransformation;
import com.teltezo.baselibs.utils.KPicassoUtils;
import com.teltezo.baselibs.utils.KUIUtils;
import com.teltezo.newmediabaselibs.R;
import com.teltezo.newmediabaselibs.module.model.BaseMediaItem;
import com.teltezo.newmediabaselibs.module.model.GroupImageMediaItem;
import com.teltezo.newmediabaselibs.module.model.Image;

import java.util.List;

public class GroupImageAdapterDelegate extends KBaseAdapterDelegate<BaseMediaItem, GroupImageAdapterDelegate.GroupImageViewHolder> {
    public GroupImageAdapterDelegate(Context context, int viewType, @LayoutRes int useLayout) {
        super(context, viewType, useLayout);
    }

    public GroupImageAdapterDelegate(Context context, int viewType) {
        super(context, viewType);
    }

    @Override
    public boolean isForViewTypeItem(BaseMediaItem item) {
        // instanceof also accepts subclasses of GroupImageMediaItem and rejects null.
        return item instanceof GroupImageMediaItem;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The default here is the group image layout, unlike the single-item layout used by the
        // article and audio delegates.
        return isUseLayout() ? new GroupImageViewHolder(inflate(getUseLayout(), parent, false)) : new GroupImageViewHolder(inflate(R.layout.teltezo_mm_layout_media_group_image_list_item, parent, false));
    }


    @Override
    public void onBindViewHolderItem(@NonNull BaseMediaItem item, int position, @NonNull GroupImageViewHolder holder) {
        // The cast relies on this delegate receiving only items that passed isForViewTypeItem.
        holder.load((GroupImageMediaItem) item);
    }

    public class GroupImageViewHolder extends KRVBaseListViewHolder {

        /**
         * Field initializers run after super(itemView), so these lookups happen once per holder.
         */
        private TextView title = (TextView) findViewById(R.id.teltezo_mm_media_group_image_list_item_title);
        private ImageView image1 = (ImageView) findViewById(R.id.teltezo_mm_media_group_image_list_item_image1);
        private ImageView image2 = (ImageView) findViewById(R.id.teltezo_mm_media_group_image_list_item_image2);
        private ImageView image3 = (ImageView) findViewById(R.id.teltezo_mm_media_group_image_list_item_image3);
        private TextView image_count = (TextView) findViewById(R.id.teltezo_mm_media_group_image_list_item_image_count);

        public GroupImageViewHolder(View itemView) {
            super(itemView);
        }

        public void load(GroupImageMediaItem item) {
            title.setText(item.getTitle());

            // The count shown comes from the item rather than images.size(), so it can exceed the
            // three thumbnails displayed.
            image_count.setText(String.valueOf(item.getImage_count()));

            // The list must be non-null, because size() is called on it directly below.
            List<Image> images = item.getImage();

            // Example: with two images, image1 and image2 load and image3 is gone; with five
            // images, only the first three are shown.
            if (images.size() >= 3) {
                // Made visible again because an earlier bind of this recycled holder may have
                // hidden it.
                KUIUtils.viewVisible(image3);
                // All three slots use the same KCompressTransformation and resize each thumbnail
                // to dp200ToPx on both sides, giving a square.
                KPicassoUtils.get().placeImage(images.get(2).getThumbnail())
                        .transform(new KCompressTransformation(800))
                        .resize(KCommon.dp200ToPx, KCommon.dp200ToPx)
                        .into(image3);
            } else {
                // Hiding the view stops a holder that earlier showed three images from keeping a
                // stale third one.
                KUIUtils.viewGone(image3);
            }

            if (images.size() >= 2) {
                KUIUtils.viewVisible(image2);
                KPicassoUtils.get().placeImage(images.get(1).getThumbnail())
                        .transform(new KCompressTransformation(800))
                        .resize(KCommon.dp200ToPx, KCommon.dp200ToPx)
                        .into(image2);
            } else {
                // As with image3, hiding the view removes a thumbnail left over from a previous
                // item.
                KUIUtils.viewGone(image2);
            }

            // image1 is never hidden. With an empty list it is cleared of what the holder showed
            // before.
            if (images.size() >= 1) {
                KPicassoUtils.get().placeImage(images.get(0).getThumbnail())
                        .transform(new KCompressTransformation(800))
                        .resize(KCommon.dp200ToPx, KCommon.dp200ToPx)
                        .into(image1);
            } else {
                // Cancelling first prevents a load still pending from an earlier bind from filling
                // image1 after it has been cleared.
                KPicassoUtils.get().getPicasso().cancelRequest(image1);
                image1.setImageDrawable(null);
            }
        }
    }
}
