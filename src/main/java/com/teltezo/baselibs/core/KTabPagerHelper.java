/*
 * Finds a ViewPager and a KCategoryTabStrip in a tab pager layout and connects them. It also
 * declares the page factory used by KTabPagerAdapter and an event that carries a tab and its
 * position. init must run before any other method, because it is the only place the two views are
 * assigned.
 */
package com.teltezo.baselibs.core;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.teltezo.baselibs.R;
import com.teltezo.baselibs.adapter.KTabPagerAdapter;
import com.teltezo.baselibs.model.KTab;
import com.teltezo.baselibs.ui.view.KCategoryTabStrip;

/**
 * Tab 与 ViewPager 的组合（见 teltezo_layout_tab_pager）
 */
public class KTabPagerHelper {
    private ViewPager mViewPager;
    private KCategoryTabStrip mTabStrip;

    public static KTabPagerHelper with() {
        return new KTabPagerHelper();
    }

    public KTabPagerHelper init(@NonNull View view) {
        // Both ids must exist in the view; otherwise the fields stay null and setOriginalAdapter
        // fails.
        mViewPager = (ViewPager) view.findViewById(R.id.teltezo_tab_pager_view_pager);
        mTabStrip = (KCategoryTabStrip) view.findViewById(R.id.teltezo_tab_pager_tab_strip);
        return this;
    }

    /**
     * 设置 Adapter 并把 Tab 绑定到 ViewPager
     */
    public void setOriginalAdapter(KTabPagerAdapter adapter) {
        // The pager gets its adapter first, and then the strip is bound to that pager.
        mViewPager.setAdapter(adapter);
        mTabStrip.setViewPager(mViewPager);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public KCategoryTabStrip getTabStrip() {
        return mTabStrip;
    }

    /**
     * 为每个 Tab 创建页面
     */
    public interface TabPagerOperation {
        Fragment getItem(KTab tab, int position);
    }

    /**
     * Tab 切换/更新事件，object 为 Tab（或页面名称），position 为选中位置
     */
    public static class TabPagerUpdateEvent {
        private int position;
        private Object object;

        /**
         * This constructor leaves position at 0.
         */
        public TabPagerUpdateEvent(Object object) {
            this.object = object;
        }

        public TabPagerUpdateEvent(int position, Object object) {
            this.position = position;
            this.object = object;
        }

        public int getPosition() {
            return position;
        }

        public Object getObject() {
            return object;
        }
    }
}
