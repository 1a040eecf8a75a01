// Stand-in for YCUpdateLib's PermissionUtils: checks runtime permissions against the stored app context.
package com.ycbjie.ycupdatelib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public final class PermissionUtils {
    private static Context appContext;

    private PermissionUtils() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** True when every given permission is granted. */
    public static boolean isGranted(String... permissions) {
        for (String p : permissions) {
            if (appContext.checkPermission(p, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
