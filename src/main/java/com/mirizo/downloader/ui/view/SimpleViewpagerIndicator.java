package com.mirizo.downloader.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of page titles for a ViewPager with a line under the selected one. Tapping a title
 * shows its page. Sizes are in sp (text) and dp (padding, line height).
 */
public class SimpleViewpagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private final Paint indicatorPaint = new Paint();
    private ViewPager viewPager;
    private boolean tabsExpanded = true;
    private int textSize = 14;
    private int selectedTextSize = 14;
    private int tabPadding = 12;
    private int textStyle = Typeface.NORMAL;
    private int selectedTextStyle = Typeface.BOLD;
    private int textColor = Color.GRAY;
    private int selectedTextColor = Color.BLACK;
    private int indicatorHeight = 2;
    private int selected;

    public SimpleViewpagerIndicator(Context context) {
        this(context, null);
    }

    public SimpleViewpagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorPaint.setColor(Color.BLACK);
    }

    public SimpleViewpagerIndicator setTabsExpanded(boolean expanded) {
        this.tabsExpanded = expanded;
        return this;
    }

    public SimpleViewpagerIndicator setTextSize(int sp) {
        this.textSize = sp;
        return this;
    }

    public SimpleViewpagerIndicator setSelectedTextSize(int sp) {
        this.selectedTextSize = sp;
        return this;
    }

    public SimpleViewpagerIndicator setTabPadding(int dp) {
        this.tabPadding = dp;
        return this;
    }

    public SimpleViewpagerIndicator setTextStyle(int style) {
        this.textStyle = style;
        return this;
    }

    public SimpleViewpagerIndicator setSelectedTextStyle(int style) {
        this.selectedTextStyle = style;
        return this;
    }

    public SimpleViewpagerIndicator setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public SimpleViewpagerIndicator setSelectedTextColor(int color) {
        this.selectedTextColor = color;
        return this;
    }

    public SimpleViewpagerIndicator setIndicatorHeight(int dp) {
        this.indicatorHeight = dp;
        return this;
    }

    public SimpleViewpagerIndicator setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        return this;
    }

    public void setViewPager(ViewPager pager) {
        release();
        viewPager = pager;
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = dp(tabPadding);
        for (int i = 0; i < count; i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            tab.setOnClickListener(v -> viewPager.setCurrentItem(page));
            LayoutParams lp = tabsExpanded ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            addView(tab, lp);
        }
        pager.addOnPageChangeListener(this);
        onPageSelected(pager.getCurrentItem());
    }

    /** Stops following the pager. */
    public void release() {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
            viewPager = null;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean isSelected = i == position;
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, isSelected ? selectedTextSize : textSize);
            tab.setTypeface(null, isSelected ? selectedTextStyle : textStyle);
            tab.setTextColor(isSelected ? selectedTextColor : textColor);
            tab.setSelected(isSelected);
        }
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getChildAt(selected);
        if (tab != null) {
            canvas.drawRect(tab.getLeft(), getHeight() - dp(indicatorHeight), tab.getRight(), getHeight(), indicatorPaint);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
