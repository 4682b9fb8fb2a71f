/*
 * Stands in for FlycoPageIndicator's RoundCornerIndicaor (com.flyco.pageindicator), which no Maven
 * registry serves here. Own code written from its caller (KLanternSlidesHelper): a row of small
 * rounded bars, one per page of the bound ViewPager, with the current page's bar highlighted.
 */
package com.flyco.pageindicator.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Bar sizes (8dp wide, 4dp apart, 6dp tall) and colors (white for the current page, gray for the
 * others) are fixed here and styled attributes are ignored, whereas the library's indicator takes
 * its sizes and colors from XML attributes.
 */
public class RoundCornerIndicaor extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;
    private ViewPager viewPager;
    private int current;

    public RoundCornerIndicaor(Context context) {
        this(context, null);
    }

    public RoundCornerIndicaor(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager vp) {
        this.viewPager = vp;
        this.current = vp.getCurrentItem();
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return current;
    }

    private int count() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int n = count();
        int width = (int) (n * 12 * density);
        int height = (int) (6 * density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        float w = 8 * density;
        float gap = 4 * density;
        float h = Math.min(getHeight(), 6 * density);
        float top = (getHeight() - h) / 2;
        for (int i = 0; i < n; i++) {
            paint.setColor(i == current ? Color.WHITE : Color.GRAY);
            float left = i * (w + gap);
            rect.set(left, top, left + w, top + h);
            canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        }
    }
}
