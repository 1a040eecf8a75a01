/*
 * Checks the bound phone number by SMS code before either changing the phone or resetting the
 * password; the "flag" extra read in initView picks which. initView reads the flag and the stored
 * phone and wires the clicks. checkImgCode, run from initData, uses both fields, so they must
 * already be set. It asks the server whether a picture code is needed and, if so, loads it as a
 * Base64 image. Send posts the phone, device id and any typed picture code, then a one-second
 * handler countdown keeps Send disabled; Next submits the SMS code and opens the follow-up screen
 * for result.
 */
package cn.peldedor.bianlixing.ui.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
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
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;

import com.blankj.utilcode.util.DeviceUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 一，更换手机、重置密码
 * 二，修改当前绑定的手机号，输入原手机验证码
 */
public class ChangePhoneActivity extends BaseActivity {

    private ImageView ivBack, ivImgCode;
    private EditText etVerify, etImgCode;
    private TextView tvPhone, tvSendCode, tvNext, tvTitle; // 标题, 发送验证码
    private LinearLayout llImgCode; // 图片验证码布局
    /**
     * flag is "1" for the password-reset path and any other value (default "0") for the phone
     * change; it chooses the next screen and the reqSource string sent with every request.
     */
    private String phone, verifyCode, flag; // 一，更换手机、重置密码； 二，修改当前绑定的手机号，输入原手机验证码
    /**
     * Seconds left before Send can be used again; handleMsg lowers it once per message and puts it
     * back to 60 when it reaches zero.
     */
    private int count = 60; // 验证码倒计时时间

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone;
    }

    @Override
    protected void singleClick(View v) {
        // Handles clicks for the views that initView gives this listener. Send clears its own
        // listener first, so further taps do nothing until a failure path or the end of the
        // countdown reattaches it.
        switch (v.getId()) {
            case R.id.ivBack: // 返回
                finish();
                break;
            case R.id.ivImgCode: // 获取图片验证码
                getImgCode();
                break;
            case R.id.tvNext: // 下一步
                verifyCode = etVerify.getText().toString();
                // Input made only of whitespace counts as empty, but the untrimmed text is what
                // checkVerifyCode sends.
                if (TextUtils.isEmpty(verifyCode.trim())) {
                    TipDialog.show("请输入验证码");
                    return;
                }
                checkVerifyCode();
                break;
            case R.id.tvSendCode: // 发送验证码
                tvSendCode.setOnClickListener(null); // 置空点击事件
                getGenerateCode();
                break;
        }
    }

    /**
     * 验证验证码正确性
     */
    private void checkVerifyCode() {
        WaitDialog.show(R.string.waiting);
        BlxReq req = new BlxReq();
        BizPara bizPara = new BizPara();
        // The request pairs the stored user uuid, or an empty string when none is stored, with the
        // bound phone and the typed code.
        bizPara.setUserUuid(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""));
        bizPara.setPhone(phone);
        bizPara.setCode(verifyCode);
        req.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().validOriginalPhone(req)
                .enqueue(new Callback<BaseRsp>() {
                      @Override
                      public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                          if (response.isSuccessful()) {
                              BaseRsp rsp = response.body();
                              if (rsp != null && "2000".equals(rsp.code)) {
                                  // The wait dialog is dismissed directly only here, just before
                                  // the next screen is opened.
                                  WaitDialog.dismiss();
                                  Intent intent;
                                  // With flag "1" the flow continues to ResetPwdActivity and
                                  // passes the same flag on; any other flag goes to
                                  // ChangePhoneTwoActivity. Both use request code 99, which
                                  // onActivityResult matches.
                                  if ("1".equals(flag)) {
                                      intent = new Intent(mContext, ResetPwdActivity.class);
                                      intent.putExtra("flag", "1");
                                  } else {
                                      intent = new Intent(mContext, ChangePhoneTwoActivity.class);
                                  }
                                  startActivityForResult(intent, 99);
                              } else {
                                  // A non-empty server message is shown when there is one,
                                  // otherwise a generic failure text.
                                  TipDialog.show(rsp != null && !TextUtils.isEmpty(rsp.msg) ? rsp.msg : "验证失败", WaitDialog.TYPE.ERROR);
                              }
                          } else {
                              TipDialog.show("验证失败", WaitDialog.TYPE.ERROR);
                          }
                      }

                      @Override
                      public void onFailure(Call<BaseRsp> call, Throwable t) {
                          TipDialog.show("验证失败", WaitDialog.TYPE.ERROR);
                      }
                });
    }

    @Override
    protected void initData() {
        checkImgCode();
    }

    /**
     * 校验是否展示图形验证码
     * <p>
     * 请用此接口是否出“图形验证码”
     */
    private void checkImgCode() {
        BlxReq req = new BlxReq();
        BizPara bizPara = new BizPara();
        bizPara.setPhone(phone);
        // The reqSource is "reset_password" or "change_phone" according to the flag; getImgCode
        // and getGenerateCode use the same mapping.
        bizPara.setReqSource("1".equals(flag) ? "reset_password" : "change_phone");
        bizPara.setDeviceId(DeviceUtils.getUniqueDeviceId());
        req.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().haveSentMsg(req)
                .enqueue(new Callback<BaseRsp<String>>() {
                    @Override
                    public void onResponse(Call<BaseRsp<String>> call, Response<BaseRsp<String>> response) {
                        if (response.isSuccessful()) {
                            BaseRsp<String> rsp = response.body();
                            if (rsp != null && "2000".equals(rsp.code)) {
                                String result = rsp.data;// true为显示图形验证码
                                // Only the exact string "false" hides the picture-code row. Any
                                // other data, including null, shows it and fetches a fresh image.
                                if ("false".equals(result)) {
                                    if (llImgCode != null) llImgCode.setVisibility(View.GONE);
                                } else {
                                    if (llImgCode != null) llImgCode.setVisibility(View.VISIBLE);
                                    getImgCode();
                                }
                            } else {
                                // Any code other than 2000 in a successful HTTP response is
                                // treated as a failure and leaves the row as it was.
                                TipDialog.show("请求失败，请重试", WaitDialog.TYPE.ERROR);
                            }
                        } else {
                            TipDialog.show("请求失败，请重试", WaitDialog.TYPE.ERROR);
                        }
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
    private void getImgCode() {
        BlxReq req = new BlxReq();
        BizPara bizPara = new BizPara();
        // The image request is tied to the device id and reqSource, not to the phone number.
        bizPara.setDeviceId(DeviceUtils.getUniqueDeviceId());
        bizPara.setReqSource("1".equals(flag) ? "reset_password" : "change_phone");
        req.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().getCodeImage(req)
                .enqueue(new Callback<BaseRsp<ImgCodeRsp>>() {
                    @Override
                    public void onResponse(Call<BaseRsp<ImgCodeRsp>> call, Response<BaseRsp<ImgCodeRsp>> response) {
                        if (response.isSuccessful()) {
                            BaseRsp<ImgCodeRsp> rsp = response.body();
                            if (rsp != null && "2000".equals(rsp.code)) {
                                ImgCodeRsp rspData = rsp.data;
                                // The picture arrives as Base64 text in the data field. It is
                                // decoded to bytes and then to a Bitmap for ivImgCode. A
                                // successful HTTP response with a code other than 2000 shows no
                                // image and no message.
                                byte[] decodedString = Base64.decode(rspData.getImageBase64(), Base64.DEFAULT);
                                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                                if (ivImgCode != null) ivImgCode.setImageBitmap(decodedByte);
                            }
                        } else {
                            TipDialog.show("请求失败，请重试", WaitDialog.TYPE.ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseRsp<ImgCodeRsp>> call, Throwable t) {
                        TipDialog.show("请求失败，请重试", WaitDialog.TYPE.ERROR);
                    }
                });
    }

    @Override
    protected void initView() {
        // 设置状态栏的颜色
        ImmersionBar.with(this).statusBarColor(R.color.color_ffffff).statusBarDarkFont(true).init();
        // Missing extras and extras without "flag" both give "0", the phone-change path.
        flag = getIntent().getExtras() != null ? getIntent().getExtras().getString("flag", "0") : "0";
        tvTitle = findViewById(R.id.tvTitle);
        if ("1".equals(flag)) {
            tvTitle.setText("重置密码");
        }
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        ivImgCode = findViewById(R.id.ivImgCode);
        tvPhone = findViewById(R.id.tvPhone);
        tvSendCode = findViewById(R.id.tvSendCode);
        tvNext = findViewById(R.id.tvNext);
        etVerify = findViewById(R.id.etVerify);
        llImgCode = findViewById(R.id.llImgCode);
        etImgCode = findViewById(R.id.etImgCode);

        tvNext.setOnClickListener(this);
        // Tapping the picture-code image calls getImgCode and replaces it with a new one.
        ivImgCode.setOnClickListener(this);

        // The bound phone comes from shared preferences and may be empty; getGenerateCode checks
        // for that before sending.
        phone = SharedPreferencesUtil.getString(BlxApplication.applicationContext, "user_phone", "");
        tvPhone.setText(phone);
        tvSendCode.setText("获取验证码");
        tvSendCode.setOnClickListener(this);
    }

    /**
     * 获取验证码
     */
    private void getGenerateCode() {
        // With no stored phone number nothing is sent; the Send button gets its listener back.
        if (TextUtils.isEmpty(phone)) {
            tvSendCode.setOnClickListener(this);
            TipDialog.show("未获取到绑定的手机号", WaitDialog.TYPE.WARNING);
            return;
        }
        BlxReq req = new BlxReq();
        BizPara bizPara = new BizPara();
        bizPara.setPhone(phone);
        bizPara.setDeviceId(DeviceUtils.getUniqueDeviceId());
        bizPara.setReqSource("1".equals(flag) ? "reset_password" : "change_phone");
        // isShown is true only when the row and all its ancestors are visible. A hidden
        // picture-code row therefore skips this check and sends an empty code. An early return
        // here must reattach the Send listener, or the button stays dead.
        if (llImgCode.isShown() && TextUtils.isEmpty(etImgCode.getText().toString())) {
            tvSendCode.setOnClickListener(this);
            TipDialog.show("请输入图形验证码", WaitDialog.TYPE.WARNING);
            return;
        }
        bizPara.setCode(llImgCode.isShown() ? etImgCode.getText().toString() : "");
        req.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().sendShortMsg(req)
                .enqueue(new Callback<BaseRsp>() {
                    @Override
                    public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                        BaseRsp rsp = response.body();
                        if (rsp != null) {
                            // A null code is mapped to an empty string because a switch on a null
                            // String throws; such a response falls to the default branch.
                            switch (rsp.code != null ? rsp.code : "") {
                                case "2000":
                                    TipDialog.show(rsp.msg, WaitDialog.TYPE.SUCCESS);
                                    // Success starts the countdown. The first message comes after
                                    // one second and handleMsg keeps re-posting it. Send stays
                                    // without a listener until the countdown ends.
                                    mHandler.sendEmptyMessageDelayed(0, 1000);
                                    break;
                                // These three codes make the picture-code row visible and load a
                                // new image. The next Send then has to carry a picture code, so
                                // the listener is reattached at once.
                                case "3001":
                                case "3002":
                                case "3003":
                                    if (llImgCode != null) llImgCode.setVisibility(View.VISIBLE);
                                    if (tvSendCode != null)
                                        tvSendCode.setOnClickListener(ChangePhoneActivity.this);
                                    getImgCode();
                                    TipDialog.show(rsp.msg, WaitDialog.TYPE.WARNING);
                                    break;
                                default:
                                    if (tvSendCode != null)
                                        tvSendCode.setOnClickListener(ChangePhoneActivity.this);
                                    TipDialog.show(rsp.msg, WaitDialog.TYPE.ERROR);
                                    break;
                            }
                        } else {
                            // A missing body, as with an HTTP error response, is treated like a
                            // network failure.
                            if (tvSendCode != null)
                                tvSendCode.setOnClickListener(ChangePhoneActivity.this);
                            TipDialog.show("验证码获取失败", WaitDialog.TYPE.ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseRsp> call, Throwable t) {
                        if (tvSendCode != null)
                            tvSendCode.setOnClickListener(ChangePhoneActivity.this);
                        TipDialog.show("验证码获取失败", WaitDialog.TYPE.ERROR);
                    }
                });
    }

    @Override
    protected void handleMsg(Message msg) {
        // For example, after a send the label shows 59, 58 and so on, once per second. The message
        // that takes count from 1 to 0 resets it to 60, reattaches the listener and shows the
        // plain retry label, about 60 seconds after the send.
        if (msg.what == 0) {
            count -= 1;
            if (count > 0) {
                if (tvSendCode != null) tvSendCode.setText("重新获取(" + count + ")");
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                count = 60;
                if (tvSendCode != null) {
                    tvSendCode.setOnClickListener(this);
                    tvSendCode.setText("重新获取");
                }
                // Drops any what-0 message still queued, so a second countdown cannot run
                // alongside the reset one.
                mHandler.removeMessages(0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 101 from the screen opened with request 99 is passed on to this
        // activity's caller, which then closes this screen too. Any other result leaves this
        // screen open for another try.
        if (requestCode == 99 && resultCode == 101) {
            setResult(resultCode);
            finish();
        }
    }
}
