/*
 * Mirrors a ViewPager as a row of title tabs. setViewPager registers a page-change listener, then
 * notifyDataSetChanged builds one TextView per adapter page inside a single horizontal
 * LinearLayout, and each tab's click sets the pager's current item. While the pager scrolls, the
 * listener stores the left-hand page and the swipe fraction, scrolls the strip and redraws; onDraw
 * reads those two fields to slide the indicator bar between neighbouring tabs. onPageSelected only
 * recolours the titles. The pager needs its adapter before setViewPager is called, because the
 * tabs are built from it at once.
 */
package com.teltezo.baselibs.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltezo.baselibs.R;

/**
 * 横向可滚动的分类Tab条：每页一个标题（取自 PagerAdapter.getPageTitle），点击切换页面，
 * 当前页标题变色并在下方画一条指示线，滚动时让当前Tab保持可见
 */
public class KCategoryTabStrip extends HorizontalScrollView
{
    private final LinearLayout tabsContainer;

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager viewPager;

    private int currentPosition = 0;

    private float currentPositionOffset = 0f;

    private final int indicatorHeight;

    private final int tabPadding;

    public KCategoryTabStrip(Context context)
    {
        this(context, null);
    }

    public KCategoryTabStrip(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public KCategoryTabStrip(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Fill-viewport stretches the container to at least the strip's width; the tabs inside
        // stay wrap-content.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default, and the indicator would then never be painted.
        setWillNotDraw(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        // Both sizes are turned into pixels once, here, from the display density.
        indicatorHeight = dp(2);
        tabPadding = dp(12);
        indicatorPaint.setColor(ContextCompat.getColor(context, R.color.teltezo_tab_strip_selected));
    }

    /**
     * The cast truncates: at density 1.5, 2dp gives 3px and 12dp gives 18px.
     */
    private int dp(float dp)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Builds one tab per page of the pager's adapter, which must be set first.
     */
    public void setViewPager(ViewPager pager)
    {
        this.viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // position is the page at the left of the swipe and positionOffset runs from 0
                // towards 1 as the next page comes in; onDraw interpolates with both.
                currentPosition = position;
                currentPositionOffset = positionOffset;
                scrollToChild(position, positionOffset);
                invalidate();
            }

            @Override
            public void onPageSelected(int position)
            {
                // The indicator's place comes from onPageScrolled; selection only changes the text
                // colours and the selected state.
                updateTabStyles(position);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged()
    {
        // The old tabs are removed first, so the strip always matches the adapter's current count.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
        {
            // The click listener needs a final copy, because the loop counter changes.
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // A page without a title still gets a tab: empty text, but the padding on both sides
            // keeps it clickable.
            tab.setText(title != null ? title : "");
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    viewPager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Starting from the pager's current page makes the colours and the indicator right before
        // any swipe.
        currentPosition = viewPager.getCurrentItem();
        currentPositionOffset = 0f;
        updateTabStyles(currentPosition);
    }

    private void updateTabStyles(int selected)
    {
        int normal = ContextCompat.getColor(getContext(), R.color.teltezo_tab_strip_text);
        int selectedColor = ContextCompat.getColor(getContext(), R.color.teltezo_tab_strip_selected);
        for (int i = 0; i < tabsContainer.getChildCount(); i++)
        {
            // The cast holds because notifyDataSetChanged is the only place that adds children,
            // and it adds TextViews only.
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == selected ? selectedColor : normal);
            tab.setSelected(i == selected);
        }
    }

    /**
     * Keeps the current tab (and the one after it while swiping) in view, roughly centred.
     */
    private void scrollToChild(int position, float offset)
    {
        View tab = tabsContainer.getChildAt(position);
        if (tab == null)
            return;
        // This centres the point offset of the way across the tab. Strip 400 wide, tab left 300
        // and width 100: offset 0 gives 300 - 150 = 150, so the tab's centre 350 sits mid-strip;
        // offset 0.5 gives 200.
        int target = tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
        // For the first tabs the target is negative, so it is held at 0.
        scrollTo(Math.max(0, target), 0);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // getChildAt gives null when currentPosition has no tab, for example before any tabs
        // exist; nothing is drawn then.
        View current = tabsContainer.getChildAt(currentPosition);
        if (current == null)
            return;
        float left = current.getLeft();
        float right = current.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // The bar moves part of the way towards the next tab. Current 0–100, next 100–250, offset
        // 0.4: left = 40, right = 100 + 0.4 × 150 = 160.
        if (next != null && currentPositionOffset > 0f)
        {
            left = left + currentPositionOffset * (next.getLeft() - left);
            right = right + currentPositionOffset * (next.getRight() - right);
        }
        int height = getHeight();
        // The bar is indicatorHeight pixels tall and sits on the strip's bottom edge.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }
}
