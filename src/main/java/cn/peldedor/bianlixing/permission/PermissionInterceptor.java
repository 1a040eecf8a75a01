/*
 * Permission interceptor that toasts the reason given by the caller and then launches the request
 * straight away, so the toast and the system dialog appear together.
 */
package cn.peldedor.bianlixing.permission;

import android.app.Activity;

import cn.peldedor.bianlixing.utils.ToastUtils;

import com.hjq.permissions.IPermissionInterceptor;

import java.util.List;

/**
 * Tells the user what the permissions are for as the system request opens.
 */
public class PermissionInterceptor implements IPermissionInterceptor {

    private final String reason;

    public PermissionInterceptor(String reason) {
        this.reason = reason;
    }

    @Override
    public void launchPermissionRequest(Activity activity, List<String> allPermissions, Runnable request) {
        ToastUtils.show(reason);
        // The request is launched only by this call; leaving it out would mean no system
        // permission dialog ever opens.
        request.run();
    }
}
