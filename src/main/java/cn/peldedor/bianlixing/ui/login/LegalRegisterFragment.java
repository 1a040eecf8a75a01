/*
 * Runs the sign-up form for a legal-person account. On start it loads the selectable legal types
 * and asks the server whether an image captcha is needed. It then validates the fields in a fixed
 * order and submits the phone, password, SMS code and enterprise details in one request. Sending
 * the SMS code is gated by the captcha row, which the server shows or hides through checkImgCode
 * and the sendShortMsg response codes. The send button's click listener is removed on tap and only
 * comes back on a failure path or when the 60-tick countdown in handleMsg runs out, which blocks
 * repeated sends. A response counts as a success only when its code equals "2000".
 */
package cn.peldedor.bianlixing.ui.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseFragment;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.ImgCodeRsp;
import cn.peldedor.bianlixing.bean.LegalTypeItem;
import cn.peldedor.bianlixing.bean.LegalTypeRsp;
import cn.peldedor.bianlixing.bean.UscUserEnterprise;
import cn.peldedor.bianlixing.bean.UserInfo;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.ui.mine.MineToWebActivity;
import cn.peldedor.bianlixing.ui.view.NewTextWatcher;
import cn.peldedor.bianlixing.utils.A2BigA;
import cn.peldedor.bianlixing.utils.CommenUtils;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;

import com.blankj.utilcode.util.DeviceUtils;
import com.igexin.sdk.PushManager;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Form fragment whose views are bound in initView, with every tappable view dispatched by id
 * through singleClick.
 */
public class LegalRegisterFragment extends BaseFragment {

    private TextView tvLegalType;
    private TextView tvRegister;
    private TextView tvSendCode;

    private EditText etOrg;
    private EditText etUscc;
    private EditText etManager;
    private EditText etIdcard;
    private EditText etPhone;
    private EditText etCode;
    private EditText etPwd;

    private ImageView ivOrgClear;
    private ImageView ivUsccClear;
    private ImageView ivManagerClear;
    private ImageView ivIdcardClear;
    private ImageView ivPhoneClear;
    private ImageView ivCodeClear;
    private ImageView ivPwdSee;

    private CheckBox rbAgree;
    private TextView tvAgreement;
    private TextView tvPolicy;

    private RelativeLayout rlImgCode;
    private ImageView ivImgCode;
    private EditText etImgCode;

    /**
     * Filled asynchronously by initData, so it stays empty if the type request has not returned
     * yet or failed; that empty list is still handed to the host on tap.
     */
    private List<LegalTypeItem> legalTypes;

    /**
     * Seconds left in the resend countdown; handleMsg decrements before displaying, so the first
     * label shows 59, and it is reset to 60 when the count reaches 0.
     */
    private int count = 60;
    /**
     * Null until setLegayType is called; doRegister refuses to submit while it is null.
     */
    private LegalTypeItem legalTypeItem;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_legal_register;
    }

    /**
     * Fires two independent requests, the legal-type dictionary and the captcha check, and neither
     * waits for the other.
     */
    @Override
    protected void initData() {
        legalTypes = new ArrayList<>();

        BlxReq req = new BlxReq();
        BizPara para = new BizPara();
        // The dictionary symbol selects which list the server returns, and the result feeds the
        // list shown by the host.
        para.setSym("FRLX");
        req.setBizPara(para);

        RetrofitManager.getInstance().getService().getLegalType(req).enqueue(new retrofit2.Callback<BaseRsp<LegalTypeRsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<LegalTypeRsp>> call, Response<BaseRsp<LegalTypeRsp>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<LegalTypeRsp> rsp = response.body();
                    // Types are only appended on code "2000"; any other code or a network failure
                    // leaves the list unchanged and shows nothing.
                    if (rsp != null && "2000".equals(rsp.code)) {
                        legalTypes.addAll(rsp.data.getDicts());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<LegalTypeRsp>> call, Throwable t) {

            }
        });

        // An empty phone asks whether this device already needs a captcha before any number is
        // typed; later calls pass the real number.
        checkImgCode("");
    }

    @Override
    protected void initView() {
        tvLegalType = rootView.findViewById(R.id.tvLegalType);
        tvRegister = rootView.findViewById(R.id.tvRegister);
        tvSendCode = rootView.findViewById(R.id.tvSendCode);

        etOrg = rootView.findViewById(R.id.etOrg);
        etUscc = rootView.findViewById(R.id.etUscc);
        etManager = rootView.findViewById(R.id.etManager);
        etIdcard = rootView.findViewById(R.id.etIdcard);
        etPhone = rootView.findViewById(R.id.etPhone);
        etCode = rootView.findViewById(R.id.etCode);
        etPwd = rootView.findViewById(R.id.etPwd);

        ivOrgClear = rootView.findViewById(R.id.ivOrgClear);
        ivUsccClear = rootView.findViewById(R.id.ivUsccClear);
        ivManagerClear = rootView.findViewById(R.id.ivManagerClear);
        ivIdcardClear = rootView.findViewById(R.id.ivIdcardClear);
        ivPhoneClear = rootView.findViewById(R.id.ivPhoneClear);
        ivCodeClear = rootView.findViewById(R.id.ivCodeClear);
        ivPwdSee = rootView.findViewById(R.id.ivPwdSee);

        rbAgree = rootView.findViewById(R.id.rbAgree);
        // The agreement box always starts unticked, so doRegister rejects a submit until the user
        // ticks it.
        rbAgree.setChecked(false);
        tvAgreement = rootView.findViewById(R.id.tvAgreement);
        tvPolicy = rootView.findViewById(R.id.tvPolicy);

        rlImgCode = rootView.findViewById(R.id.rlImgCode);
        ivImgCode = rootView.findViewById(R.id.ivImgCode);
        etImgCode = rootView.findViewById(R.id.etImgCode);

        // Each watcher below shows its clear icon only while the field has text and hides it again
        // when the field is emptied, including by the clear icon itself.
        etOrg.addTextChangedListener(new NewTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (ivOrgClear != null) {
                    ivOrgClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
        etUscc.addTextChangedListener(new NewTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (ivUsccClear != null) {
                    ivUsccClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
        etManager.addTextChangedListener(new NewTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (ivManagerClear != null) {
                    ivManagerClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
        etIdcard.setTransformationMethod(new A2BigA());
        etIdcard.addTextChangedListener(new NewTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (ivIdcardClear != null) {
                    ivIdcardClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
        etPhone.addTextChangedListener(new NewTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (ivPhoneClear != null) {
                    ivPhoneClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }
                // Reaching exactly 11 characters re-runs the captcha check with that number;
                // deleting one digit and retyping it sends another check.
                String phoneNums = s.toString();
                if (phoneNums.length() == 11) {
                    checkImgCode(phoneNums);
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

        // The fragment is the listener for all these views, and each id is handled in
        // singleClick's switch.
        tvLegalType.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvSendCode.setOnClickListener(this);
        ivOrgClear.setOnClickListener(this);
        ivUsccClear.setOnClickListener(this);
        ivManagerClear.setOnClickListener(this);
        ivIdcardClear.setOnClickListener(this);
        ivPhoneClear.setOnClickListener(this);
        ivCodeClear.setOnClickListener(this);
        ivPwdSee.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        tvPolicy.setOnClickListener(this);
        ivImgCode.setOnClickListener(this);
    }

    /**
     * Message 0 is one countdown tick: while count stays above 0 the label shows the remaining
     * seconds and the next tick is posted, and at 0 the count resets and the button becomes
     * tappable again.
     */
    @Override
    protected void handleMsg(Message msg) {
        if (msg.what == 0) {
            count--;
            if (count > 0) {
                if (tvSendCode != null) {
                    tvSendCode.setText(count + "秒重新获取");
                }
                // Each tick schedules the next one a second later, so the chain runs 60 ticks from
                // the first post in getGenerateCode: the label goes 59, 58, … 1 and the 60th tick
                // ends it.
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                count = 60;
                if (tvSendCode != null) {
                    tvSendCode.setOnClickListener(this);
                    tvSendCode.setText("重新获取");
                }
                // Clears any tick still queued so a stray message cannot restart the countdown
                // after the reset.
                mHandler.removeMessages(0);
            }
        }
    }

    @Override
    protected void singleClick(View v) {
        switch (v.getId()) {
            case R.id.tvLegalType:
                getLeaglType();
                break;
            case R.id.tvRegister:
                doRegister();
                break;
            case R.id.tvSendCode:
                // Detaching the listener before the request makes further taps do nothing until
                // some path in getGenerateCode or handleMsg re-attaches it.
                tvSendCode.setOnClickListener(null);
                getGenerateCode();
                break;
            case R.id.ivOrgClear:
                if (etOrg != null) {
                    etOrg.setText("");
                }
                break;
            case R.id.ivUsccClear:
                if (etUscc != null) {
                    etUscc.setText("");
                }
                break;
            case R.id.ivManagerClear:
                if (etManager != null) {
                    etManager.setText("");
                }
                break;
            case R.id.ivIdcardClear:
                if (etIdcard != null) {
                    etIdcard.setText("");
                }
                break;
            case R.id.ivPhoneClear:
                if (etPhone != null) {
                    etPhone.setText("");
                }
                break;
            case R.id.ivCodeClear:
                if (etCode != null) {
                    etCode.setText("");
                }
                break;
            case R.id.ivPwdSee:
                if (etPwd != null) {
                    // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD: visible password, TYPE_TEXT_VARIATION_PASSWORD: hidden password
                    int inputType = etPwd.getInputType() & InputType.TYPE_MASK_VARIATION;
                    // The icon is picked from the state before the switch: a visible password
                    // becomes hidden and shows the closed-eye icon.
                    ivPwdSee.setImageResource(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == inputType ? R.mipmap.icon_eye_close2 : R.mipmap.icon_eye_open2);
                    // The variation is flipped between the two values described above, the text class
                    // is kept, and the eye icon follows the old state.
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == inputType ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
                    // The transformation method is switched as well, because the input type alone
                    // does not mask or unmask the characters already shown.
                    etPwd.setTransformationMethod(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == inputType ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
                    // Puts the cursor back at the end of the text after the switch; it is skipped
                    // for an empty field.
                    if (etPwd.getText().toString().length() > 0) {
                        etPwd.setSelection(etPwd.getText().toString().length());
                    }
                }
                break;
            case R.id.rbAgree:
                rbAgree.setChecked(!rbAgree.isChecked());
                break;
            case R.id.tvAgreement:
            case R.id.tvPolicy:
                Intent intent = new Intent(getContext(), MineToWebActivity.class);
                // One case serves both links: the tapped view's id picks which page address is
                // passed to the web screen under the extra "url".
                intent.putExtra("url", v.getId() == R.id.tvAgreement ? "http://privacy.app-host.example/agreement.html" : "http://privacy.app-host.example/privacy.html");
                startActivity(intent);
                break;
            case R.id.ivImgCode:
                getImgCode();
                break;
        }
    }

    /**
     * The host activity must be a RegisterActivity, or the cast throws ClassCastException; it
     * receives the current, possibly still empty, type list.
     */
    private void getLeaglType() {
        ((RegisterActivity) getActivity()).showLegalList(legalTypes);
    }

    /**
     * Checks the fields in a fixed order: legal type, organisation, credit code, manager, id card,
     * phone (presence then format), SMS code, password, agreement. The first missing value shows a
     * tip and returns without sending anything.
     */
    private void doRegister() {
        String strLegalType = tvLegalType.getText().toString();
        // A type counts as chosen only if an item was stored and the label is neither empty nor
        // still the placeholder prompt.
        if (legalTypeItem == null || TextUtils.isEmpty(strLegalType) || "请选择法人类型".equals(strLegalType)) {
            TipDialog.show("请选择法人类型");
            return;
        }

        String org = etOrg.getText().toString();
        if (TextUtils.isEmpty(org)) {
            TipDialog.show("请输入单位/机构/企业名称");
            return;
        }
        String uscc = etUscc.getText().toString();
        if (TextUtils.isEmpty(uscc)) {
            TipDialog.show("请输入社会统一信用代码");
            return;
        }
        String manager = etManager.getText().toString();
        if (TextUtils.isEmpty(manager)) {
            TipDialog.show("请输入单位/机构/企业负责人姓名");
            return;
        }
        String idcard = etIdcard.getText().toString();
        if (TextUtils.isEmpty(idcard)) {
            TipDialog.show("请输入负责人身份证号");
            return;
        }
        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            TipDialog.show("请输入手机号");
            return;
        }

        // Format is checked only after the emptiness check, so an empty phone gets the "enter
        // phone" tip rather than the format tip.
        if (!CommenUtils.isMobile(phone)) {
            TipDialog.show("手机号格式不正确");
            return;
        }

        String code = etCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            TipDialog.show("请输入短信验证码");
            return;
        }

        String pwd = etPwd.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            TipDialog.show("请输入登录密码");
            return;
        }
        if (!rbAgree.isChecked()) {
            TipDialog.show("请同意服务条例");
            return;
        }

        WaitDialog.show(R.string.waiting);
        BlxReq req = new BlxReq();
        BizPara para = new BizPara();
        para.setPhone(phone);
        para.setType("02");
        // The equipment id is the push client id for this context, not the device id used by the
        // SMS and captcha requests.
        para.setEquipmentId(PushManager.getInstance().getClientid(getContext()));
        para.setPwd(pwd);
        para.setCode(code);

        // Enterprise details travel nested inside the same request; the type sent is the item's
        // value, while the label shows its title.
        UscUserEnterprise uscUserEnterprise = new UscUserEnterprise();
        uscUserEnterprise.setType(legalTypeItem.getValue());
        uscUserEnterprise.setName(org);
        uscUserEnterprise.setUscc(uscc);
        uscUserEnterprise.setLegalRepresentative(manager);
        uscUserEnterprise.setIdCardNo(idcard);
        para.setUscUserEnterprise(uscUserEnterprise);
        req.setBizPara(para);

        RetrofitManager.getInstance().getService().doRegister(req).enqueue(new retrofit2.Callback<BaseRsp<String>>() {
            @Override
            public void onResponse(Call<BaseRsp<String>> call, Response<BaseRsp<String>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<String> body = response.body();
                    // A literal "SUCCESS" message is replaced by a local success text, and any
                    // other message is shown as returned. The dialog style follows the code, so a
                    // successful HTTP call can still show an error dialog.
                    TipDialog.show("SUCCESS".equals(body.msg) ? "注册成功" : body.msg, "2000".equals(body.code) ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                        @Override
                        public void onDismiss(WaitDialog dialog) {
                            super.onDismiss(dialog);
                            // The activity closes only after the result dialog is dismissed and
                            // only on code "2000", so the user sees the outcome first.
                            if ("2000".equals(body.code)) {
                                getActivity().finish();
                            }
                        }
                    });
                } else {
                    TipDialog.show("注册失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<String>> call, Throwable t) {
                TipDialog.show("注册失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    /**
     * Stores the returned uuid under "im_uuid" in shared preferences, writing an empty string when
     * it is blank; any other code, null data or a failed call writes nothing.
     */
    private void getImUser() {
        BlxReq req = new BlxReq();
        RetrofitManager.getInstance().getService().getImUser(req).enqueue(new retrofit2.Callback<BaseRsp<UserInfo>>() {
            @Override
            public void onResponse(Call<BaseRsp<UserInfo>> call, Response<BaseRsp<UserInfo>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<UserInfo> rsp = response.body();
                    UserInfo data = rsp.data;
                    if ("2000".equals(rsp.code) && data != null) {
                        SharedPreferencesUtil.putString(BlxApplication.applicationContext, "im_uuid", TextUtils.isEmpty(rsp.data.getUuid()) ? "" : rsp.data.getUuid());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<UserInfo>> call, Throwable t) {

            }
        });
    }

    /**
     * Every early return re-attaches the send listener, because singleClick removed it before
     * calling here.
     */
    private void getGenerateCode() {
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
        BizPara para = new BizPara();
        para.setPhone(phone);
        // The device id and the request source are also sent by checkImgCode and getImgCode, so
        // all three requests carry the same identifying pair.
        para.setDeviceId(DeviceUtils.getUniqueDeviceId());
        para.setReqSource("app_legal_person_reg");
        // The image code is required only while its row is on screen; when the row is hidden an
        // empty code is sent instead.
        if (rlImgCode.isShown() && TextUtils.isEmpty(etImgCode.getText().toString())) {
            if (tvSendCode != null) {
                tvSendCode.setOnClickListener(this);
            }
            TipDialog.show("请输入图形验证码", WaitDialog.TYPE.WARNING);
            return;
        }

        para.setCode(rlImgCode.isShown() ? etImgCode.getText().toString() : "");
        req.setBizPara(para);

        RetrofitManager.getInstance().getService().sendShortMsg(req).enqueue(new retrofit2.Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                // A null body, which includes non-2xx responses, is treated like a network failure
                // and makes the button tappable again.
                BaseRsp rsp = response.body();
                if (rsp == null) {
                    if (tvSendCode != null) {
                        tvSendCode.setOnClickListener(LegalRegisterFragment.this);
                    }
                    TipDialog.show("验证码获取失败", WaitDialog.TYPE.ERROR);
                } else {
                    switch (rsp.code) {
                        case "2000":
                            TipDialog.show(rsp.msg, WaitDialog.TYPE.SUCCESS);
                            // Only this branch leaves the listener detached and starts the
                            // countdown, with the first tick one second later.
                            mHandler.sendEmptyMessageDelayed(0, 1000);
                            break;
                        // These three codes reveal the captcha row, fetch a fresh image and let
                        // the user retry sending after typing it.
                        case "3001":
                        case "3002":
                        case "3003":
                            if (rlImgCode != null) {
                                rlImgCode.setVisibility(View.VISIBLE);
                            }
                            if (tvSendCode != null) {
                                tvSendCode.setOnClickListener(LegalRegisterFragment.this);
                            }
                            getImgCode();
                            TipDialog.show(rsp.msg, WaitDialog.TYPE.WARNING);
                            break;
                        default:
                            if (tvSendCode != null) {
                                tvSendCode.setOnClickListener(LegalRegisterFragment.this);
                            }
                            TipDialog.show(rsp.msg, WaitDialog.TYPE.ERROR);
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                if (tvSendCode != null) {
                    tvSendCode.setOnClickListener(LegalRegisterFragment.this);
                }
                TipDialog.show("验证码获取失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    /**
     * Stores the chosen item for doRegister and shows its title; tvLegalType must already be bound
     * by initView, or this throws.
     */
    public void setLegayType(LegalTypeItem item) {
        legalTypeItem = item;
        tvLegalType.setText(item.getTitle());
    }

    /**
     * With code "2000", data "false" hides the captcha row and any other data shows it and loads a
     * fresh image. An unsuccessful response or another code shows a retry tip and leaves the row
     * as it was.
     */
    private void checkImgCode(String phone) {
        BlxReq req = new BlxReq();
        BizPara para = new BizPara();
        para.setPhone(phone);
        para.setReqSource("app_legal_person_reg");
        para.setDeviceId(DeviceUtils.getUniqueDeviceId());
        req.setBizPara(para);

        RetrofitManager.getInstance().getService().haveSentMsg(req).enqueue(new retrofit2.Callback<BaseRsp<String>>() {
            @Override
            public void onResponse(Call<BaseRsp<String>> call, Response<BaseRsp<String>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<String> rsp = response.body();
                    if ("2000".equals(rsp.code)){
                        if ("false".equals(rsp.data)) {
                            if (rlImgCode != null) {
                                rlImgCode.setVisibility(View.GONE);
                            }
                        } else {
                            if (rlImgCode != null) {
                                rlImgCode.setVisibility(View.VISIBLE);
                                getImgCode();
                            }
                        }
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
     * Fetches the captcha as a Base64 string and decodes it into a bitmap for the image view;
     * tapping the image calls this again for a new one.
     */
    private void getImgCode() {
        BlxReq req = new BlxReq();
        BizPara para = new BizPara();
        para.setDeviceId(DeviceUtils.getUniqueDeviceId());
        para.setReqSource("app_legal_person_reg");
        req.setBizPara(para);

        RetrofitManager.getInstance().getService().getCodeImage(req).enqueue(new retrofit2.Callback<BaseRsp<ImgCodeRsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<ImgCodeRsp>> call, Response<BaseRsp<ImgCodeRsp>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<ImgCodeRsp> rsp = response.body();
                    if (rsp != null && "2000".equals(rsp.code)) {
                        byte[] decode = Base64.decode(rsp.data.getImageBase64(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                        if (ivImgCode != null) {
                            ivImgCode.setImageBitmap(bitmap);
                        }
                    }
                    // A successful HTTP response returns here even when the code is not "2000", so
                    // the old image stays and no tip is shown; only non-2xx responses and failures
                    // show the retry tip.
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
}
