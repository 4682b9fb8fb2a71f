/*
 * Drives a banner carousel: it binds a ViewPager, a page indicator and an optional title view from
 * a layout, fills them through KLanternSlidesPagerAdapter, and can advance pages on a timer. One
 * of the init or attach methods must run before setAdapter, which relies on the pager and
 * indicator having been found. Clicks travel through EventBus: the static post methods publish a
 * KLanternSlidesClickEvent, and every helper registered between onStart and onStop passes it to
 * its callback. The title text and left icon follow the current page, updated on each page change
 * and after each automatic step.
 */
package com.teltezo.baselibs.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.pageindicator.indicator.RoundCornerIndicaor;
import com.teltezo.baselibs.R;
import com.teltezo.baselibs.adapter.KLanternSlidesPagerAdapter;
import com.teltezo.baselibs.model.KLanternSlides;
import com.teltezo.baselibs.model.event.KLanternSlidesClickEvent;
import com.teltezo.baselibs.utils.KCallback;
import com.teltezo.baselibs.utils.KDensityUtils;
import com.teltezo.baselibs.utils.KScreenUtils;
import com.teltezo.baselibs.utils.KUIUtils;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class KLanternSlidesHelper {
    /**
     * Created only by init(View, ...); attach does not set it.
     */
    private KProgressHelper mProgressHelper;
    private KCallback.EmptyKCallback<KLanternSlidesClickEvent> mCallback;
    private ViewPager mViewPager;
    private RoundCornerIndicaor mIndicator;
    private TextView mTitle;
    private View mContentView;
    /**
     * At most one timer is kept; startAutoPlay replaces it and stopAutoPlay clears it.
     */
    private Timer mTimer;
    private boolean isAutoPlay=false;
    private boolean isAutoPlayStart = false;
    /**
     * Size passed to the adapter by setAdapter(Context, ...); stays -1 until setWH is called.
     */
    private int h=-1;
    private int w=-1;


    public static KLanternSlidesHelper with() {
        return new KLanternSlidesHelper();
    }

    /**
     * Child views are looked up by fixed ids, so the view must contain them; if the title view is
     * missing, mTitle stays null and title updates are skipped.
     */
    public void init(@NonNull View view, KCallback.EmptyKCallback<KLanternSlidesClickEvent> callback) {
        this.mCallback = callback;
        mContentView = view;
        this.mViewPager = (ViewPager) view.findViewById(R.id.teltezo_lantern_slides_pager);
        this.mIndicator = (RoundCornerIndicaor) view.findViewById(R.id.teltezo_lantern_slides_indicator);
        mTitle = (TextView) view.findViewById(R.id.teltezo_lantern_slides_item_title);
        this.mProgressHelper = new KProgressHelper(view);
    }

    public void init(Context context, int LayoutId, ViewGroup root, KCallback.EmptyKCallback<KLanternSlidesClickEvent> callback) {
        View view;
        // With a root, layout params are resolved against it but the view is not attached; without
        // a root the inflated view has no layout params, a case setContentViewHeight handles.
        if (root == null) {
            view = LayoutInflater.from(context).inflate(LayoutId, null);
        } else {
            view = LayoutInflater.from(context).inflate(LayoutId, root, false);
        }
        init(view, callback);
    }

    /**
     * Binds the pager and indicator from an activity layout that is already shown; the title,
     * content view and progress helper are left untouched, so without an earlier init they stay
     * null.
     */
    public void attach(Activity activity, KCallback.EmptyKCallback<KLanternSlidesClickEvent> callback) {
        this.mCallback = callback;
        this.mViewPager = (ViewPager) activity.findViewById(R.id.teltezo_lantern_slides_pager);
        this.mIndicator = (RoundCornerIndicaor) activity.findViewById(R.id.teltezo_lantern_slides_indicator);
    }

    public void attach(Activity activity) {
        attach(activity, null);
    }

    public void init(Context context, ViewGroup root, KCallback.EmptyKCallback<KLanternSlidesClickEvent> callback) {
        init(context, R.layout.teltezo_module_view_lantern_slides, root, callback);
    }

    public void init(Context context, ViewGroup root) {
        init(context, R.layout.teltezo_module_view_lantern_slides, root, null);
    }

    public void init(Context context, KCallback.EmptyKCallback<KLanternSlidesClickEvent> callback) {
        init(context, R.layout.teltezo_module_view_lantern_slides, null, callback);
    }

    public void init(Context context) {
        init(context, R.layout.teltezo_module_view_lantern_slides, null, null);
    }

    public void setCallback(KCallback.EmptyKCallback<KLanternSlidesClickEvent> mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * The indicator is connected only after the pager has an adapter; the title is then set and
     * the indicator's parent is made visible.
     */
    public void setAdapter(KLanternSlidesPagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
        mIndicator.setViewPager(mViewPager);
        setTitleView();
        show();
    }

    public void setAdapter( Context context,FragmentManager fm,List<KLanternSlides> banners){
        // Uses the size from setWH, so call setWH before this.
        setAdapter(new KLanternSlidesPagerAdapter(fm, context, banners,w,h));
    }

    public void setWH(int w,int h){
        this.h=h;
        this.w=w;
    }

    /**
     * The title is set once for the current page, and a page listener keeps it in step afterwards;
     * each call adds another listener.
     */
    public void setTitleView() {
        if (this.mTitle != null) {
            setTitle();
            this.mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    setTitle();
                }
            });
        }
    }

    private void setTitle() {
        if (this.mTitle != null) {
            // An empty page title skips both the text and the icon update, leaving those of the
            // previous page.
            CharSequence pageTitle = this.mViewPager.getAdapter().getPageTitle(mViewPager.getCurrentItem());
            if (!TextUtils.isEmpty(pageTitle)) {
                this.mTitle.setText(pageTitle);



                // Requires the pager's adapter to be a KLanternSlidesPagerAdapter whose list index
                // matches the pager position.
                KLanternSlides lanternSlides = ((KLanternSlidesPagerAdapter) this.mViewPager.getAdapter()).getList().get(mViewPager.getCurrentItem());


                Drawable drawable = null;
                // A zero icon id leaves the drawable null, which clears any icon set for an
                // earlier page.
                if (lanternSlides.getNameIconId() != 0) {
                    drawable = this.mTitle.getContext().getResources().getDrawable(lanternSlides.getNameIconId());
                }

                this.mTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);// 设置左图标

               // The gap between icon and text is 8 pixels.
               this. mTitle.setCompoundDrawablePadding(8);

            }
        }
    }


    /** 高里面传 dp*/
    public void setHeight(Context context, int height) {
        // The dp value is converted to pixels before being applied.
        setHeight(KDensityUtils.dp2px(context, height));
    }

    public void setHeight(Context context) {
        // Uses a third of the screen height; for example, 1920 / 3 = 640px.
        setHeight(KScreenUtils.getScreenHeight(context) / 3);
    }

    public void setHeight(int height) {
        if (mViewPager != null) {
            // The height is set on the pager's parent, not on the pager itself, and that parent
            // must already have layout params.
            View view = (View) mViewPager.getParent();
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    /**
     * 把绑定事件在一个结束生命周期内部做了
     */
    public void onStop() {
        // Once unregistered, clicks posted through EventBus no longer reach this helper's
        // callback.
        EventBus.getDefault().unregister(this);
    }

    public void onStart() {
        // Registration makes EventBus deliver each posted KLanternSlidesClickEvent to onEvent.
        EventBus.getDefault().register(this);
    }

    /**
     * Invoked by EventBus for each posted click event; the event is dropped when no callback is
     * set.
     */
    public void onEvent(KLanternSlidesClickEvent event) {
        if (mCallback != null) {
            mCallback.onSuccess(event);
        }
    }

    /**
     * A post reaches every currently registered helper, not one in particular.
     */
    public static void post(KLanternSlidesClickEvent event) {
        EventBus.getDefault().post(event);
    }

    public static void post(KLanternSlides banner) {
        post(new KLanternSlidesClickEvent(banner));
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public RoundCornerIndicaor getIndicator() {
        return mIndicator;
    }

    public View getContentView() {
        return mContentView;
    }

    public KProgressHelper getProgressHelper() {
        return mProgressHelper;
    }

    /**
     * 设置view高度 单位px
     */
    public void setContentViewHeight(int px) {
        if (mContentView != null) {
            // A view inflated without a root has no layout params, so new full-width ones are
            // created; otherwise the existing params object is changed in place.
            if (mContentView.getLayoutParams() == null) {
                mContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px));
            } else {
                mContentView.getLayoutParams().height = px;
            }
        }
    }

    /**
     * 设置view高度 单位px
     */
    public void setContentViewHeightPx(Context context, int px) {
        // The context argument is not used; px is applied as given.
        setContentViewHeight(px);
    }

    public void show() {
        // Visibility is toggled on the indicator's parent container rather than on the indicator
        // itself.
        if (getIndicator().getParent() != null) {
            View viewParent = (View) getIndicator().getParent();
            KUIUtils.viewVisible(viewParent);
        }
    }

    public void hide() {
        if (getIndicator().getParent() != null) {
            View viewParent = (View) getIndicator().getParent();
            KUIUtils.viewGone(viewParent);
        }
    }

    //开启轮播
    public void startAutoPlay() {
        // Cancelling the old timer first ensures only one task advances the pages.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // The first step comes after 3 seconds, then one every 3 seconds.
        mTimer.schedule(new AutoPlayTask(), 3000, 3000);
    }

    //停止轮播
    public void stopAutoPlay() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
    private class AutoPlayTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer's background thread; nothing happens until an adapter is set.
            if (mViewPager != null && mViewPager.getAdapter()!=null) {
                int currenPosition = mViewPager.getCurrentItem();
                // Wraps to the first page after the last; for example, with 4 pages, position 3
                // goes to 0, and otherwise the position moves forward by one.
                if (currenPosition >= mViewPager.getAdapter().getCount() - 1) {
                    currenPosition = 0;
                } else {
                    currenPosition++;
                }
                final int finalCurrenPosition = currenPosition;
                // The page change and title update are posted to the pager's UI thread, because
                // views may only be changed there.
                mViewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewPager.setCurrentItem(finalCurrenPosition, true);
                        setTitle();
                    }
                });
            }
        }
    }
}
