/*
 * Security-center screen. It first shows the phone number cached in shared preferences, then
 * fetches the user's config from the server using the stored uuid and fills in the
 * security-password and email rows. Each row opens its own screen with request code 99: the
 * password screen gets type 2 when a password is already set and 1 otherwise, and the email screen
 * gets the current address. When a child returns result 101, which ResetPwdActivity sets after a
 * successful change, this screen passes 101 up and closes.
 */
package cn.peldedor.bianlixing.ui.mine;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.UserConfig;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.ui.login.LoginActivity;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;

import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 安全中心：登录密码、手机号、安全密码、安全邮箱、安全问题
 */
public class AccountSafeActivity extends BaseActivity {
    private ImageView ivBack;
    private LinearLayout llLoginPwd, llPhone, llSafePwd, llSafeMail, llSafeQuestion;
    private TextView tvPhone, tvSafePwd, tvSafeMail;
    /**
     * Null until getUserConfig succeeds; isSafePwdSet and getMail treat null as no password and no
     * email.
     */
    private UserConfig userConfig;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_safe;
    }

    @Override
    protected void initView() {
        View view = findViewById(R.id.statusbar);
        ImmersionBar.with(this)
                .statusBarView(view)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();
        ivBack = findViewById(R.id.ivBack);
        llLoginPwd = findViewById(R.id.llLoginPwd);
        llPhone = findViewById(R.id.llPhone);
        llSafePwd = findViewById(R.id.llSafePwd);
        llSafeMail = findViewById(R.id.llSafeMail);
        llSafeQuestion = findViewById(R.id.llSafeQuestion);
        tvPhone = findViewById(R.id.tvPhone);
        tvSafePwd = findViewById(R.id.tvSafePwd);
        tvSafeMail = findViewById(R.id.tvSafeMail);
        ivBack.setOnClickListener(this);
        llLoginPwd.setOnClickListener(this);
        llPhone.setOnClickListener(this);
        llSafePwd.setOnClickListener(this);
        llSafeMail.setOnClickListener(this);
        llSafeQuestion.setOnClickListener(this);

        // Filled from local storage without waiting for the network; an empty value is shown when
        // nothing is stored.
        tvPhone.setText(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "user_phone", ""));
    }

    @Override
    protected void initData() {
        getUserConfig();
    }

    private void getUserConfig() {
        BlxReq req = new BlxReq();
        BizPara bizPara = new BizPara();
        bizPara.setUserUuid(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""));
        req.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().getUserConfig(req).enqueue(new Callback<BaseRsp<UserConfig>>() {
            @Override
            public void onResponse(Call<BaseRsp<UserConfig>> call, Response<BaseRsp<UserConfig>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<UserConfig> rsp = response.body();
                    // Only code "2000" updates the screen, and "9000" shows the expired-login tip.
                    // Any other code, an HTTP error or a network failure leaves the rows
                    // unchanged.
                    if (rsp != null && "2000".equals(rsp.code)) {
                        userConfig = rsp.data;
                        refreshUI();
                    } else if (rsp != null && "9000".equals(rsp.code)) {
                        TipDialog.show("身份过期，请重新登陆", WaitDialog.TYPE.ERROR)
                                .setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                                    @Override
                                    public void onDismiss(WaitDialog dialog) {
                                        super.onDismiss(dialog);
                                        // Login is started without finishing this screen, so this
                                        // screen stays in the back stack beneath it.
                                        startActivity(new Intent(mContext, LoginActivity.class));
                                    }
                                });
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<UserConfig>> call, Throwable t) {
            }
        });
    }

    private void refreshUI() {
        // Covers a "2000" response whose data is null.
        if (userConfig == null) {
            return;
        }
        // Only openPwd "1" counts as set; any other value, including null, shows "not set".
        tvSafePwd.setText(isSafePwdSet() ? "已设置" : "未设置");
        // getMail never returns null, so an empty result shows "not bound" and otherwise the
        // address itself.
        tvSafeMail.setText(TextUtils.isEmpty(getMail()) ? "未绑定" : getMail());
    }

    private boolean isSafePwdSet() {
        return userConfig != null && "1".equals(userConfig.getOpenPwd());
    }

    private String getMail() {
        return userConfig != null && !TextUtils.isEmpty(userConfig.getSecurityEmail()) ? userConfig.getSecurityEmail() : "";
    }

    @Override
    protected void singleClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.llLoginPwd://登录密码
                startActivityForResult(new Intent(mContext, PwdManageActivity.class), 99);
                break;
            case R.id.llPhone://更换手机号
                startActivityForResult(new Intent(mContext, ChangePhoneActivity.class), 99);
                break;
            case R.id.llSafePwd://安全密码：1设置，2修改
                intent = new Intent(mContext, SafePwdActivity.class);
                // Decided from the last fetched config. If the row is tapped before the fetch
                // finishes, isSafePwdSet is false and type 1 is sent.
                intent.putExtra("type", isSafePwdSet() ? 2 : 1);
                startActivityForResult(intent, 99);
                break;
            case R.id.llSafeMail://安全邮箱
                intent = new Intent(mContext, SafeSettingActivity.class);
                // Empty string when no config or no email is known yet.
                intent.putExtra("data", getMail());
                startActivityForResult(intent, 99);
                break;
            case R.id.llSafeQuestion://安全问题
                startActivityForResult(new Intent(mContext, SafeQuestionActivity.class), 99);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as RESULT_CANCELED from a back press, is ignored and this screen
        // stays open.
        if (requestCode == 99 && resultCode == 101) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    protected void handleMsg(Message msg) {

    }
}
