/*
 * Shows an app's icon, name and auth description from the BlxAppItem passed in as the "data"
 * extra, and on a tap of the auth button either opens the app's web page at once or first runs
 * face capture. The face path starts FaceHomeActivity with request 99. On result 101 the image
 * saved in shared preferences goes to faceMatch, and a reply whose data is "SUCCESS" leads into
 * the same getNewUrl step. getNewUrl builds the address from the stored token and the item's
 * client fields, hands it to MineToWebActivity and closes this screen.
 */
package cn.peldedor.bianlixing.ui.blx_web;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxAppItem;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.ui.face.FaceHomeActivity;
import cn.peldedor.bianlixing.ui.mine.CertificationActivity2_0;
import cn.peldedor.bianlixing.ui.mine.MineToWebActivity;
import cn.peldedor.bianlixing.ui.view.CertifateTipDialog;
import cn.peldedor.bianlixing.ui.view.TypePwdDialog;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import java.net.URLEncoder;

import retrofit2.Call;
import retrofit2.Response;

public class AppAuthActivity extends BaseActivity implements TypePwdDialog.TypePwdDialogListener{

    private ImageView ivIcon,ivBack;
    private TextView tvTitle,tvAuth,tvBottom;
    private BlxAppItem data;
    private CertifateTipDialog commenTipDialog;
    @Override
    protected void singleClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvAuth:
                checkAndAuth();
                break;
        }
    }

    /**
     * Auth way "01" goes straight to the web page, else auth model "02" starts face capture, and
     * any other pair does nothing on tap. The two checks read different fields, so way "01" wins
     * even when the model is "02".
     */
    private void checkAndAuth() {
        if ("01".equals(data.getAuthWay())){
            getNewUrl();
        }else if ("02".equals(data.getAuthModel())){
            turnFace();

        }
    }

    private void turnFace() {
        Intent intent = new Intent(mContext, FaceHomeActivity.class);

            // Request code 99 is matched in onActivityResult, and only result code 101 from that
            // screen carries on to the face match.
            startActivityForResult(intent,99);

    }

    private void getNewUrl() {
        String token = SharedPreferencesUtil.getString(BlxApplication.applicationContext, "token", "");
        // Only redirect_uri is URL-encoded, so the characters of its own query stay inside that
        // one parameter.
        String url = "https://oauth2.app.example/oauth2/auth4page/code4H5?user_token=" + token + "&client_id=" + data.getClientId() + "&client_secret=" + data.getClientSecret() + "&redirect_uri=" + URLEncoder.encode(data.getUrl());
        Intent intent = new Intent(mContext, MineToWebActivity.class);
        intent.putExtra("title",data.getName());
        intent.putExtra("url",url);
        startActivity(intent);
        // Closing here means going back from the web page skips this screen.
        finish();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_auth;
    }

    @Override
    protected void initView() {
        View viewById = findViewById(R.id.statusbar);
        ImmersionBar.with(this)
                .statusBarView(viewById)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();
        // Icon, title, description and both auth paths read this item, and none of them checks it
        // for null.
        data = (BlxAppItem) getIntent().getSerializableExtra("data");
        ivIcon = findViewById(R.id.ivIcon);
        tvTitle = findViewById(R.id.tvTitle);
        tvAuth = findViewById(R.id.tvAuth);
        ivBack = findViewById(R.id.ivBack);

        Glide.with(mContext).load(data.getIcon()).into(ivIcon);
        tvTitle.setText(data.getName());
        ivBack.setOnClickListener(this);
        tvAuth.setOnClickListener(this);
        tvBottom = findViewById(R.id.tvBottom);
        // A null or empty description still shows the bullet "·" alone.
        tvBottom.setText("·" + (TextUtils.isEmpty(data.getAuthDescr()) ? "" : data.getAuthDescr()));
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 99: face recognition result, the captured face is stored under "BAIDU_FACE"
        if (requestCode == 99){
            // Any other result code, such as a cancel, ends here with no message.
            if (resultCode == 101){
                String baiduFace = SharedPreferencesUtil.getString(BlxApplication.applicationContext, "BAIDU_FACE", "");
                if (!TextUtils.isEmpty(baiduFace)){
                    updateFace(baiduFace);
                }else {
                    TipDialog.show("识别失败",WaitDialog.TYPE.ERROR);
                }
            }
        }else if (requestCode == 98){
            // Result 101 for request 98 closes this screen, and any other code leaves it open.
            if (resultCode == 101){
                finish();
            }
        }
    }


    /**
     * Sends the user uuid from preferences and the face image. An HTTP success with code "2000"
     * shows a success or failure tip from whether data equals "SUCCESS", and only success goes on
     * to getNewUrl, which finishes this screen. Any other code shows the server's msg, and a
     * non-2xx reply or a transport failure shows the failure tip.
     */
    private void updateFace(String respond) {
        WaitDialog.show(R.string.waiting);
        BlxReq req = new BlxReq();
        BizPara bizPara = new BizPara();
        bizPara.setUserUuid(SharedPreferencesUtil.getString(BlxApplication.applicationContext,"uuid",""));
        bizPara.setFaceImage(respond);
        req.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().faceMatch(req).enqueue(new retrofit2.Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.isSuccessful()){
                    BaseRsp rsp = response.body();
                    if ("2000".equals(rsp.code)){
                        boolean success = "SUCCESS".equals(rsp.data);
                        TipDialog.show((success ? "认证成功" : "认证失败"), success ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR);
                        if (success){
                            getNewUrl();
                        }
                    }
                    else {
                        TipDialog.show(rsp.msg,WaitDialog.TYPE.ERROR);
                    }
                }
                else {
                    TipDialog.show("认证失败",WaitDialog.TYPE.ERROR);
                }
            }
            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                TipDialog.show("认证失败",WaitDialog.TYPE.ERROR);
            }
        });
    }
    @Override
    public void getString(String choice) {
        // The choice "a" from the dialog opens certification. Any other choice is ignored.
        if ("a".equals(choice)){
            Intent intent = new Intent(mContext, CertificationActivity2_0.class);
            startActivity(intent);
        }
    }
}
