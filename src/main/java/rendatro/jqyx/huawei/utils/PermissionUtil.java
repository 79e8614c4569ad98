package rendatro.jqyx.huawei.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * The dangerous permissions the game needs; each is declared in the manifest.
 */
public class PermissionUtil {
    public static String[] need_permissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * True only when every one of need_permissions is granted. Needs API 23.
     */
    public static boolean checkPermission(Activity activity) {
        // Stops at the first permission not granted, so later ones are not checked; an empty
        // need_permissions would make the method return true.
        for (String permission : need_permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
