// Stand-in for Getui's PushManager: no push server here; starts the app's declared PushService, keeps the push
// switch and a client id of this install in SharedPreferences, and reads/opens the system notification setting.
package com.igexin.sdk;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public class PushManager {
    private static final String PREFS = "getui_stand_in", KEY_ON = "push_on", KEY_CID = "client_id";
    private static final PushManager INSTANCE = new PushManager();
    private IUserLoggerInterface logger;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Unlike the Getui SDK, this registers with no push server.
     */
    public void initialize(Context context) {
        startPushService(context);
        log("initialize, clientid = " + getClientid(context));
    }

    /** Starts the PushService subclass the app declares in its manifest. */
    private void startPushService(Context context) {
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo s : services == null ? new ServiceInfo[0] : services) {
                Class<?> c = Class.forName(s.name, false, context.getClassLoader());
                if (c != PushService.class && PushService.class.isAssignableFrom(c)) {
                    context.startService(new Intent(context, c));
                    return;
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            log("no push service: " + e);
        }
    }

    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
        this.logger = logger;
        log("debug logger set, push " + (isPushTurnedOn(context) ? "on" : "off"));
    }

    /** Made once per install and kept. */
    public synchronized String getClientid(Context context) {
        SharedPreferences p = prefs(context);
        // Gives an id at once, made on the device and known to no server; the Getui SDK gives null
        // until its server has registered the device.
        String cid = p.getString(KEY_CID, null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            p.edit().putString(KEY_CID, cid).apply();
        }
        return cid;
    }

    /**
     * Only stores the switch; unlike the SDK, nothing here starts or stops any delivery.
     */
    public void turnOnPush(Context context) {
        prefs(context).edit().putBoolean(KEY_ON, true).apply();
        log("push turned on");
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean(KEY_ON, false).apply();
        log("push turned off");
    }

    public boolean isPushTurnedOn(Context context) {
        return prefs(context).getBoolean(KEY_ON, true);
    }

    public boolean areNotificationsEnabled(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return nm == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N || nm.areNotificationsEnabled();
    }

    /** Opens the system page where the user allows this app's notifications. */
    public void openNotification(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void log(String message) {
        if (logger != null) {
            logger.log(message);
        }
    }
}
