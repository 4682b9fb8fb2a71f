/*
 * Shows the ads passed in the "ads" extra in a swipeable pager, with a row of dot indicators kept
 * in step with the selected page. A handler posted in initView moves to MainActivity after 3000
 * ms. That same runnable is removed when an ad click arrives or the screen is destroyed. Ad clicks
 * come from the pager adapter as EventBus events. They are received only between onStart and
 * onStop, when this activity is registered. A click opens AdWebActivity for the ad's URL and
 * finishes this screen.
 */
package com.teltezo.ybtv.module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teltezo.newmediabaselibs.module.model.Ad;
import com.teltezo.newmediabaselibs.module.model.AdMediaItem;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.adapter.AdvertisingPagerAdapter;
import com.teltezo.ybtv.bean.ExAdvertising;
import com.teltezo.ybtv.util.ExDisplayUtility;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AdvertisingActivity extends AppCompatActivity {
    private final String TAG = AdvertisingActivity.class.getSimpleName();
    /**
     * One entry per ad, in the order of the extra, so an entry's index equals its pager position.
     */
    private List<ExAdvertising> exAdvertisings = new ArrayList<>();
    /**
     * One dot per ad, in the same order, so onPageSelected can index it by page position.
     */
    private List<ImageView> imageViews = new ArrayList<>();
    private AdvertisingPagerAdapter myPagerAdapter;
    private LinearLayout viewGroupLayout;
    private Handler handler;
    private Runnable runnable;
    private boolean isAdShowed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ex_layout_advertising);
        initView();
    }

    private void initView() {
        ViewPager photoPager = (ViewPager) findViewById(R.id.photoPager);
        viewGroupLayout = (LinearLayout) findViewById(R.id.viewGroupLayout);
        photoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int curPage = -1, preState = -1;

            @Override
            public void onPageSelected(int position) {
                // Highlights the chosen dot and resets every other one. With 3 ads and position 1,
                // dot 1 shows as selected and dots 0 and 2 show as plain.
                imageViews.get(position)
                        .setBackgroundResource(R.drawable.ex_guide_page_indicator_selected);
                for (int i = 0; i < imageViews.size(); i++) {
                    if (position != i) {
                        imageViews.get(i)
                                .setBackgroundResource(R.drawable.ex_guide_page_indicator);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                curPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The extra is required and must be an ArrayList. If it is missing, ads is null and
        // ads.size() throws.
        List<Ad> ads = (ArrayList<Ad>) getIntent().getSerializableExtra("ads");
        for (int i = 0; i < ads.size(); i++) {
            ExAdvertising exAdvertising = new ExAdvertising();
            // The id is just the position as text: the first ad gets "0", the second "1".
            exAdvertising.setAdvertising_id(i + "");
            exAdvertising.setContent(ads.get(i).getContent());
            exAdvertising.setAd_url(ads.get(i).getAd_url());
            exAdvertisings.add(exAdvertising);
        }

        // adapter
        myPagerAdapter = new AdvertisingPagerAdapter(exAdvertisings, this, photoPager);
        photoPager.setAdapter(myPagerAdapter);
        // Dots are built after the adapter from the same list, so there are as many dots as pages.
        setCircle(exAdvertisings);

        // Created on the main thread in onCreate, so the runnable runs on the main thread.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(AdvertisingActivity.this, MainActivity.class);
                startActivity(intent);
                // Cross-fades into MainActivity instead of using the default transition.
                AdvertisingActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            }
        };
        // Timed move to MainActivity. onEventMainThread and onDestroy remove this runnable so the
        // timer cannot fire after an ad is opened or the screen is left.
        handler.postDelayed(runnable, 3000);
    }

    @Override
    protected void onDestroy() {
        // handler and runnable are set in onCreate, so they are non-null by the time this runs.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * 设置圆点
     */
    private void setCircle(List<ExAdvertising> exAdvertisings) {
        // The first dot starts selected to match the pager's initial page 0.
        for (int i = 0; i < exAdvertisings.size(); i++) {
            ImageView imageView = new ImageView(this);
            // Sizes are converted from dp after refreshing the display metrics: 6dp square dots
            // with 8dp left and right margins.
            ExDisplayUtility.instance().updateDisplayMetrics(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ExDisplayUtility.instance().dip2px(6f), ExDisplayUtility.instance().dip2px(6f));
            lp.setMargins(ExDisplayUtility.instance().dip2px(8f), 0, ExDisplayUtility.instance().dip2px(8f), 0);
            imageView.setLayoutParams(lp);
            imageViews.add(imageView);
            if (i == 0) {
                imageViews.get(i).setBackgroundResource(R.drawable.ex_guide_page_indicator_selected);
            } else {
                imageViews.get(i).setBackgroundResource(R.drawable.ex_guide_page_indicator);
            }
            viewGroupLayout.addView(imageViews.get(i));
        }
    }

    /**
     * Cancels the timer first, so MainActivity is not also opened 3 seconds later. It then wraps
     * the clicked ad's URL in an AdMediaItem, opens the web screen and finishes, so back does not
     * return here.
     */
    public void onEventMainThread(AdvertisingPagerAdapter.AdOnClickedEvent event) {
        ExAdvertising exAdvertising = event.getAdvertising();
        handler.removeCallbacks(runnable);
        AdMediaItem adMediaItem = new AdMediaItem(exAdvertising.getAd_url());
        AdWebActivity.start(this, adMediaItem);
        finish();
    }

    @Override
    protected void onStart() {
        // The check prevents registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }
}
