/*
 * Pages through a list of ads, one image per page, loaded from each ad's content field. Each page
 * is inflated on demand, added to the container and returned as its own key. That is why
 * isViewFromObject compares by identity and destroyItem removes that same view. A tap posts an
 * AdOnClickedEvent on the default EventBus, so whatever handles the ad must be registered there.
 */
package com.teltezo.ybtv.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teltezo.baselibs.utils.KPicassoUtils;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.bean.ExAdvertising;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 启动广告页：每页一张广告图（content 为图片地址），点击时发出 AdOnClickedEvent
 */
public class AdvertisingPagerAdapter extends PagerAdapter {
    /**
     * Held by reference; the page count follows its size, so a change to the list needs
     * notifyDataSetChanged on this adapter.
     */
    private final List<ExAdvertising> advertisings;
    private final LayoutInflater inflater;

    /**
     * 点击了一条广告
     */
    public static class AdOnClickedEvent {
        private final ExAdvertising advertising;

        public AdOnClickedEvent(ExAdvertising advertising) {
            this.advertising = advertising;
        }

        public ExAdvertising getAdvertising() {
            return advertising;
        }
    }

    public AdvertisingPagerAdapter(List<ExAdvertising> advertisings, Context context, ViewPager pager) {
        this.advertisings = advertisings;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Final so the click listener below posts the ad shown on this page.
        final ExAdvertising advertising = advertisings.get(position);
        View view = inflater.inflate(R.layout.ex_layout_advertising_item, container, false);
        ImageView image = (ImageView) view.findViewById(R.id.photoImageV);
        KPicassoUtils.get().displayImage(advertising.getContent(), image);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Carries the ad object itself, so a subscriber can read any of its fields.
                EventBus.getDefault().post(new AdOnClickedEvent(advertising));
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return advertisings.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
