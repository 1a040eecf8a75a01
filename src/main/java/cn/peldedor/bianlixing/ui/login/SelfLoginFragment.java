/*
 * A login screen for two kinds of user, chosen by the "flag" argument: 0 is a personal user, and
 * any other value is a legal person. It opens in SMS-code mode, and tvCodeLogin switches between
 * code mode and password mode by swapping which rows are visible. The server is asked whether an
 * image code is needed, and the answer shows or hides that row. Sending an SMS code detaches the
 * send button's listener, and a handler countdown using message 0 attaches it again. A successful
 * login stores the token and user fields in shared preferences, starts a user-detail fetch, and
 * opens MainActivity once the success tip is dismissed.
 */
package cn.peldedor.bianlixing.ui.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseFragment;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.GetUserRsp;
import cn.peldedor.bianlixing.bean.ImgCodeRsp;
import cn.peldedor.bianlixing.bean.LegalTypeItem;
import cn.peldedor.bianlixing.bean.LegalTypeRsp;
import cn.peldedor.bianlixing.bean.LoginRsp;
import cn.peldedor.bianlixing.bean.UserInfo;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.ui.MainActivity;
import cn.peldedor.bianlixing.ui.mine.MineToWebActivity;
import cn.peldedor.bianlixing.ui.view.NewTextWatcher;
import cn.peldedor.bianlixing.utils.CommenUtils;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;

import com.igexin.sdk.PushManager;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelfLoginFragment extends BaseFragment implements View.OnClickListener {
    private EditText etPhone;
    private EditText etPwd;
    private EditText etCode;
    private ImageView ivPhoneClear;
    private ImageView ivPwdSee;
    private ImageView ivCodeClear;
    private TextView tvLogin;
    private TextView tvRegister;
    private TextView tvSendCode;
    private RelativeLayout rlPwd;
    private RelativeLayout rlCode;
    private TextView tvCodeLogin;
    /**
     * Seconds left in the SMS resend countdown. handleMsg decrements before it displays, so the
     * first tick shows 59, and the value is reset to 60 when it reaches zero.
     */
    private int count = 60;
    private Bundle bundle;
    /**
     * Read from the arguments in initView. It picks the login type "01" or "02", the reqSource
     * "app" or "app_legal_person", and which layout branch is used.
     */
    private int flag;
    private TextView tvSelftTips;
    private TextView tvSelftTips2;
    private LinearLayout llCode;
    private TextView tvAgreement;
    private TextView tvPolicy;
    private CheckBox rbAgree;
    private RelativeLayout rlImgCode;
    private EditText etImgCode;
    private ImageView ivImgCode;
    private boolean isTokenFlag;
    /**
     * Hotline number filled in by getKeFuTips. While it is empty, a tap on tvSelftTips2 does
     * nothing.
     */
    private String kefuTel = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_self_login;
    }

    /**
     * Runs the resend countdown once per second. getGenerateCode starts it after a successful
     * send. Trace: count 60 → tick shows "59秒重新获取", and so on, until the tick that brings count to
     * 0 resets it to 60, restores the click listener and shows "重新获取".
     */
    @Override
    protected void handleMsg(Message msg) {
        if (msg.what == 0) {
            count--;
            if (count > 0) {
                if (tvSendCode != null) {
                    tvSendCode.setText(count + "秒重新获取");
                }
                // Each tick posts exactly one follow-up, so a single send keeps a single chain
                // running.
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                count = 60;
                if (tvSendCode != null) {
                    tvSendCode.setOnClickListener(this);
                    tvSendCode.setText("重新获取");
                }
                // Drops any tick still queued, so a stray extra chain cannot start a second
                // countdown.
                mHandler.removeMessages(0);
            }
        }
    }

    /**
     * Loads the hotline tip and makes a first image-code check with an empty phone, before
     * anything has been typed.
     */
    @Override
    protected void initData() {
        getKeFuTips();
        checkImgCode("");
    }

    @Override
    protected void initView() {
        // Bundle.getInt returns 0 when the key is missing, so the personal layout is the default.
        // The arguments themselves must not be null.
        bundle = getArguments();
        flag = bundle.getInt("flag");
        etPhone = rootView.findViewById(R.id.etPhone);
        etPwd = rootView.findViewById(R.id.etPwd);
        etCode = rootView.findViewById(R.id.etCode);
        ivPhoneClear = rootView.findViewById(R.id.ivPhoneClear);
        ivPwdSee = rootView.findViewById(R.id.ivPwdSee);
        ivCodeClear = rootView.findViewById(R.id.ivCodeClear);
        tvLogin = rootView.findViewById(R.id.tvLogin);
        tvRegister = rootView.findViewById(R.id.tvRegister);
        tvSendCode = rootView.findViewById(R.id.tvSendCode);
        rlPwd = rootView.findViewById(R.id.rlPwd);
        rlCode = rootView.findViewById(R.id.rlCode);
        llCode = rootView.findViewById(R.id.llCode);
        tvCodeLogin = rootView.findViewById(R.id.tvCodeLogin);
        tvSelftTips = rootView.findViewById(R.id.tvSelftTips);
        tvSelftTips2 = rootView.findViewById(R.id.tvSelftTips2);
        tvAgreement = rootView.findViewById(R.id.tvAgreement);
        tvPolicy = rootView.findViewById(R.id.tvPolicy);
        tvAgreement.setOnClickListener(this);
        tvPolicy.setOnClickListener(this);
        rbAgree = rootView.findViewById(R.id.rbAgree);
        rlImgCode = rootView.findViewById(R.id.rlImgCode);
        etImgCode = rootView.findViewById(R.id.etImgCode);
        ivImgCode = rootView.findViewById(R.id.ivImgCode);
        rbAgree.setChecked(false);
        // These defaults are applied first. The legal-person branch then overrides the input type
        // to plain text, so that account names with letters can be typed.
        etPhone.setHint("请输入手机号码");
        etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        // Both branches start in code mode with the password row and the image-code row hidden.
        // Only the register link, the phone input type and the tips differ.
        if (flag == 0) { //个人
            etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
            llCode.setVisibility(View.VISIBLE);
            rlImgCode.setVisibility(View.GONE);
            rlPwd.setVisibility(View.GONE);
            tvRegister.setVisibility(View.GONE);
            tvCodeLogin.setText("账号密码登录");
            tvSelftTips.setVisibility(View.VISIBLE);
            tvSelftTips2.setVisibility(View.VISIBLE);
        } else { //法人
            etPhone.setInputType(InputType.TYPE_CLASS_TEXT);
            rlPwd.setVisibility(View.GONE);
            tvRegister.setVisibility(View.VISIBLE);
            llCode.setVisibility(View.VISIBLE);
            rlImgCode.setVisibility(View.GONE);
            tvCodeLogin.setText("账号密码登录");
            tvSelftTips.setVisibility(View.INVISIBLE);
            tvSelftTips2.setVisibility(View.INVISIBLE);
        }

        // Uses ACTION_DIAL, which only opens the dialer with the number filled in. The tap is
        // ignored until getKeFuTips has set kefuTel.
        tvSelftTips2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvSelftTips2.isShown() && !TextUtils.isEmpty(kefuTel)) {
                    Uri uri = Uri.parse("tel:" + kefuTel);
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });

        // The clear icon follows the field's content: it is shown for one or more characters and
        // hidden when the field is empty.
        etPhone.addTextChangedListener(new NewTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (ivPhoneClear != null) {
                    ivPhoneClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }
                String phone = s.toString();
                // Fires in code mode each time the length becomes exactly 11, so editing inside a
                // full number can trigger the check again.
                if (phone.length() == 11 && llCode.isShown()) {
                    checkImgCode(phone);
                }
            }
        });

        etCode.addTextChangedListener(new NewTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (ivCodeClear != null) {
                    ivCodeClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
        ivPhoneClear.setOnClickListener(this);
        ivCodeClear.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvSendCode.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        ivPwdSee.setOnClickListener(this);
        tvCodeLogin.setOnClickListener(this);
        ivImgCode.setOnClickListener(this);
    }

    @Override
    protected void singleClick(View v) {
    }

    /**
     * Single dispatcher for every clickable view in this fragment. singleClick is left empty, so
     * all handling lives here.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ivPhoneClear:
                if (etPhone != null)
                    etPhone.setText("");
                break;
            case R.id.ivCodeClear:
                if (etCode != null)
                    etCode.setText("");
                break;
            case R.id.tvSendCode:
                // Detaching the listener blocks a second send while the first is in flight. Every
                // failure path in getGenerateCode attaches it again, and on success the end of the
                // countdown does.
                tvSendCode.setOnClickListener(null);
                getGenerateCode();
                break;
            case R.id.tvLogin:
                doLogin();
                break;
            case R.id.tvRegister:
                // Always passes flag 0 to RegisterActivity. The fields are cleared afterwards, so
                // the form is empty when the user comes back.
                intent = new Intent(getContext(), RegisterActivity.class);
                intent.putExtra("flag", 0);
                startActivity(intent);
                if (etCode != null) {
                    etCode.getText().clear();
                }
                if (etPhone != null) {
                    etPhone.getText().clear();
                }
                if (etPwd != null) {
                    etPwd.getText().clear();
                }
                break;
            case R.id.ivPwdSee:
                if (etPwd != null) {
                    // Masks out the class bits and keeps only the variation, which tells whether
                    // the password is currently shown.
                    int type = etPwd.getInputType() & InputType.TYPE_MASK_VARIATION; //输入框当前的状态
                    // The icon is chosen from the state before the toggle: a visible password gets
                    // the closed-eye icon because it is about to be hidden.
                    ivPwdSee.setImageResource(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == type ? R.mipmap.icon_eye_close2 : R.mipmap.icon_eye_open2);
                    // The variation is compared with TYPE_TEXT_VARIATION_VISIBLE_PASSWORD; any other
                    // variation counts as hidden and is switched to visible, in the text class.
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == type ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
                    // The transformation method is set to match the new variation, so that the
                    // characters are actually masked or revealed.
                    etPwd.setTransformationMethod(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == type ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
                    // Moves the cursor back to the end of the text after the input type changes.
                    // It is skipped for empty text.
                    if (etPwd.getText().toString().length() > 0) {
                        etPwd.setSelection(etPwd.getText().toString().length());
                    }
                }
                break;
            case R.id.tvCodeLogin:
                changeUI();
                break;
            case R.id.tvAgreement:
            case R.id.tvPolicy:
                intent = new Intent(getContext(), MineToWebActivity.class);
                // The agreement and the policy share one web screen, and the URL is picked by
                // which view was tapped.
                intent.putExtra("url", v.getId() == R.id.tvAgreement ? "http://privacy.example/agreement.html" : "http://privacy.example/privacy.html");
                startActivity(intent);
                break;
            case R.id.ivImgCode:
                getImgCode();
                break;
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows a tip and stops: phone present,
     * phone format (personal only), password (password mode), code (code mode), then the agreement
     * box. Example: a legal person in code mode with phone "abc" passes the format check but still
     * needs a code. The image code is not sent here.
     */
    private void doLogin() {
        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            TipDialog.show("请输入手机号");
            return;
        }
        if (flag == 0 && !CommenUtils.isMobile(phone)) {
            TipDialog.show("手机号格式不正确");
            return;
        }
        String passWord;
        if (rlPwd.isShown()) {
            passWord = etPwd.getText().toString();
            if (TextUtils.isEmpty(passWord)) {
                TipDialog.show("密码不能为空");
                return;
            }
        } else {
            passWord = "";
        }
        String code;
        if (llCode.isShown()) {
            code = etCode.getText().toString();
            if (TextUtils.isEmpty(code)) {
                TipDialog.show("验证码不能为空");
                return;
            }
        } else {
            code = "";
        }

        // The agreement box is checked last, so field errors appear before the terms reminder.
        if (!rbAgree.isChecked()) {
            TipDialog.show("请同意服务条例");
            return;
        }
        WaitDialog.show(R.string.waiting);
        BlxReq blxReq = new BlxReq();
        BizPara bizPara = new BizPara();
        bizPara.setPhone(phone);
        // Visibility of the code row decides the mode. In code mode the password is sent empty,
        // otherwise the code is sent empty, and loginMode is "01" for code and "02" for password.
        if (llCode.isShown()) {
            bizPara.setCode(code);
            bizPara.setPassword("");
        } else {
            bizPara.setPassword(passWord);
            bizPara.setCode("");
        }

        // The same "01"/"02" value is saved as USER_TYPE after a successful login.
        bizPara.setType(flag == 0 ? "01" : "02");
        // The push client id identifies this device to the server.
        bizPara.setEquipmentId(PushManager.getInstance().getClientid(getContext()));
        bizPara.setLoginMode(!llCode.isShown() ? "02" : "01");
        blxReq.setBizPara(bizPara);
        blxReq.setPagePara(new Object());
        RetrofitManager.getInstance().getService().doLogin(blxReq)
                .enqueue(new Callback<BaseRsp<LoginRsp>>() {
                    @Override
                    public void onResponse(Call<BaseRsp<LoginRsp>> call, Response<BaseRsp<LoginRsp>> response) {
                        if (response.isSuccessful()) {
                            BaseRsp<LoginRsp> rsp = response.body();
                            // Success needs three things: an HTTP success, the code "2000", and a
                            // user object in the data. In every other case the server's msg is
                            // shown, or "登录失败" when the msg is empty.
                            if ("2000".equals(rsp.code)) {
                                LoginRsp loginRsp = rsp.data;
                                UserInfo userInfo = null;
                                if (loginRsp != null) {
                                    userInfo = loginRsp.getUser();
                                }
                                if (rsp.data != null && userInfo != null) {
                                    // Null or empty fields are stored as empty strings, so later
                                    // reads with a "" default behave the same either way.
                                    SharedPreferencesUtil.putString(BlxApplication.applicationContext, "USER_TYPE", flag == 0 ? "01" : "02");
                                    SharedPreferencesUtil.putString(BlxApplication.applicationContext, "token", TextUtils.isEmpty(loginRsp.getToken()) ? "" : loginRsp.getToken());
                                    SharedPreferencesUtil.putString(BlxApplication.applicationContext, "uuid", TextUtils.isEmpty(userInfo.getUuid()) ? "" : userInfo.getUuid());
                                    SharedPreferencesUtil.putString(BlxApplication.applicationContext, "account", TextUtils.isEmpty(userInfo.getAccount()) ? "" : userInfo.getAccount());
                                    SharedPreferencesUtil.putString(BlxApplication.applicationContext, "nickName", TextUtils.isEmpty(userInfo.getNickName()) ? "" : userInfo.getNickName());
                                    // getUser reads the uuid back from preferences, so it has to
                                    // run after the uuid has been saved just above.
                                    getUser();
                                    if (flag != 0) {
                                        // The USCC is saved only for a legal person.
                                        SharedPreferencesUtil.putString(BlxApplication.applicationContext, "USER_USCC", !TextUtils.isEmpty(userInfo.getUscc()) ? userInfo.getUscc() : "");
                                    }
                                    // Navigation waits until the success tip is dismissed.
                                    // finishTarget closes any running MainActivity before a new
                                    // one is started, and then the hosting activity finishes.
                                    TipDialog.show("登录成功", WaitDialog.TYPE.SUCCESS).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                                        @Override
                                        public void onDismiss(WaitDialog dialog) {
                                            super.onDismiss(dialog);
                                            //不登录im
                                            BlxApplication.mLifecycleCallbacks.finishTarget(MainActivity.class);
                                            Intent intent = new Intent(getContext(), MainActivity.class);
                                            startActivity(intent);
                                            getActivity().finish();
                                        }
                                    });
                                } else {
                                    TipDialog.show(!TextUtils.isEmpty(rsp.msg) ? rsp.msg : "登录失败", WaitDialog.TYPE.ERROR);
                                }
                            } else {
                                TipDialog.show(!TextUtils.isEmpty(rsp.msg) ? rsp.msg : "登录失败", WaitDialog.TYPE.ERROR);
                            }
                        } else {
                            TipDialog.show("登录失败", WaitDialog.TYPE.ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseRsp<LoginRsp>> call, Throwable t) {
                        TipDialog.show("登录失败", WaitDialog.TYPE.ERROR);
                    }
                });
    }

    /**
     * Fetches extra user details for the stored uuid and saves level, name, ID card and phone
     * under user_* keys. It runs alongside the success tip, and failures are silent.
     */
    private void getUser() {
        BlxReq blxReq = new BlxReq();
        BizPara bizPara = new BizPara();
        bizPara.setUuid(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""));
        blxReq.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().getUser(blxReq).enqueue(new retrofit2.Callback<BaseRsp<GetUserRsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<GetUserRsp>> call, Response<BaseRsp<GetUserRsp>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<GetUserRsp> rsp = response.body();
                    if ("2000".equals(rsp.code)) {
                        if (rsp != null) {
                            GetUserRsp getUserRsp = rsp.data;
                            SharedPreferencesUtil.putString(BlxApplication.applicationContext, "user_level", getUserRsp.getUscUser().getLevel());
                            SharedPreferencesUtil.putString(BlxApplication.applicationContext, "user_name", getUserRsp.getUscUser().getName());
                            SharedPreferencesUtil.putString(BlxApplication.applicationContext, "user_idcard", getUserRsp.getUscUser().getIdCard());
                            SharedPreferencesUtil.putString(BlxApplication.applicationContext, "user_phone", getUserRsp.getUscUser().getPhone());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<GetUserRsp>> call, Throwable t) {

            }
        });
    }

    /**
     * Requests the IM user and runs the same success tip and MainActivity switch as doLogin. In
     * addition, it saves im_uuid when the tip is dismissed.
     */
    private void getImUser() {
        BlxReq blxReq = new BlxReq();
        RetrofitManager.getInstance().getService().getImUser(blxReq)
                .enqueue(new Callback<BaseRsp<UserInfo>>() {
                    @Override
                    public void onResponse(Call<BaseRsp<UserInfo>> call, Response<BaseRsp<UserInfo>> response) {
                        if (response.isSuccessful()) {
                            BaseRsp<UserInfo> rsp = response.body();
                            UserInfo userInfo = rsp.data;
                            // The uuid is read from the response when the tip is dismissed.
                            if ("2000".equals(rsp.code) && userInfo != null) {
                                TipDialog.show("登录成功", WaitDialog.TYPE.SUCCESS).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                                    @Override
                                    public void onDismiss(WaitDialog dialog) {
                                        super.onDismiss(dialog);
                                        SharedPreferencesUtil.putString(BlxApplication.applicationContext, "im_uuid", TextUtils.isEmpty(rsp.data.getUuid()) ? "" : rsp.data.getUuid());
                                        BlxApplication.mLifecycleCallbacks.finishTarget(MainActivity.class);
                                        Intent intent = new Intent(getContext(), MainActivity.class);
                                        startActivity(intent);
                                        getActivity().finish();
                                    }
                                });
                            } else {
                                TipDialog.show(!TextUtils.isEmpty(rsp.msg) ? rsp.msg : "登陆失败", WaitDialog.TYPE.ERROR);
                            }
                        } else {
                            TipDialog.show("登陆失败", WaitDialog.TYPE.ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseRsp<UserInfo>> call, Throwable t) {
                        TipDialog.show("登陆失败", WaitDialog.TYPE.ERROR);
                    }
                });
    }

    /**
     * Toggles between code mode and password mode. The label always names the other mode: from the
     * start "账号密码登录" (code mode) a tap gives password mode with the label "短信验证码登录". The
     * image-code row is hidden in both directions, and only checkImgCode can show it again.
     */
    private void changeUI() {
        tvCodeLogin.setText("短信验证码登录".equals(tvCodeLogin.getText()) ? "账号密码登录" : "短信验证码登录");
        boolean codeWasShown = llCode.isShown();
        llCode.setVisibility(codeWasShown ? View.GONE : View.VISIBLE);
        rlPwd.setVisibility(codeWasShown ? View.VISIBLE : View.GONE);
        rlImgCode.setVisibility(View.GONE);
        // codeWasShown is the state before the switch. If it was false, code mode has just been
        // turned on, so the image code requirement is checked for the current phone.
        if (!codeWasShown) {
            checkImgCode(etPhone.getText().toString());
        }
        // Only a personal user has tvSelftTips, and it flips with each mode change: visible in
        // code mode and invisible in password mode.
        if (flag == 0) {
            tvSelftTips.setVisibility(tvSelftTips.isShown() ? View.INVISIBLE : View.VISIBLE);
        }
        // The code is cleared and the password masked again, so nothing typed in one mode carries
        // over to the other.
        etCode.setText("");
        etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        tvSendCode.setText("获取验证码");
    }

    /**
     * Public reset back to the starting state: code mode, empty fields, a masked password with the
     * closed-eye icon, and a fresh image-code check with an empty phone. tvSelftTips2 and the
     * legal-person tips are left as they are.
     */
    public void initUI() {
        etPhone.setText("");
        etCode.setText("");
        etPwd.setText("");
        ivPwdSee.setImageResource(R.mipmap.icon_eye_close);
        etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        if (flag == 0) { //个人
            llCode.setVisibility(View.VISIBLE);
            rlImgCode.setVisibility(View.GONE);
            rlPwd.setVisibility(View.GONE);
            tvCodeLogin.setText("账号密码登录");
            tvSelftTips.setVisibility(View.VISIBLE);
        } else { //法人
            etPhone.setHint("请输入手机号码");
            rlPwd.setVisibility(View.GONE);
            llCode.setVisibility(View.VISIBLE);
            rlImgCode.setVisibility(View.GONE);
            tvCodeLogin.setText("账号密码登录");
        }
        checkImgCode("");
    }

    /**
     * Asks the server whether this phone and device need an image code. A data value of exactly
     * "false" hides the row; any other value shows it and loads a new picture. It is called with
     * an empty phone at start and on reset, and with the typed phone once it reaches 11 characters
     * in code mode or when code mode is switched on.
     */
    private void checkImgCode(String phone) {
        BlxReq req = new BlxReq();
        BizPara bizPara = new BizPara();
        bizPara.setPhone(phone);
        // The same flag-to-source mapping is used by getImgCode and getGenerateCode, so all three
        // requests refer to the same kind of user.
        bizPara.setReqSource(flag == 0 ? "app" : "app_legal_person");
        // The requirement is checked per device as well as per phone, and the same device id goes
        // with the picture request and the SMS request.
        bizPara.setDeviceId(com.blankj.utilcode.util.DeviceUtils.getUniqueDeviceId());
        req.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().haveSentMsg(req).enqueue(new Callback<BaseRsp<String>>() {
            @Override
            public void onResponse(Call<BaseRsp<String>> call, Response<BaseRsp<String>> response) {
                if (response.isSuccessful()) {
                    BaseRsp res = response.body();
                    if ("2000".equals(res.code)) {
                        if ("false".equals(res.data)) {
                            if (rlImgCode != null) {
                                rlImgCode.setVisibility(View.GONE);
                            }
                        } else {
                            if (rlImgCode != null) {
                                rlImgCode.setVisibility(View.VISIBLE);
                                // A new picture is fetched every time the row is shown, so the
                                // user never sees a stale one.
                                getImgCode();
                            }
                        }
                        // Returning here keeps the error tip below for HTTP failures and
                        // non-"2000" codes only.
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
     * Loads a settings entry by its sym key. The first entry's title followed by its value becomes
     * the tip text, and the value is kept as the dial number. Example: title T and value V show as
     * "TV".
     */
    private void getKeFuTips() {
        BlxReq blxReq = new BlxReq();
        BizPara bizPara = new BizPara();
        bizPara.setSym("PZZX_DLLLFS");
        blxReq.setBizPara(bizPara);
        RetrofitManager.getInstance().getService()
                .getLegalType(blxReq)
                .enqueue(new Callback<BaseRsp<LegalTypeRsp>>() {
                    @Override
                    public void onResponse(Call<BaseRsp<LegalTypeRsp>> call, Response<BaseRsp<LegalTypeRsp>> response) {
                        if (response.isSuccessful()) {
                            BaseRsp<LegalTypeRsp> rsp = response.body();
                            if (rsp != null && "2000".equals(rsp.code)) {
                                LegalTypeRsp data = rsp.data;
                                if (data != null) {
                                    List<LegalTypeItem> dicts = data.getDicts();
                                    if (dicts != null && dicts.size() > 0) {
                                        // For a legal person tvSelftTips2 is INVISIBLE, so the tip
                                        // is not filled and kefuTel stays empty.
                                        if (tvSelftTips2.isShown()) {
                                            kefuTel = dicts.get(0).getValue();
                                            tvSelftTips2.setText(dicts.get(0).getTitle() + kefuTel);
                                        }

                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseRsp<LegalTypeRsp>> call, Throwable t) {

                    }
                });
    }

    /**
     * Fetches a fresh image code for this device and source. The image comes back as Base64 text,
     * which is decoded into bytes and then into a Bitmap.
     */
    private void getImgCode() {
        BlxReq req = new BlxReq();
        BizPara bizPara = new BizPara();
        bizPara.setDeviceId(com.blankj.utilcode.util.DeviceUtils.getUniqueDeviceId());
        bizPara.setReqSource(flag == 0 ? "app" : "app_legal_person");
        req.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().getCodeImage(req).enqueue(new Callback<BaseRsp<ImgCodeRsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<ImgCodeRsp>> call, Response<BaseRsp<ImgCodeRsp>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<ImgCodeRsp> rsp = response.body();
                    if (rsp != null && "2000".equals(rsp.code)) {
                        ImgCodeRsp imgCodeRsp = rsp.data;
                        //base64解码
                        byte[] bitmapArray = Base64.decode(imgCodeRsp.getImageBase64(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                        if (ivImgCode != null) {
                            ivImgCode.setImageBitmap(bitmap);
                        }
                    }
                    // Once the HTTP call succeeds, a body without "2000" just keeps the old
                    // picture and shows no tip. Only HTTP and network failures show the retry tip.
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
    private void getGenerateCode() {
        // The mobile-number check runs for both kinds of user here, unlike in doLogin. Each early
        // return attaches the send listener again, because onClick removed it before calling.
        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            TipDialog.show("请输入手机号", WaitDialog.TYPE.WARNING);
            if (tvSendCode != null) {
                tvSendCode.setOnClickListener(this);
            }
            return;
        }
        if (!CommenUtils.isMobile(phone)) {
            TipDialog.show("手机号格式不正确", WaitDialog.TYPE.WARNING);
            if (tvSendCode != null) {
                tvSendCode.setOnClickListener(this);
            }
            return;
        }
        BlxReq req = new BlxReq();
        BizPara bizPara = new BizPara();
        bizPara.setPhone(phone);
        bizPara.setDeviceId(com.blankj.utilcode.util.DeviceUtils.getUniqueDeviceId());
        bizPara.setReqSource(flag == 0 ? "app" : "app_legal_person");
        // When the image row is visible its code is required and sent as the request's code;
        // otherwise the code is sent empty.
        if (rlImgCode.isShown() && TextUtils.isEmpty(etImgCode.getText().toString())) {
            if (tvSendCode != null) {
                tvSendCode.setOnClickListener(this);
            }
            TipDialog.show("请输入图形验证码", WaitDialog.TYPE.WARNING);
            return;
        } else {
            bizPara.setCode(rlImgCode.isShown() ? etImgCode.getText().toString() : "");
        }
        req.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().sendShortMsg(req).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                // Retrofit gives a null body for an unsuccessful HTTP status, so those responses
                // take the else branch below.
                BaseRsp rsp = response.body();
                if (rsp != null) {
                    // "2000" starts the countdown and leaves the button detached until it ends.
                    // "3001" to "3003" show the image row, load a new picture and attach the
                    // button again so the user can retry with the code. Any other code attaches
                    // the button and shows the server message.
                    switch (rsp.code) {
                        case "2000": //发送验证码完成
                            TipDialog.show(rsp.msg, WaitDialog.TYPE.SUCCESS);
                            mHandler.sendEmptyMessageDelayed(0, 1000);
                            break;
                        case "3001":
                        case "3002":
                        case "3003":
                            if (rlImgCode != null) {
                                rlImgCode.setVisibility(View.VISIBLE);
                            }
                            if (tvSendCode != null) {
                                tvSendCode.setOnClickListener(SelfLoginFragment.this);
                            }
                            getImgCode();
                            TipDialog.show(rsp.msg, WaitDialog.TYPE.WARNING);
                            break;
                        default:
                            if (tvSendCode != null) {
                                tvSendCode.setOnClickListener(SelfLoginFragment.this);
                            }
                            TipDialog.show(rsp.msg, WaitDialog.TYPE.ERROR);
                            break;
                    }
                } else {
                    if (tvSendCode != null) {
                        tvSendCode.setOnClickListener(SelfLoginFragment.this);
                    }
                    TipDialog.show("验证码获取失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                if (tvSendCode != null) {
                    tvSendCode.setOnClickListener(SelfLoginFragment.this);
                }
                TipDialog.show("验证码获取失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    /**
     * Public entry for re-checking the image-code need. It only acts in code mode: it hides the
     * row first and lets the server's answer for the current phone decide whether the row comes
     * back.
     */
    public void refreshImgCodeUi() {
        if (llCode.isShown()) {
            rlImgCode.setVisibility(View.GONE);
            checkImgCode(etPhone.getText().toString());
        }
    }
}
