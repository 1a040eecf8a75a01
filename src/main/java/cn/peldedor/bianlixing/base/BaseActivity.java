/*
 * Abstract base for the app's AppCompatActivity screens. onCreate inflates the subclass layout,
 * creates a loading dialog and hides the keyboard, then calls initView and then initData. It also
 * registers a screen on, off and unlock receiver for this instance, which onDestroy unregisters.
 * onClick debounces repeated clicks on one view before passing them to singleClick, and mHandler
 * delivers messages to handleMsg only while the activity is still reachable. Resources are pinned
 * to a fixed density and a font scale of 1, in attachBaseContext and again in
 * onConfigurationChanged.
 */
package cn.peldedor.bianlixing.base;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.adapter.TClickListener;
import cn.peldedor.bianlixing.ui.im.common.interfaceOrImplement.UserActivityLifecycleCallbacks;
import cn.peldedor.bianlixing.ui.login.LoginActivity;
import cn.peldedor.bianlixing.ui.view.LoadingDialog;
import cn.peldedor.bianlixing.ui.view.PermissionTipDialog;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;
import cn.peldedor.bianlixing.utils.TrackingUtils;

import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

/**
 * 基类
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set to this activity in onCreate and null before that.
     */
    protected Context mContext;
    /**
     * Time in ms of the previous click on any view routed through onClick; it is updated even when
     * that click was dropped.
     */
    private long lastClickTime = 0;
    public static final int MIN_CLICK_DELAY_TIME = 500;//按钮防抖延迟时间
    /**
     * Id of the view clicked last. A repeated id triggers the delay check, while a different id
     * always passes.
     */
    private int tempViewId;//临时view
    private AlertDialog logoutDialog;

    /**
     * Built when the activity is constructed. It holds the activity only weakly, so a queued
     * message does not keep a destroyed screen reachable.
     */
    protected WeakHandler mHandler = new WeakHandler(new WeakReference(BaseActivity.this));
    /**
     * Created in onCreate, recreated on demand by showDialog, and dismissed in onDestroy.
     */
    protected LoadingDialog progressDialog;// 加载中提示框
    private ScreenBroadcastReceiver mReceiver;
    /**
     * Becomes true once onCreate has registered mReceiver; onDestroy unregisters only when it is
     * true.
     */
    private boolean mReceiverTag = false;   //广播接受者标识

    /**
     * These three flags are written only by the permission callback in showPermissionTip and stay
     * false until a request reports a denial.
     */
    public boolean isCameraDenied = false;//相机权限是否被拒绝
    public boolean isStorageDenied = false;//存储权限是否被拒绝
    public boolean isLocationDenied = false;//定位权限是否被拒绝

    /**
     * Static, so it carries no implicit reference to the activity. handleMessage forwards to
     * handleMsg only if the weak reference still resolves and otherwise drops the message.
     */
    public static class WeakHandler extends Handler {
        private WeakReference<BaseActivity> weakActivity;

        public WeakHandler(WeakReference<BaseActivity> weakActivity) {
            this.weakActivity = weakActivity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseActivity activity = weakActivity.get();
            if (activity != null) {
                activity.handleMsg(msg);
            }
        }
    }

    /**
     * Receives only the clicks that reach onClick and pass its debounce.
     */
    protected abstract void singleClick(View v);

    /**
     * Called once at the start of onCreate, before initView and initData.
     */
    protected abstract int getLayoutId();//获取布局

    /**
     * Runs after setContentView, so the layout's views can be looked up here, and before initData.
     */
    protected abstract void initView();//初始化页面控件

    protected abstract void initData();//初始化数据

    /**
     * Invoked through mHandler on the looper of the thread that constructed the activity, and only
     * while the activity has not been collected.
     */
    protected abstract void handleMsg(Message msg);//handler回调


    /**
     * Density taken from the system Resources in attachBaseContext and reapplied in
     * onConfigurationChanged. attachBaseContext runs first, so the value is set before any
     * configuration change.
     */
    private int baseDpi;//修复字体大小不随系统变化的值

    /**
     * 屏幕适配的2个方法，系统切换大小字体的时候，App内容大小保持不变
     *
     * @param newBase
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // The density comes from the system-level Resources rather than from newBase, so any
        // density override already present on newBase is not carried over.
        Resources appResources = Resources.getSystem();
        baseDpi = appResources.getDisplayMetrics().densityDpi;
        // Copies the configuration so that the instance owned by newBase is left untouched.
        Configuration oldConfiguration = new Configuration(newBase.getResources().getConfiguration());
        // With fontScale 1 and scaledDensity equal to density, sp sizes render exactly like dp.
        // For example, at density 3.0 a 14sp text becomes 42px whatever the user's font size
        // setting.
        oldConfiguration.fontScale = 1.0f;
        oldConfiguration.densityDpi = baseDpi;
        // super receives this wrapped context, so every resource lookup of the activity sees the
        // fixed values.
        Context newContext = newBase.createConfigurationContext(oldConfiguration);
        Resources newResources = newContext.getResources();
        DisplayMetrics dm = newResources.getDisplayMetrics();
        // The DisplayMetrics are changed as well as the configuration, because size conversions
        // read the metrics; updateConfiguration applies both together.
        dm.densityDpi = baseDpi;
        dm.scaledDensity = dm.density * oldConfiguration.fontScale;
        newResources.updateConfiguration(oldConfiguration, dm);
        super.attachBaseContext(newContext);

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Repeats the pinning from attachBaseContext on the already attached resources, after
        // super, so a changed fontScale or density in newConfig is overridden again.
        Configuration oldConfiguration = new Configuration(newConfig);
        oldConfiguration.fontScale = 1.0f;
        oldConfiguration.densityDpi = baseDpi;
        Resources newResources = getResources();
        DisplayMetrics dm = newResources.getDisplayMetrics();
        dm.densityDpi = baseDpi;
        dm.scaledDensity = dm.density * oldConfiguration.fontScale;
        //将屏幕密度值更改为固定值
        newResources.updateConfiguration(oldConfiguration, dm);
    }

    @Override
    public void onClick(View v) {
        long currentClickTime = Calendar.getInstance().getTimeInMillis();
        // Example on one view with taps at 0, 400 and 800 ms. The first tap passes. The second
        // comes 400 ms later and is dropped. Because lastClickTime still moves on a dropped tap,
        // the third is also only 400 ms after the last one and is dropped too.
        if (tempViewId == v.getId()) {
            if (currentClickTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                singleClick(v);
            }
        } else {
            singleClick(v);
        }
        lastClickTime = currentClickTime;
        tempViewId = v.getId();
    }

    /**
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView so that findViewById can find its views.
        setContentView(getLayoutId());
        this.mContext = BaseActivity.this;
        // Uses mContext, so it has to follow the assignment above.
        progressDialog = new LoadingDialog(this.mContext);

        hideSoftInput();
        initView();//初始化控件
        initData();//初始化数据

        //注册熄屏幕广播接收者
        if (!mReceiverTag) {   //在注册广播接受者的时候 判断是否已被注册,防止重复注册
            mReceiverTag = true;
            mReceiver = new ScreenBroadcastReceiver();//new一个广播对象
            final IntentFilter filter = new IntentFilter();//new一个IntentFilter 对象
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);

            registerReceiver(mReceiver, filter);//注册broadcast Receiver
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a loading dialog that is still showing so it is not left on a destroyed
        // window.
        dissmissDialog();
        // Only unregisters what onCreate registered, since unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        if (mReceiver != null && mReceiverTag) {    //判断广播是否注册
            unregisterReceiver(mReceiver);  //注销广播
        }
    }

    class ScreenBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Records the latest screen event under the "state" preference as off, on or unlock.
            // Any other action is ignored.
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                //屏幕锁定状态
                SharedPreferencesUtil.putString(BlxApplication.applicationContext, "state", "off");
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                //屏幕亮的状态
                SharedPreferencesUtil.putString(BlxApplication.applicationContext, "state", "on");
            } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                //屏幕解锁
                SharedPreferencesUtil.putString(BlxApplication.applicationContext, "state", "unlock");

                // Every live instance receives the unlock broadcast, so only the one that
                // mLifecycleCallbacks reports as current sends the tracking event. Without this
                // check, one unlock would be tracked once per open screen.
                if (BaseActivity.this == BlxApplication.mLifecycleCallbacks.current()) {//当前显示的就是本页面
                    TrackingUtils.tracking("锁屏后重新打开", "锁屏后重新打开", "active_app", "");
                }
            }
        }
    }

    /**
     * Recreates the dialog if needed and shows it only when it is not already visible, so repeated
     * calls do not stack dialogs.
     */
    protected void showDialog() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this.mContext);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * show  result
     *
     * @param tips
     */
    protected void showResultDialog(boolean isSuccess, String tips) {
        // Only updates a dialog that is currently showing; if showDialog was not called first, the
        // tips are dropped.
        if (progressDialog != null && progressDialog.isShowing()) {
            if (isSuccess) {
                progressDialog.showSuccess(tips);
            } else {
                progressDialog.showFail(tips);
            }
        }
    }

    protected void dissmissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 隐藏软件键盘
     */
    public void hideSoftInput() {
        // Does nothing when no view has focus, because the window token is taken from the focused
        // view.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && imm != null) {
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 显示软件键盘
     */
    public void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && imm != null) {
            imm.showSoftInput(this.getCurrentFocus(), 0);
        }
    }

    /**
     * 启动activity
     *
     * @param context
     * @param cls
     */
    protected void openActivity(Context context, Class<? extends BaseActivity> cls) {
        Intent intent = new Intent(context, cls);
        startActivity(intent);
    }


    /**
     * 启动activity
     *
     * @param context
     * @param cls
     * @param bundle
     */
    protected void openActivity(Context context, Class<? extends BaseActivity> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 启动activity
     *
     * @param context
     * @param cls
     * @param bundle
     */
    protected void openActivityForResult(Context context, Class<? extends BaseActivity> cls, Bundle bundle, int reuqestCode) {
        // The started activity's result comes back through onActivityResult with reuqestCode.
        Intent intent = new Intent(context, cls);
        intent.putExtras(bundle);
        startActivityForResult(intent, reuqestCode);
    }

    /**
     * 在这里执行一些页面退出之前的必要操作
     */
    private void beforeQuit() {
        SharedPreferencesUtil.putString(this, "uuid", "");
    }

    /**
     * 请求焦点并且显示键盘
     *
     * @param id
     */
    protected void requesFocusAndShowInput(int id) {
        // The id must refer to an EditText: another view type makes the cast throw
        // ClassCastException, and an id that is not found gives null, so nothing happens.
        EditText editText = (EditText) this.findViewById(id);
        if (editText != null) {
            // Both focusable flags are set first because requestFocus has no effect on a view that
            // cannot take focus.
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.findFocus();
            editText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.showSoftInput(editText, 0);

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is examined. The event is passed to super whatever hideKeyboard
        // returns, so a touch outside the field still reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                if (hideKeyboard(v.getWindowToken())) {
                    return super.dispatchTouchEvent(ev);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 点击editText之外隐藏键盘
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch lies outside its
        // window bounds. Example: a field at left 100, top 200, 300 wide and 50 high covers x
        // 100–400 and y 200–250. A touch at (50, 220) is outside and hides the keyboard. A touch
        // exactly at x = 100 also counts as outside, because the comparisons are strict.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;

    }

    /**
     * Returns false when there is no window token, and otherwise the result of
     * hideSoftInputFromWindow. With HIDE_NOT_ALWAYS, a keyboard that was shown with SHOW_FORCED
     * stays open.
     */
    private boolean hideKeyboard(IBinder iBinder) {
        if (iBinder != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            return im.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return false;
    }

    /**
     * Finishes every tracked activity except the one lifeCycle reports as current. If there is no
     * callback object, or its list is null or empty, this activity finishes itself instead.
     */
    protected void finishOtherActivities() {
        UserActivityLifecycleCallbacks lifeCycle = BlxApplication.getInstance().getLifecycleCallbacks();
        if (lifeCycle == null) {
            finish();
            return;
        }
        List<Activity> activities = lifeCycle.getActivityList();
        if (activities == null || activities.isEmpty()) {
            finish();
            return;
        }
        for (Activity activity : activities) {
            if (activity != lifeCycle.current()) {
                activity.finish();
            }
        }
    }


    /**
     * Starts LoginActivity when the stored uuid is empty and returns true in that case. The
     * preference is read again for the return value, so the result is false when a uuid is stored.
     */
    public boolean checkLoginInfo() {
        //用户信息为空,重新登录
        if (TextUtils.isEmpty(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""))) {
            startActivity(new Intent(BaseActivity.this, LoginActivity.class));
        }
        return TextUtils.isEmpty(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""));
    }


    /**
     * Created on first use and then reused; each call replaces its permission list and its confirm
     * listener.
     */
    private PermissionTipDialog permissionTipDialog;
    public void showPermissionTip(String[] data) {
        if (permissionTipDialog == null){
            permissionTipDialog = new PermissionTipDialog(this);
        }
        permissionTipDialog.setPermissons(data);
        permissionTipDialog.setMyTClickListener(new TClickListener<String[]>() {
            @Override
            public void click4T(String[] data) {
                // Requests the permissions the dialog hands back to click4T; this data shadows the
                // method's own parameter.
                PermissionX.init(BaseActivity.this)
                        .permissions(data)
                        .request(new RequestCallback() {
                            @Override
                            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                //如果全部同意
                                if (allGranted) {
                                    //相机权限
                                    if (grantedList.contains(Manifest.permission.CAMERA)) {
                                        isCameraDenied = false;
                                    } else if (grantedList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            || grantedList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {//存储权限
                                        isStorageDenied = false;
                                    } else if (grantedList.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {//定位权限
                                        isLocationDenied = false;
                                    }
                                } else {
                                    if (deniedList.contains(Manifest.permission.CAMERA)) {
                                        isCameraDenied = true;
                                    } else if (deniedList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            || deniedList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {//存储权限
                                        isStorageDenied = true;
                                    } else if (deniedList.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {//定位权限
                                        isLocationDenied = true;
                                    }
                                }
                            }
                        });
            }
        });
        permissionTipDialog.show();
    }
}
