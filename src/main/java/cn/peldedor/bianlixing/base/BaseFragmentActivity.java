/*
 * Abstract base for FragmentActivity screens. onCreate locks the screen to portrait, inflates the
 * subclass layout, hides the keyboard and calls initView and then initData. It also registers a
 * screen on, off and unlock receiver for this instance, which onDestroy unregisters. onClick drops
 * a repeated click on the same view within 500 ms of the previous click, and mHandler delivers
 * messages to handleMsg only while the activity is still reachable. Unlike BaseActivity, it pins
 * no density or font scale and has no loading dialog.
 */
package cn.peldedor.bianlixing.base;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.adapter.TClickListener;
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
public abstract class BaseFragmentActivity extends FragmentActivity
        implements View.OnClickListener{
    /**
     * Time of the previous click on any view routed through onClick; it is updated even when that
     * click was dropped.
     */
    private long lastClickTime = 0;
    public static final int MIN_CLICK_DELAY_TIME = 500;//按钮防抖延迟时间
    /**
     * A different id from the last click always passes; a repeated id is checked against
     * MIN_CLICK_DELAY_TIME.
     */
    private int tempViewId;//临时view
    /**
     * Set to this activity in onCreate and null before that.
     */
    protected Context mContext;

    /**
     * Built at construction and holds the activity weakly, so a queued message does not keep a
     * destroyed screen reachable.
     */
    protected WeakHandler mHandler = new WeakHandler(new WeakReference(BaseFragmentActivity.this));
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
     * Static, so it carries no implicit reference to the activity. A message is dropped once the
     * weak reference is cleared.
     */
    public static class WeakHandler extends Handler {
        private WeakReference<BaseFragmentActivity> weakActivity;

        public WeakHandler(WeakReference<BaseFragmentActivity> weakActivity) {
            this.weakActivity = weakActivity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseFragmentActivity activity = weakActivity.get();
            if (activity != null) {
                activity.handleMsg(msg);
            }
        }
    }

    /**
     * Receives only the clicks that pass the debounce in onClick.
     */
    protected abstract void singleClick(View v);

    protected abstract int getLayoutId();//获取布局

    protected abstract void initView();//初始化页面控件

    protected abstract void initData();//初始化数据

    protected abstract void handleMsg(Message msg);//handler回调

    @Override
    public void onClick(View v) {
        long currentClickTime = Calendar.getInstance().getTimeInMillis();
        // Example on one view with taps at 0, 300 and 600 ms: the first passes, and the other two
        // are dropped, because each comes 300 ms after the previous tap.
        if (tempViewId == v.getId()){
            if (currentClickTime - lastClickTime > MIN_CLICK_DELAY_TIME){
                singleClick(v);
            }
        }else{
            singleClick(v);
        }
        lastClickTime = currentClickTime;
        tempViewId = v.getId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces portrait for every subclass, before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must be set before initView so findViewById can find its views there.
        setContentView(getLayoutId());
        this.mContext = BaseFragmentActivity.this;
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

    /**
     * 隐藏软件键盘
     */
    public void hideSoftInput(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when no view has focus, because the window token is taken from the focused
        // view.
        if (getCurrentFocus() != null && imm != null){
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 显示软件键盘
     */
    public void showSoftInput(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && imm != null){
            imm.showSoftInput(this.getCurrentFocus(), 0);
        }
    }

    /**
     * 启动activity
     * @param context
     * @param cls
     */
    protected void openActivity(Context context, Class<? extends BaseActivity> cls){
        // Delegates with a null bundle, which the three-argument overload skips.
        openActivity(context, cls, null);
    }

    /**
     * 启动activity
     * @param context
     * @param cls
     * @param bundle
     */
    protected  void openActivity(Context context, Class<? extends BaseActivity> cls,
                                 Bundle bundle){

        Intent intent = new Intent(context, cls);
        // Extras are added only when a bundle is given.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 启动activity
     * @param context
     * @param cls
     * @param bundle
     */
    protected void openActivityForResult(Context context, Class<? extends BaseActivity> cls,
                                         Bundle bundle, int reuqestCode){
        // The started activity's result comes back through onActivityResult with reuqestCode.
        Intent intent = new Intent(context, cls);
        intent.putExtras(bundle);
        startActivityForResult(intent, reuqestCode);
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
                PermissionX.init(BaseFragmentActivity.this)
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
                // mLifecycleCallbacks reports as current sends the tracking event, once per
                // unlock.
                if (BaseFragmentActivity.this == BlxApplication.mLifecycleCallbacks.current()) {//当前显示的就是本页面
                    TrackingUtils.tracking("锁屏后重新打开", "锁屏后重新打开", "active_app", "");
                }
            }
        }
    }
}
