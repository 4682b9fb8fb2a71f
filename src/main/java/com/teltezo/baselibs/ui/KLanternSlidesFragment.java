/*
 * Shows one carousel slide: newInstance stores the slide in the arguments bundle, and onCreateView
 * reads it back, loads its image through KPicassoUtils and fills the optional title and extra text
 * views. Clicking the image hands the slide to KLanternSlidesHelper.post. An explicit width and
 * height, when both are positive, resize the image view and the loaded bitmap with a center crop;
 * otherwise a fixed default size taken from KCommon is used.
 */
package com.teltezo.baselibs.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltezo.baselibs.KCommon;
import com.teltezo.baselibs.R;
import com.teltezo.baselibs.core.KLanternSlidesHelper;
import com.teltezo.baselibs.model.KLanternSlides;
import com.teltezo.baselibs.utils.KPicassoUtils;

/**
 * 描述:Fragments of the two-layer rotation
 */
public class KLanternSlidesFragment extends KBaseFragment
{

    /**
     * Bundle key under which newInstance stores the serialized slide and onCreateView reads it
     * back.
     */
    private static final String KEY_CONTENT = "BannerFragment:Banner";
    /**
     * -1 means no explicit size was set; only values above zero take effect in onCreateView.
     */
    private int h = -1;
    private int w = -1;

    public void setH(int h)
    {
        this.h = h;
    }
    public void setW(int w)
    {
        this.w = w;
    }

    public static Fragment newInstance(KLanternSlides banner)
    {
        KLanternSlidesFragment fragment = new KLanternSlidesFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_CONTENT, banner);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * w and h are kept in plain fields, not in the arguments bundle, so only the slide itself is
     * restored from the arguments.
     */
    public static Fragment newInstance(KLanternSlides banner, int w, int h)
    {
        Fragment fragment = newInstance(banner);
        ((KLanternSlidesFragment) fragment).setH(h);
        ((KLanternSlidesFragment) fragment).setW(w);

        return fragment;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState)
    {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.teltezo_module_view_lantern_slides_item);

        // May be null if the arguments hold no slide; the view setup below checks for that, but
        // the click listener still posts whatever value was read.
        final KLanternSlides banner = (KLanternSlides) getArguments().getSerializable(KEY_CONTENT);

        ImageView imageView = (ImageView) findViewById(R.id.teltezo_lantern_slides_item_image);

        imageView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                KLanternSlidesHelper.post(banner);
            }
        });
        TextView title = (TextView) findViewById(R.id.teltezo_lantern_slides_item_title);
        if (banner != null)
        {
            // Both sizes must be positive; for example w=720 and h=0 falls through to the default
            // size.
            if (h > 0 && w > 0)
            {
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.height = h;
                layoutParams.width = w;
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The view's layout size and the decoded bitmap size are set to the same w by h,
                // and center crop fills it without distortion.
                KPicassoUtils.get().placeImage(banner.getUrl()).resize(w, h).centerCrop().into(imageView);
            }
            else
            {
                // 默认的 图片大小
                KPicassoUtils.get().placeImage(banner.getUrl()).resize(KCommon.dp500ToPx, KCommon.dp400ToPx).into(imageView);
            }

            // An empty name leaves whatever text the layout already has.
            if (title != null && !TextUtils.isEmpty(banner.getName()))
                title.setText(banner.getName());
            TextView extra = (TextView) findViewById(R.id.teltezo_lantern_slides_item_extra);

            // The extra view is made visible only when there is text; otherwise its visibility
            // stays as the layout defines it.
            if (extra != null && !TextUtils.isEmpty(banner.getExtra()))
            {
                extra.setVisibility(View.VISIBLE);
                extra.setText(banner.getExtra());
            }
        }

    }

}
