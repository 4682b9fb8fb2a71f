/*
 * Stands in for FlycoTabLayout's SegmentTabLayout (com.flyco.tablayout), which no Maven registry
 * serves here. Own code written from its callers (MainActivity): a row of segments, one per title,
 * framed in white; the current segment is filled white with red text, the others show white text.
 * A click on a segment tells the OnTabSelectListener.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * The white frame and fill, the red selected text and the 14sp titles are fixed here and styled
 * attributes are ignored, whereas the library's SegmentTabLayout takes its colors and sizes from
 * its tl_ XML attributes.
 */
public class SegmentTabLayout extends LinearLayout {
    private static final int FRAME_COLOR = Color.WHITE;
    private static final int SELECTED_TEXT_COLOR = Color.parseColor("#E53935");

    private String[] titles = new String[0];
    private int currentTab;
    private OnTabSelectListener listener;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable frame = new GradientDrawable();
        frame.setCornerRadius(4 * density);
        frame.setStroke(Math.max(1, (int) density), FRAME_COLOR);
        setBackgroundDrawable(frame);
        int pad = Math.max(1, (int) density);
        setPadding(pad, pad, pad, pad);
    }

    /**
     * An empty array is accepted here and leaves no segments, whereas the library's setTabData
     * throws IllegalStateException for null or empty titles.
     */
    public void setTabData(String[] titles) {
        this.titles = titles;
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < titles.length; i++) {
            TextView segment = new TextView(getContext());
            segment.setText(titles[i]);
            segment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            segment.setGravity(Gravity.CENTER);
            segment.setPadding((int) (14 * density), (int) (4 * density), (int) (14 * density), (int) (4 * density));
            final int position = i;
            segment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == currentTab) {
                        if (listener != null) {
                            listener.onTabReselect(position);
                        }
                    } else {
                        setCurrentTab(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    }
                }
            });
            addView(segment, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        currentTab = 0;
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabs();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getTabCount() {
        return titles.length;
    }

    private void updateTabs() {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            TextView segment = (TextView) getChildAt(i);
            boolean selected = i == currentTab;
            segment.setSelected(selected);
            if (selected) {
                GradientDrawable fill = new GradientDrawable();
                fill.setCornerRadius(3 * density);
                fill.setColor(FRAME_COLOR);
                segment.setBackgroundDrawable(fill);
                segment.setTextColor(SELECTED_TEXT_COLOR);
            } else {
                segment.setBackgroundDrawable(null);
                segment.setTextColor(FRAME_COLOR);
            }
        }
    }
}
