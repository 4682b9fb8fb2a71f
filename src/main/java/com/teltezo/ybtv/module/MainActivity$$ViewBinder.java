/*
 * Binds MainActivity's annotated view fields to views in its layout, wires three click handlers,
 * and clears those fields on unbind. bind looks up each id through the finder and casts the view
 * to the field's type. The district, search and toolbar-right views also get a debouncing listener
 * that calls the matching activity method.
 */
package com.teltezo.ybtv.module;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teltezo.ybtv.R;

public class MainActivity$$ViewBinder<T extends com.teltezo.ybtv.module.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the layout, so
    // every listed view must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.tv_main_tab_layout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tv_main_tab_layout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.tv_main_tab_view_pager, "field 'mMainViewPager'");
    target.mMainViewPager = finder.castView(view, R.id.tv_main_tab_view_pager, "field 'mMainViewPager'");
    view = finder.findRequiredView(source, R.id.tv_main_district_select, "field 'mDistrictSelectButton' and method 'districtSelect'");
    target.mDistrictSelectButton = finder.castView(view, R.id.tv_main_district_select, "field 'mDistrictSelectButton'");
    // The debouncing listener ignores further clicks until the current one has been dispatched, so
    // a fast double tap calls districtSelect once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.districtSelect();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_main_search, "field 'searchButton' and method 'search'");
    // searchButton is declared as a plain View, so the found view is stored without a cast.
    target.searchButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_main_top_tab_layout, "field 'mTopTabLayout'");
    target.mTopTabLayout = finder.castView(view, R.id.tv_main_top_tab_layout, "field 'mTopTabLayout'");
    view = finder.findRequiredView(source, R.id.tv_main_logo, "field 'mLogo'");
    target.mLogo = finder.castView(view, R.id.tv_main_logo, "field 'mLogo'");
    view = finder.findRequiredView(source, R.id.teltezo_toolbar_right, "field 'userButton' and method 'userMain'");
    target.userButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userMain();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulls every bound field so the activity stops holding views after unbinding; the click
    // listeners set in bind stay on the views.
    target.tabLayout = null;
    target.mMainViewPager = null;
    target.mDistrictSelectButton = null;
    target.searchButton = null;
    target.mTopTabLayout = null;
    target.mLogo = null;
    target.userButton = null;
  }
}
