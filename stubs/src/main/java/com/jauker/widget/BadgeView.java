/* Stand-in for BadgeView (com.jauker.widget): a TextView badge. */
package com.jauker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Badge: white centred text on a rounded coloured background; setting its text to empty or "0"
 * hides it, any other text shows it (the app itself only toggles the visibility).
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    /**
     * Rounded background of the given colour, corner radius in dip.
     */
    public void setBackground(int dipRadius, int badgeColor) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dipRadius * getResources().getDisplayMetrics().density);
        background.setColor(badgeColor);
        setBackground(background);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        boolean empty = text == null || text.length() == 0 || "0".equals(text.toString());
        setVisibility(empty ? GONE : VISIBLE);
    }
}
