/*
 * Generated ButterKnife binder for SelectTabActivity: bind looks up the selected and unselected
 * tag layouts by id as required views and casts them into the activity's fields, and unbind sets
 * both fields back to null.
 */
package com.teltezo.ybtv.module;

import android.view.View;

import butterknife.ButterKnife;

import com.teltezo.ybtv.R;

public class SelectTabActivity$$ViewBinder<T extends com.teltezo.ybtv.module.SelectTabActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the target field in the error raised when the view is missing.
    view = finder.findRequiredView(source, R.id.tv_main_selected_tab, "field 'mSelectedTagLayout'");
    target.mSelectedTagLayout = finder.castView(view, R.id.tv_main_selected_tab, "field 'mSelectedTagLayout'");
    view = finder.findRequiredView(source, R.id.tv_main_unselected_tab, "field 'mUnSelectedTagLayout'");
    target.mUnSelectedTagLayout = finder.castView(view, R.id.tv_main_unselected_tab, "field 'mUnSelectedTagLayout'");
  }

  @Override public void unbind(T target) {
    target.mSelectedTagLayout = null;
    target.mUnSelectedTagLayout = null;
  }
}
