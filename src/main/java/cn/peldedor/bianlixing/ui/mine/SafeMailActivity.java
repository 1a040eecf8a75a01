/*
 * Binds a security email address to the current user. The user enters an email, and sendMail makes
 * a six-digit code, mails it through the sendEmail service and starts a 60-second resend countdown
 * that runs on the base class's mHandler and handleMsg. checkMail then sends the email, the typed
 * code and the stored uuid to setSecurityEmail. Clicks arrive through singleClick. The send
 * button's listener is taken off on each tap and put back only on empty input, a failed send, or
 * the end of the countdown. The screen closes with result 100 on back and 101 on success.
 */
package cn.peldedor.bianlixing.ui.mine;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.SmsEmail;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;

import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;

import java.security.SecureRandom;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SafeMailActivity extends BaseActivity {

    private ImageView ivBack;
    private ImageView ivMailClear;
    private EditText etMail;
    private EditText etVerify;
    private TextView tvConfirm;
    private TextView tvSendCode;

    /**
     * Seconds left before the code can be requested again. handleMsg counts it down and sets it
     * back to 60 when it reaches zero.
     */
    private int count = 60;

    @Override
    protected void singleClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ivBack:
                setResult(100);
                finish();
                break;
            case R.id.ivMailClear:
                if (etMail != null)
                    etMail.setText("");
                break;
            case R.id.tvSendCode:
                // Removing the listener first blocks repeat taps while the request is pending or
                // the countdown runs. Every exit path in sendMail and handleMsg must put it back,
                // or the button stays dead.
                tvSendCode.setOnClickListener(null);
                sendMail();
                break;
            case R.id.tvConfirm:
                checkMail();
                break;
            default:
                break;
        }
    }

    /**
     * Both fields are checked for emptiness only on the device. Any format check is left to the
     * server, and only a reply body whose code equals "2000" counts as success.
     */
    private void checkMail() {
        String mail = etMail.getText().toString();
        if (TextUtils.isEmpty(mail)) {
            TipDialog.show("请输入邮箱");
            return;
        }
        String verifyCode = etVerify.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            TipDialog.show("请输入验证码");
            return;
        }

        WaitDialog.show(R.string.waiting);

        BlxReq req = new BlxReq();
        BizPara bizPara = new BizPara();
        bizPara.setUserUuid(SharedPreferencesUtil.getString(BlxApplication.applicationContext,"uuid",""));
        bizPara.setEmail(mail);
        bizPara.setCode(verifyCode);
        req.setBizPara(bizPara);

        RetrofitManager.getInstance().getService()
                .setSecurityEmail(req).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.isSuccessful()) {
                    BaseRsp rsp = response.body();
                    if (rsp != null && ("2000").equals(rsp.code)) {
                        // Result 101 and finish wait for the success tip's onDismiss, so the user
                        // sees the message before the screen closes.
                        TipDialog.show((TextUtils.isEmpty(rsp.msg)?"修改成功":rsp.msg),
                                WaitDialog.TYPE.SUCCESS).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                            @Override
                            public void onDismiss(WaitDialog dialog) {
                                super.onDismiss(dialog);
                                setResult(101);
                                finish();
                            }
                        });
                    } else {
                        // A 2xx reply whose code is not "2000" shows the server's msg when it has
                        // one, and the generic failure text otherwise.
                        TipDialog.show(((rsp != null && !TextUtils.isEmpty(rsp.msg)) ? rsp.msg : "修改失败"), WaitDialog.TYPE.ERROR);
                    }
                } else {
                    TipDialog.show("修改失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                TipDialog.show("修改失败", WaitDialog.TYPE.ERROR);
            }
        });

    }

    @Override
    public void onBackPressed() {
        setResult(100);
        finish();
    }

    /**
     * The code is built locally from six SecureRandom digits joined as text. For example, draws
     * 0,4,7,1,9,3 give "047193", and the leading zero is kept. The same string goes both into the
     * mail content and into bizPara's code field.
     */
    private void sendMail() {
        String mail = etMail.getText().toString();
        if (TextUtils.isEmpty(mail)) {
            // An empty email never reaches the network, so the listener removed in singleClick has
            // to be restored here.
            tvSendCode.setOnClickListener(this);
            TipDialog.show("请输入邮箱");
            return;
        }
        Random random = new SecureRandom();
        String code = "";
        for (int i = 0; i < 6; i++) {
            int digit = random.nextInt(10);
            code = code + digit;
        }
        BlxReq req = new BlxReq();
        BizPara bizPara = new BizPara();
        SmsEmail smsEmail = new SmsEmail();
        smsEmail.setReceiveMailAccount(mail);
        smsEmail.setSenderNick(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "nickName", ""));
        smsEmail.setSubject("便利邢邮箱安全认证");
        smsEmail.setContent("便利邢邮箱验证码：" + code);
        bizPara.setSmsEmail(smsEmail);
        bizPara.setCode(code);
        req.setBizPara(bizPara);

        RetrofitManager.getInstance().getService()
                .sendEmail(req).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                // Unlike checkMail, this does not check response.isSuccessful(). A non-2xx reply
                // has a null body() in Retrofit, so it falls into the failure branch below.
                BaseRsp sendMailRsp = response.body();
                if (sendMailRsp != null && ("2000").equals(sendMailRsp.code)) {
                    TipDialog.show((TextUtils.isEmpty(sendMailRsp.msg)?"验证码获取成功":sendMailRsp.msg),
                            WaitDialog.TYPE.SUCCESS);
                    // Only a confirmed send starts the countdown, with the first tick one second
                    // later. The button stays disabled until handleMsg finishes counting.
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    if (tvSendCode != null) {
                        tvSendCode.setOnClickListener(SafeMailActivity.this);
                    }
                    TipDialog.show("验证码获取失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                if (tvSendCode != null) {
                    tvSendCode.setOnClickListener(SafeMailActivity.this);
                }
                TipDialog.show("验证码获取失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // ImmersionBar sizes the statusbar placeholder view and gives it a white background with
        // dark icons.
        View viewById = findViewById(R.id.statusbar);
        ImmersionBar.with(this)
                .statusBarView(viewById)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        ivMailClear = findViewById(R.id.ivMailClear);
        ivMailClear.setOnClickListener(this);
        etMail = findViewById(R.id.etMail);
        etVerify = findViewById(R.id.etVerify);
        tvConfirm = findViewById(R.id.tvConfirm);
        tvSendCode = findViewById(R.id.tvSendCode);
        tvConfirm.setOnClickListener(this);
        tvSendCode.setOnClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_safe_mail;
    }

    @Override
    protected void handleMsg(Message msg) {
        // Each tick lowers count before testing it. From 60, the ticks show 59, 58 … 1. The
        // sixtieth tick brings count to 0, which restores the plain label and the listener and
        // resets count to 60 for the next request.
        if (msg.what == 0) {
            count--;
            if (count > 0) {
                if (tvSendCode != null)
                    tvSendCode.setText("重新获取(" + count + ")");
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                count = 60;
                if (tvSendCode != null) {
                    tvSendCode.setText("重新获取");
                    tvSendCode.setOnClickListener(this);
                }
                // This clears any tick still queued so the countdown cannot continue past its
                // reset.
                mHandler.removeMessages(0);
            }
        }
    }

    /**
     * Only request 99 returning result 101 is passed on as this screen's own result before
     * closing. Any other pair is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99 && resultCode == 101) {
            setResult(resultCode);
            finish();
        }
    }
}
