package notification;

import android.app.NotificationChannel;

public final class NotificationHelper {

    private NotificationHelper() {
    }

    /**
     * A channel to pass to NotificationManager.createNotificationChannel (API 26 and up).
     */
    public static NotificationChannel createChannel(String id, String name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
