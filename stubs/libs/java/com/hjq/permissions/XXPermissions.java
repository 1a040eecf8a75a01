// Stand-in for XXPermissions: asks Android for runtime permissions and reports granted / denied.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers permission names without duplicates, then request asks the system only for those not yet
 * granted, through a headless RequestFragment added to the Activity found by unwrapping the
 * context; the interceptor may run or drop that launch. After the answer, or at once when nothing
 * is missing, there is no Activity or the SDK is below M, report splits the names into granted and
 * denied and passes each non-empty part through the interceptor, so one request can reach both
 * callbacks.
 */
public final class XXPermissions {
    private static final IPermissionInterceptor PASS = new IPermissionInterceptor() {
    };
    private final Context context;
    private final List<String> permissions = new ArrayList<>();
    private IPermissionInterceptor interceptor = PASS;

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... names) {
        for (String p : names) {
            if (!permissions.contains(p)) {
                permissions.add(p);
            }
        }
        return this;
    }

    public XXPermissions interceptor(IPermissionInterceptor interceptor) {
        this.interceptor = interceptor == null ? PASS : interceptor;
        return this;
    }

    public void request(OnPermissionCallback callback) {
        Activity activity = findActivity(context);
        List<String> missing = missing();
        if (missing.isEmpty() || activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            report(activity, callback, false);
            return;
        }
        interceptor.launchPermissionRequest(activity, new ArrayList<>(permissions), () -> {
            RequestFragment f = new RequestFragment();
            f.names = missing.toArray(new String[0]);
            f.done = () -> report(activity, callback, true);
            activity.getFragmentManager().beginTransaction().add(f, RequestFragment.class.getName()).commitAllowingStateLoss();
        });
    }

    private List<String> missing() {
        List<String> out = new ArrayList<>();
        for (String p : permissions) {
            if (context.checkPermission(p, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                out.add(p);
            }
        }
        return out;
    }

    private void report(Activity activity, OnPermissionCallback callback, boolean asked) {
        List<String> denied = missing();
        List<String> granted = new ArrayList<>(permissions);
        granted.removeAll(denied);
        if (!granted.isEmpty()) {
            interceptor.grantedPermissionRequest(activity, permissions, granted, denied.isEmpty(), callback);
        }
        if (!denied.isEmpty()) {
            boolean never = false;
            for (String p : denied) {
                // After a request, no rationale means the user chose "don't ask again".
                never |= asked && activity != null && !activity.shouldShowRequestPermissionRationale(p);
            }
            interceptor.deniedPermissionRequest(activity, permissions, denied, never, callback);
        }
    }

    private static Activity findActivity(Context c) {
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /** Headless fragment that receives the system's answer and removes itself. */
    public static final class RequestFragment extends Fragment {
        String[] names;
        Runnable done;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (names == null) {
                // Recreated by the system without its request: nothing to report to.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(names, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] results) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (done != null) {
                done.run();
            }
        }
    }
}
