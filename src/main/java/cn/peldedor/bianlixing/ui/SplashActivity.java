/*
 * Runs the launch screen: it ends the process on a rooted device, asks for agreement on first
 * launch, and otherwise starts loading the splash picture, the gray flag and the login token
 * before counting down to the next screen. The same start sequence runs from initData on later
 * launches or from the dialog's agree button. The countdown lives in mHandler messages: each tick
 * updates the label and schedules the next until count reaches zero. goNext then opens the
 * introduction on the first launch or MainActivity after that, and tapping the picture or the skip
 * button jumps there at once.
 */
package cn.peldedor.bianlixing.ui;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxListRsp;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.NoticeListBean;
import cn.peldedor.bianlixing.bean.PagePara2;
import cn.peldedor.bianlixing.bean.SplashBean;
import cn.peldedor.bianlixing.bean.TokenBean;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.ui.introduce.IntroduceActivity;
import cn.peldedor.bianlixing.ui.view.AgreementDialog;
import cn.peldedor.bianlixing.ui.view.MyDialogClickListener;
import cn.peldedor.bianlixing.utils.CommenUtils;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;
import cn.peldedor.bianlixing.utils.ToastUtils;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity implements MyDialogClickListener {

    /**
     * Seconds left on the countdown; set to 5 just before the first tick.
     */
    private int count;

    private LinearLayout llSkip;
    private TextView tvSecond;
    private ImageView ivSplash;
    /**
     * Created lazily on first launch; this activity is its click listener, so its buttons arrive
     * in clickOnView.
     */
    private AgreementDialog agreementDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void singleClick(View view) {
        switch (view.getId()) {
            case R.id.ivSplash:
            // Both the picture and the skip button leave early; removing pending message 0 stops
            // the countdown so a later tick cannot call goNext a second time.
            case R.id.llSkip:
                //跳转到下一页
                mHandler.removeMessages(0);
                goNext();
                break;

        }
    }

    @Override
    protected void initData() {
        //判断手机是否被root 如果被root不让登录直接关闭应用
        if (CommenUtils.checkRootWhichSU() || CommenUtils.CheckRootPathSU()) {
            ToastUtils.show("不支持在Root环境的手机上运行");
            System.exit(0);
        } else {
            //判断是不是第一次进入
            if (SharedPreferencesUtil.getBoolean(BlxApplication.applicationContext,
                    "isFirst", true)) {//是第一次进入要弹出协议框
                // Reuses the dialog if initData runs again on the same instance.
                if (agreementDialog == null) {
                    agreementDialog = new AgreementDialog(mContext);
                    agreementDialog.setLeftText("暂不同意");
                    agreementDialog.setMyDialogClickListener(this);
                }
                agreementDialog.show();
            } else {// 不是第一次进入
                getSplashImage();
                // 设置灰色蒙层展示标识
                checkGrayFlag();
                initSDK();
                // Five ticks, shown as 5S down to 1S; the first is sent at once.
                count = 5;
                mHandler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).transparentStatusBar().fullScreen(true).statusBarDarkFont(true).init();
        tvSecond = (TextView) findViewById(R.id.tvSecond);
        llSkip = (LinearLayout) findViewById(R.id.llSkip);
        llSkip.setOnClickListener(this);
        ivSplash = (ImageView) findViewById(R.id.ivSplash);
        ivSplash.setOnClickListener(this);

    }

    /**
     * Asks for configured pictures of status 1 and type 01 (page 1, ten rows, id descending) and
     * shows the first row; the bundled launch image is shown instead when the reply is
     * unsuccessful, not code 2000, has no rows, or the call fails.
     */
    private void getSplashImage() {
        BlxReq req = new BlxReq();
        BizPara bizPara = new BizPara();
        bizPara.setCfgPicStatus("1");
        bizPara.setCfgPicType("01");
        req.setBizPara(bizPara);
        PagePara2 pagePara2 = new PagePara2();
        pagePara2.setPageIndex(1);
        pagePara2.setPageSize(10);
        pagePara2.setSortType("DESC");
        pagePara2.setSortField("id");
        req.setPagePara(pagePara2);

        RetrofitManager.getInstance().getService().getSplashPic(req)
                .enqueue(new Callback<BaseRsp<BlxListRsp<SplashBean>>>() {
                    @Override
                    public void onResponse(Call<BaseRsp<BlxListRsp<SplashBean>>> call,
                                           Response<BaseRsp<BlxListRsp<SplashBean>>> response) {
                        if (response.isSuccessful()) {
                            BaseRsp<BlxListRsp<SplashBean>> body = response.body();
                            if (body != null && "2000".equals(body.code)) {
                                BlxListRsp<SplashBean> data = body.data;
                                if (data != null && data.getRows() != null && data.getRows()
                                        .size() > 0) {
                                    SplashBean splashBean = data.getRows()
                                            .get(0);
                                    // Loads are skipped once the activity is finishing, since the
                                    // reply can arrive after goNext has closed it.
                                    if (ivSplash != null && mContext != null) {
                                        assert SplashActivity.this != null;
                                        if (!SplashActivity.this.isFinishing()) {
                                            Glide.with(mContext)
                                                    .load(splashBean.getCfgPicUrl())
                                                    .centerCrop()
                                                    .into(ivSplash);
                                        }
                                    }
                                    // Returning here skips the fallback below, which covers every
                                    // reply that did not reach this point.
                                    return;
                                }
                            }
                        }

                        if (ivSplash != null && mContext != null) {
                            assert SplashActivity.this != null;
                            if (!SplashActivity.this.isFinishing()) {
                                Glide.with(mContext)
                                        .load(R.mipmap.bg_launch_splash)
                                        .centerCrop()
                                        .into(ivSplash);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseRsp<BlxListRsp<SplashBean>>> call,
                                          Throwable t) {
                        if (ivSplash != null && mContext != null) {
                            assert SplashActivity.this != null;
                            if (!SplashActivity.this.isFinishing()) {
                                Glide.with(mContext)
                                        .load(R.mipmap.bg_launch_splash)
                                        .centerCrop()
                                        .into(ivSplash);
                            }
                        }
                    }
                });
    }

    /**
     * Stores GRAY_FLAG true only for an HTTP success with code 2000, non-null data and status 1;
     * any other reply or a failure stores false. The call is asynchronous, so MainActivity applies
     * whatever value is stored when its refreshUi runs, which may still be the one from an earlier
     * launch.
     */
    private void checkGrayFlag() {
        BizPara bizPara = new BizPara();
        bizPara.setCode("GRAY_FLAG");
        BlxReq req = new BlxReq();
        req.setBizPara(bizPara);
        RetrofitManager.getInstance()
                .getService()
                .getAttrConfigByCode(req)
                .enqueue(new Callback<BaseRsp<NoticeListBean>>() {
                    @Override
                    public void onResponse(Call<BaseRsp<NoticeListBean>> call,
                                           Response<BaseRsp<NoticeListBean>> response) {
                        if (response.isSuccessful()) {
                            BaseRsp<NoticeListBean> body = response.body();
                            if (body != null && "2000".equals(body.code) && body.data != null && 1 == body.
                                    data.getStatus()) {
                                SharedPreferencesUtil.putBoolean(BlxApplication.applicationContext,
                                        "GRAY_FLAG", true);
                                return;
                            }
                        }
                        SharedPreferencesUtil.putBoolean(BlxApplication.applicationContext,
                                "GRAY_FLAG", false);
                    }

                    @Override
                    public void onFailure(Call<BaseRsp<NoticeListBean>> call,
                                          Throwable t) {
                        SharedPreferencesUtil.putBoolean(BlxApplication.applicationContext,
                                "GRAY_FLAG", false);
                    }
                });
    }

    /**
     * 静默登录
     */
    private void silentLogin() {
        // checkLoginInfo is true when no uuid is stored, so the token refresh is only tried for a
        // user who already has a uuid; it sends the stored token, or an empty string if none.
        if (!checkLoginInfo()) {
            BlxReq req = new BlxReq();
            BizPara bizPara = new BizPara();
            bizPara.setToken(SharedPreferencesUtil.getString(SplashActivity.this, "token", ""));
            req.setBizPara(bizPara);
            RetrofitManager.getInstance().getService().silentLogin(req)
                    .enqueue(new Callback<BaseRsp<TokenBean>>() {
                        @Override
                        public void onResponse(Call<BaseRsp<TokenBean>> call, Response<BaseRsp<TokenBean>> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                BaseRsp<TokenBean> baseRsp = response.body();
                                // A "2000" reply replaces the stored token when it carries one, and
                                // any other code, or none, clears both uuid and token. An HTTP
                                // error, an empty body or a network failure leaves both unchanged.
                                if ("2000".equals(baseRsp.code)) {
                                    if (baseRsp.data != null) {
                                        SharedPreferencesUtil.putString(SplashActivity.this, "token",
                                                baseRsp.data.getToken());
                                    }
                                } else {
                                    SharedPreferencesUtil.putString(SplashActivity.this, "uuid", "");
                                    SharedPreferencesUtil.putString(SplashActivity.this, "token", "");
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseRsp<TokenBean>> call, Throwable t) {
                        }
                    });
        }
    }

    @Override
    protected void handleMsg(Message msg) {
        // Makes the skip button visible on the first tick.
        if (llSkip != null) {
            if (!llSkip.isShown()) {
                llSkip.setVisibility(View.VISIBLE);
            }
        }
        // The label shows count before it is decremented.
        if (tvSecond != null) {
            tvSecond.setText(count + "S");
        }

        // Trace from 5: ticks at 0, 1, 2, 3 and 4 seconds show 5S down to 1S; after the last,
        // count is 0, so goNext runs about four seconds after the first tick instead of scheduling
        // another.
        count--;
        if (count > 0) {
            mHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            // Clears any other pending tick before leaving.
            mHandler.removeMessages(0);
            goNext();
        }
    }

    /**
     * Clearing isFirst here marks the first launch as done, so the introduction opens once and
     * later launches go straight to MainActivity; finish closes the splash after starting the next
     * screen.
     */
    private void goNext() {
        Intent intent;
        if (SharedPreferencesUtil.getBoolean(BlxApplication.applicationContext,
                "isFirst", true)) {
            SharedPreferencesUtil.putBoolean(BlxApplication.applicationContext,
                    "isFirst", false);
            intent = new Intent(mContext, IntroduceActivity.class);
        } else {
            intent = new Intent(mContext, MainActivity.class);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void clickOnView(int id) {
        // tvNo declines: the dialog closes, the activity finishes and the process ends, leaving
        // isFirst true so the dialog shows again next launch. tvYes runs the same start sequence
        // that initData runs on later launches.
        switch (id) {
            case R.id.tvNo:
                if (agreementDialog != null && agreementDialog.isShowing()) {
                    agreementDialog.dismiss();
                }
                finish();
                System.exit(0);
                break;
            case R.id.tvYes:
                if (agreementDialog != null && agreementDialog.isShowing()) {
                    agreementDialog.dismiss();
                }
                getSplashImage();
                // 设置灰色蒙层展示标识
                checkGrayFlag();
                initSDK();
                count = 5;
                mHandler.sendEmptyMessage(0);
                break;
        }
    }

    /**
     * 初始化sdk
     */
    private void initSDK() {
        // silentLogin starts before the application's SDK setup; both run only after the agreement
        // is accepted or on a later launch.
        silentLogin();
        BlxApplication.getInstance().initSdk();
    }

    @Override
    public boolean checkLoginInfo() {
        // Returns true when no uuid is stored, meaning there is no logged-in user.
        String userId = SharedPreferencesUtil.getString(BlxApplication.applicationContext,
                "uuid", "");
        return TextUtils.isEmpty(userId);
    }

    private void initDb() {
    }

    public void initHx() {
    }

}
