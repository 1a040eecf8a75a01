/*
 * Lets the user either set a security password for the first time or change an existing one,
 * chosen by the int extra "type": 1 means set, and any other value means change. initView reads
 * type, hides the old-password row when it is 1, and wires per-field eye toggles, clear buttons,
 * focus listeners and text watchers that show or hide inline tip rows. Tapping confirm runs
 * comfirmPwd, which checks the fields locally and then sends one request through RetrofitManager's
 * service to the set or the modify endpoint. The screen closes with result 101 after a successful
 * save and with 100 when left by back, so the caller can tell the two apart.
 */
package cn.peldedor.bianlixing.ui.mine;

import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import cn.peldedor.bianlixing.ui.view.NewTextWatcher;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;

import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;

import retrofit2.Call;
import retrofit2.Response;

public class SafePwdActivity extends BaseActivity {
    private ImageView ivBack;
    private LinearLayout llOld;
    private TextView tvConfirm;
    private ImageView ivOldPwdSee;
    private ImageView ivOldPwdClear;
    private ImageView ivNewPwdSee;
    private ImageView ivNewPwdClear;
    private ImageView ivConfirmPwdSee;
    private ImageView ivConfirmClear;
    private EditText etOldPwd;
    private EditText etNewPwd;
    private EditText etConfirm;
    /**
     * Mode read once in initView from the intent, defaulting to 1; 1 selects first-time setting,
     * and every other value selects changing with the old password.
     */
    private int type;
    /**
     * Inline tip rows below each field: the focus listeners show them when a field is left empty,
     * and the text watchers hide them again when the field is cleared.
     */
    private LinearLayout llOldPwdTips;
    private LinearLayout llConfirmTips;
    private TextView tvConfirmTips;
    private TextView tvFront;
    private LinearLayout llNew;
    private LinearLayout llConfirm;
    private LinearLayout llNewPwdTips;
    private TextView tvNewPwdTips;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_safe_pwd;
    }

    /**
     * Nothing to load here; all setup happens in initView, and the only input is the type extra.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void singleClick(View v) {
        // Only views that got this activity as click listener in initView reach this switch: back,
        // the clear icons and confirm. The eye icons use their own listeners, and the old-password
        // clear icon is registered only outside mode 1.
        switch (v.getId()) {
            case R.id.ivBack:
                // Result 100 marks leaving without saving; the success path uses 101 instead.
                setResult(100);
                finish();
                break;

            case R.id.ivConfirmClear:

                // Clearing the text fires the field's text watcher, which then hides the clear
                // icon and the tip row.
                etConfirm.getText().clear();

                break;

            case R.id.ivNewPwdClear:

                etNewPwd.getText().clear();

                break;

            case R.id.ivOldPwdClear:

                etOldPwd.getText().clear();
                break;

            case R.id.tvConfirm:

                comfirmPwd();

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Does the same as the back icon: returns 100 and finishes directly instead of going
        // through the default back handling.
        setResult(100);
        finish();
    }

    /**
     * Checks in order the old password, the new password, the confirm field and whether the two
     * match, stopping at the first failure with a message. It then builds and sends the request
     * and returns before the network result, which arrives in the callback.
     */
    private void comfirmPwd() {
        // The old password is required when type is 2 or when its field is on screen. With type 1
        // the old row is GONE, so isShown() is false and an empty old field passes; with type 2 an
        // empty old field stops here with a tip.
        if (((type == 2 || etOldPwd.isShown()) && TextUtils.isEmpty(etOldPwd.getText().toString())) ) {
            TipDialog.show("请输入旧密码");
            return;
        }
        if (TextUtils.isEmpty(etNewPwd.getText().toString())) {
            // The message follows the mode: 1 asks for a password, and other modes ask for a new
            // password.
            TipDialog.show(type == 1 ? "请输入密码" : "请输入新密码");
            return;
        }
        if (TextUtils.isEmpty(etConfirm.getText().toString())) {
            TipDialog.show("请输入确认密码");
            return;
        }
        // A mismatch is shown in the inline tip under the confirm field, not in a dialog. For
        // example, "abc123" and "abc124" show the tip and send nothing, while equal values hide
        // any tip left from an earlier attempt.
        if (!etNewPwd.getText().toString().equals(etConfirm.getText().toString())) {
            if (llConfirmTips != null) llConfirmTips.setVisibility(View.VISIBLE);
            tvConfirmTips.setText("两次输入密码不同");
            return;
        } else {
            if (llConfirmTips != null) llConfirmTips.setVisibility(View.GONE);
        }
        WaitDialog.show(R.string.waiting);
        BlxReq blxReq = new BlxReq();
        BizPara bizPara = new BizPara();
        // The original password is only included when changing; in mode 1 it is left unset.
        if(type!=1)bizPara.setOriginalPwd(etOldPwd.getText().toString());
        bizPara.setPassword(etNewPwd.getText().toString());
        bizPara.setCheckPassword(etConfirm.getText().toString());
        // The uuid comes from SharedPreferences under "uuid" and falls back to an empty string
        // when none is stored.
        bizPara.setUuid(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid",""));
        // The same request goes to setSecurityPassword when type is 1 and to
        // modifySecurityPassword otherwise, and the callback picks its messages with the same type
        // test.
        blxReq.setBizPara(bizPara);
        (type == 1?RetrofitManager.getInstance().getService().setSecurityPassword(blxReq):RetrofitManager.getInstance().getService().modifySecurityPassword(blxReq)).enqueue(new retrofit2.Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                // Saving counts as done only when the HTTP call succeeded and the body's code is
                // "2000". Comparing from the literal side means a null code reads as failure
                // instead of throwing.
                if (response.isSuccessful()){
                    BaseRsp body = response.body();
                    if(body!=null&&"2000".equals(body.code)){
                        // The activity finishes with 101 only once the success tip is dismissed,
                        // so the user sees the message before the screen closes.
                        TipDialog.show(type == 1?"设置成功":"修改成功", WaitDialog.TYPE.SUCCESS)
                                .setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                                    @Override
                                    public void onDismiss(WaitDialog waitDialog) {
                                        super.onDismiss(waitDialog);
                                        setResult(101);
                                        finish();
                                    }
                                });
                    }else {
                        // Any other code, or an empty body, is treated as a failure; the screen
                        // stays open so the user can edit and retry.
                        TipDialog.show(type != 1?"修改失败":"设置失败", WaitDialog.TYPE.ERROR);
                    }
                }else {
                    TipDialog.show(type != 1?"修改失败":"设置失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                // Reached when the call could not complete, for example with no network; the same
                // failure tip is shown.
                TipDialog.show(type != 1?"修改失败":"设置失败", WaitDialog.TYPE.ERROR);
            }
        });

    }

    /**
     * This screen does not use messages.
     */
    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void initView() {
        // Colours the status bar white with dark icons, using the layout's statusbar view as the
        // bar area.
        View view = findViewById(R.id.statusbar);
        ImmersionBar.with(this)
                .statusBarView(view)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        // Read before the listeners are attached, because the branch below uses it to choose
        // labels and which listeners to add.
        type = getIntent().getIntExtra("type", 1);
        llOld = findViewById(R.id.llOld);
        llNew = findViewById(R.id.llNew);
        llConfirm = findViewById(R.id.llConfirm);
        etOldPwd = findViewById(R.id.etOldPwd);
        etNewPwd = findViewById(R.id.etNewPwd);
        etConfirm = findViewById(R.id.etConfirm);
        ivOldPwdSee = findViewById(R.id.ivOldPwdSee);
        ivOldPwdClear = findViewById(R.id.ivOldPwdClear);
        ivNewPwdSee = findViewById(R.id.ivNewPwdSee);
        ivNewPwdClear = findViewById(R.id.ivNewPwdClear);
        ivConfirmPwdSee = findViewById(R.id.ivConfirmPwdSee);
        ivConfirmClear = findViewById(R.id.ivConfirmClear);
        llOldPwdTips = findViewById(R.id.llOldPwdTips);
        llConfirmTips = findViewById(R.id.llConfirmTips);
        tvConfirmTips = findViewById(R.id.tvConfirmTips);
        llNewPwdTips = findViewById(R.id.llNewPwdTips);
        tvNewPwdTips = findViewById(R.id.tvNewPwdTips);
        tvFront = findViewById(R.id.tvFront);
        tvConfirm = findViewById(R.id.tvConfirm);

        // Mode 1 hides the old-password row and relabels the new field. Only the other modes get
        // the old field's eye toggle, watcher, focus listener and clear button, so none of these
        // are attached in mode 1.
        if (type == 1){
            llOld.setVisibility(View.GONE);
            tvFront.setText("密码");
            etNewPwd.setHint("请输入密码");
        }else {
            tvFront.setText("新密码");
            etNewPwd.setHint("请输入新密码");
            ivOldPwdSee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (etOldPwd != null) {
                        // Does nothing while the field is empty, so the icon and input type only
                        // change once there is text to reveal.
                        if (etOldPwd.getText().length() > 0) {
                            int inputType = etOldPwd.getInputType() & InputType.TYPE_MASK_VARIATION;
                            // Flips the text field's variation between visible password and
                            // password. Any value other than visible password, including the layout's
                            // initial one, switches to visible password. The icon and transformation
                            // method follow the same test, so they stay in step with the input type.
                            ivOldPwdSee.setImageResource(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == inputType ? R.mipmap.icon_eye_close : R.mipmap.icon_eye_open);
                            etOldPwd.setInputType(InputType.TYPE_CLASS_TEXT | (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == inputType ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
                            etOldPwd.setTransformationMethod(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == inputType ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
                            // Puts the cursor back at the end of the text after the input type and
                            // transformation have changed.
                            if (etOldPwd.getText().toString().length() > 0)
                                etOldPwd.setSelection(etOldPwd.getText().toString().length());
                        }
                    }
                }
            });

            // The clear icon shows only while the field holds text, and emptying the field also
            // hides its tip row.
            etOldPwd.addTextChangedListener(new NewTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (ivOldPwdClear != null)
                        ivOldPwdClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                    if (s.length() == 0) {
                        if (llOldPwdTips != null)
                            llOldPwdTips.setVisibility(View.GONE);
                    }
                }
            });

            // Leaving the field hides the clear icon and shows the tip row only if the field is
            // empty; gaining focus hides the tip. The clear icon does not come back on focus until
            // the text changes again.
            etOldPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        if (ivOldPwdClear != null)
                            ivOldPwdClear.setVisibility(View.GONE);
                        if (etOldPwd.getText().toString().length() <= 0) {

                            if (llOldPwdTips != null)
                                llOldPwdTips.setVisibility(View.VISIBLE);

                        } else {
                            if (llOldPwdTips != null) llOldPwdTips.setVisibility(View.GONE);
                        }
                    } else {
                        if (llOldPwdTips != null) llOldPwdTips.setVisibility(View.GONE);
                    }
                }
            });

            ivOldPwdClear.setOnClickListener(this);
        }

        // Same toggle as the old-password eye: each tap with text present swaps between the masked
        // and the visible password variation.
        ivNewPwdSee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etNewPwd != null) {
                    if (etNewPwd.getText().length() > 0) {
                        int inputType = etNewPwd.getInputType() & InputType.TYPE_MASK_VARIATION;
                        ivNewPwdSee.setImageResource(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == inputType ? R.mipmap.icon_eye_close : R.mipmap.icon_eye_open);
                        etNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == inputType ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
                        etNewPwd.setTransformationMethod(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == inputType ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
                        if (etNewPwd.getText().toString().length() > 0)
                            etNewPwd.setSelection(etNewPwd.getText().toString().length());
                    }
                }
            }
        });

        ivConfirmPwdSee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etConfirm != null) {
                    if (etConfirm.getText().length() > 0) {
                        int inputType = etConfirm.getInputType() & InputType.TYPE_MASK_VARIATION;
                        ivConfirmPwdSee.setImageResource(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == inputType ? R.mipmap.icon_eye_close : R.mipmap.icon_eye_open);
                        etConfirm.setInputType(InputType.TYPE_CLASS_TEXT | (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == inputType ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
                        etConfirm.setTransformationMethod(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == inputType ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
                        if (etConfirm.getText().toString().length() > 0)
                            etConfirm.setSelection(etConfirm.getText().toString().length());
                    }
                }
            }

        });

        // Same tip rules as the old field; the tip text is set to ask for a new password whenever
        // the field is left empty.
        etNewPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (ivNewPwdClear != null)
                        ivNewPwdClear.setVisibility(View.GONE);
                    if (etNewPwd.getText().toString().length() == 0) {

                        if (llNewPwdTips != null)
                            llNewPwdTips.setVisibility(View.VISIBLE);
                        tvNewPwdTips.setText("请输入新密码");

                    } else {
                        if (llNewPwdTips != null) llNewPwdTips.setVisibility(View.GONE);
                    }
                } else {
                    if (llNewPwdTips != null) llNewPwdTips.setVisibility(View.GONE);
                }
            }
        });

        // Keeps the clear icon in step with whether the new field has text, and hides its tip when
        // the field is emptied.
        etNewPwd.addTextChangedListener(new NewTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (ivNewPwdClear != null)
                    ivNewPwdClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (s.length() == 0) {
                    if (llNewPwdTips != null)
                        llNewPwdTips.setVisibility(View.GONE);
                }
            }
        });


        // On blur, an empty confirm field shows its tip with a prompt. This row is shared with the
        // mismatch message from comfirmPwd, so its text is rewritten each time.
        etConfirm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (ivConfirmClear != null)
                        ivConfirmClear.setVisibility(View.GONE);
                    if (etConfirm.getText().toString().length() == 0) {

                        if (llConfirmTips != null)
                            llConfirmTips.setVisibility(View.VISIBLE);
                        tvConfirmTips.setText("请输入确认密码");

                    } else {
                        if (llConfirmTips != null) llConfirmTips.setVisibility(View.GONE);
                    }
                } else {
                    if (llConfirmTips != null) llConfirmTips.setVisibility(View.GONE);
                }

            }
        });

        // Emptying the confirm field hides the tip, including a mismatch message left by
        // comfirmPwd.
        etConfirm.addTextChangedListener(new NewTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (ivConfirmClear != null)
                    ivConfirmClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (s.length() == 0) {
                    if (llConfirmTips != null)
                        llConfirmTips.setVisibility(View.GONE);
                }
            }
        });

        // These are registered in every mode, unlike the old field's clear icon, so they always
        // route to singleClick.
        ivNewPwdClear.setOnClickListener(this);
        ivConfirmClear.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

    }
}
