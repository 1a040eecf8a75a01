/*
 * Lets the user claim or add the electronic certificate card passed in the intent, after a
 * real-name check and a face match. Tapping the action button calls ifUserIdentification. Status
 * "01" opens a tip dialog that leads to CertificationActivity2_0; any other status starts
 * FaceHomeActivity with request code 99. A result of 101 with a stored face image triggers
 * faceMatch. On "SUCCESS", type 0 runs getAutoLicense and then saveLicense before opening
 * ApplySuccessActivity, while type 1 opens that screen at once. The bean and type fields, read in
 * initData, steer each step and are forwarded to the success screen.
 */
package cn.peldedor.bianlixing.ui.card;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;
import cn.peldedor.bianlixing.bean.AutoCardBean;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.CardItemData;
import cn.peldedor.bianlixing.bean.DealCardBean;
import cn.peldedor.bianlixing.bean.ProblemListItem;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.ui.face.FaceHomeActivity;
import cn.peldedor.bianlixing.ui.mine.CertificationActivity2_0;
import cn.peldedor.bianlixing.ui.view.CertifateTipDialog;
import cn.peldedor.bianlixing.ui.view.TypePwdDialog;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApplyCardActivity extends BaseActivity implements TypePwdDialog.TypePwdDialogListener {

    /**
     * Created on the first "01" status and reused on later taps, so its title, text and listener
     * are set only once.
     */
    private CertifateTipDialog commenTipDialog;
    private TextView tvTitle, tvName, tvApply, tvAgreement;
    private ImageView ivBack, ivType, ivBackGround;
    private CheckBox checkBox;
    /**
     * Card sent by the caller under "bean". If the extra is missing it stays null and the header
     * is left unfilled, but getAutoLicense and saveLicense still dereference it.
     */
    private CardItemData bean;
    /**
     * Stays -1 when the extra is absent. 0 means claim and 1 means add. With any other value the
     * button text is left as in the layout, and after a face match neither branch of updateFace
     * runs.
     */
    private int type = -1;
    private String userType;

    public ApplyCardActivity(){
        // Read in the constructor, before onCreate, so it uses the application context rather than
        // this activity's. It defaults to "01" when nothing is stored, and getAutoLicense uses it
        // to choose which stored key supplies the holder code.
        userType = SharedPreferencesUtil.getString(BlxApplication.applicationContext,"USER_TYPE","01");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_card;
    }

    @Override
    protected void singleClick(View view) {
        // Only the back view and the apply button get this activity as their click listener in
        // initView.
        switch (view.getId()) {
            case R.id.backView:
                finish();
                break;
            case R.id.tv_apply:
                turnFace();
                break;
        }
    }


    @Override
    protected void initData() {
        Intent intent = getIntent();
        bean = (CardItemData) intent.getSerializableExtra("bean");
        type = intent.getIntExtra("type", -1);
        if (bean != null) {
            tvName.setText(bean.getCardName());
            Glide.with(this).load(bean.getCerIcon()).into(ivType);
            Glide.with(this).load(bean.getCerPicture()).into(ivBackGround);
        }
        // For example, type 0 shows "立即领取" and type 1 shows "立即添加"; other values keep the label
        // from the layout.
        switch (type){
            case 0:
                tvApply.setText("立即领取");
                break;
            case 1:
                tvApply.setText("立即添加");
                break;
        }

    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        tvTitle = findViewById(R.id.title);
        ivBack = findViewById(R.id.backView);
        tvTitle.setText("申领电子证件");
        ivBack.setOnClickListener(this);

        tvName = findViewById(R.id.tv_name);
        tvApply = findViewById(R.id.tv_apply);
        ivType = findViewById(R.id.iv_card_type);
        ivBackGround = findViewById(R.id.iv_back_ground);
        tvApply.setOnClickListener(this);
        tvAgreement = findViewById(R.id.tv_agreement);
        checkBox = findViewById(R.id.rb_select);
    }

    /**
     * Colours the bracketed agreement title and makes it clickable. The offsets come from the
     * builder length before and after that title is appended, so the spans cover the title alone
     * and not the lead-in sentence.
     */
    private void setSpannable() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("点击“立即添加”代表您已同意并阅读");
        // The lead-in text is 17 characters, so the title span starts at offset 17 and ends at 17
        // plus the title's length.
        int agreementStart = spannableStringBuilder.length();
        spannableStringBuilder.append("《电子社保卡*****服务协议》");
        int agreementEnd = spannableStringBuilder.length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#079CFB"));

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {

            }
        };

        // 协议名称部分着色并可点击
        spannableStringBuilder.setSpan(colorSpan, agreementStart, agreementEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // With EXCLUSIVE_INCLUSIVE, text inserted at the end of the title would also take both
        // spans, while text inserted before it would not.
        spannableStringBuilder.setSpan(clickableSpan, agreementStart, agreementEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvAgreement.setText(spannableStringBuilder);

    }


    /**
     * Sends the stored "uuid" (empty string if none) to ifUserIdentification and branches on the
     * returned status to either prompt for certification or start face recognition.
     */
    private void turnFace() {
        BlxReq blxReq = new BlxReq();
        BizPara bizPara = new BizPara();
        bizPara.setUserUuid(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""));
        blxReq.setBizPara(bizPara);
        Callback<BaseRsp<ProblemListItem>> callback = new Callback<BaseRsp<ProblemListItem>>() {
            @Override
            public void onResponse(Call<BaseRsp<ProblemListItem>> call, Response<BaseRsp<ProblemListItem>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<ProblemListItem> problemListRsp = response.body();
                    // "2000" is the success code checked by every request in this class. Putting
                    // the literal first means a null code counts as failure instead of throwing.
                    if ("2000".equals(problemListRsp.code)) {
                        ProblemListItem problemListItem=problemListRsp.data;
                        // Only status "01" means not yet certified. Any other value, including
                        // null, is treated as certified and goes to face recognition.
                        if ("01".equals(problemListItem.getStatus())) {
                            // 未实名认证
                            if (commenTipDialog == null) {
                                commenTipDialog = new CertifateTipDialog(mContext);
                                commenTipDialog.setTitle("温馨提示");
                                commenTipDialog.setTips("此功能仅对实名认证用户开放，您的账户还未进行实名认证，请认证");
                                commenTipDialog.setListener(ApplyCardActivity.this);
                                commenTipDialog.setCancelable(true);
                            }
                            // Shown on every "01" response. The dialog reports the user's choice
                            // back through getString.
                            commenTipDialog.show();
                        }else{
                            //已经实名认证，进行人脸识别
                            Intent intent = new Intent(ApplyCardActivity.this, FaceHomeActivity.class);
                            // 99 is the request code that onActivityResult matches before it reads
                            // the face image.
                            startActivityForResult(intent, 99);
                        }
                    } else {
                        // Falls back to a generic retry message when the server message is null or
                        // empty.
                        TipDialog.show(TextUtils.isEmpty(problemListRsp.msg) ? "请求失败，请重试" : problemListRsp.msg, WaitDialog.TYPE.ERROR);
                    }
                } else {
                    TipDialog.show("请求失败，请重试", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<ProblemListItem>> call, Throwable throwable) {
                TipDialog.show("请求失败，请重试", WaitDialog.TYPE.ERROR);
            }
        };

        // The call runs asynchronously, and Retrofit on Android delivers callbacks on the main
        // thread, so the dialogs and startActivity calls above run on the UI thread.
        RetrofitManager.getInstance().getService().ifUserIdentification(blxReq).enqueue(callback);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the pair (99, 101) continues; any other result, such as a cancelled face screen, is
        // ignored. The image is read from shared preferences under "BAIDU_FACE", not from the
        // result intent.
        if (requestCode == 99 && resultCode == 101) {
            String faceImage = SharedPreferencesUtil.getString(BlxApplication.applicationContext, "BAIDU_FACE", "");
            if (!TextUtils.isEmpty(faceImage)) {
                updateFace(faceImage);
            } else {
                TipDialog.show("识别失败", WaitDialog.TYPE.ERROR);
            }
        }
    }



    /**
     * Callback from the certification tip dialog. Only the choice "a" opens the certification
     * screen; any other choice does nothing here.
     */
    @Override
    public void getString(String choice) {
        if ("a".equals(choice)) {
            startActivity(new Intent(mContext, CertificationActivity2_0.class));
        }
    }

    private void updateFace(String faceImage) {
        // The wait dialog stays up across the whole chain. It is dismissed just before
        // ApplySuccessActivity opens, either here for type 1 or in saveLicense for type 0. Error
        // paths show a TipDialog instead.
        WaitDialog.show(R.string.waiting);
        BlxReq blxReq = new BlxReq();
        BizPara bizPara = new BizPara();
        bizPara.setUserUuid(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""));
        bizPara.setFaceImage(faceImage);
        blxReq.setBizPara(bizPara);
        Callback<BaseRsp> callback = new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.isSuccessful()) {
                    if ("2000".equals(response.body().code)) {
                        // The body's data must equal the string "SUCCESS"; any other value is
                        // reported as an authentication failure.
                        if ("SUCCESS".equals(response.body().data)) {
                            Log.i("ApplyCardActivity", response.body().toString());
                            // Type 0 goes on to two more requests (claim, then save), while type 1
                            // goes straight to the success screen with the same extras.
                            if (type==0){
                                getAutoLicense();
                            }else if (type==1){
                                WaitDialog.dismiss();
                                Intent intent = new Intent(ApplyCardActivity.this, ApplySuccessActivity.class);
                                intent.putExtra("type", type);
                                intent.putExtra("bean", bean);
                                startActivity(intent);
                            }
                        }else{
                            TipDialog.show("认证失败",WaitDialog.TYPE.ERROR);
                        }
                    } else {
                        TipDialog.show("认证失败", WaitDialog.TYPE.ERROR);
                    }
                } else {
                    TipDialog.show("认证失败", WaitDialog.TYPE.ERROR);
                }

            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable throwable) {
                TipDialog.show("认证失败", WaitDialog.TYPE.ERROR);

            }
        };

        RetrofitManager.getInstance().getService().faceMatch(blxReq).enqueue(callback);

    }



    @Override
    protected void handleMsg(Message msg) {

    }


    //获取证件信息
    public void getAutoLicense(){
        BlxReq blxReq = new BlxReq();
        BizPara bizPara = new BizPara();
        // "01" takes the holder code from the stored ID card, and "02" takes it from the stored
        // "USER_USCC". For any other user type the holder code is left unset, but the request is
        // still sent.
        switch (userType){
            case "01":
                bizPara.setHolderCode(SharedPreferencesUtil.getString(BlxApplication.applicationContext,"user_idcard",""));
                break;
            case "02":
                bizPara.setHolderCode(SharedPreferencesUtil.getString(BlxApplication.applicationContext,"USER_USCC",""));
                break;
            default:
                break;
        }
        // The license is looked up by the card's name plus the holder code and user type, so bean
        // must be non-null here.
        bizPara.setLicenseName(bean.getCardName());
        bizPara.setType(userType);
        blxReq.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().getAutoLicense(blxReq).enqueue(new Callback<BaseRsp<AutoCardBean>>() {
            @Override
            public void onResponse(Call<BaseRsp<AutoCardBean>> call, Response<BaseRsp<AutoCardBean>> response) {
                if (response.isSuccessful()){
                    BaseRsp<AutoCardBean> rsp = response.body();
                    if (rsp.code.equals("2000")){
                        AutoCardBean cardBean = rsp.data;
                        // Hands the looked-up license data to a second request, which stores it
                        // against the user; the wait dialog stays shown meanwhile.
                        saveLicense(cardBean);
                    }else {
                        TipDialog.show(rsp.msg,WaitDialog.TYPE.ERROR);
                    }

                }else {
                    TipDialog.show("领取失败",WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<AutoCardBean>> call, Throwable t) {
                TipDialog.show("领取失败",WaitDialog.TYPE.ERROR);
            }
        });
    }
    //保存领取的证件
    private void saveLicense(AutoCardBean autoCardBean){
        BlxReq blxReq = new BlxReq();
        BizPara bizPara = new BizPara();
        String cardTypeUuid;
        String uuid = bean.getCertificateUuid();
        // Prefers the certificate uuid and falls back to the card's own uuid when it is empty. For
        // example, "" gives getUuid(), and "c1" stays "c1". ApplySuccessActivity uses the same
        // rule when it builds its URL.
        cardTypeUuid = uuid.isEmpty() ? bean.getUuid() : uuid;
        bizPara.setUserUuid(SharedPreferencesUtil.getString(this, "uuid", ""));
        bizPara.setCertificateTypeUuid(cardTypeUuid);
        bizPara.setLicenseInfo(autoCardBean);
        blxReq.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().dealAutoLicense(blxReq).enqueue(new Callback<BaseRsp<DealCardBean>>() {
            @Override
            public void onResponse(Call<BaseRsp<DealCardBean>> call, Response<BaseRsp<DealCardBean>> response) {
                if (response.isSuccessful()){
                    BaseRsp<DealCardBean> rsp = response.body();
                    if (rsp.code.equals("2000")){
                        // The wait dialog is dismissed before the success screen opens, and type
                        // and bean are forwarded so that screen can pick its completion path.
                        WaitDialog.dismiss();
                        Intent intent = new Intent(ApplyCardActivity.this, ApplySuccessActivity.class);
                        intent.putExtra("type", type);
                        intent.putExtra("bean", bean);
                        startActivity(intent);

                    }else {
                        TipDialog.show(rsp.msg,WaitDialog.TYPE.ERROR);
                    }
                }else {
                    TipDialog.show("领取失败",WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<DealCardBean>> call, Throwable t) {
                TipDialog.show("领取失败",WaitDialog.TYPE.ERROR);
            }
        });
    }

}
