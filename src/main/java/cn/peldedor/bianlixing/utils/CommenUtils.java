/*
 * Groups static helpers that do not depend on each other. Two root checks: one runs the system's
 * which for su, the other probes fixed su paths. getRealPathFromUri handles file uris directly and
 * maps document uris of the external storage, downloads and media providers; anything else asks
 * the content resolver for the DATA column through queryData. The remaining helpers Base64-encode
 * a file and check a mainland mobile number. Read and lookup failures mostly come back as false or
 * null instead of exceptions.
 */
package cn.peldedor.bianlixing.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

/**
 * Root checks, image path and Base64 helpers, phone number check.
 */
public class CommenUtils {

    /**
     * CheckRootPathSU probes these in order, and the first path that exists ends the search.
     */
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/xbin/su", "/data/local/bin/su",
            "/data/local/su", "/su/bin/su"
    };

    /**
     * The pattern is anchored and needs exactly 11 digits: a 1, then 3 to 9, then nine more.
     * 13800000000 matches; 12800000000 and the 10-digit 1380000000 do not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * True when the device's own "which" finds an su binary.
     */
    public static boolean checkRootWhichSU() {
        Process process = null;
        try {
            // The array form runs the binary without a shell. Any failure, including a missing
            // which binary, lands in the catch and counts as not rooted.
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // which prints a path only when it finds su, so one non-null line means found; empty
            // output gives false.
            return in.readLine() != null;
        } catch (Throwable t) {
            return false;
        } finally {
            // destroy is reached on every path, including the early return.
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * True when an su binary sits in one of the usual places.
     */
    public static boolean CheckRootPathSU() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * File path behind a file:// or content:// uri, or null when none can be found.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // A document id has the form type:id, e.g. image:42 splits into image and 42, and
            // primary:DCIM/a.jpg into primary and DCIM/a.jpg.
            String[] split = docId.split(":");
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // Only the primary volume maps to a path; any other volume returns null without
                // asking the resolver.
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // An id after a raw: prefix is already a path, e.g. raw:/storage/x.pdf gives
                // /storage/x.pdf. Numeric ids are looked up in public downloads, and any other id
                // gives null.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return queryData(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
                // The part before the colon picks the media table, and an unknown type falls back
                // to the generic external files table. The part after the colon is matched against
                // _ID.
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Files.getContentUri("external");
                }
                return queryData(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            }
        }
        // Any other uri is queried as it is: plain content uris, document uris of other providers,
        // and media ids without a colon.
        return queryData(context, uri, null, null);
    }

    /**
     * Returns the DATA column of the first row, or null when the query throws, finds no rows or
     * lacks that column.
     */
    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The file's bytes as Base64 without line breaks, or null when it cannot be read.
     */
    public static String imageToBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream is = null;
        try {
            File file = new File(path);
            is = new FileInputStream(file);
            // The buffer is sized from the length at open time. The loop fills it across short
            // reads, stops early at end of stream, and only the bytes actually read are encoded.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = is.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return Base64.encodeToString(data, 0, read, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * True for an 11-digit mainland mobile number starting 13 to 19.
     */
    public static boolean isMobile(String phone) {
        // null gives false instead of throwing.
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
