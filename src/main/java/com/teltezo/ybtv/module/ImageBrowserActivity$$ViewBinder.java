/*
 * Binds the three views ImageBrowserActivity marks with @Bind from their layout ids, and clears
 * them again on unbind. Because findRequiredView is used, each id must be present in the inflated
 * layout.
 */
package com.teltezo.ybtv.module;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teltezo.ybtv.R;

/**
 * Auto-generated file. Do not modify!
 */
public class ImageBrowserActivity$$ViewBinder<T extends com.teltezo.ybtv.module.ImageBrowserActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_image_browser_desc, "field 'desc'");
        // Only desc is cast to its TextView type; the other two fields are declared as plain View,
        // so the found view is assigned directly.
        target.desc = finder.castView(view, R.id.tv_image_browser_desc, "field 'desc'");
        view = finder.findRequiredView(source, R.id.tv_image_browser_interactive, "field 'interactive'");
        target.interactive = view;
        view = finder.findRequiredView(source, R.id.teltezo_mm_comment_box, "field 'commentBox'");
        target.commentBox = view;
    }

    @Override
    public void unbind(T target) {
        // Clears the same three fields that bind set, so the activity holds no view references
        // after unbinding.
        target.desc = null;
        target.interactive = null;
        target.commentBox = null;
    }
}
