/*
 * Wires the news fragment's tab-picker button: bind looks up the required view, stores it in
 * mSelectTab and routes debounced clicks to selectTab, while unbind clears the field so the
 * fragment stops holding the destroyed view.
 */
package com.teltezo.ybtv.module;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teltezo.ybtv.R;

public class MainNewsFragment$$ViewBinder<T extends MainNewsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_main_news_select_tab, "field 'mSelectTab' and method 'selectTab'");
    target.mSelectTab = finder.castView(view, R.id.tv_main_news_select_tab, "field 'mSelectTab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectTab();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mSelectTab = null;
  }
}
