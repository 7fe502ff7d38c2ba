/*
 * Shows and hides a player control view with alpha fades, and lets the user lock it hidden.
 * toggleLock flips the locked flag, fades the view out when locking or in when unlocking, swaps
 * the lock button icon and then schedules an automatic hide. toggleControls fades the view out if
 * it is marked visible; otherwise it fades the view in and restarts the hide timer. The pending
 * hide is one Runnable posted on the view's Handler, so each reschedule removes it before posting
 * again. The lock button follows the fades only when its tag equals "fullScreen".
 */
package app.player.lock;

import android.animation.Animator;
import android.os.Handler;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageButton;

import com.pierfrancescosoffritti.androidyoutubeplayer.R;

import i3.f_2;
import i3.j_2;

public final class LockOverlayController {
    public static final Companion companion = new Companion(null);

    private final View targetView;
    private final ImageButton lockButton;

    private boolean enabled;
    private boolean locked;

    /**
     * One Runnable instance is kept so later calls can remove exactly the callback posted earlier.
     */
    private Runnable hideRunnable;
    /**
     * Fade length and auto-hide delay in milliseconds, as setDuration and postDelayed take them;
     * the constructor sets 300 and 3000.
     */
    private long animDuration;
    private long hideDelay;
    /**
     * Holds the requested fade target, not the finished state; it is set before the animation
     * starts.
     */
    private boolean controlsVisible;

    public static final class Companion {
        private Companion() { }

        public Companion(f_2 marker) {
            this();
        }
    }

    public LockOverlayController(View view, ImageButton imageButton) {
        j_2.f(view, "targetView");
        j_2.f(imageButton, "lockButton");

        this.targetView = view;
        this.lockButton = imageButton;
        this.enabled = true;
        final LockOverlayController lockOverlayController = this;

        this.hideRunnable = () -> hideControlsNow(lockOverlayController);
        this.animDuration = 300;
        this.hideDelay = 3000;
    }

    // Fades the target view; visibility is switched at the start or end of the animation.
    private final void animateAlpha(final float alpha) {
        // Because this is set up front, a toggleControls during a running fade acts on the new
        // target, not on what is on screen.
        this.controlsVisible = alpha != 0.0f;
        ViewPropertyAnimator duration = this.targetView.animate().alpha(alpha).setDuration(this.animDuration);
        duration.setListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animator) {
                j_2.f(animator, "animator");
            }

            public void onAnimationRepeat(Animator animator) {
                j_2.f(animator, "animator");
            }

            public void onAnimationStart(Animator animator) {
                j_2.f(animator, "animator");
                if (alpha == 1.0f) {
                    // While locked, a fade-in does not make the view visible, so a view left GONE
                    // by the lock stays GONE even though its alpha returns to 1 and
                    // controlsVisible becomes true.
                    if (!isLocked(LockOverlayController.this)) {
                        LockOverlayController.this.getTargetView().setVisibility(View.VISIBLE);
                    }
                    if (j_2.a(LockOverlayController.this.getLockButton().getTag(), "fullScreen")) {
                        LockOverlayController.this.getLockButton().setVisibility(View.VISIBLE);
                    }
                }
            }

            public void onAnimationEnd(Animator animator) {
                j_2.f(animator, "animator");
                if (alpha == 0.0f) {
                    LockOverlayController.this.getTargetView().setVisibility(View.GONE);
                    if (j_2.a(LockOverlayController.this.getLockButton().getTag(), "fullScreen")) {
                        LockOverlayController.this.getLockButton().setVisibility(View.GONE);
                    }
                }
            }
        });
        duration.start();
    }

    /**
     * Static accessor used by the anonymous listener to read the locked flag.
     */
    public static final boolean isLocked(LockOverlayController lockOverlayController) {
        return lockOverlayController.locked;
    }

    private static final void hideControlsNow(LockOverlayController lockOverlayController) {
        lockOverlayController.animateAlpha(0.0f);
    }

    public final View getTargetView() {
        return this.targetView;
    }

    public final ImageButton getLockButton() {
        return this.lockButton;
    }

    public final void toggleLock() {
        this.locked = !this.locked;
        if (this.locked) {
            animateAlpha(0.0f);
            this.lockButton.setImageResource(R.mipmap.ayp_mv_player_lock_screen);
        } else {
            animateAlpha(1.0f);
            this.lockButton.setImageResource(R.mipmap.ayp_mv_player_unlock_screen);
        }
        // Unlocking also schedules a hide, so the revealed controls fade out again after
        // hideDelay.
        scheduleHide();
    }

    public final void scheduleHide() {
        Handler handler = this.targetView.getHandler();
        // With no Handler on the view, nothing is removed or posted and no auto-hide happens.
        if (handler != null) {
            handler.removeCallbacks(this.hideRunnable);
        }
        Handler handler2 = this.targetView.getHandler();
        if (handler2 != null) {
            handler2.postDelayed(this.hideRunnable, this.hideDelay);
        }
    }

    public final void toggleControls() {
        if (this.controlsVisible) {
            // Hiding by tap leaves any pending hide posted; when it fires it fades to 0 again,
            // which has no visible effect.
            animateAlpha(0.0f);
            return;
        }
        animateAlpha(1.0f);
        Handler handler = this.targetView.getHandler();
        if (handler != null) {
            handler.removeCallbacks(this.hideRunnable);
        }
        Handler handler2 = this.targetView.getHandler();
        if (handler2 != null) {
            handler2.postDelayed(this.hideRunnable, this.hideDelay);
        }
    }
}
