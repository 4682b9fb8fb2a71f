package com.teltezo.baselibs.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.Checkable;

/**
 * A text button with a checked and an unchecked state. Each click flips the state before the
 * click listener runs; toggle() flips it from code. Backgrounds, drawables and text colours with
 * state_checked show the two states.
 */
public class KToggleTextButton extends AppCompatTextView implements Checkable
{
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean checked = false;

    public KToggleTextButton(Context context)
    {
        super(context);
    }

    public KToggleTextButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public KToggleTextButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean checked)
    {
        if (this.checked != checked)
        {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked()
    {
        return checked;
    }

    @Override
    public void toggle()
    {
        setChecked(!checked);
    }

    @Override
    public boolean performClick()
    {
        toggle();
        return super.performClick();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace)
    {
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked())
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        return drawableState;
    }
}
