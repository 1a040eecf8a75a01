/*
 * Hosts the legal-entity registration form and supplies it with a pick list of legal-entity types.
 * initView places a LegalRegisterFragment in the frame layout. showLegalList fills the shared
 * datas list, either from the caller's list or from a network request, and then posts message 0.
 * handleMsg then shows the list dialog on the handler's thread. A choice made in the dialog goes
 * back to the fragment through onItemClick.
 */
package cn.peldedor.bianlixing.ui.login;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.adapter.MyOnItemClickListener;
import cn.peldedor.bianlixing.base.BaseFragmentActivity;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.LegalTypeItem;
import cn.peldedor.bianlixing.bean.LegalTypeRsp;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.ui.view.ListDialog;

import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterActivity extends BaseFragmentActivity implements MyOnItemClickListener<LegalTypeItem> {
    private ListDialog listDialog;
    private List<LegalTypeItem> datas;
    private LegalRegisterFragment legalRegisterFragment;
    private ImageView ivBack;
    private FrameLayout frameLayout;
    private RelativeLayout rootView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void handleMsg(Message message) {
        // Message 0 is posted whether the fetch succeeds or fails, so an empty datas list here is
        // the one point where a failure is reported to the user.
        if (message.what == 0) {
            if (datas == null || datas.size() == 0) {
                TipDialog.show("获取法人类型失败", WaitDialog.TYPE.ERROR);
                return;
            }
            // The dialog is created once and reused, with this activity as its item listener. A
            // second request while the dialog is open does not show it again.
            if (listDialog == null) {
                listDialog = new ListDialog(mContext);
                listDialog.setMyOnItemClickListener(this);
            }
            if (!listDialog.isShowing()) {
                listDialog.show(datas);
            }
        }
    }

    @Override
    protected void initData() {
        // showLegalList clears and refills this list, so it must run after initData.
        datas = new ArrayList<>();
    }

    @Override
    protected void initView() {
        View statusBar = findViewById(R.id.statusbar);
        ImmersionBar.with(this)
                .titleBarMarginTop(statusBar)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .init();
        rootView = findViewById(R.id.rootView);
        if (ImmersionBar.hasNavigationBar(this)) {
            Log.e("blx", "initView: a");
        }
        frameLayout = findViewById(R.id.frameLayout);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        List<String> titles = new ArrayList<>();
        titles.add("法人注册");
        legalRegisterFragment = new LegalRegisterFragment();
        int flag = getIntent().getIntExtra("flag", 0);
        getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, legalRegisterFragment).commit();
    }

    @Override
    protected void singleClick(View v) {
        if (v.getId() == R.id.ivBack) {
            finish();
        }
    }

    /**
     * A null or empty argument triggers a fetch of the type dictionary with sym FRLX, while a
     * non-empty one is copied into datas directly. Example: passing three items skips the request,
     * and the dialog opens with those three.
     */
    public void showLegalList(List<LegalTypeItem> legalTypeList) {
        datas.clear();
        if (legalTypeList == null || legalTypeList.size() <= 0) {
            BlxReq req = new BlxReq();
            BizPara para = new BizPara();
            para.setSym("FRLX");
            req.setBizPara(para);
            RetrofitManager.getInstance().getService().getLegalType(req).enqueue(new retrofit2.Callback<BaseRsp<LegalTypeRsp>>() {
                @Override
                public void onResponse(Call<BaseRsp<LegalTypeRsp>> call, Response<BaseRsp<LegalTypeRsp>> response) {
                    if (response.isSuccessful()) {
                        BaseRsp<LegalTypeRsp> body = response.body();
                        // Entries are added only for a successful HTTP response whose body code is
                        // 2000. Otherwise datas stays empty after the clear above, and handleMsg
                        // shows the error tip.
                        if (body != null && "2000".equals(body.code)) {
                            datas.addAll(body.data.getDicts());
                        }
                    }
                    mHandler.sendEmptyMessage(0);
                }

                @Override
                public void onFailure(Call<BaseRsp<LegalTypeRsp>> call, Throwable t) {
                    mHandler.sendEmptyMessage(0);
                }
            });
        } else {
            datas.addAll(legalTypeList);
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Forwards the chosen type to the registration fragment, which is the only fragment this
     * activity adds.
     */
    @Override
    public void onItemClick(LegalTypeItem legalTypeItem) {
        legalRegisterFragment.setLegayType(legalTypeItem);
    }
}
