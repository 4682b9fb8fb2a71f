package com.teltezo.baselibs.ui;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A fragment that builds its view only once it is visible to the user (for example the current
 * page of a ViewPager). Until then the system gets an empty FrameLayout; setContentView called from
 * onCreateViewLazy fills it.
 * <p>
 * Lazy hooks, in the order they run: onCreateViewLazy, onFragmentStartLazy, onResumeLazy, then
 * onPauseLazy, onFragmentStopLazy, onDestroyViewLazy. Start/resume and pause/stop also follow the
 * visibility: a page that is swiped away gets onPauseLazy and onFragmentStopLazy, and
 * onFragmentStartLazy and onResumeLazy again when it comes back. Nothing lazy runs for a page that
 * was never visible.
 */
public class KLazyFragment extends KBaseFragment
{
    private FrameLayout lazyLayout;

    private Bundle savedInstanceState;

    /** onCreateViewLazy has run for the current view */
    private boolean isInit = false;

    /** onFragmentStartLazy has run without a matching onFragmentStopLazy */
    private boolean isStartLazy = false;

    /** onResumeLazy has run without a matching onPauseLazy */
    private boolean isResumeLazy = false;

    /** between onStart and onStop */
    private boolean isStarted = false;

    @Override
    protected void onCreateView(Bundle savedInstanceState)
    {
        super.onCreateView(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        lazyLayout = new FrameLayout(getInflater().getContext());
        super.setContentView(lazyLayout);
        if (getUserVisibleHint())
            initLazy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreateView there is no view to fill; onCreateView then checks the hint itself.
        if (lazyLayout == null)
            return;
        if (isVisibleToUser)
        {
            if (!isInit)
                initLazy();
            if (isStarted)
                startLazy();
            if (isResumed())
                resumeLazy();
        }
        else
        {
            pauseLazy();
            stopLazy();
        }
    }

    private void initLazy()
    {
        isInit = true;
        onCreateViewLazy(savedInstanceState);
    }

    private void startLazy()
    {
        if (isInit && !isStartLazy)
        {
            isStartLazy = true;
            onFragmentStartLazy();
        }
    }

    private void resumeLazy()
    {
        if (isInit && !isResumeLazy)
        {
            isResumeLazy = true;
            onResumeLazy();
        }
    }

    private void pauseLazy()
    {
        if (isResumeLazy)
        {
            isResumeLazy = false;
            onPauseLazy();
        }
    }

    private void stopLazy()
    {
        if (isStartLazy)
        {
            isStartLazy = false;
            onFragmentStopLazy();
        }
    }

    /**
     * In onCreateViewLazy the layout goes into the placeholder that the system already holds.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID)
    {
        if (lazyLayout == null)
        {
            super.setContentView(layoutResID);
            return;
        }
        lazyLayout.removeAllViews();
        getInflater().inflate(layoutResID, lazyLayout, true);
    }

    @Override
    public void setContentView(View view)
    {
        if (lazyLayout == null)
        {
            super.setContentView(view);
            return;
        }
        lazyLayout.removeAllViews();
        lazyLayout.addView(view);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        isStarted = true;
        if (getUserVisibleHint())
            startLazy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (getUserVisibleHint())
            resumeLazy();
    }

    @Override
    public void onPause()
    {
        pauseLazy();
        super.onPause();
    }

    @Override
    public void onStop()
    {
        stopLazy();
        isStarted = false;
        super.onStop();
    }

    @Override
    public void onDestroyView()
    {
        if (isInit)
            onDestroyViewLazy();
        isInit = false;
        lazyLayout = null;
        savedInstanceState = null;
        super.onDestroyView();
    }

    /**
     * 界面第一次对用户可见时调用，在这里 setContentView
     */
    protected void onCreateViewLazy(Bundle savedInstanceState)
    {
    }

    /**
     * 界面对用户可见并已启动
     */
    protected void onFragmentStartLazy()
    {
    }

    /**
     * 界面不再对用户可见或已停止
     */
    protected void onFragmentStopLazy()
    {
    }

    protected void onResumeLazy()
    {
    }

    protected void onPauseLazy()
    {
    }

    /**
     * Runs before the view is destroyed, only if onCreateViewLazy ran.
     */
    protected void onDestroyViewLazy()
    {
    }
}
