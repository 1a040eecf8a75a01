/*
 * Login-password screen with two modes, chosen by the "flag" extra. In change mode, contrastPwd
 * first checks the old password and only on success does updatePassWord send the old and new ones.
 * In reset mode the old-password row is hidden and resetPwd sends only the new password. Every
 * request carries the stored uuid and reports through dealResult and dealFail; after a success tip
 * is dismissed the screen sets result 101 and closes, which lets AccountSafeActivity react.
 */
package cn.peldedor.bianlixing.ui.mine;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxReq;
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
 * 登录密码
 * flag "0"：通过原密码修改（先校验原密码，再修改）
 * flag "1"：短信验证后重置密码
 */
public class ResetPwdActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvTitle, tvConfirm;
    private LinearLayout llOld;
    private EditText etOldPwd, etNewPwd, etConfirm;
    /**
     * Any value other than "1", including a missing extra, behaves as change mode.
     */
    private String flag;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    protected void initView() {
        View view = findViewById(R.id.statusbar);
        ImmersionBar.with(this)
                .statusBarView(view)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();
        // getExtras() returns null when the intent has no extras, hence the check. Both that case
        // and a missing key yield "0".
        flag = getIntent().getExtras() != null ? getIntent().getExtras().getString("flag", "0") : "0";
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvConfirm = findViewById(R.id.tvConfirm);
        llOld = findViewById(R.id.llOld);
        etOldPwd = findViewById(R.id.etOldPwd);
        etNewPwd = findViewById(R.id.etNewPwd);
        etConfirm = findViewById(R.id.etConfirm);
        ivBack.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        if ("1".equals(flag)) {
            tvTitle.setText("重置密码");
            llOld.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void singleClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvConfirm:
                confirm();
                break;
        }
    }

    private void confirm() {
        String oldPwd = etOldPwd.getText().toString();
        String newPwd = etNewPwd.getText().toString();
        // The checks run in order and stop at the first failure: old password (change mode only),
        // new password, confirmation, then equality. E.g. new "abc" with confirmation "abd" passes
        // the emptiness checks and stops at the mismatch tip.
        if (!"1".equals(flag) && TextUtils.isEmpty(oldPwd)) {
            TipDialog.show("请输入原密码");
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            TipDialog.show("请输入新密码");
            return;
        }
        if (TextUtils.isEmpty(etConfirm.getText().toString())) {
            TipDialog.show("请输入确认密码");
            return;
        }
        if (!newPwd.equals(etConfirm.getText().toString())) {
            TipDialog.show("两次输入密码不同");
            return;
        }
        // Every outcome path below, including the network-failure callbacks, ends in a
        // TipDialog.show call.
        WaitDialog.show(R.string.waiting);
        if ("1".equals(flag)) {
            // Reset mode never reads etOldPwd, so its hidden field may hold anything.
            resetPwd(newPwd);
        } else {
            contrastPwd(oldPwd, newPwd);
        }
    }

    /**
     * 校验原密码
     */
    private void contrastPwd(String oldPwd, String newPwd) {
        BlxReq req = new BlxReq();
        BizPara bizPara = new BizPara();
        bizPara.setUuid(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""));
        bizPara.setPassWord(oldPwd);
        req.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().contrastPwd(req).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                BaseRsp rsp = response.body();
                if (response.isSuccessful() && rsp != null && "2000".equals(rsp.code)) {
                    // The change request starts only inside this callback, so it is never sent
                    // unless the server accepted the old password.
                    updatePassWord(oldPwd, newPwd);
                } else {
                    // For an HTTP error the body is passed as null, so the fallback "old password
                    // wrong" text is shown. For a body with another code, its msg is used if
                    // non-empty.
                    dealFail(response.isSuccessful() ? rsp : null, "原密码错误");
                }
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                // A network failure while checking the old password reports the same text as a
                // failed change.
                TipDialog.show("修改失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    /**
     * 修改密码
     */
    private void updatePassWord(String oldPwd, String newPwd) {
        BlxReq req = new BlxReq();
        BizPara bizPara = new BizPara();
        bizPara.setUuid(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""));
        bizPara.setOldPwd(oldPwd);
        bizPara.setNewPwd(newPwd);
        req.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().updatePassWord(req).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                dealResult(response, "修改成功", "修改失败");
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                TipDialog.show("修改失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    /**
     * 重置密码
     */
    private void resetPwd(String newPwd) {
        BlxReq req = new BlxReq();
        BizPara bizPara = new BizPara();
        bizPara.setUuid(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""));
        bizPara.setNewPwd(newPwd);
        req.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().resetPwd(req).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                dealResult(response, "重置成功", "重置失败");
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                TipDialog.show("重置失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    /**
     * Success needs both HTTP 2xx and a body with code "2000". The screen closes only when the
     * success tip is dismissed, so the user sees the message first.
     */
    private void dealResult(Response<BaseRsp> response, String success, String fail) {
        BaseRsp rsp = response.body();
        if (response.isSuccessful() && rsp != null && "2000".equals(rsp.code)) {
            TipDialog.show(success, WaitDialog.TYPE.SUCCESS)
                    .setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                        @Override
                        public void onDismiss(WaitDialog dialog) {
                            super.onDismiss(dialog);
                            // 101 is the result AccountSafeActivity forwards to its own caller
                            // before closing.
                            setResult(101);
                            finish();
                        }
                    });
        } else {
            dealFail(response.isSuccessful() ? rsp : null, fail);
        }
    }

    /**
     * rsp is null for HTTP errors. Code "9000" shows the expired-login tip and opens LoginActivity
     * on dismissal, leaving this screen open beneath it. Any other case shows the server's msg
     * when present, else the caller's fallback text.
     */
    private void dealFail(BaseRsp rsp, String fail) {
        if (rsp != null && "9000".equals(rsp.code)) {
            TipDialog.show("身份过期，请重新登陆", WaitDialog.TYPE.ERROR)
                    .setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                        @Override
                        public void onDismiss(WaitDialog dialog) {
                            super.onDismiss(dialog);
                            startActivity(new Intent(mContext, LoginActivity.class));
                        }
                    });
        } else {
            TipDialog.show(rsp != null && !TextUtils.isEmpty(rsp.msg) ? rsp.msg : fail, WaitDialog.TYPE.ERROR);
        }
    }

    @Override
    protected void handleMsg(Message msg) {

    }
}
