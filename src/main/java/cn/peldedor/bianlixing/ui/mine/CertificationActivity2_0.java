/*
 * Shows the user's verification status screen and drives the real-name and face verification steps
 * from it. initData sets isInit and calls getUserInfo, which caches the returned user fields in
 * preferences, posts to LiveDataBus and then calls refreshUI to colour the rows by level and
 * ID-card image URL. Row clicks open other screens, and onActivityResult either refetches the user
 * or starts the face chain. That chain runs updateFace (faceMatch), then updateUserInfo
 * (identityFace), then getUserInfo again. The fields level and idCardImageUrl are written by
 * refreshUI and read by singleClick, and isInit decides whether a fetch shows a result dialog.
 */
package cn.peldedor.bianlixing.ui.mine;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.GetUserRsp;
import cn.peldedor.bianlixing.bean.UserInfo;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.ui.face.FaceHomeActivity;
import cn.peldedor.bianlixing.ui.im.common.livedatas.LiveDataBus;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;
import cn.peldedor.bianlixing.utils.ToastUtils;

import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The real-name and face rows only get click listeners inside refreshUI, so they cannot be tapped
 * until a user fetch has succeeded; back and bank are wired in initView.
 */
public class CertificationActivity2_0 extends BaseActivity {

    private TextView tvTitle;
    private RelativeLayout rlRealName;
    private RelativeLayout rlFace;
    private RelativeLayout rlBank;
    private TextView tvPhoneStatus;
    private TextView tvNameStatus;
    private TextView tvFaceStatus;
    private TextView tvBankStatus;
    private ImageView ivPhoneStatus;
    private ImageView ivNameStatus;
    private ImageView ivFaceStatus;
    private ImageView ivBankStatus;
    /**
     * Server level string; the existing branch comments give "1" as neither check done, "2" as
     * face pending and "3" as face done. It stays null until refreshUI runs.
     */
    private String level;
    /**
     * An empty value marks the real-name information as incomplete even when the level is "2" or
     * "3".
     */
    private String idCardImageUrl;
    private String idCard;

    /**
     * True only until the first user response arrives, so the initial load shows no result dialog.
     */
    private boolean isInit;
    private ImageView ivBack;

    /**
     * Set from the latest successful fetch and read only by refreshUI.
     */
    private UserInfo userInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_certification_activity2_0;
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void singleClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.rlRealName:
                // Both this row and the bank row use request code 98, so onActivityResult handles
                // their results the same way: result 101 triggers a refetch.
                startActivityForResult(new Intent(mContext, UploadIDCardActivity.class), 98);
                break;
            case R.id.rlBank:
                // The same ID-card screen as the bank row is opened with the extra "type" set to
                // 1.
                startActivityForResult(new Intent(mContext, IDCardAttestActivity.class).putExtra("type", 1), 98);
                break;
            case R.id.rlFace:
                // Gates face capture on the cached level. Level "1" shows a toast to do real-name
                // first, and level "2" or "3" with an empty image URL shows a toast to complete
                // the information. Only a level of "2" or "3" with an image URL reaches the face
                // screen, for example level "3" with a URL starts it with request code 99.
                if ("1".equals(level)) {
                    ToastUtils.show("请先进行实名认证");
                } else if ("3".equals(level) && TextUtils.isEmpty(idCardImageUrl)) {
                    ToastUtils.show("请完善实名认证信息");
                } else if ("2".equals(level) && TextUtils.isEmpty(idCardImageUrl)) {
                    ToastUtils.show("请完善实名认证信息");
                } else {
                    startActivityForResult(new Intent(mContext, FaceHomeActivity.class), 99);
                }
                break;
        }
    }

    @Override
    protected void initData() {
        //首次加载不弹框
        isInit = true;
        // Invoked after the flag is set, so the callback sees isInit true and skips the dialog.
        getUserInfo();
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.color_ffffff).statusBarDarkFont(true)
                .init();
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvPhoneStatus = (TextView) findViewById(R.id.tvPhoneStatus);
        tvNameStatus = (TextView) findViewById(R.id.tvNameStatus);
        tvFaceStatus = (TextView) findViewById(R.id.tvFaceStatus);
        tvBankStatus = (TextView) findViewById(R.id.tvBankStatus);
        ivPhoneStatus = (ImageView) findViewById(R.id.ivPhoneStatus);
        ivNameStatus = (ImageView) findViewById(R.id.ivNameStatus);
        ivFaceStatus = (ImageView) findViewById(R.id.ivFaceStatus);
        ivBankStatus = (ImageView) findViewById(R.id.ivBankStatus);
        rlRealName = (RelativeLayout) findViewById(R.id.rlRealName);
        rlFace = (RelativeLayout) findViewById(R.id.rlFace);
        rlBank = (RelativeLayout) findViewById(R.id.rlBank);
        // Only the bank row is made clickable here; its status views are not changed anywhere in
        // this class.
        rlBank.setOnClickListener(this);
        Intent intent = getIntent();
        // An optional "title" extra replaces the layout's default title.
        if (intent != null && intent.hasExtra("title")){
            tvTitle.setText(intent.getStringExtra("title"));
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        BlxReq blxReq = new BlxReq();
        BizPara bizPara = new BizPara();
        // The user uuid comes from preferences and defaults to an empty string.
        bizPara.setUuid(SharedPreferencesUtil.getString(BlxApplication.applicationContext,
                "uuid", ""));

        blxReq.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().getUser(blxReq).enqueue(new Callback<BaseRsp<GetUserRsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<GetUserRsp>> call, Response<BaseRsp<GetUserRsp>> response) {
                BaseRsp<GetUserRsp> rsp = response.body();
                // A null body shows the failure dialog whether or not this is the first load, and
                // it leaves isInit unchanged.
                if (rsp == null) {
                    TipDialog.show("请求失败", WaitDialog.TYPE.ERROR);
                    return;
                }
                // On later fetches the dialog text stays the same, and only its icon follows the
                // code: "2000" gives success, anything else gives error.
                if (!isInit) {
                    TipDialog.show("认证成功",
                            "2000".equals(rsp.code) ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR);
                }
                // Cleared here so every fetch after the first, such as those after 98/101 or after
                // identityFace, shows the dialog.
                isInit = false;
                GetUserRsp getUserRsp = rsp.data;
                if (getUserRsp == null || getUserRsp.getUscUser() == null) {

                    return;
                }

                // The user fields are cached before the finishing check, so preferences and
                // observers are updated even if this screen is closing.
                SharedPreferencesUtil.putString(BlxApplication.applicationContext, "user_level", getUserRsp.getUscUser().getLevel());
                SharedPreferencesUtil.putString(BlxApplication.applicationContext, "user_name", getUserRsp.getUscUser().getName());
                SharedPreferencesUtil.putString(BlxApplication.applicationContext, "user_idcard", getUserRsp.getUscUser().getIdCard());
                SharedPreferencesUtil.putString(BlxApplication.applicationContext, "user_phone", getUserRsp.getUscUser().getPhone());

                // Observers of the "certification" channel receive true after every fetch that
                // returns a user.
                LiveDataBus.get()
                        .with("certification").postValue(true);

                userInfo = getUserRsp.getUscUser();
                // Skips view updates once the activity is finishing, because refreshUI touches
                // views and resources through mContext.
                if (mContext == null || isFinishing()) {
                    return;
                }

                refreshUI();

            }

            @Override
            public void onFailure(Call<BaseRsp<GetUserRsp>> call, Throwable t) {
                TipDialog.show("请求失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    /**
     * 刷新UI
     */
    private void refreshUI() {

        // A level other than "1", "2" or "3" changes only the phone row and leaves the other rows
        // as they were.
        level = userInfo.getLevel();
        //手机号默认显示已认证
        tvPhoneStatus.setTextColor(mContext.getResources().getColor(R.color.color_24CC51));
        tvPhoneStatus.setText("已认证");
        ivPhoneStatus.setVisibility(View.GONE);

        // The image URL decides between the orange "complete info" state and the green verified
        // state for levels "2" and "3".
        idCardImageUrl = userInfo.getIdCardImageUrl();
        idCard = userInfo.getIdCard();
        if ("1".equals(level)) {//实名和人脸均未认证
            tvNameStatus.setTextColor(mContext.getResources().getColor(R.color.color_FA2800));
            tvNameStatus.setText("未认证");
            ivNameStatus.setVisibility(View.VISIBLE);

            tvFaceStatus.setTextColor(mContext.getResources().getColor(R.color.color_FA2800));
            tvFaceStatus.setText("未认证");
            ivFaceStatus.setVisibility(View.VISIBLE);

            rlRealName.setOnClickListener(this);
            rlFace.setOnClickListener(this);
        } else if ("2".equals(level)) {//人脸未认证，实名：完善信息或已认证
            tvFaceStatus.setTextColor(mContext.getResources().getColor(R.color.color_FA2800));
            tvFaceStatus.setText("未认证");
            ivFaceStatus.setVisibility(View.VISIBLE);
            rlFace.setOnClickListener(this);

            // For an incomplete record the real-name row stays tappable. For a complete one the
            // listener is removed, so tapping it no longer opens the upload screen.
            if (TextUtils.isEmpty(idCardImageUrl)) {
                tvNameStatus.setTextColor(mContext.getResources().getColor(R.color.color_ff9100));
                tvNameStatus.setText("完善信息");
                ivNameStatus.setVisibility(View.VISIBLE);
                rlRealName.setOnClickListener(this);
            } else {
                tvNameStatus.setTextColor(mContext.getResources().getColor(R.color.color_24CC51));
                tvNameStatus.setText("已认证");
                ivNameStatus.setVisibility(View.GONE);
                rlRealName.setOnClickListener(null);
            }
        } else if ("3".equals(level)) {//人脸已认证，实名：完善信息或已认证
            if (TextUtils.isEmpty(idCardImageUrl)) {
                tvNameStatus.setTextColor(mContext.getResources().getColor(R.color.color_ff9100));
                tvNameStatus.setText("完善信息");
                ivNameStatus.setVisibility(View.VISIBLE);
                rlRealName.setOnClickListener(this);

                tvFaceStatus.setTextColor(mContext.getResources().getColor(R.color.color_24CC51));
                tvFaceStatus.setText("已认证");
                ivFaceStatus.setVisibility(View.GONE);
                // The face row keeps its listener at level "3", so singleClick still decides from
                // the image URL whether it can be opened again.
                rlFace.setOnClickListener(this);
            } else {
                tvNameStatus.setTextColor(mContext.getResources().getColor(R.color.color_24CC51));
                tvNameStatus.setText("已认证");
                ivNameStatus.setVisibility(View.GONE);
                rlRealName.setOnClickListener(null);

                tvFaceStatus.setTextColor(mContext.getResources().getColor(R.color.color_24CC51));
                tvFaceStatus.setText("已认证");
                ivFaceStatus.setVisibility(View.GONE);
                rlFace.setOnClickListener(this);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Face results are handled only for request 99 with result 101, and the image is read back
        // from preferences under "BAIDU_FACE". An empty value shows the recognition-failed dialog
        // without calling the server.
        if (requestCode == 99 && resultCode == 101) {
            String faceImage = SharedPreferencesUtil.getString(BlxApplication.applicationContext,
                    "BAIDU_FACE", "");
            if (!TextUtils.isEmpty(faceImage)) {
                updateFace(faceImage);
            } else {
                TipDialog.show("识别失败", WaitDialog.TYPE.ERROR);
            }
        } else if(requestCode==98&&resultCode==101){
            getUserInfo();
        }
    }

    /**
     * First server step of face verification: the stored face image is sent with the user's uuid
     * to faceMatch behind a wait dialog.
     */
    private void updateFace(String faceImage) {
        WaitDialog.show(R.string.waiting);
        BlxReq blxReq = new BlxReq();
        BizPara bizPara = new BizPara();
        bizPara.setUserUuid(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""));
        bizPara.setFaceImage(faceImage);
        blxReq.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().faceMatch(blxReq).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.isSuccessful()) {
                    BaseRsp rsp = response.body();
                    // Success needs both code "2000" and the data value "SUCCESS". Anything else
                    // shows the server's msg, and only success moves on to updateUserInfo.
                    if ("2000".equals(rsp.code) && "SUCCESS".equals(rsp.data)) {
                        updateUserInfo();
                    } else {
                        TipDialog.show(rsp.msg, WaitDialog.TYPE.ERROR);
                    }
                } else {
                    TipDialog.show("认证失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                TipDialog.show("认证失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    /**
     * Second step, reached only after a successful match: identityFace is called with the user's
     * uuid, and code "2000" leads to a refetch so the rows show the new level.
     */
    private void updateUserInfo() {
        BlxReq blxReq = new BlxReq();
        BizPara bizPara = new BizPara();
        bizPara.setUuid(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""));
        blxReq.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().identityFace(blxReq).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.isSuccessful()) {
                    BaseRsp rsp = response.body();
                    if ("2000".equals(rsp.code)) {
                        // The refetch updates the cached level and the face row, and it shows the
                        // result dialog.
                        getUserInfo();
                    } else {
                        TipDialog.show(rsp.msg, WaitDialog.TYPE.ERROR);
                    }
                } else {
                    TipDialog.show("认证失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                TipDialog.show("认证失败", WaitDialog.TYPE.ERROR);
            }
        });
    }
}
