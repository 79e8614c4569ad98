package rendatro.jqyx.huawei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/**
 * Starts the app as Android does, with Robolectric as the host, and prints its log: the SDK
 * connecting, the permission check, the runtime loading and the game starting. The host answers the
 * permission request as a user who allows it. Run: mvn -q test -Dtest=RunMainActivity
 */
@RunWith(RobolectricTestRunner.class)
public class RunMainActivity {
    @Test
    public void start() {
        // Log lines also go to standard output, so the run prints them.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Null when the permissions were already held and nothing was asked.
        if (request != null) {
            // Granted first so later permission checks agree with the result sent next.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        // Runs only tasks already due; anything posted with a delay stays queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
