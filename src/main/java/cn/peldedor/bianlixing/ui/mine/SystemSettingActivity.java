/*
 * Settings screen for the signed-in user, covering cache cleanup, push and message notification
 * switches, update checks, sign-out and account deletion. Taps arrive through singleClick, which
 * either opens another screen or shows one shared confirmation dialog after storing in type which
 * action it confirms. The dialog's getString callback then runs that action. The push switch
 * drives the two message switches, whose state is read from and written to the server.
 * changeSwitch updates the message switches without re-triggering their listener, so values
 * written by code are never sent back as user choices.
 */
package cn.peldedor.bianlixing.ui.mine;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.BuildConfig;
import cn.peldedor.bianlixing.Constants;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseFragmentActivity;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.MsgUserCustom;
import cn.peldedor.bianlixing.bean.MsgUserCustom2;
import cn.peldedor.bianlixing.bean.UpdateEntity;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.ui.MainActivity;
import cn.peldedor.bianlixing.ui.download.UpdateFragment;
import cn.peldedor.bianlixing.ui.view.CommenTipDialog;
import cn.peldedor.bianlixing.ui.view.TypePwdDialog;
import cn.peldedor.bianlixing.utils.CleanDataUtils;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;
import cn.peldedor.bianlixing.utils.ToastUtils;

import com.gyf.immersionbar.ImmersionBar;
import com.igexin.sdk.PushManager;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.ycbjie.ycupdatelib.AppUpdateUtils;
import com.ycbjie.ycupdatelib.PermissionUtils;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the confirmation listener for CommenTipDialog and as the checked-change listener for
 * both message switches; the push switch uses its own lambda instead.
 */
public class SystemSettingActivity extends BaseFragmentActivity implements TypePwdDialog.TypePwdDialogListener, CompoundButton.OnCheckedChangeListener {
    private ImageView ivBack;
    private LinearLayout llAccountSafe;
    private LinearLayout llIdentify;
    private LinearLayout llMsgNotify;
    private LinearLayout llCommenSetting;
    private LinearLayout llHelp;
    private LinearLayout llAboutBlx;
    private LinearLayout llCacheClear;
    private LinearLayout llLogout;
    private TextView tvIdentifyStatus;
    private TextView tvCacheSize;
    private TextView tvVersion;
    private TextView tvLogout;
    private Switch pushSwitch;
    private Switch msgSwitch1;
    private Switch msgSwitch2;

    /**
     * Replaced with a new instance on every confirm action, so getString only ever dismisses the
     * most recently shown dialog.
     */
    private CommenTipDialog commenTipDialog;
    /**
     * Selects what getString does after confirmation: 0 clears the cache, 1 signs out locally, 2
     * deletes the account on the server first. singleClick must set it before showing the dialog.
     */
    private int type;
    /**
     * 新应用名称
     */
    private static final String apkName = "blx";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_setting;
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    /**
     * Set when turning push on had to open the system notification page, so that onResume knows to
     * re-check the permission when the user comes back.
     */
    private boolean callPermission = false;

    @Override
    protected void singleClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:
                finish();
                break;
            case R.id.llAccountSafe://安全中心
                Intent intent = new Intent(mContext, AccountSafeActivity.class);
                // Request code 99 is matched in onActivityResult, where a result of 101 also
                // closes this screen.
                startActivityForResult(intent, 99);
                break;
            case R.id.llMsgNotify://消息通知
                Intent intent1 = new Intent(mContext, MsgNotifyActivity.class);
                startActivity(intent1);
                break;

            case R.id.llCacheClear://缓存清理
                type = 0;
                commenTipDialog = new CommenTipDialog(mContext);
                commenTipDialog.setTitle("提示");
                commenTipDialog.setTips("确认要清理缓存吗？");
                commenTipDialog.setListener(this);
                if (!commenTipDialog.isShowing()){
                    commenTipDialog.show();
                }
                // The three confirm cases share one dialog flow and differ only in type and text.
                break;
            case R.id.llHelp://帮助中心
                Intent intent2 = new Intent(mContext, HelpActivity.class);
                startActivity(intent2);
                break;
            case R.id.llAboutBlx://关于，检查更新
                checkUpdate();
                break;
            case R.id.tvLogout://退出应用
                type = 1;
                commenTipDialog = new CommenTipDialog(mContext);
                commenTipDialog.setTitle("提示");
                commenTipDialog.setTips("确定要退出吗？");
                commenTipDialog.setListener(this);
                commenTipDialog.show();
                break;
            case R.id.llLogout://注销账号
                type = 2;
                commenTipDialog = new CommenTipDialog(mContext);
                commenTipDialog.setTitle("确认注销账号信息");
                commenTipDialog.setTips("账号注销后，账号内所有信息全部删除");
                commenTipDialog.setListener(this);
                commenTipDialog.show();
                break;
            default:break;

        }

    }

    /**
     * Deletes the account on the server, using the stored uuid as the target. Local session data
     * is cleared only when the server answers code "2000". Any other body shows the server's msg,
     * or a default text when msg is empty or the body is missing. An HTTP error or a network
     * failure shows a fixed verification error instead.
     */
    private void logout(){
        BlxReq req = new BlxReq();
        BizPara para = new BizPara();
        para.setUuids(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""));
        req.setBizPara(para);
        RetrofitManager.getInstance().getService().logout(req).enqueue(new retrofit2.Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.isSuccessful()){
                    BaseRsp baseRsp = response.body();
                    if (baseRsp != null && baseRsp.code != null && baseRsp.code.equals("2000")){
                        clearUserInfo();
                    }else {
                        String text = "注销失败";
                        if (baseRsp != null){
                            if (!TextUtils.isEmpty(baseRsp.msg)){
                                text = baseRsp.msg;
                            }
                        }
                        TipDialog.show(text, WaitDialog.TYPE.ERROR);
                    }
                }else {
                    TipDialog.show("验证失败",WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                TipDialog.show("验证失败",WaitDialog.TYPE.ERROR);
            }
        });
    }

    @Override
    protected void initData() {
        // PermissionUtils needs a context before isGranted can be asked.
        PermissionUtils.init(mContext);
        // The permission result is read here on the main thread and captured as a final value, so
        // the worker thread only receives a boolean.
        final boolean granted = PermissionUtils.isGranted(Constants.STORAGE_PERMISSION);
        new Thread(){
            @Override
            public void run() {
                super.run();
                // Measuring the cache touches the file system, so it runs off the main thread. The
                // storage-permission flag decides which locations are counted.
                final String totalCacheSize = CleanDataUtils.getCacheSize2(BlxApplication.applicationContext,granted);
                // Views may only be changed on the main thread, so the size text is posted back to
                // it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvCacheSize.setText(totalCacheSize);
                    }
                });
            }
        }.start();
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        llAccountSafe = findViewById(R.id.llAccountSafe);
        llIdentify = findViewById(R.id.llIdentify);
        llMsgNotify = findViewById(R.id.llMsgNotify);
        llCommenSetting = findViewById(R.id.llCommenSetting);
        llHelp = findViewById(R.id.llHelp);
        llAboutBlx = findViewById(R.id.llAboutBlx);
        llCacheClear = findViewById(R.id.llCacheClear);
        llLogout = findViewById(R.id.llLogout);
        tvIdentifyStatus = findViewById(R.id.tvIdentifyStatus);
        tvCacheSize = findViewById(R.id.tvCacheSize);
        tvVersion = findViewById(R.id.tvVersion);
        tvLogout = findViewById(R.id.tvLogout);
        tvLogout.setOnClickListener(this);
        tvCacheSize.setText("2.32M");
        tvVersion.setText("版本2.2.4");
        llAccountSafe.setOnClickListener(this);
        llMsgNotify.setOnClickListener(this);
        llCommenSetting.setOnClickListener(this);
        llHelp.setOnClickListener(this);
        llAboutBlx.setOnClickListener(this);
        llCacheClear.setOnClickListener(this);
        llLogout.setOnClickListener(this);

        // 推送与消息开关
        pushSwitch = findViewById(R.id.push_switch);
        msgSwitch1 = findViewById(R.id.msg_switch1);
        msgSwitch2 = findViewById(R.id.msg_switch2);

        // The listener is attached before the initial setChecked below, so restoring a checked
        // state also runs this lambda. Turning on with notifications disabled only opens the
        // system page and defers the rest to onResume. Turning on with notifications enabled also
        // reloads the message switches. Turning off passes -1, which matches neither switch id, so
        // both message switches are cleared.
        pushSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (!PushManager.getInstance().areNotificationsEnabled(SystemSettingActivity.this)) {
                    PushManager.getInstance().openNotification(SystemSettingActivity.this);
                    callPermission = true;
                } else {
                    PushManager.getInstance().turnOnPush(SystemSettingActivity.this);
                    getSwitchState();
                }
            } else {
                PushManager.getInstance().turnOffPush(SystemSettingActivity.this);
                changeSwitch(-1, true);
            }
        });
        // App通知权限未打开处理，同时关闭推送
        boolean pushTurnedOn = PushManager.getInstance().isPushTurnedOn(SystemSettingActivity.this);
        // Push is only useful with notification permission, so without permission the switch is
        // shown off and the SDK's push is turned off to match.
        if (!PushManager.getInstance().areNotificationsEnabled(SystemSettingActivity.this)) {
            // App通知权限未打开
            pushSwitch.setChecked(false);
            // 推送打开，关闭它
            if (pushTurnedOn) {
                PushManager.getInstance().turnOffPush(SystemSettingActivity.this);
            }

        } else {
            // When pushTurnedOn is true, this also fires the listener above, which calls
            // turnOnPush and getSwitchState before the explicit getSwitchState call on the next
            // line.
            pushSwitch.setChecked(pushTurnedOn);
            getSwitchState();
        }
        // These listeners are attached only after the initial state is set, so that setup sends no
        // update requests.
        msgSwitch1.setOnCheckedChangeListener(this);
        msgSwitch2.setOnCheckedChangeListener(this);
    }

    /**
     * Loads the user's message preferences from the server and applies them to the two switches.
     * Server failures and non-"2000" codes leave the switches unchanged.
     */
    private void getSwitchState() {
        BlxReq req = new BlxReq();
        BizPara para = new BizPara();
        para.setUserUuid(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""));
        req.setBizPara(para);
        req.setPagePara(new Object());
        RetrofitManager.getInstance().getService().msgSwitchState(req).enqueue(new retrofit2.Callback<BaseRsp<MsgUserCustom2>>() {
            @Override
            public void onResponse(Call<BaseRsp<MsgUserCustom2>> call, Response<BaseRsp<MsgUserCustom2>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<MsgUserCustom2> baseRsp = response.body();
                    if (baseRsp != null && baseRsp.code != null && baseRsp.code.equals("2000")) {

                        MsgUserCustom2 msgUserCustom2 = baseRsp.data;
                        String one = msgUserCustom2.getOne();
                        String two = msgUserCustom2.getTwo();
                        // "1" means receive. Field one drives msg_switch2 and field two drives
                        // msg_switch1, matching the categories msgSwitchByUser sends ("01" for
                        // msg_switch2, "02" for msg_switch1). For example, one="1" and two="0"
                        // with push on checks msg_switch2 and unchecks msg_switch1.
                        changeSwitch(R.id.msg_switch2, !"1".equals(one));
                        changeSwitch(R.id.msg_switch1, !"1".equals(two));
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<MsgUserCustom2>> call, Throwable t) {

            }
        });
    }

    /**
     * Sends one switch's new state to the server as a category and receive flag, for example
     * msg_switch1 checked sends category "02" with flag "1".
     */
    private void msgSwitchByUser(final int id, final boolean isChecked) {
        BlxReq req = new BlxReq();
        BizPara para = new BizPara();
        MsgUserCustom msgUserCustom = new MsgUserCustom();
        msgUserCustom.setUserUuid(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""));
        msgUserCustom.setCategory(id == R.id.msg_switch1 ? "02" : "01");
        msgUserCustom.setReceiveFlag(isChecked ? "1" : "0");
        para.setMsgUserCustom(msgUserCustom);
        req.setBizPara(para);
        RetrofitManager.getInstance().getService().msgSwitchByUser(req).enqueue(new retrofit2.Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.isSuccessful() && "2000".equals(response.body().code)) {
                    return;
                }
                // 失败时恢复开关状态
                ToastUtils.show("操作失败，请重试");
                // Passing the requested state as off undoes the user's change. For example, a
                // failed attempt to check the switch calls changeSwitch(id, true), which unchecks
                // it again.
                changeSwitch(id, isChecked);
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                ToastUtils.show("操作失败，请重试");
                changeSwitch(id, isChecked);
            }
        });
    }

    /**
     * Sets a message switch to checked exactly when off is false. The listener is detached during
     * setChecked so that the change made by code does not call msgSwitchByUser. A single switch
     * can only end up checked while pushSwitch is checked. The all-switches branch, reached with
     * any other id such as -1, ignores pushSwitch. A switch that is null or not currently shown is
     * left as it is.
     */
    private void changeSwitch(int id, boolean off) {
        if (id == R.id.msg_switch1) {
            if (msgSwitch1 == null || !msgSwitch1.isShown()) {
                return;
            }
            msgSwitch1.setOnCheckedChangeListener(null);
            // With push on and off=false this checks the switch; with push off it stays unchecked
            // whatever the server says.
            msgSwitch1.setChecked(pushSwitch.isChecked() && !off);
            msgSwitch1.setOnCheckedChangeListener(this::onCheckedChanged);
        } else if (id == R.id.msg_switch2) {
            if (msgSwitch2 == null || !msgSwitch2.isShown()) {
                return;
            }
            msgSwitch2.setOnCheckedChangeListener(null);
            msgSwitch2.setChecked(pushSwitch.isChecked() && !off);
            msgSwitch2.setOnCheckedChangeListener(this::onCheckedChanged);
        } else {// 全部改变
            // Both switches must be shown, otherwise neither one is changed.
            if (msgSwitch1 == null || msgSwitch2 == null || !msgSwitch1.isShown() || !msgSwitch2.isShown()) {
                return;
            }
            msgSwitch1.setOnCheckedChangeListener(null);
            msgSwitch1.setChecked(!off);
            msgSwitch1.setOnCheckedChangeListener(this::onCheckedChanged);

            msgSwitch2.setOnCheckedChangeListener(null);
            msgSwitch2.setChecked(!off);
            msgSwitch2.setOnCheckedChangeListener(this::onCheckedChanged);
        }

    }

    @Override
    public void getString(String choice) {
        if (commenTipDialog != null && commenTipDialog.isShowing()){
            commenTipDialog.dismiss();
        }
        if (type == 0){
            // The permission is checked again at confirm time rather than reusing the value read
            // in initData, since it may have changed since then.
            final boolean granted = PermissionUtils.isGranted(Constants.STORAGE_PERMISSION);
            new Thread(){
                @Override
                public void run() {
                    super.run();

                    // Deleting the cache runs on a worker thread. The success tip and the reset
                    // size label are posted back to the main thread only after clearing returns.
                    CleanDataUtils.clearAllCache2(mContext,granted);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TipDialog.show("清理完成", WaitDialog.TYPE.SUCCESS);
                            tvCacheSize.setText("0.0M");
                        }
                    });
                }
            }.start();

        }else if (type == 1){
            clearUserInfo();
        }else if (type == 2){
            logout();
        }
    }

    /**
     * Signs the user out locally by removing the stored identity, token and profile keys. It then
     * finishes any running MainActivity through the application's lifecycle callbacks and starts a
     * new one, so the main screen reloads without a user, and finally closes this screen.
     */
    private void clearUserInfo(){
        SharedPreferencesUtil.remove(mContext, "uuid");
        SharedPreferencesUtil.remove(mContext, "im_uuid");
        SharedPreferencesUtil.remove(mContext, "token");
        SharedPreferencesUtil.remove(mContext, "USER_USCC");
        SharedPreferencesUtil.remove(mContext, "USER_TYPE");
        SharedPreferencesUtil.remove(mContext, "user_idcard");
        SharedPreferencesUtil.remove(mContext, "user_phone");
        BlxApplication.mLifecycleCallbacks.finishTarget(MainActivity.class);
        startActivity(new Intent(mContext, MainActivity.class));
        finish();
    }

    /**
     * Update checking starts only after the storage permission request has returned. The version
     * request is sent when allGranted is true or when two permissions are in the granted list.
     */
    private void checkUpdate(){
        PermissionX.init(SystemSettingActivity.this)
                .permissions(Constants.STORAGE_PERMISSION)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        if ((grantedList != null && grantedList.size() == 2) || allGranted){
                            BlxReq req = new BlxReq();
                            BizPara para = new BizPara();
                            para.setPlatform("Android");
                            para.setVersionName(BuildConfig.VERSION_NAME);
                            req.setBizPara(para);
                            RetrofitManager.getInstance().getService().updateVersion(req).enqueue(new retrofit2.Callback<BaseRsp<UpdateEntity>>() {
                                @Override
                                public void onResponse(Call<BaseRsp<UpdateEntity>> call, Response<BaseRsp<UpdateEntity>> response) {
                                    if (response.isSuccessful()){
                                        BaseRsp<UpdateEntity> baseRsp = response.body();
                                        if (baseRsp != null && baseRsp.code != null && baseRsp.code.equals("2000")){
                                            UpdateEntity updateEntity = baseRsp.entity;
                                            // A "2000" reply with update false shows the
                                            // up-to-date toast. With update true, the dialog is
                                            // shown only if the entity is present and its version
                                            // code is higher than the installed one. For example,
                                            // server "25" against local 24 shows the dialog, while
                                            // "24" does nothing.
                                            if (baseRsp.update){//有更新
                                                if (updateEntity != null) {
                                                    int newV = Integer.valueOf(updateEntity.getVersionCode());
                                                    if (newV > BuildConfig.VERSION_CODE){
                                                        // Each "%" in the description becomes a line break,
                                                        // so "a%b" is shown as two lines.
                                                        String descr = updateEntity.getDescr().replaceAll("%","\n");
                                                        String url = updateEntity.getFileUrl();
                                                        // A static field read by the update library, so it
                                                        // must be set before UpdateFragment starts the
                                                        // download.
                                                        AppUpdateUtils.APP_UPDATE_DOWN_APK_PATH = "apk" + File.separator + "downApk";
                                                        UpdateFragment.showFragment(SystemSettingActivity.this, false, url, apkName, descr, "cn.peldedor.bianlixing",null);
                                                    }
                                                }
                                            }else {
                                                ToastUtils.show("已经是最新版本");
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<BaseRsp<UpdateEntity>> call, Throwable t) {
                                    ToastUtils.show("检查更新失败");
                                }
                            });
                        }
                        // This check runs independently of the one above, so the permission toast
                        // can appear even when the update request was sent.
                        if (deniedList != null && deniedList.size() > 0){
                            ToastUtils.show("请打开所需权限");
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // back from the system notification page that turning push on opened
        if (callPermission) {
            callPermission = false;
            // The switch stays checked while the user is on the system page. It is turned off here
            // only if permission is still denied, and since the value changes this runs the
            // switch's off branch, which turns push off and clears both message switches.
            if (PushManager.getInstance().areNotificationsEnabled(SystemSettingActivity.this)) {
                PushManager.getInstance().turnOnPush(SystemSettingActivity.this);
                getSwitchState();
            } else {
                pushSwitch.setChecked(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 101 from the security center closes settings as well.
        if (requestCode == 99 && resultCode == 101){
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        msgSwitchByUser(buttonView.getId(), isChecked);
    }
}
