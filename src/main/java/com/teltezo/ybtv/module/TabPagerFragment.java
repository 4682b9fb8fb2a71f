/*
 * Hosts a ViewPager with one page per child tab of the KTab passed in the arguments, and builds
 * each page fragment from the tab's NewOperationType through NewOperationJudge. Selecting a page,
 * or the fragment starting, posts a TabPagerUpdateEvent on EventBus. A received event of that type
 * moves the pager to the tab whose name matches. The fragment registers on start and unregisters
 * on stop, so it only follows events while started.
 */
package com.teltezo.ybtv.module;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.teltezo.baselibs.adapter.KTabPagerAdapter;
import com.teltezo.baselibs.core.KTabPagerHelper;
import com.teltezo.baselibs.model.KTab;
import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.baselibs.utils.KUIUtils;
import com.teltezo.baselibs.utils.KValidateUtils;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.model.NewOperationJudge;
import com.teltezo.ybtv.model.NewOperationType;

import de.greenrobot.event.EventBus;

public class TabPagerFragment extends LazyFragment
{
    ViewPager mViewPager;

    KTab mTab;

    KTabPagerAdapter mTabPagerAdapter;

    /**
     * The tab is stored under "tab" and read back in onCreateViewLazy.
     */
    public static Fragment newInstance(KTab tab)
    {
        Bundle args = new Bundle();
        args.putSerializable("tab", tab);
        return newInstance(new TabPagerFragment(), args);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState)
    {
        super.onCreateViewLazy(savedInstanceState);

        setContentView(R.layout.module_layout_tab_pager);

        mViewPager = (ViewPager) KUIUtils.findViewById(getContentView(), R.id.teltezo_tab_pager_view_pager);

        mTab = (KTab) getArguments().getSerializable("tab");

        if (mTab != null && !KValidateUtils.isItemEmpty(mTab.getTabs()))
        {
            mTabPagerAdapter = new KTabPagerAdapter(getChildFragmentManager(),getActivity(), mTab.getTabs(), new KTabPagerHelper.TabPagerOperation()
            {
                @Override
                public Fragment getItem(KTab item, int i)
                {

                    // Each child tab must carry a NewOperationType as its object.
                    NewOperationType type = (NewOperationType) item.getObject();
                    Fragment fragment;
                    try
                    {
                        fragment = NewOperationJudge.judge(getActivity(), type);
                    }
                    catch (KSystemException e)
                    {
                        KUIUtils.showToast(getApplicationContext(), e.getMessage());
                        // When the type cannot be resolved, a toast is shown and an empty Fragment
                        // is used, so the pager still has one page per tab.
                        fragment = new Fragment();
                    }
                    return fragment;
                }
            });
            mViewPager.setAdapter(mTabPagerAdapter);
            mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
            {
                @Override
                public void onPageSelected(int i)
                {
                    // Posts the child tab at the selected index, so other subscribers can follow
                    // the page change.
                    EventBus.getDefault().post(new KTabPagerHelper.TabPagerUpdateEvent(mTab.getTabs().get(i)));
                }
            });
        }
        else
        {
            KUIUtils.showToast(getApplicationContext(), "参数错误！");
        }

    }

    /**
     * EventBus delivers this method on the main thread because of its name; the pager moves to the
     * index whose tab name equals the event tab's name, and if several match, the last one wins.
     */
    public void onEventMainThread(KTabPagerHelper.TabPagerUpdateEvent event)
    {
        if (mTab == null || KValidateUtils.isItemEmpty(mTab.getTabs()))
        {
            return;
        }
        KTab selectTab = (KTab) event.getObject();
        for (int i = 0; i < mTab.getTabs().size(); i++)
        {
            if (mTab.getTabs().get(i).getName().equals(selectTab.getName()))
            {
               mViewPager.setCurrentItem(i);
            }
        }
    }

    @Override
    protected void onFragmentStopLazy()
    {
        EventBus.getDefault().unregister(this);

        super.onFragmentStopLazy();
    }

    @Override
    protected void onFragmentStartLazy()
    {
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
        if(mViewPager != null && mTabPagerAdapter != null)
        {
            // Posts the current page index and all child tabs wrapped in a new KTab, so
            // subscribers can sync to this pager when it starts; it is skipped until the adapter
            // exists.
            EventBus.getDefault().post(new KTabPagerHelper.TabPagerUpdateEvent(mViewPager.getCurrentItem(), new KTab(mTabPagerAdapter.getList())));
        }
        super.onFragmentStartLazy();
    }
}
