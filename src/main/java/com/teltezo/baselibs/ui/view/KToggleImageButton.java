package com.teltezo.baselibs.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

/**
 * An image button that flips its selected state on each click, before the click listener runs,
 * so the listener reads the new state with isSelected(). A selector drawable with
 * state_selected shows the two states.
 */
public class KToggleImageButton extends AppCompatImageButton
{
    public KToggleImageButton(Context context)
    {
        super(context);
    }

    public KToggleImageButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public KToggleImageButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick()
    {
        setSelected(!isSelected());
        return super.performClick();
    }
}
