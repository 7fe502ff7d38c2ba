package listener;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OrientationListenerTest {

    @Test
    public void turningTheDeviceTurnsThePlayerButAButtonChoiceStays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OrientationListener listener = new OrientationListener(activity, activity);
        listener.onOrientationChanged(5);
        int untouched = activity.getRequestedOrientation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, untouched);
        listener.onOrientationChanged(90);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        // the rotate button goes back to portrait while the device stays on its side
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        listener.onOrientationChanged(270);
        listener.onOrientationChanged(45);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        listener.onOrientationChanged(0);
        listener.onOrientationChanged(85);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }
}
