/*
 * Shows the fields read from an identity card image so the user can check and correct them, then
 * sends them to the server as the user's real-name details. The OCR result and the two image URLs
 * arrive as Intent extras, and initData copies the result into the form. The name and number
 * fields are editable, while gender comes from a two-item option picker and the expiry date from a
 * date picker. On confirm, updaeUserInfo checks the agreement box and each field in turn, merges
 * the form with the OCR values it does not show into one UpdateUser request, and on server code
 * "2000" returns result 101 and closes.
 */
package cn.peldedor.bianlixing.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.IDCardOCRRsp;
import cn.peldedor.bianlixing.bean.JsonBean;
import cn.peldedor.bianlixing.bean.UpdateUser;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.ui.view.NewTextWatcher;
import cn.peldedor.bianlixing.utils.A2BigA;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;
import cn.peldedor.bianlixing.utils.TimeUtils;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 身份证上传后返回的数据
 */
public class IDcardOcrActivity extends BaseActivity {
    private ImageView ivBack;
    private EditText etName;
    private TextView tvGender;
    private TextView tvCardType;
    private EditText etCardNum;
    private TextView tvEndData;
    private String frontUrl;
    private String backUrl;
    /**
     * Clear icons for the name and number inputs; the text watchers in initView keep each one
     * visible only while its field holds text.
     */
    private ImageView ivNameClear,ivIdnumClear;

    private TextView tvConfirm,tvAgreement,tvPolicy;
    private RadioButton cbAgree;
    /**
     * The gender choices listed by the option picker, filled in initData; the picker's first index
     * (options1) selects from it, so 0 gives 男 and 1 gives 女.
     */
    private List<JsonBean> genderItem=new ArrayList<>();
    /**
     * Built on the first tap in showTimePicker and reused after that, whereas pvGender is rebuilt
     * on every tap.
     */
    private TimePickerView timePickerView;
    private OptionsPickerView pvGender;
    /**
     * OCR result from the "data" extra; besides prefilling the form, it supplies values the form
     * does not show (validity state, ethnicity, birth date, address, issuing authority), which are
     * sent as received.
     */
    private IDCardOCRRsp data;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_idcard_ocr;
    }

    @Override
    protected void singleClick(View view) {
        // Every view registered in initView routes its taps here; an id not listed falls through
        // with no action.
        switch (view.getId()){
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivNameClear:
                etName.getText().clear();
                break;
            case R.id.ivIdnumClear:
                etCardNum.getText().clear();
                break;
            case R.id.tvConfirm:
                updaeUserInfo();
                break;
            case R.id.tvAgreement:
                // Both legal links open the same in-app web screen and differ only in the url
                // extra.
                Intent lIntent = new Intent(mContext,MineToWebActivity.class);
                lIntent.putExtra("url","http://privacy.app.example/realname.html");
                startActivity(lIntent);
                break;
            case R.id.tvPolicy:
                Intent lIntent2 = new Intent(mContext,MineToWebActivity.class);
                lIntent2.putExtra("url","http://privacy.app.example/privacy.html");
                startActivity(lIntent2);
                break;
            case R.id.tvGender:
                showGenderPicker();
                break;
            case R.id.tvEndData:
                showTimePicker();
                break;



        }
    }

    @Override
    protected void initData() {
        // Requires the "data" extra, since every prefill line below reads from it, and writes into
        // views that initView must already have bound.
        data = (IDCardOCRRsp)getIntent().getSerializableExtra("data");
        etName.setText(data.getCertificateName());
        tvGender.setText(data.getCertificateSex());
        etCardNum.setText(data.getCertificateNo());
        tvEndData.setText(data.getValidityEnd());
        // The two image URLs are kept only to be joined into one comma-separated value in the
        // update request.
        frontUrl = getIntent().getStringExtra("frontUrl");
        backUrl = getIntent().getStringExtra("backUrl");
        // Entries are appended on each call, so the list holds exactly two items only if initData
        // runs once per instance.
        genderItem.add( new JsonBean("男"));
        genderItem.add(  new JsonBean("女"));
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();
        ivBack=findViewById(R.id.ivBack);
        etName = findViewById(R.id.tvName);
        tvGender = findViewById(R.id.tvGender);
        tvCardType = findViewById(R.id.tvCardType);
        etCardNum = findViewById(R.id.tvCardNum);
        tvEndData = findViewById(R.id.tvEndData);
        ivNameClear = findViewById(R.id.ivNameClear);
        ivIdnumClear = findViewById(R.id.ivIdnumClear);
        tvConfirm = findViewById(R.id.tvConfirm);
        cbAgree = findViewById(R.id.cbAgree);
        tvAgreement = findViewById(R.id.tvAgreement);
        tvPolicy = findViewById(R.id.tvPolicy);

        ivBack.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        tvPolicy.setOnClickListener(this);
        ivNameClear.setOnClickListener(this);
        ivIdnumClear.setOnClickListener(this);
        tvGender.setOnClickListener(this);
        tvEndData.setOnClickListener(this);

        // A watcher shows the clear icon once the text is non-empty and hides it when the field is
        // emptied again, including after the icon itself clears the field.
        etName.addTextChangedListener(new NewTextWatcher() {

            @Override
            public void afterTextChanged( Editable s) {
                if (ivNameClear != null) {
                    ivNameClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }
            }

        });
        etCardNum.addTextChangedListener(new NewTextWatcher() {

            @Override
            public void afterTextChanged( Editable s) {
                if (ivIdnumClear != null) {
                    ivIdnumClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }
            }

        });

        // A2BigA is set as a transformation method, which changes only how the number is drawn;
        // getText in updaeUserInfo still returns the characters as entered.
        etCardNum.setTransformationMethod(new A2BigA());


    }

    /**
     * Checks run in a fixed order and stop at the first problem with a warning tip: agreement box,
     * name, gender, ID number, expiry date. TextUtils.isEmpty only rejects zero-length text, so a
     * field holding just spaces passes.
     */
    private void updaeUserInfo() {
        if(!cbAgree.isChecked()){
            TipDialog.show("请同意服务条例", WaitDialog.TYPE.WARNING);
            return;
        }
        String username = etName.getText().toString();
        if(TextUtils.isEmpty(username)){
            TipDialog.show("请输入姓名", WaitDialog.TYPE.WARNING);
            return;
        }
        String gender = tvGender.getText().toString();
        if(TextUtils.isEmpty(gender)){
            TipDialog.show("请选择性别", WaitDialog.TYPE.WARNING);
            return;
        }
        String cardNum = etCardNum.getText().toString();
        if(TextUtils.isEmpty(cardNum)){
            TipDialog.show("请输入身份证号", WaitDialog.TYPE.WARNING);
            return;
        }

        String idcardDate =  tvEndData.getText().toString();
        if(TextUtils.isEmpty(idcardDate)){
            TipDialog.show("请选择证件有效期", WaitDialog.TYPE.WARNING);
            return;
        }

        // The wait dialog stays up until the callback; only the success branch dismisses it
        // explicitly, while the error branches show an error tip instead.
        WaitDialog.show(R.string.waiting);
        BlxReq req = new BlxReq();
        BizPara para = new BizPara();
        // The user uuid comes from shared preferences and is "" when none is stored.
        para.setUserUuid(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid",""));
        UpdateUser user = new UpdateUser();
        user.setName(username);
        user.setSex(gender);
        user.setIdCard(cardNum);
        // Validity state and chosen date are joined by a comma; for example, a state value S and
        // date 2031-03-05 give "S,2031-03-05".
        user.setIdCardDate(data.getValidityState()+","+idcardDate);
        user.setIdCardEthnic(data.getCertificateEthnic());
        user.setIdCardBirth(data.getCertificateBirth());
        user.setIdCardAddress(data.getCertificateAddress());
        user.setIdCardAuthority(data.getAuthority());
        // The front image URL comes first, then the back, separated by a comma.
        user.setIdCardImageUrl(frontUrl+","+backUrl);
        para.setUser(user);
        req.setBizPara(para);
        RetrofitManager.getInstance().getService().identificationUpdateUserInfo(req).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse( Call<BaseRsp> call,  Response<BaseRsp> response) {
                if(response.isSuccessful()){
                    BaseRsp baseRsp = response.body();
                    // Success needs both an HTTP 2xx reply and body code "2000". Any other code
                    // shows the server's msg, or 认证失败 when msg is empty.
                    if("2000".equals(baseRsp.code)) {
                        WaitDialog.dismiss();
                        // Result code 101 tells the caller that the identity update went through.
                        setResult(101);
                        finish();
                    }else {
                        TipDialog.show(TextUtils.isEmpty(baseRsp.msg)?"认证失败":baseRsp.msg, WaitDialog.TYPE.ERROR);
                    }
                }else {
                    TipDialog.show("认证失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure( Call<BaseRsp> call,  Throwable t) {
                // Network or conversion failures keep the user on the form, with its entries
                // intact, so they can retry.
                TipDialog.show("认证失败", WaitDialog.TYPE.ERROR);
            }
        });

    }

    @Override
    protected void handleMsg(Message msg) {

    }

    /**
     * A new picker is built on each call. Its callback maps the chosen row back to genderItem and
     * writes that text into tvGender, or "" if the list is empty.
     */
    private void showGenderPicker() {
        // 弹出选择器
        pvGender = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            String gender = "";
            if (genderItem.size() > 0) {
                gender = genderItem.get(options1).getPickerViewText();
            }
            tvGender.setText(gender);
        }).setTitleSize(20).setOutSideCancelable(true).setSubmitColor(mContext.getResources().getColor(R.color.color_079CFB))
                .setCancelColor(mContext.getResources().getColor(R.color.color_333333))
                .setTitleBgColor(mContext.getResources().getColor(R.color.color_ffffff)).setBgColor(mContext.getResources().getColor(R.color.color_ffffff))
                .setCancelText("取消").setSubmitText("确认")
                .setTitleText("").setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK).setContentTextSize(20).isDialog(false).build();
        pvGender.setPicker(genderItem);
        pvGender.show();
    }

    private void showTimePicker(){
        if (timePickerView==null) {
            // The type array enables only the year, month and day columns, so the hour, minute and
            // second labels passed below are never shown; isCyclic lets each wheel wrap around.
            timePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // The chosen date is written as yyyy-MM-dd; for example, 5 March 2031 becomes
                    // "2031-03-05".
                    String inTime = TimeUtils.date2String(date,"yyyy-MM-dd");
                    tvEndData.setText(inTime);

                }
            })
                    .setTitleText("选择日期")
                    .setType(new boolean[]{true,true,true,false,false,false})
                    .setCancelText("取消").setSubmitText("确认").setContentTextSize(18)
                    .setTitleSize(20).setOutSideCancelable(true).isCyclic(true)
                    .setSubmitColor(mContext.getResources().getColor(R.color.color_079CFB))
                    .setCancelColor(mContext.getResources().getColor(R.color.color_333333))
                    .setTitleBgColor(mContext.getResources().getColor(R.color.color_ffffff)).setBgColor(mContext.getResources().getColor(R.color.color_ffffff))
                    .setLabel("年", "月", "日", "时", "分", "秒").isCenterLabel(true).isDialog(false).build();

        }
        timePickerView.show();
        }

}
