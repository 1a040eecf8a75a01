/*
 * Shows the about screen. initView binds the rows and the back icon and routes their clicks into
 * singleClick, which closes the screen, opens MineToWebActivity with a page address (and, for one
 * row, a title), or starts checkUpdate. checkUpdate first asks for the storage permissions in
 * Constants.STORAGE_PERMISSION. It then posts the platform and this build's version name to the
 * updateVersion service, and when the reply offers a higher version code it hands the download
 * address, apk name and description to UpdateFragment. initData and handleMsg do nothing here.
 */
package cn.peldedor.bianlixing.ui.mine.mine2_0;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldedor.bianlixing.BuildConfig;
import cn.peldedor.bianlixing.Constants;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.UpdateEntity;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.ui.download.UpdateFragment;
import cn.peldedor.bianlixing.ui.mine.MineToWebActivity;
import cn.peldedor.bianlixing.utils.ToastUtils;

import com.gyf.immersionbar.ImmersionBar;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.ycbjie.ycupdatelib.AppUpdateUtils;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutBlxActivity extends BaseActivity {

    private ImageView ivBack;
    private LinearLayout llOneMin, llNewVersion, llPrivacy, llAgreement;
    private TextView tvVersion;
    /**
     * Handed to UpdateFragment.showFragment as the apk name with every update offer.
     */
    private static final String apkName = "blx";

    /**
     * Receives the clicks registered in initView. The privacy and agreement rows share one branch
     * and pick their page from the clicked view's id.
     */
    @Override
    protected void singleClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.llAgreement:
            case R.id.llPrivacy:
                Intent intent1 = new Intent(mContext, MineToWebActivity.class);
                intent1.putExtra("url", v.getId() == R.id.llPrivacy ? "http://privacy.app.example/privacy.html" : "http://privacy.app.example/agreement.html");
                startActivity(intent1);
                break;
            case R.id.llNewVersion:
                checkUpdate();
                break;
            case R.id.llOneMin:
                Intent intent = new Intent(mContext, MineToWebActivity.class);
                intent.putExtra("url", "http://www.app.example/introduce/index.html");
                intent.putExtra("title", "一分钟玩转便利邢");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_blx;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void initView() {
        // Sets a white status bar with dark icons so the icons stay visible against it.
        ImmersionBar.with(this).statusBarColor(R.color.color_ffffff).statusBarDarkFont(true).init();
        ivBack = findViewById(R.id.ivBack);
        llOneMin = findViewById(R.id.llOneMin);
        llNewVersion = findViewById(R.id.llNewVersion);
        llPrivacy = findViewById(R.id.llPrivacy);
        llAgreement = findViewById(R.id.llAgreement);
        tvVersion = findViewById(R.id.tvVersion);
        tvVersion.setText("V2.2.4");
        // Registering the activity as the listener is what routes these five views into
        // singleClick.
        ivBack.setOnClickListener(this);
        llOneMin.setOnClickListener(this);
        llNewVersion.setOnClickListener(this);
        llPrivacy.setOnClickListener(this);
        llAgreement.setOnClickListener(this);
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // The permission request is asynchronous, so the network check starts only inside this
        // callback.
        PermissionX.init(this).permissions(Constants.STORAGE_PERMISSION).request(new RequestCallback() {
            @Override
            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                // Proceeds either when every permission was granted or when exactly two were
                // granted, even if allGranted is false.
                boolean bothGranted = grantedList != null && grantedList.size() == 2;
                if (bothGranted || allGranted) {
                    BlxReq blxReq = new BlxReq();
                    BizPara bizPara = new BizPara();
                    bizPara.setPlatform("Android");
                    bizPara.setVersionName(BuildConfig.VERSION_NAME);
                    blxReq.setBizPara(bizPara);
                    // The request carries only the platform and this build's version name.
                    RetrofitManager.getInstance().getService().updateVersion(blxReq).enqueue(new Callback<BaseRsp<UpdateEntity>>() {
                        @Override
                        public void onResponse(Call<BaseRsp<UpdateEntity>> call, Response<BaseRsp<UpdateEntity>> response) {
                            if (response.isSuccessful()) {
                                BaseRsp<UpdateEntity> body = response.body();
                                // Only a successful HTTP reply whose body code is "2000" goes
                                // further. Any other reply ends without a toast.
                                if (body != null && "2000".equals(body.code)) {
                                    if (body.update) {
                                        UpdateEntity entity = body.entity;
                                        if (entity != null) {
                                            // Compares the server's version code with this
                                            // build's. For example, a server value of 25 against a
                                            // local 24 shows the update dialog, while 24 or lower
                                            // shows nothing.
                                            int serverVerCode = Integer.valueOf(entity.getVersionCode());
                                            if (serverVerCode > BuildConfig.VERSION_CODE) {
                                                // The description uses % as its line separator, so
                                                // "a%b" is shown on two lines.
                                                String descr = entity.getDescr().replaceAll("%", "\n");
                                                // Sets the static download path in AppUpdateUtils
                                                // before the fragment is shown.
                                                AppUpdateUtils.APP_UPDATE_DOWN_APK_PATH = "apk" + File.separator + "downApk";
                                                UpdateFragment.showFragment(AboutBlxActivity.this, false,
                                                        entity.getFileUrl(), apkName, descr,
                                                        "cn.peldedor.bianlixing", null);

                                            }
                                        }
                                    } else {
                                        // Reached when the body reports that no update is
                                        // available.
                                        ToastUtils.show("已经是最新版本");
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseRsp<UpdateEntity>> call, Throwable t) {
                            // Called when the request itself fails, as opposed to returning an
                            // unwanted reply.
                            ToastUtils.show("检查更新失败");
                        }
                    });
                }

                // Runs regardless of the branch above, so a partial grant that passed the check
                // can both start the update check and show this toast.
                if (deniedList != null && deniedList.size() > 0) {
                    ToastUtils.show("请打开所需权限");
                }
            }
        });


    }
}
