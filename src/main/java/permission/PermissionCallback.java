package permission;

import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

/**
 * For requests whose answer needs no follow-up (the notification permission): both outcomes
 * are accepted as they are.
 */
public class PermissionCallback implements OnPermissionCallback {

    @Override
    public void onGranted(List<String> permissions, boolean allGranted) {
    }
}
