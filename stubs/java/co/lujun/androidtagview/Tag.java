/*
 * Stands in for androidtagview's Tag (co.lujun.androidtagview), which no Maven registry serves
 * here. Own code written from its caller (SelectTabActivity): a tag's text, its text colour and
 * whether a click on it is passed on to the OnTagClickListener (a fixed tag is not).
 */
package co.lujun.androidtagview;

import android.graphics.Color;

public class Tag {
    public static final int DEFAULT_COLOR = Color.parseColor("#333333");

    private final String text;
    private final int color;
    private final boolean clickable;

    public Tag(String text) {
        this(text, DEFAULT_COLOR, true);
    }

    public Tag(String text, int color, boolean clickable) {
        this.text = text;
        this.color = color;
        this.clickable = clickable;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }

    public boolean isClickable() {
        return clickable;
    }
}
