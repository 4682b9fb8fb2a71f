/*
 * Stands in for androidtagview's TagView (co.lujun.androidtagview), which no Maven registry serves
 * here. Own code written from its caller (SelectTabActivity): one tag shown as text in a rounded
 * frame of its colour, and the listener told of clicks on tags.
 */
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class TagView extends TextView {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);
    }

    public TagView(Context context, Tag tag) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        setText(tag.getText());
        setTextColor(tag.getColor());
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setPadding((int) (12 * density), (int) (5 * density), (int) (12 * density), (int) (5 * density));
        GradientDrawable frame = new GradientDrawable();
        frame.setCornerRadius(14 * density);
        frame.setColor(Color.WHITE);
        frame.setStroke(Math.max(1, (int) density), tag.getColor());
        setBackgroundDrawable(frame);
    }
}
