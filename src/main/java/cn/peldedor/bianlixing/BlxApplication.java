/*
 * Sets up process-wide services when the app starts and keeps the single application object and
 * its context in static fields for other code to reach. onCreate sets up toasts, DialogX, Retrofit
 * and activity lifecycle tracking, then refreshes the daily task record kept as JSON in shared
 * preferences. Callers drive two later paths. initLocation reads a position, stores it in lat and
 * lng and reports it to a Handler, while LocationThread reverse-geocodes it and saves it to
 * preferences. initSdk records privacy consent with the AMap SDKs and starts push, WeChat and
 * tracking setup on a delayed thread.
 */
package cn.peldedor.bianlixing;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.peldedor.bianlixing.bean.TaskInfo;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.ui.im.common.interfaceOrImplement.UserActivityLifecycleCallbacks;
import cn.peldedor.bianlixing.utils.MyIWXAPI;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;
import cn.peldedor.bianlixing.utils.TimeUtils;
import cn.peldedor.bianlixing.utils.ToastUtils;
import cn.peldedor.bianlixing.utils.TrackingUtils;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.navi.NaviSetting;
import com.google.gson.Gson;
import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;
import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.style.IOSStyle;

import java.io.IOException;
import java.util.List;

import me.jessyan.autosize.AutoSizeConfig;

public class BlxApplication extends Application {
    /**
     * Set at the start of onCreate; null until then, so code that runs before onCreate cannot use
     * it.
     */
    public static Context applicationContext;
    private static BlxApplication instance;

    /**
     * Latitude and longitude as decimal text. saveLocationInfo writes them on the calling thread
     * and LocationThread reads them on its own thread; they are empty strings when the location
     * was null.
     */
    public String lat;
    public String lng;
    private Geocoder geocoder;
    private LocationManager locationManager;

    /**
     * Static, so getLifecycleCallbacks returns the one object created in onCreate whichever
     * instance it is called on.
     */
    public static UserActivityLifecycleCallbacks mLifecycleCallbacks;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics are set first because ToastUtils, Retrofit and
        // registerActivityLifecycleCallbacks below rely on them, and the last of these registers
        // through instance.
        applicationContext = this;
        instance = this;

        AutoSizeConfig.getInstance().setCustomFragment(true);

        ToastUtils.init(applicationContext);
        DialogX.init(this);
        DialogX.DEBUGMODE = true;

        DialogX.enterAnimDuration = 100;
        DialogX.exitAnimDuration = 100;

        RetrofitManager.getInstance().initRetrofit(applicationContext);

        registerActivityLifecycleCallbacks();

        DialogX.globalStyle = IOSStyle.style();

        // Runs last, after the context is set, so the task record is checked on every process
        // start.
        initTaskInfo();

    }

    public static BlxApplication getInstance() {
        return instance;
    }

    public UserActivityLifecycleCallbacks getLifecycleCallbacks(){
        return mLifecycleCallbacks;
    }

    private void registerActivityLifecycleCallbacks(){
        mLifecycleCallbacks = new UserActivityLifecycleCallbacks();
        instance.registerActivityLifecycleCallbacks(mLifecycleCallbacks);
    }

    /**
     * app字体不随系统字体改变而改变的解决方案
     * 如果系统字体改变了，那么我对资源设置过尺寸的字体，也都要遵循最初的设置，
     * 不能随便改变
     */
    @Override
    public Resources getResources() {
        // The configuration is changed in place and pushed back only if a value differed. For
        // example, a system font scale of 1.3 is forced to 1.0, so updateConfiguration is called
        // once; on a device already at 1.0 and native density the update is skipped.
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        boolean isChange = false;

        if (configuration.fontScale != 1.0f) {
            configuration.fontScale = 1.0f;
            isChange = true;
        }

        //如果系统字体不受影响，那么就请求系统的密度
        int defaultDensityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;

        // Density is always reset to the system display's, so sizes resolve at the device's native
        // density even if the app's resources were given another.
        if (configuration.densityDpi != defaultDensityDpi) {
            configuration.densityDpi = defaultDensityDpi;
            isChange = true;
        }

        if (isChange) {
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * Keeps one TaskInfo as JSON under USER_TASK. If a record is stored and its open date is not
     * today, only the open date and timestamp are replaced with now and written back; a record
     * opened yesterday, for example, gets today's date. If nothing is stored or the string is
     * empty, a new record with the current time is saved.
     */
    private void initTaskInfo(){
        Gson gson = new Gson();
        String taskJson = SharedPreferencesUtil.getString(this, Constants.USER_TASK, "");
        if (taskJson != null && !taskJson.isEmpty()) {
            TaskInfo taskInfo = gson.fromJson(taskJson, TaskInfo.class);
            if (!TimeUtils.isToday(taskInfo.getOpenDate())) {
                taskInfo.setOpenDate(TimeUtils.getNowString());
                taskInfo.setTimeStamp(TimeUtils.getNowMills());
                SharedPreferencesUtil.putString(this, Constants.USER_TASK, gson.toJson(taskInfo));
            }
        } else {
            TaskInfo taskInfo = new TaskInfo();
            taskInfo.setOpenDate(TimeUtils.getNowString());
            taskInfo.setTimeStamp(TimeUtils.getNowMills());
            SharedPreferencesUtil.putString(this, Constants.USER_TASK, gson.toJson(taskInfo));
        }
    }


    /**
     * Needs location permission, a non-null Handler and a calling thread with a Looper, since this
     * form of requestLocationUpdates delivers on the caller's Looper. The handler gets what=555
     * when both GPS and network are off. Otherwise it gets what=666 with the Location in obj,
     * either at once from the last known fix or later from the first update.
     */
    public void initLocation(Handler handler) {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Message message = Message.obtain();
            message.what = 555;
            handler.sendMessage(message);
        } else {

            // GPS when it is on, else the network provider, which the check above found on.
            String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            //定义Criteria对象
            LocationProvider mLocationProvider = locationManager.getProvider(provider);
            Criteria mCriteria = new Criteria();
            mCriteria.setCostAllowed(false);
            //设置位置提供者满足的条件
            mCriteria.setSpeedAccuracy(Criteria.ACCURACY_LOW);
            mCriteria.setBearingAccuracy(Criteria.ACCURACY_LOW);
            mCriteria.setAccuracy(Criteria.ACCURACY_MEDIUM);
            mCriteria.setVerticalAccuracy(Criteria.ACCURACY_LOW);
            mCriteria.setHorizontalAccuracy(Criteria.ACCURACY_LOW);
            mCriteria.setPowerRequirement(Criteria.POWER_LOW);
            mCriteria.setAltitudeRequired(false);
            mCriteria.setBearingRequired(false);
            mCriteria.setSpeedRequired(false);
            mLocationProvider.meetsCriteria(mCriteria);
            // One message object serves both branches below, and only one of them sends it.
            Message msg = Message.obtain();
            msg.what = 666;
            Location location = locationManager.getLastKnownLocation(provider);
            //判断位置信息是否为空
            if (location != null) {
                saveLocationInfo(location);
                Log.e("gzh1",lng + "---" + lat);
                msg.obj = location;
                handler.sendMessage(msg);
            } else {
                //注册位置监听器，更新位置间隔8m,时间间隔2s
                locationManager.requestLocationUpdates(provider, 2000, 8, new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        saveLocationInfo(location);
                        Log.e("gzh2",lng + "---" + lat);
                        msg.obj = location;
                        handler.sendMessage(msg);
                        // Unregistering after the first fix makes this a one-shot request, so msg
                        // is sent at most once.
                        locationManager.removeUpdates(this);
                    }
                });
            }

        }

    }

    /**
     * Every call starts a new geocoding thread, so each saved fix triggers exactly one lookup.
     */
    private void saveLocationInfo(Location location) {
        if (location != null) {
            lat = "" + location.getLatitude();
            lng = "" + location.getLongitude();
        } else {
            lat = "";
            lng = "";
        }
        new LocationThread().start();
    }

    /**
     * Runs the geocoder on its own thread because getFromLocation blocks on I/O. It asks for up to
     * 5 results but uses only the first.
     */
    private class LocationThread extends Thread{
        @Override
        public void run() {
            super.run();
            try {
                geocoder = new Geocoder(BlxApplication.applicationContext);
                List<Address> addresses = geocoder.getFromLocation(Double.parseDouble(lat), Double.parseDouble(lng), 5);
                // Coordinates are saved before the empty check, so they persist even when no
                // address comes back.
                SharedPreferencesUtil.putString(applicationContext, Constants.LONGITUDE, BlxApplication.this.lng);
                SharedPreferencesUtil.putString(applicationContext, Constants.LATITUDE, BlxApplication.this.lat);
                // No address for this position (no address data, or no geocoder): the coordinates alone are kept.
                if (addresses == null || addresses.size() == 0) {
                    return;
                }
                // Each address part is written under its own fixed key, including parts the
                // Address leaves null.
                Address address = addresses.get(0);
                //国家
                SharedPreferencesUtil.putString(applicationContext, "country", address.getCountryName());
                //省
                SharedPreferencesUtil.putString(applicationContext, "province", address.getAdminArea());
                //市
                SharedPreferencesUtil.putString(applicationContext, "city", address.getLocality());
                //街道
                SharedPreferencesUtil.putString(applicationContext, "detailed", address.getFeatureName());
                //区县
                SharedPreferencesUtil.putString(applicationContext, "area", address.getSubAdminArea());
                Log.e("LocationThread", Thread.currentThread().getName() + "---d");
            } catch (IOException e) {
                Log.e("LocationThread", e.getMessage() + "---d");
                // On an IOException from the lookup, neither coordinates nor address parts are
                // written, and the user is shown this message instead.
                ToastUtils.show("位置获取失败，请打开位置信息或定位权限");
            }
        }
    }


    public void initSdk() {
        // Runs once the user has agreed (SplashActivity): the AMap SDKs refuse every call until told.
        AMapLocationClient.updatePrivacyShow(applicationContext, true, true);
        AMapLocationClient.updatePrivacyAgree(applicationContext, true);
        MapsInitializer.updatePrivacyShow(applicationContext, true, true);
        MapsInitializer.updatePrivacyAgree(applicationContext, true);
        NaviSetting.updatePrivacyShow(applicationContext, true, true);
        NaviSetting.updatePrivacyAgree(applicationContext, true);
        // Push, WeChat setup and the launch tracking event start on a new thread after a 3000 ms
        // sleep, so initSdk returns at once. An interrupt during the sleep ends that thread with a
        // RuntimeException, and none of the three runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                PushManager.getInstance().initialize(applicationContext);

                PushManager.getInstance().setDebugLogger(applicationContext, new IUserLoggerInterface() {
                    @Override
                    public void log(String string) {
                        Log.i("PUSH_LOG",string);
                    }
                });
                MyIWXAPI.init(applicationContext);
                TrackingUtils.tracking("启动APP时", "启动APP时", "active_app", "");
            }
        }).start();
    }
}
