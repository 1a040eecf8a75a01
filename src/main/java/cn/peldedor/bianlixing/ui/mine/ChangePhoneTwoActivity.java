/*
 * Lets the user bind a new phone number through a flow of image captcha, SMS code and submission.
 * On start, and each time the phone field reaches 11 characters, checkImgCode asks the server
 * whether an image captcha is required; if so, the captcha row is shown and getImgCode loads the
 * Base64 image. Tapping send detaches the button's listener and calls getGenerateCode; a
 * successful send starts a 60-second countdown in handleMsg, and every failure path reattaches the
 * listener instead. Confirm submits the code, the new number and the stored uuid. On success it
 * saves the number locally, broadcasts the change, and finishes with result 101 once the notice
 * dialog is dismissed.
 */
package cn.peldedor.bianlixing.ui.mine;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Base64;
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
import cn.peldedor.bianlixing.bean.ImgCodeRsp;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.ui.im.common.livedatas.LiveDataBus;
import cn.peldedor.bianlixing.ui.view.NewTextWatcher;
import cn.peldedor.bianlixing.ui.view.NotifyDialog;
import cn.peldedor.bianlixing.utils.CommenUtils;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;

import com.blankj.utilcode.util.DeviceUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 绑定新手机号码
 */
public class ChangePhoneTwoActivity extends BaseActivity{

    private ImageView ivBack, ivPhoneClear, ivImgCode;
    private EditText etPhone, etVerify, etImgCode;
    private TextView tvSendCode, tvConfirm;
    private LinearLayout llImgCode;
    /**
     * Seconds left on the resend countdown; handleMsg decrements it per tick and resets it to 60
     * when it reaches 0, so the next countdown starts full.
     */
    private int count = 60;
    private NotifyDialog notifyDialog;
    /**
     * Captured when confirm is tapped so the async success callback saves and shows the number
     * that was submitted, even if the field is edited meanwhile.
     */
    private String newPhone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone_two;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.color_ffffff).statusBarDarkFont(true).init();
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        ivPhoneClear = findViewById(R.id.ivPhoneClear);
        ivPhoneClear.setOnClickListener(this);
        etPhone = findViewById(R.id.etPhone);
        etVerify = findViewById(R.id.etVerify);
        tvSendCode = findViewById(R.id.tvSendCode);
        tvConfirm = findViewById(R.id.tvConfirm);
        llImgCode = findViewById(R.id.llImgCode);
        etImgCode = findViewById(R.id.etImgCode);
        ivImgCode = findViewById(R.id.ivImgCode);


        tvSendCode.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        ivImgCode.setOnClickListener(this);

        // Re-checks whether a captcha is needed whenever the text is exactly 11 characters long;
        // other lengths send nothing, and each edit that lands on 11 sends a fresh request.
        etPhone.addTextChangedListener(new NewTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                String phone = s.toString();
                if (phone.length() == 11){
                    checkImgCode(phone);
                }
            }
        });
    }

    /**
     * Message 0 is one countdown tick, first posted 1 s after a successful SMS send. Trace: tick 1
     * makes count 59 and shows "重新获取(59)", ticks continue each second, and tick 60 makes count 0,
     * which resets it and re-enables the button, so resending is blocked for about 60 s.
     */
    @Override
    protected void handleMsg(Message msg) {
        if (msg.what == 0){
            count --;
            if (count > 0){
                if (tvSendCode != null) tvSendCode.setText("重新获取(" + count + ")");
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }else {
                count = 60;
                if (tvSendCode != null) {
                    tvSendCode.setOnClickListener(this);
                    tvSendCode.setText("重新获取");
                }
                // Drops any still-queued tick so the countdown cannot keep running after the
                // button is re-enabled.
                mHandler.removeMessages(0);
            }
        }
    }

    @Override
    protected void initData() {
        // An empty phone lets the server decide on the captcha before any number has been typed.
        checkImgCode("");
    }

    @Override
    protected void singleClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvSendCode:
                // Detaching the listener blocks repeat taps from sending parallel requests;
                // getGenerateCode's failure paths or the countdown's end restore it.
                tvSendCode.setOnClickListener(null);
                getGenerateCode();
                break;
            case R.id.tvConfirm:
                //绑定新的号码
                updatePhone();
                break;
            case R.id.ivImgCode:
                getImgCode();
                break;
            case R.id.ivPhoneClear:
                if (etPhone != null) etPhone.getText().clear();
                break;
            default:
                break;
        }
    }

    //绑定号码
    private void updatePhone() {
        // Checks run in order (empty phone, phone format, empty code), and the first failure shows
        // a tip and stops before any request is made.
        newPhone = etPhone.getText().toString();
        if (TextUtils.isEmpty(newPhone)){
            TipDialog.show("请输入手机号");
            return;
        }
        if (!CommenUtils.isMobile(newPhone)){
            TipDialog.show("手机号格式不正确");
            return;
        }

        String code = etVerify.getText().toString();
        if (TextUtils.isEmpty(code)){
            TipDialog.show("请输入验证码");
            return;
        }
        WaitDialog.show(R.string.waiting);
        BlxReq<BizPara> blxReq = new BlxReq<>();
        BizPara bizPara = new BizPara();
        bizPara.setCode(code);
        bizPara.setNewPhone(newPhone);
        // The user uuid comes from shared preferences, with an empty string if none is stored.
        bizPara.setUserUuid(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""));
        blxReq.setBizPara(bizPara);

        RetrofitManager.getInstance().getService().updatePhone(blxReq).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                BaseRsp rsp = response.body();
                if (rsp == null){
                    TipDialog.show("绑定失败", WaitDialog.TYPE.ERROR);
                    return;
                }
                // Only "2000" counts as success; any other code falls to the else branch.
                if ("2000".equals(rsp.code)){
                    WaitDialog.dismiss();
                    // Saves the new number as "user_phone" and posts true on the "modifyPhone"
                    // channel so observing screens can refresh.
                    SharedPreferencesUtil.putString(BlxApplication.applicationContext, "user_phone", newPhone);
                    LiveDataBus.get().with("modifyPhone").postValue(true);
                    notifyDialog = new NotifyDialog(mContext);
                    notifyDialog.setTitle("修改成功");
                    notifyDialog.setNotify("下次登录请使用\n\"" + newPhone + "\"账号登录");
                    notifyDialog.setButton("我知道了");
                    notifyDialog.setCancelable(true);
                    // Result 101 and finish happen only when the dialog closes, whether by its
                    // button or by cancelling, since it is cancelable.
                    notifyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ChangePhoneTwoActivity.this.setResult(101);
                            finish();
                        }
                    });
                    notifyDialog.show();
                } else {
                    // Replaces a literal "SUCCESS" message with a localized one; this branch runs
                    // only when the code is not "2000", so the ERROR type is the one chosen.
                    TipDialog.show("SUCCESS".equals(rsp.msg) ? "操作成功" : rsp.msg, "2000".equals(rsp.code) ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                TipDialog.show("绑定失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    /**
     * 检查图形验证码
     */
    private void checkImgCode(String phone){
        BlxReq<BizPara> blxReq = new BlxReq<>();
        BizPara bizPara = new BizPara();
        bizPara.setPhone(phone);
        // Every request in this activity sends the same source "change_phone_new", so the captcha
        // check, image and SMS share one server-side scene.
        bizPara.setReqSource("change_phone_new");
        bizPara.setDeviceId(DeviceUtils.getUniqueDeviceId());
        blxReq.setBizPara(bizPara);

        RetrofitManager.getInstance().getService().haveSentMsg(blxReq).enqueue(new Callback<BaseRsp<String>>() {
            @Override
            public void onResponse(Call<BaseRsp<String>> call, Response<BaseRsp<String>> response) {
                if (response.isSuccessful()){
                    BaseRsp<String> rsp = response.body();
                    if ("2000".equals(rsp.code)){
                        // Only the exact data "false" hides the captcha row; any other value shows
                        // it and fetches a fresh image.
                        if ("false".equals(rsp.data)){//不需要图形验证码
                            if (llImgCode != null) llImgCode.setVisibility(View.GONE);
                        } else {
                            if (llImgCode != null) {
                                llImgCode.setVisibility(View.VISIBLE);
                                getImgCode();
                            }
                        }
                        // Returning skips the error tip; an unsuccessful HTTP status or a code
                        // other than "2000" falls through to it.
                        return;
                    }
                }
                TipDialog.show("请求失败，请重试", WaitDialog.TYPE.ERROR);
            }
            @Override
            public void onFailure(Call<BaseRsp<String>> call, Throwable t) {
                TipDialog.show("请求失败，请重试", WaitDialog.TYPE.ERROR);
            }
        });
    }

    /**
     * 获取图形验证码
     */
    private void getImgCode(){
        BlxReq<BizPara> blxReq = new BlxReq<>();
        BizPara bizPara = new BizPara();
        bizPara.setDeviceId(DeviceUtils.getUniqueDeviceId());
        bizPara.setReqSource("change_phone_new");
        blxReq.setBizPara(bizPara);

        RetrofitManager.getInstance().getService().getCodeImage(blxReq).enqueue(new Callback<BaseRsp<ImgCodeRsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<ImgCodeRsp>> call, Response<BaseRsp<ImgCodeRsp>> response) {
                if (response.isSuccessful()){
                    BaseRsp<ImgCodeRsp> rsp = response.body();
                    if (rsp != null){
                        if ("2000".equals(rsp.code)){
                            // The image arrives as Base64 text: it is decoded to bytes, then to a
                            // Bitmap that fills the captcha view.
                            byte[] decode = Base64.decode(rsp.data.getImageBase64(), Base64.DEFAULT);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                            if (ivImgCode != null) ivImgCode.setImageBitmap(bitmap);
                        }
                    }
                    // With a successful HTTP status the method returns silently, even when the
                    // body is null or the code is not "2000"; only an HTTP error shows the tip.
                    return;
                }
                TipDialog.show("请求失败，请重试", WaitDialog.TYPE.ERROR);
            }
            @Override
            public void onFailure(Call<BaseRsp<ImgCodeRsp>> call, Throwable t) {
                TipDialog.show("请求失败，请重试", WaitDialog.TYPE.ERROR);
            }
        });
    }

    //获取验证码
    private void getGenerateCode(){

        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)){
            tvSendCode.setOnClickListener(this);
            TipDialog.show("请输入手机号", WaitDialog.TYPE.WARNING);
            return;
        }
        if (!CommenUtils.isMobile(phone)){
            tvSendCode.setOnClickListener(this);
            TipDialog.show("手机号格式不正确", WaitDialog.TYPE.WARNING);
            return;
        }

        BlxReq<BizPara> blxReq = new BlxReq<>();
        BizPara bizPara = new BizPara();
        bizPara.setPhone(phone);
        bizPara.setDeviceId(DeviceUtils.getUniqueDeviceId());
        bizPara.setReqSource("change_phone_new");
        // isShown is true only when the row and all its ancestors are visible, so the captcha is
        // required just when it is on screen.
        if (llImgCode.isShown() && TextUtils.isEmpty(etImgCode.getText().toString())){
            tvSendCode.setOnClickListener(this);
            TipDialog.show("请输入图形验证码", WaitDialog.TYPE.WARNING);
            return;
        }
        // An empty code is sent when the captcha row is hidden.
        bizPara.setCode(llImgCode.isShown()?etImgCode.getText().toString():"");
        blxReq.setBizPara(bizPara);

        RetrofitManager.getInstance().getService().sendShortMsg(blxReq).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                BaseRsp rsp = response.body();
                if (rsp != null){
                    switch (rsp.code){
                        case "2000":
                            TipDialog.show(rsp.msg, WaitDialog.TYPE.SUCCESS);
                            // Posts the first countdown tick; handleMsg reschedules the ticks from
                            // there on.
                            mHandler.sendEmptyMessageDelayed(0, 1000);
                            break;
                        // These three codes make the server demand a captcha: the row is shown, a
                        // new image is loaded, and the button is re-enabled for another try.
                        case "3001":
                        case "3002":
                        case "3003":
                            if (llImgCode != null) llImgCode.setVisibility(View.VISIBLE);
                            if (tvSendCode != null) tvSendCode.setOnClickListener(ChangePhoneTwoActivity.this);
                            getImgCode();
                            TipDialog.show(rsp.msg, WaitDialog.TYPE.WARNING);
                            break;
                        default:
                            if (tvSendCode != null) tvSendCode.setOnClickListener(ChangePhoneTwoActivity.this);
                            TipDialog.show(rsp.msg, WaitDialog.TYPE.ERROR);
                            break;
                    }
                    return;
                }
                // A null body (for example, an HTTP error) re-enables the button and reports
                // failure.
                tvSendCode.setOnClickListener(ChangePhoneTwoActivity.this);
                TipDialog.show("验证码获取失败", WaitDialog.TYPE.ERROR);
            }
            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                tvSendCode.setOnClickListener(ChangePhoneTwoActivity.this);
                TipDialog.show("验证码获取失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

}
