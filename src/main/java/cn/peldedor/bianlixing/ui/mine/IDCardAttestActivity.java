/*
 * Collects identity details for real-name verification in one of two modes, chosen by the
 * launching intent's "type" extra: 0 for an identity document, any other value for a bank card.
 * initView binds the views and shapes the form for the mode. singleClick routes taps, and doAttest
 * validates the inputs in order, builds a request and sends it asynchronously. The mode also
 * decides which views get bound, so the card-type text and the name clear icon are bound only in
 * mode 0. The result code tells the caller the outcome: 100 on back, 101 after a successful
 * verification.
 */
package cn.peldedor.bianlixing.ui.mine;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.ui.im.common.livedatas.LiveDataBus;
import cn.peldedor.bianlixing.ui.view.CardTypeDialog;
import cn.peldedor.bianlixing.ui.view.NewTextWatcher;
import cn.peldedor.bianlixing.utils.A2BigA;
import cn.peldedor.bianlixing.utils.CommenUtils;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;

import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * description: 实名认证
 */
public class IDCardAttestActivity extends BaseActivity implements CardTypeDialog.IGetCardType {

    /**
     * Form mode, read once in initView from the intent extra "type" with default 0; 0 means
     * identity document, anything else means bank card, and both initView and doAttest branch on
     * it.
     */
    private int type;
    private LinearLayout llCardType;
    private LinearLayout llPhoneNum;
    private TextView tvTipA;
    private TextView tvTitle;
    private ImageView ivBack;
    private TextView tvCardName;
    private TextView tvCardType;
    private TextView tvTips;
    private CheckBox checkBox;
    private TextView tvConfirm;
    private EditText etCardNum;
    private EditText etUserName;
    private EditText etPhoneNum;
    private ImageView ivNameClear;
    private ImageView ivCardNumClear;
    private ImageView ivPhoneNumClear;

    /**
     * Created lazily on the first card-type tap and reused after that, with this activity
     * registered as its callback so a pick lands in getCardType.
     */
    private CardTypeDialog cardTypeDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_idcard_attest;
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void initData() {

    }

    /**
     * Dispatches taps from views that registered this activity as their listener; ivBack ends with
     * result 100, the same code onBackPressed uses, so the caller can tell a cancel from the 101
     * that doAttest sets on success.
     */
    @Override
    protected void singleClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                setResult(100);
                finish();
                break;
            // Setting empty text fires the afterTextChanged watchers registered in initView, so
            // the name and card-number clear icons hide themselves.
            case R.id.ivNameClear:
                if (etUserName != null) {
                    etUserName.setText("");
                }
                break;
            case R.id.ivCardNumClear:
                if (etCardNum != null) {
                    etCardNum.setText("");
                }
                break;
            case R.id.ivPhoneNumClear:
                if (etPhoneNum != null) {
                    etPhoneNum.setText("");
                }
                break;
            case R.id.tvCardType:
                // The keyboard is dismissed first so the dialog is not opened underneath it.
                hideSoftInput();
                if (cardTypeDialog == null) {
                    cardTypeDialog = new CardTypeDialog(mContext);
                    cardTypeDialog.setiGetCardType(this);
                }
                cardTypeDialog.show();
                break;
            case R.id.tvConfirm:
                doAttest();
                break;
            case R.id.tvTips:
                Intent intent = new Intent(mContext, MineToWebActivity.class);
                intent.putExtra("url", "http://privacy.app.example/realname.html");
                startActivity(intent);
                break;
        }
    }

    /**
     * Validates the form for the current mode and stops at the first failed check with a tip,
     * sending nothing. Only when every check passes does it fill BizPara, wrap it in BlxReq and
     * pick the matching call: identityCard for mode 0, identityBankCard otherwise. The uuid comes
     * from SharedPreferences and falls back to an empty string.
     */
    private void doAttest(){
        BlxReq req = new BlxReq();
        BizPara bizPara = new BizPara();
        // Internation, sex and birth date go out as empty strings on both paths.
        bizPara.setInternation("");
        bizPara.setSex("");
        bizPara.setDataBirth("");
        Call<BaseRsp> call;
        if (type == 0) {
            //身份证
            String cardType = tvCardType.getText().toString();
            if (TextUtils.isEmpty(cardType)) {
                TipDialog.show("请选择证件类型");
                return;
            }
            String userName = etUserName.getText().toString();
            if (TextUtils.isEmpty(userName)) {
                TipDialog.show("请输入姓名");
                return;
            } else {
                // Only the identity path bounds the name length: a two-character name passes,
                // while a one- or six-character name is rejected. The bank path only requires a
                // non-empty name.
                if (userName.length() < 2 || userName.length() > 5) {
                    TipDialog.show("姓名长度在2到5个字符");
                    return;
                }
            }
            String cardNum = etCardNum.getText().toString();
            if (TextUtils.isEmpty(cardNum)) {
                TipDialog.show("请输入证件号");
                return;
            }
            // The agreement checkbox is checked last, so field errors are reported before the
            // consent prompt.
            if (!checkBox.isChecked()) {
                TipDialog.show("请勾选协议");
                return;
            }
            bizPara.setIdtype(cardType);
            bizPara.setIdCard(cardNum);
            bizPara.setName(userName);
            bizPara.setInternation("");
            bizPara.setSex("");
            bizPara.setDataBirth("");
            bizPara.setUuid(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""));
            req.setBizPara(bizPara);
            call = RetrofitManager.getInstance().getService().identityCard(req);
        } else {
            //银行卡
            String userName = etUserName.getText().toString();
            if (TextUtils.isEmpty(userName)) {
                TipDialog.show("请输入姓名");
                return;
            }
            String cardNum = etCardNum.getText().toString();
            if (TextUtils.isEmpty(cardNum)) {
                TipDialog.show("请输入银行卡号");
                return;
            }
            String phoneNum = etPhoneNum.getText().toString();
            if (TextUtils.isEmpty(phoneNum)) {
                TipDialog.show("请输入预留手机号");
                return;
            }
            // The phone format is checked by CommenUtils.isMobile only after the empty check has
            // passed.
            if (!CommenUtils.isMobile(phoneNum)) {
                TipDialog.show("手机号不正确");
                return;
            }
            if (!checkBox.isChecked()) {
                TipDialog.show("请勾选协议");
                return;
            }
            bizPara.setAccountNo(cardNum);
            bizPara.setMobile(phoneNum);
            bizPara.setName(userName);
            bizPara.setUuid(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""));
            req.setBizPara(bizPara);
            call = RetrofitManager.getInstance().getService().identityBankCard(req);
        }
        // The wait dialog appears only once validation has passed, just before the request is
        // queued.
        WaitDialog.show(R.string.waiting);
        call.enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                // A response without a parsed body, such as a non-2xx HTTP reply, is reported as a
                // plain failure.
                BaseRsp body = response.body();
                if (body == null) {
                    TipDialog.show("认证失败", WaitDialog.TYPE.ERROR);
                    return;
                }
                // Text and icon are chosen separately. A msg of "SUCCESS" is replaced by the
                // success wording and any other msg is shown verbatim, while the success icon
                // depends only on code "2000". For example, code 2000 with msg "ok" shows "ok"
                // with a success icon.
                TipDialog.show("SUCCESS".equals(body.msg)?"认证成功":body.msg, "2000".equals(body.code)? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR)
                        .setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                            @Override
                            public void onDismiss(WaitDialog dialog) {
                                super.onDismiss(dialog);
                                // Finishing waits for the tip to be dismissed so the user sees the
                                // result. On code 2000, the "certification" LiveDataBus channel
                                // receives true for observers elsewhere, and result 101 is set
                                // before finish.
                                if (body != null && "2000".equals(body.code)) {
                                    LiveDataBus.get().with("certification").postValue(true);
                                    setResult(101);
                                    finish();
                                }
                            }
                        });
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                // Network or conversion failures show the same failure tip, and the activity stays
                // open so the user can submit again.
                TipDialog.show("认证失败", WaitDialog.TYPE.ERROR);
            }
        });

    }

    /**
     * Binds views, styles the status bar and builds the agreement text, then applies the mode.
     * Mode 0 shows the card-type row, hides the phone row and binds the card-type and name-clear
     * views. The bank mode swaps the row visibility and leaves those two views unbound.
     */
    @Override
    protected void initView() {
        View statusbar = findViewById(R.id.statusbar);
        ImmersionBar.with(this).statusBarView(statusbar).statusBarColor(R.color.color_ffffff).statusBarDarkFont(true)
                .init();
        // type has to be read before the mode branches further down.
        type = getIntent().getIntExtra("type", 0);
        tvTipA = ((TextView) findViewById(R.id.tvTipA));
        tvTitle = ((TextView)findViewById(R.id.tvTitle));
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        llCardType = findViewById(R.id.llCardType);
        llPhoneNum = findViewById(R.id.llPhoneNum);
        tvCardName = ((TextView) findViewById(R.id.tvCardName));
        tvTips = (TextView) findViewById(R.id.tvTips);
        // The span offsets depend on this exact text. The first seven characters are the lead-in,
        // so 7 to 17 covers the ten-character first agreement title with its brackets. Index 17 is
        // the joining character, and 18 to 24 covers the six-character privacy title, ending at
        // the string length of 24. Editing the string means updating both ranges.
        SpannableStringBuilder spanText = new SpannableStringBuilder("我已阅读并同意《实名认证服务协议》及《隐私政策》");
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(mContext, MineToWebActivity.class);
                intent.putExtra("url", "http://privacy.app.example/realname.html");
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // The link color replaces the default one and the underline is removed.
                ds.setColor(mContext.getResources().getColor(R.color.color_079CFB));
                ds.setUnderlineText(false);
            }
        }, 7, 17, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(mContext, MineToWebActivity.class);
                intent.putExtra("url", "http://privacy.app.example/privacy.html");
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.color_079CFB));
                ds.setUnderlineText(false);
            }
        }, 18, 24, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvTips.setText(spanText);
        // Without LinkMovementMethod, the ClickableSpans would not receive taps.
        tvTips.setMovementMethod(LinkMovementMethod.getInstance());
        etUserName = (EditText) findViewById(R.id.etUserName);
        etCardNum = (EditText) findViewById(R.id.etCardNum);
        ivCardNumClear = (ImageView) findViewById(R.id.ivCardNumClear);
        etPhoneNum = (EditText) findViewById(R.id.etPhoneNum);
        ivPhoneNumClear = (ImageView) findViewById(R.id.ivPhoneNumClear);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(this);

        ivCardNumClear.setOnClickListener(this);
        ivPhoneNumClear.setOnClickListener(this);
        // A2BigA is applied to the card number only for identity documents.
        if (type == 0) {
            etCardNum.setTransformationMethod(new A2BigA());
        }
        // The card-number clear icon becomes GONE when empty, while the name clear icon below
        // becomes INVISIBLE.
        etCardNum.addTextChangedListener(new NewTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (ivCardNumClear != null) {
                    ivCardNumClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
        if (type == 0) {
            //身份证
            tvTitle.setText("实名认证");
            tvTipA.setText("请输入您的真实信息，通过后则不能更改");
            llCardType.setVisibility(View.VISIBLE);
            llPhoneNum.setVisibility(View.GONE);
            tvCardName.setText("证件号");
            etCardNum.setHint("请输入证件号");

            // Bound only in this branch. The tvCardType click and getCardType depend on it, and
            // both are reachable only here, because the dialog opens from this view.
            tvCardType = (TextView) findViewById(R.id.tvCardType);
            tvCardType.setOnClickListener(this);

            ivNameClear = (ImageView) findViewById(R.id.ivNameClear);
            ivNameClear.setOnClickListener(this);

            etUserName.addTextChangedListener(new NewTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (ivNameClear != null) {
                        ivNameClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            });
        } else {
            //银行卡
            tvTitle.setText("银行卡认证");
            tvTipA.setText("仅支持借记卡认证，暂不支持信用卡");
            llCardType.setVisibility(View.GONE);
            llPhoneNum.setVisibility(View.VISIBLE);
            tvCardName.setText("银行卡号");
            etCardNum.setHint("请输入银行卡号");
        }
    }

    /**
     * Callback from CardTypeDialog; the chosen label is what doAttest later sends as the ID type.
     */
    @Override
    public void getCardType(String cardType) {
        tvCardType.setText(cardType);
    }

    /**
     * Back returns result 100, like the ivBack button.
     */
    @Override
    public void onBackPressed() {
        setResult(100);
        finish();
    }
}
