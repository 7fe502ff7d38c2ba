/*
 * Snaps RecyclerView items so that a child's center lines up with the list's center. The
 * constructor registers a scroll listener that notes any real movement. When scrolling then goes
 * idle, it calls snapToTargetExistingView, which either smooth-scrolls the child nearest the
 * center into the middle or, if that child is already centered, reports it through onTargetFound.
 * When this object serves as the list's fling listener, onFling picks an adapter position from the
 * start-most child and the fling direction. It then starts a LinearSmoothScroller whose
 * onTargetFound retargets the scroll to center that item. The orientation helpers are created once
 * on first use and then reused.
 */
package com.mirizo.downloader.ui.view;

import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * snap to center
 *
 */

abstract class CenterSnapHelper extends RecyclerView.OnFlingListener {
    final RecyclerView.OnScrollListener scrollListener;
    RecyclerView recyclerView;
    Scroller scroller;
    /**
     * Created lazily by getVerticalHelper and getHorizontalHelper and never reset, so they stay
     * bound to the layout manager they were first built from.
     */
    OrientationHelper verticalHelper;
    OrientationHelper horizontalHelper;

    CenterSnapHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        scroller = new Scroller(this.recyclerView.getContext(), new DecelerateInterpolator());
        scrollListener = new RecyclerView.OnScrollListener() {
            // Set only by nonzero movement, so reaching the idle state without having scrolled
            // does not trigger a snap.
            boolean scrolled = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The flag is cleared before snapping. The snap's own smoothScrollBy then sets it
                // again and ends in a second idle callback, which finds zero distance and calls
                // onTargetFound.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && scrolled) {
                    scrolled = false;
                    snapToTargetExistingView();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // RecyclerView can report onScrolled with zero deltas, for example after a layout
                // pass, and these must not arm a snap.
                if (dx == 0 && dy == 0) return;
                scrolled = true;
            }
        };
        this.recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Receives the child that is already centered when a snap pass finds no distance left to
     * scroll.
     */
    abstract protected void onTargetFound(View targetView);

    /**
     * Returns {dx, dy} that would bring the target's center to the list center; an axis the layout
     * manager cannot scroll always gets 0.
     */
    private int[] calculateDistanceToCenter(RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenter(layoutManager, targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToCenter(layoutManager, targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }

    /**
     * Builds a scroller that centers whichever view it lands on instead of using
     * LinearSmoothScroller's default alignment; it returns null for layout managers that cannot
     * supply scroll vectors.
     */
    @Nullable
    private LinearSmoothScroller createScroller(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return null;
        }
        return new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
                int[] snapDistances = calculateDistanceToCenter(recyclerView.getLayoutManager(), targetView);
                final int dx = snapDistances[0];
                final int dy = snapDistances[1];
                // The duration is based on the larger of the two distances. A zero time, meaning
                // nothing to move, leaves the action untouched.
                final int time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
                if (time > 0) {
                    action.update(dx, dy, time, mDecelerateInterpolator);
                }
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Sets 100 ms per inch of travel; at 400 dpi that is 0.25 ms per pixel before
                // deceleration shaping.
                return 100f / displayMetrics.densityDpi;
            }
        };
    }

    /**
     * Signed distance from the list center to the child's decorated center along the helper's
     * axis; positive means scroll forward. With clipToPadding, start padding 20 and total space
     * 1000 put the list center at 520. A child starting at 600 and 200 wide has its center at 700,
     * so the result is 180. Without clipToPadding the list center is getEnd()/2.
     */
    private int distanceToCenter(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView, OrientationHelper helper) {
        int center = (helper.getDecoratedStart(targetView) + (helper.getDecoratedMeasurement(targetView) / 2)) -
                (layoutManager.getClipToPadding() ? (helper.getStartAfterPadding() + (helper.getTotalSpace() / 2)) :
                        (helper.getEnd() / 2));
        return center;
    }

    /**
     * Scans the attached children for the decorated center nearest the list center. Only a
     * strictly smaller distance replaces the current best, so on a tie the earlier child wins.
     * Returns null when nothing is attached.
     */
    private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        View closestChild = null;
        final int center;
        if (layoutManager.getClipToPadding()) {
            center = helper.getStartAfterPadding() + (helper.getTotalSpace() / 2);
        } else {
            center = helper.getEnd() / 2;
        }
        int absClosest = Integer.MAX_VALUE;
        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childCenter = (helper.getDecoratedStart(child) + helper.getDecoratedMeasurement(child) / 2);
            int absDistance = Math.abs(childCenter - center);
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }

    /**
     * Vertical scrolling takes precedence when the layout manager scrolls both ways.
     */
    @Nullable
    private View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager.canScrollVertically()) {
            return findCenterView(layoutManager, getVerticalHelper(layoutManager));
        } else if (layoutManager.canScrollHorizontally()) {
            return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
        }
        return null;
    }

    /**
     * Returns the attached child with the smallest decorated start, which need not be child 0;
     * returns null when there are no children.
     */
    private View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        View closestChild = null;
        int startest = Integer.MAX_VALUE;
        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childStart = helper.getDecoratedStart(child);
            if (childStart < startest) {
                startest = childStart;
                closestChild = child;
            }
        }
        return closestChild;
    }

    /**
     * Picks the fling target relative to the start-most child. A forward fling goes one item past
     * it and a backward fling stays on it. For example, a start child at position 5 with positive
     * velocity gives 6, or 4 in a reversed layout; negative or zero velocity gives 5.
     */
    private int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        final int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }
        View startView = null;
        if (layoutManager.canScrollVertically()) {
            startView = findStartView(layoutManager, getVerticalHelper(layoutManager));
        } else if (layoutManager.canScrollHorizontally()) {
            startView = findStartView(layoutManager, getHorizontalHelper(layoutManager));
        }
        if (startView == null) {
            return RecyclerView.NO_POSITION;
        }
        int currentPosition = layoutManager.getPosition(startView);
        if (currentPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }
        final boolean forwardDirection;
        if (layoutManager.canScrollHorizontally()) {
            forwardDirection = velocityX > 0;
        } else {
            forwardDirection = velocityY > 0;
        }
        if (forwardDirection) {
            boolean reverseLayout = false;
            if (layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) {
                RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider =
                        (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;
                PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1);
                if (vectorForEnd != null) {
                    // A negative component in the vector toward the last item means positions grow
                    // against the scroll direction, so moving forward means position minus one.
                    reverseLayout = vectorForEnd.x < 0 || vectorForEnd.y < 0;
                }
            }
            if (reverseLayout) {
                return currentPosition - 1;
            } else {
                return currentPosition + 1;
            }
        } else {
            return currentPosition;
        }
    }

    private OrientationHelper getHorizontalHelper(
            @NonNull RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    private OrientationHelper getVerticalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    private boolean smoothScrollToSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // Reaching a position that is not laid out yet requires a ScrollVectorProvider.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return false;
        }


        RecyclerView.SmoothScroller smoothScroller = createScroller(layoutManager);
        if (smoothScroller == null) {
            return false;
        }

        final int targetPosition = findTargetSnapPosition(layoutManager, velocityX, velocityY);
        if (targetPosition == RecyclerView.NO_POSITION) {
            return false;
        }

        smoothScroller.setTargetPosition(targetPosition);
        layoutManager.startSmoothScroll(smoothScroller);
        return true;
    }

    /**
     * Returning true consumes the fling, so RecyclerView skips its own. A missing layout manager
     * or adapter, a slow fling, or no target returns false and lets the normal fling run.
     */
    @Override
    public boolean onFling(int velocityX, int velocityY) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return false;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) {
            return false;
        }

        int minVelocity = recyclerView.getMinFlingVelocity();

        // Either axis above the platform minimum velocity counts as a fling.
        return (Math.abs(velocityY) > minVelocity || Math.abs(velocityX) > minVelocity)
                && smoothScrollToSnapPosition(layoutManager, velocityX, velocityY);
    }

    void snapToTargetExistingView() {
        if (recyclerView == null) return;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) return;
        View snapView = findSnapView(layoutManager);
        if (snapView == null) return;
        int[] snapDistance = calculateDistanceToCenter(layoutManager, snapView);
        final int snapX = snapDistance[0];
        final int snapY = snapDistance[1];

        if (snapX == 0 && snapY == 0) {
            onTargetFound(snapView);
        } else {
            // A plain smoothScrollBy is used here. The movement it causes re-arms the listener,
            // and the snap is confirmed on the following idle state.
            recyclerView.smoothScrollBy(snapX, snapY);
        }
    }
}
