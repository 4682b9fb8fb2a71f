/*
 * Part of the stand-in for the album viewer library (com.github.liaoheng.album.ui), which no Maven
 * registry serves here. Own code: the ViewPager the browser pages in. A zoomed PhotoView can hand
 * the pager a touch event with a pointer index it no longer knows, which makes ViewPager throw
 * IllegalArgumentException; such an event is simply not intercepted.
 */
package com.github.liaoheng.album.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
