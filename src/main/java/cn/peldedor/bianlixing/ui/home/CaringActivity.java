/*
 * Care-mode home screen. initView sets up a three-column grid for recommended apps and a vertical
 * list of app groups. initData requests both from Api.indexCare with the stored uuid, and a "2000"
 * response fills the two adapters. A "9000" response shows an expiry tip and opens LoginActivity
 * once the tip closes, and any other outcome shows an error tip. Taps on apps in either list go
 * through doClickItem. The activity also serves as UICallBack and as the tip dialog's listener,
 * where choice "a" opens certification.
 */
package cn.peldedor.bianlixing.ui.home;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxAppGroup2;
import cn.peldedor.bianlixing.bean.BlxAppItem;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.CareIndexBean;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.ui.blx3_0.BlxSecondActivity2_0;
import cn.peldedor.bianlixing.ui.home.adapter.TopAdapter;
import cn.peldedor.bianlixing.ui.home.adapter.TypeAppAdapter;
import cn.peldedor.bianlixing.ui.login.LoginActivity;
import cn.peldedor.bianlixing.ui.mine.CertificationActivity2_0;
import cn.peldedor.bianlixing.ui.view.CertifateTipDialog;
import cn.peldedor.bianlixing.ui.view.TypePwdDialog;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;
import cn.peldedor.bianlixing.utils.TrackingUtils;
import cn.peldedor.bianlixing.utils.UICallBack;

import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 关怀版首页：推荐应用与分类应用，大字显示
 */
public class CaringActivity extends BaseActivity implements UICallBack, TypePwdDialog.TypePwdDialogListener {
    private TextView tvExit;
    private RecyclerView rvTop;
    private RecyclerView rvType;
    private TopAdapter topAdapter;
    private TypeAppAdapter typeAppAdapter;
    /**
     * Recreated by each showNameDialog or showFaceDialog call; only the most recent dialog is
     * referenced.
     */
    private CertifateTipDialog commenTipDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_caring;
    }

    @Override
    protected void initView() {
        View statusBar = findViewById(R.id.statusbar);
        ImmersionBar.with(this)
                .statusBarView(statusBar)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();
        tvExit = findViewById(R.id.tvExit);
        tvExit.setOnClickListener(this);

        rvTop = findViewById(R.id.rvTop);
        // Nested scrolling is off for both lists, so they do not start their own nested scroll
        // inside the screen.
        rvTop.setNestedScrollingEnabled(false);
        rvTop.setLayoutManager(new GridLayoutManager(mContext, 3));
        topAdapter = new TopAdapter();
        // The item is looked up by position at click time, so after setNewInstance a tap always
        // maps to the current data.
        topAdapter.setOnItemClickListener((adapter, v, position) -> doClickItem(topAdapter.getItem(position)));
        rvTop.setAdapter(topAdapter);

        rvType = findViewById(R.id.rvType);
        rvType.setNestedScrollingEnabled(false);
        rvType.setLayoutManager(new LinearLayoutManager(mContext));
        typeAppAdapter = new TypeAppAdapter();
        // 需在绑定数据前设置，列表和网格的子项在绑定时读取
        typeAppAdapter.setMyOnItemClickListener(item -> doClickItem(item));
        // Only a tap on the group title opens BlxSecondActivity2_0, passing the group's type name
        // under "key". Other child views do nothing here.
        typeAppAdapter.setOnItemChildClickListener((adapter, v, position) -> {
            if (v.getId() == R.id.ct_title) {
                BlxAppGroup2 group = typeAppAdapter.getItem(position);
                Intent intent = new Intent(mContext, BlxSecondActivity2_0.class);
                intent.putExtra("key", group.getTypeName());
                startActivity(intent);
            }
        });
        rvType.setAdapter(typeAppAdapter);
    }

    @Override
    protected void initData() {
        getCareData();
    }

    private void getCareData() {
        BlxReq<Object> req = new BlxReq<>();
        BizPara bizPara = new BizPara();
        // When no uuid is stored, an empty string is sent.
        bizPara.setUserUuid(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""));
        req.setBizPara(bizPara);
        // The page parameter is sent as an empty object with no paging fields.
        req.setPagePara(new Object());
        // getService returns null until RetrofitManager.initRetrofit has run, so that must happen
        // first. Callbacks arrive on the main thread, which allows the adapters to be updated
        // directly.
        RetrofitManager.getInstance().getService().indexCare(req).enqueue(new Callback<BaseRsp<CareIndexBean>>() {
            @Override
            public void onResponse(Call<BaseRsp<CareIndexBean>> call, Response<BaseRsp<CareIndexBean>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<CareIndexBean> rsp = response.body();
                    // A "2000" body with null data leaves both lists unchanged and shows no
                    // message.
                    if (rsp != null && "2000".equals(rsp.code)) {
                        if (rsp.data != null) {
                            topAdapter.setNewInstance(rsp.data.getRecommendApps());
                            typeAppAdapter.setNewInstance(rsp.data.getTypeApps());
                        }
                    } else if (rsp != null && "9000".equals(rsp.code)) {
                        // LoginActivity opens only when the tip is dismissed, and this screen
                        // stays underneath it.
                        TipDialog.show("身份过期，请重新登陆", WaitDialog.TYPE.ERROR)
                                .setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                                    @Override
                                    public void onDismiss(WaitDialog dialog) {
                                        super.onDismiss(dialog);
                                        startActivity(new Intent(mContext, LoginActivity.class));
                                    }
                                });
                    } else {
                        // A successful HTTP response with a null body shows the generic failure
                        // text instead of a server message.
                        TipDialog.show(rsp != null ? rsp.msg : "请求失败", WaitDialog.TYPE.ERROR);
                    }
                } else {
                    TipDialog.show("请求失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<CareIndexBean>> call, Throwable t) {
                // Network errors and body conversion errors both end here, with the same generic
                // tip.
                TipDialog.show("请求失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    /**
     * 点击应用，与首页相同
     */
    private void doClickItem(BlxAppItem item) {
        // When checkLoginInfo returns true, the click stops here and nothing is tracked or opened.
        if (checkLoginInfo()) {
            return;
        }
        TrackingUtils.clickApp(item);
        TrackingUtils.dealWithAppItem(item, mContext, this);
    }

    @Override
    protected void singleClick(View v) {
        if (v.getId() == R.id.tvExit) {
            finish();
        }
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    //实名认证提示弹窗
    @Override
    public void showNameDialog() {
        commenTipDialog = new CertifateTipDialog(mContext);
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对实名认证用户开放，您的账户还未进行实名认证，请认证");
        // The dialog reports the user's choice back through getString.
        commenTipDialog.setListener(this);
        commenTipDialog.setCancelable(true);
        commenTipDialog.show();
    }

    //人脸认证提示弹窗
    @Override
    public void showFaceDialog() {
        commenTipDialog = new CertifateTipDialog(mContext);
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对人脸认证用户开放，您的账户还未进行人脸认证，请认证");
        commenTipDialog.setListener(this);
        commenTipDialog.setCancelable(true);
        commenTipDialog.show();
    }

    @Override
    public void getString(String choice) {
        // Only choice "a" acts. Any other value, null included, does nothing here.
        if ("a".equals(choice)) {
            startActivity(new Intent(mContext, CertificationActivity2_0.class));
        }
    }
}
