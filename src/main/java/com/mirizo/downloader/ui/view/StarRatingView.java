package com.mirizo.downloader.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Five stars in a row; tapping star n rates n and tells the listener.
 */
public class StarRatingView extends LinearLayout {
    private static final int STARS = 5;
    private OnRatingChangeListener listener;
    private int rating;

    public StarRatingView(Context context) {
        this(context, null);
    }

    public StarRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 1; i <= STARS; i++) {
            final int value = i;
            TextView star = new TextView(context);
            star.setText("\u2605");
            star.setTextSize(32);
            star.setPadding(8, 0, 8, 0);
            star.setOnClickListener(v -> setRating(value));
            addView(star);
        }
        paint();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    private void setRating(int rating) {
        this.rating = rating;
        paint();
        if (listener != null) {
            listener.onRatingChange(rating);
        }
    }

    private void paint() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i < rating ? Color.rgb(0xFF, 0xB3, 0x00) : Color.LTGRAY);
        }
    }

    public interface OnRatingChangeListener {
        void onRatingChange(int rating);
    }
}
