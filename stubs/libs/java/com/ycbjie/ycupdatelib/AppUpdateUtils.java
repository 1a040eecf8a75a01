// Stand-in for YCUpdateLib's AppUpdateUtils: the download folder and file paths.
package com.ycbjie.ycupdatelib;

import android.content.Context;

import java.io.File;

public final class AppUpdateUtils {
    /** Download folder, relative to the app's external files dir (its files dir when there is none). */
    public static String APP_UPDATE_DOWN_APK_PATH = "apk" + File.separator + "downApk";

    private AppUpdateUtils() {
    }

    /** <files dir>/APP_UPDATE_DOWN_APK_PATH/<fileName>.<type>; the folder is made if missing. */
    public static String getUserDownloadPath(Context context, String fileName, String type) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, APP_UPDATE_DOWN_APK_PATH);
        dir.mkdirs();
        String name = type == null || type.isEmpty() ? fileName : fileName + "." + type;
        return new File(dir, name).getAbsolutePath();
    }
}
