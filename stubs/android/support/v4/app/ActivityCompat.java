/*
 * Stand-in for the Android support library's ActivityCompat, which the registries here do not serve:
 * only the member the project calls.
 */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Always forwards to the activity; the support library answers callers itself below API
        // 23.
        activity.requestPermissions(permissions, requestCode);
    }
}
