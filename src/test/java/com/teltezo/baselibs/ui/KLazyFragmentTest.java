/*
 * Checks that KLazyFragment runs its lazy hooks only for the page the ViewPager shows: pages built
 * by KTabPagerAdapter log each hook into the static calls list, and the test compares that list
 * after showing page a, switching to b, switching back, and destroying the activity.
 */
package com.teltezo.baselibs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.teltezo.baselibs.R;
import com.teltezo.baselibs.adapter.KTabPagerAdapter;
import com.teltezo.baselibs.core.KTabPagerHelper;
import com.teltezo.baselibs.model.KTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KLazyFragmentTest {
    /**
     * Shared by every Page; cleared at the start and before each step, so each assertion sees only
     * that step's hooks.
     */
    static final List<String> calls = new ArrayList<>();

    /** A tab page that logs its lazy hooks as "name:hook". */
    public static class Page extends KLazyFragment {
        String name() {
            // The name is the tab name, put into the arguments when the adapter builds the page.
            return getArguments().getString("name");
        }

        @Override
        protected void onCreateViewLazy(Bundle savedInstanceState) {
            super.onCreateViewLazy(savedInstanceState);
            setContentView(R.layout.teltezo_layout_progress);
            // the layout set here is found through the fragment
            calls.add(name() + ":create:" + (findViewById(R.id.teltezo_progress_bar) != null));
        }

        @Override
        protected void onFragmentStartLazy() {
            calls.add(name() + ":start");
        }

        @Override
        protected void onResumeLazy() {
            calls.add(name() + ":resume");
        }

        @Override
        protected void onPauseLazy() {
            calls.add(name() + ":pause");
        }

        @Override
        protected void onFragmentStopLazy() {
            calls.add(name() + ":stop");
        }

        @Override
        protected void onDestroyViewLazy() {
            calls.add(name() + ":destroyView");
        }
    }

    @Test
    public void lazyHooksRunInOrderOnlyOnceThePageIsShown() {
        calls.clear();
        ActivityController<KBaseActivity> controller = Robolectric.buildActivity(KBaseActivity.class).setup();
        KBaseActivity activity = controller.get();
        ViewPager pager = new ViewPager(activity);
        // A ViewPager needs an id before a fragment adapter can add pages to it.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);

        List<KTab> tabs = Arrays.asList(new KTab("a", null), new KTab("b", null));
        final List<Page> pages = new ArrayList<>();
        pager.setAdapter(new KTabPagerAdapter(activity.getSupportFragmentManager(), activity, tabs,
                new KTabPagerHelper.TabPagerOperation() {
                    @Override
                    public Fragment getItem(KTab tab, int position) {
                        Bundle args = new Bundle();
                        args.putString("name", tab.getName());
                        Page page = KBaseFragment.newInstance(new Page(), args);
                        pages.add(page);
                        return page;
                    }
                }));
        // Measuring and laying out at 480 by 800 makes the pager create its pages and their views.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();

        // both pages have a view, only the shown one has run its hooks
        assertEquals(2, pages.size());
        // Page b's fragment lifecycle has reached resumed; the lazy hooks are separate from it and
        // wait until it is shown.
        assertTrue(pages.get(1).isResumed());
        assertEquals(Arrays.asList("a:create:true", "a:start", "a:resume"), calls);

        calls.clear();
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving a logs pause then stop before b logs create, start and resume.
        assertEquals(Arrays.asList("a:pause", "a:stop", "b:create:true", "b:start", "b:resume"), calls);

        // back to a: its view is kept, so it starts again without a second create
        calls.clear();
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("b:pause", "b:stop", "a:start", "a:resume"), calls);

        calls.clear();
        // Destroying the activity ends a, the shown page, with pause and stop first; both pages
        // log destroyView, and the total of 4 shows b, not shown, logs no pause or stop.
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("a:pause", "a:stop"), calls.subList(0, 2));
        assertTrue(calls.containsAll(Arrays.asList("a:destroyView", "b:destroyView")));
        assertEquals(4, calls.size());
    }
}
