/*
 * Helpers for edge-to-edge windows. The apply* methods capture a view's current padding or top
 * margin, install an insets listener that adds chosen system inset sizes to those captured values,
 * and then request an insets pass. Because the base is captured once, repeated dispatches do not
 * add up. A view holds a single insets listener, so the later of two apply calls on the same view
 * replaces the earlier one. Other methods set bar colors, icon appearance and visibility, and read
 * the status bar height.
 */
package com.mirizo.downloader.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.mirizo.downloader.R;

public abstract class WindowInsetsUtils {

    /**
     * Pads left, right and bottom by the navigation bar, cutout and keyboard insets, while the top
     * keeps its base padding. Each side takes the largest of the combined insets, so a base bottom
     * of 8 px with a 48 px nav bar gives 56 px, and an 800 px keyboard gives 808 px.
     */
    public static void applyAllInsetsPadding(final View view) {
        final int paddingLeft = view.getPaddingLeft();
        final int paddingTop = view.getPaddingTop();
        final int paddingRight = view.getPaddingRight();
        final int paddingBottom = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets allInsets = insets.getInsets(
                    WindowInsetsCompat.Type.navigationBars() | WindowInsetsCompat.Type.displayCutout() | WindowInsetsCompat.Type.ime());
            v.setPadding(paddingLeft + allInsets.left, paddingTop,
                    paddingRight + allInsets.right, paddingBottom + allInsets.bottom);
            // Returning the insets unconsumed lets them keep dispatching to child views.
            return insets;
        });
        // Requests a new dispatch so the listener runs even if insets were delivered before it was
        // installed.
        ViewCompat.requestApplyInsets(view);
    }

    public static void applySystemBarsPadding(final View view) {
        final int paddingLeft = view.getPaddingLeft();
        final int paddingTop = view.getPaddingTop();
        final int paddingRight = view.getPaddingRight();
        final int paddingBottom = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            // systemBars covers the status, navigation and caption bars, and all four sides are
            // padded here, including the top.
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout() | WindowInsetsCompat.Type.ime());
            v.setPadding(paddingLeft + systemBars.left, paddingTop + systemBars.top, paddingRight + systemBars.right, paddingBottom + systemBars.bottom);
            return insets;
        });
        ViewCompat.requestApplyInsets(view);
    }


    public static void applyTopMarginInsets(final View view) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        // Returns without installing a listener when the view has no margin params, including when
        // getLayoutParams gives null.
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }

        final int topMargin = ((ViewGroup.MarginLayoutParams) params).topMargin;
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets systemBars = insets.getInsets(
                    WindowInsetsCompat.Type.statusBars() | WindowInsetsCompat.Type.displayCutout());
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layoutParams;
                // Recomputes from the captured base margin every time, and setLayoutParams
                // triggers a new layout.
                mlp.topMargin = topMargin + systemBars.top;
                v.setLayoutParams(mlp);
            }
            return insets;
        });
        ViewCompat.requestApplyInsets(view);
    }


    public static void applyTopInsetsPadding(final View view) {
        final int paddingLeft = view.getPaddingLeft();
        final int paddingTop = view.getPaddingTop();
        final int paddingRight = view.getPaddingRight();
        final int paddingBottom = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets systemBars = insets.getInsets(
                    WindowInsetsCompat.Type.statusBars() | WindowInsetsCompat.Type.displayCutout());
            // Pads top, left and right for the status bar and cutout; the bottom keeps its base
            // padding.
            v.setPadding(paddingLeft + systemBars.left, paddingTop + systemBars.top,
                    paddingRight + systemBars.right, paddingBottom);
            return insets;
        });
        ViewCompat.requestApplyInsets(view);
    }


    public static void setEdgeToEdgeWindow(Activity activity) {
        Window window = activity.getWindow();
        // Lets content draw under the system bars, which is what gives the apply* listeners
        // non-zero insets.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        // Below API 23 the status bar stays opaque black, because dark status icons need API 23;
        // the navigation bar likewise stays black below API 26, where dark nav icons become
        // available.
        if (Build.VERSION.SDK_INT < 23) {
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.black));
        } else {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        if (Build.VERSION.SDK_INT < 26) {
            window.setNavigationBarColor(Color.BLACK);
        } else {
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        if (Build.VERSION.SDK_INT >= 29) {
            // Turns off the system scrim that API 29 and later can draw behind transparent bars.
            window.setStatusBarContrastEnforced(false);
            window.setNavigationBarContrastEnforced(false);
        }
        // true asks for dark bar icons, suited to light content behind transparent bars.
        setSystemBarsAppearance(activity, true);
    }


    public static void setNavigationBarColorCompat(Activity activity, int color) {
        // On API 35 and later the call is skipped.
        if (Build.VERSION.SDK_INT < 35) {
            activity.getWindow().setNavigationBarColor(color);
        }
    }

    public static void setStatusBarColorCompat(Activity activity, int color) {
        if (Build.VERSION.SDK_INT < 35) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    public static int getActivityStatusBarHeight(Activity activity) {
        return getViewStatusBarHeight(activity.getWindow().getDecorView());
    }

    public static int getStatusBarHeight(Activity activity) {
        return getActivityStatusBarHeight(activity);
    }


    public static int getViewStatusBarHeight(View view) {
        // Root insets are null until the view is attached, and in that case the dimen resource is
        // used instead.
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(view);
        if (insets != null) {
            Insets statusBarInsets =
                    insets.getInsets(WindowInsetsCompat.Type.statusBars() | WindowInsetsCompat.Type.displayCutout());
            // A top inset of 0 also falls back to the status_bar_height dimen, and 0 is returned
            // only if that resource does not exist.
            if (statusBarInsets.top > 0) {
                return statusBarInsets.top;
            }
        }
        int resourceId = view.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return view.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static void hideSystemBars(Activity activity) {
        Window window = activity.getWindow();
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        // Hidden bars come back on a swipe and hide again after a short time.
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        controller.hide(WindowInsetsCompat.Type.systemBars());
    }

    public static void showStatusBars(Activity activity) {
        Window window = activity.getWindow();
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        controller.show(WindowInsetsCompat.Type.systemBars());
    }

    public static void setSystemBarsAppearance(Activity activity, boolean isLight) {
        Window window = activity.getWindow();
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        // isLight true requests dark icons for light backgrounds on both bars.
        controller.setAppearanceLightStatusBars(isLight);
        controller.setAppearanceLightNavigationBars(isLight);
    }
}
