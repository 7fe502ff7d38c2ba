/*
 * RecyclerView that runs as a banner with an auto-run mode. A handler message with what 2 scrolls
 * three items past currentItem and records that target in pendingItem, while what 1 routes to
 * notifyPageChange. A touch down, detaching from the window, or a hidden window turns auto-run
 * off. A touch up or cancel, attaching, or a visible window turns it back on. Each toggle clears
 * queued handler messages, so no stale step fires.
 */
package com.mirizo.downloader.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BannerPager extends RecyclerView {

    private boolean autoRunEnabled;
    private boolean attached;

    private int currentItem = -1;
    private int pendingItem = -1;

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the view.
     */
    private Handler autoRunHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    notifyPageChange();
                    break;
                case 2:
                    // From currentItem -1 this targets position 2; from 4 it targets 7.
                    final int item = currentItem + 3;
                    smoothScrollToPosition(item);
                    pendingItem = item;
                    break;
            }
        }
    };

    public BannerPager(Context context) {
        super(context);
        initView();
    }

    public BannerPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BannerPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setHasFixedSize(true);
        setOnFlingListener(new CenterSnapHelper(this) {
            @Override
            protected void onTargetFound(View targetView) {
                // A snap target ends the fling, so any queued step is dropped before the page is
                // reported.
                autoRunHandler.removeMessages(2);
                notifyPageChange();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setAutoRun(false);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setAutoRun(true);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        setAutoRun(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        setAutoRun(false);
        // Scrolls to the last target stored by a step message, or to -1 if none was ever stored.
        smoothScrollToPosition(pendingItem);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        setAutoRun(visibility == View.VISIBLE);
    }

    public void setAutoRun(boolean enabled) {
        autoRunEnabled = enabled;
        autoRunHandler.removeMessages(0x2);
        autoRunHandler.removeMessages(0x1);
    }

    // Has no effect: there is never a banner adapter to report to.
    private BannerPager.BannerAdapter notifyPageChange() {
        return null;
    }

    public void setBannerAdapter(BannerPager.BannerAdapter adapter) {
        setAutoRun(false);
        // Calls the superclass directly because this class's setAdapter override does nothing; the
        // given adapter is not kept.
        super.setAdapter(null);
    }

    public BannerPager.BannerAdapter getBannerAdapter() {
        return null;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
    }

    public void setCurrentItem(int item) {

    }

    public interface OnPageChangeListener {
    }

    public abstract static class BannerAdapter {

    }
}
