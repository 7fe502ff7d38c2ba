package com.mirizo.downloader.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The seek bar VerticalSeekBarWrapper stands up: the wrapper rotates it by getRotationAngle().
 */
public class VerticalSeekBar extends AppCompatSeekBar {
    public static final int ROTATION_ANGLE_CW_90 = 90;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean useViewRotation() {
        return true;
    }

    public int getRotationAngle() {
        return ROTATION_ANGLE_CW_90;
    }
}
