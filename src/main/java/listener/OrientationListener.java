package listener;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * Turns the player between portrait and landscape when the device is turned, as the rotate
 * button does. It acts only when the device moves from upright to sideways or back, so a choice
 * made with the button stays until the device is turned again.
 */
public class OrientationListener extends OrientationEventListener {
    private final Activity activity;
    // -1 until the first reading, then the last requested orientation.
    private int lastOrientation = -1;

    public OrientationListener(Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        int requested;
        // Within 20 degrees of upright or of either side; angles in between change nothing.
        if (orientation >= 340 || orientation <= 20) {
            requested = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if ((orientation >= 70 && orientation <= 110) || (orientation >= 250 && orientation <= 290)) {
            requested = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        } else {
            return;
        }
        if (requested == lastOrientation) {
            return;
        }
        // The first reading only records how the device is held.
        boolean first = lastOrientation == -1;
        lastOrientation = requested;
        if (!first && activity.getRequestedOrientation() != requested) {
            activity.setRequestedOrientation(requested);
        }
    }
}
