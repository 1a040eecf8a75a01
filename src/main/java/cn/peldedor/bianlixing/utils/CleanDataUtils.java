/*
 * Measures and empties the app's internal cache directory, and the external one too when the
 * caller says storage access is granted. Both public methods walk the tree recursively: folderSize
 * adds up file lengths and deleteContents removes children depth-first. formatSize then turns the
 * byte total into a short label.
 */
package cn.peldedor.bianlixing.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's cache folders; the external one only when storage access is
 * granted.
 */
public class CleanDataUtils {

    public static String getCacheSize2(Context context, boolean storageGranted) {
        long size = folderSize(context.getCacheDir());
        if (storageGranted) {
            // getExternalCacheDir can return null, and folderSize counts null as 0 bytes.
            size += folderSize(context.getExternalCacheDir());
        }
        return formatSize(size);
    }

    public static void clearAllCache2(Context context, boolean storageGranted) {
        deleteContents(context.getCacheDir());
        if (storageGranted) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // A directory's size is the sum over its whole subtree; an unreadable directory,
                // where listFiles gives null, counts as 0.
                size += folderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are emptied before delete is called, because File.delete fails on a
                // non-empty directory; the cache root itself is kept.
                deleteContents(child);
                child.delete();
            }
        }
    }

    /**
     * Megabytes with one decimal, e.g. "2.5M"; gigabytes from 1024 M on, e.g. "1.2G".
     */
    private static String formatSize(long bytes) {
        // 2,621,440 bytes gives 2.5 MB and "2.5M"; 1,288,490,189 bytes gives 1228.8 MB, which is
        // 1024 or more, so "1.2G"; 0 bytes gives "0.0M". Locale.US keeps the decimal point a dot.
        double mb = bytes / 1024.0 / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.US, "%.1fM", mb);
        }
        return String.format(Locale.US, "%.1fG", mb / 1024.0);
    }
}
