/*
 * Shows one service category's apps in a two-column grid, under a header whose title, label, icon
 * and description are picked from the "type" intent extra. initView reads the three extras, sets
 * up the grid and its tap handler, and then calls getData. getData posts the extras with the
 * stored user uuid and fills the grid and a second header row from the reply. A tapped app is
 * tracked and dispatched only when checkLoginInfo returns false. The certification prompts reached
 * from that path are held in one field, which onDestroy dismisses.
 */
package cn.peldedor.bianlixing.ui.work;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxAppItem;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.TypeAppBean;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.ui.mine.CertificationActivity2_0;
import cn.peldedor.bianlixing.ui.view.CertifateTipDialog;
import cn.peldedor.bianlixing.ui.view.TypePwdDialog;
import cn.peldedor.bianlixing.ui.work.adapter.WorkSubAdapter;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;
import cn.peldedor.bianlixing.utils.TrackingUtils;
import cn.peldedor.bianlixing.utils.UICallBack;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The two interfaces supply the dialog callbacks overridden below, so this activity can be handed
 * to the tap-dispatch code and to the dialogs as their listener.
 */
public class WorkDetailsActivity extends BaseActivity implements UICallBack, TypePwdDialog.TypePwdDialogListener {

    /**
     * Created in initView. getData replaces its list when a reply arrives, and the tap handler
     * reads items from it by position.
     */
    private WorkSubAdapter adapter;

    /**
     * Intent extras read in initView. type picks the header in the switch, and all three are sent
     * unchanged in getData's request.
     */
    private String type;
    private String typeUuid;
    private String code;
    /**
     * Header views filled from the reply's typeObj rather than from the intent extras.
     */
    private ImageView ivIcon;
    private TextView tvTitle;

    /**
     * Holds only the most recently shown tip dialog, so that onDestroy can dismiss it.
     */
    private CertifateTipDialog commenTipDialog;

    @Override
    protected void singleClick(View v) {
        if (v.getId() == R.id.backView) {
            finish();
        }
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
        ImageView backView = findViewById(R.id.backView);
        TextView title = findViewById(R.id.title);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        ImageView workTypeIcon = findViewById(R.id.iv_work_type);
        TextView workTypeName = findViewById(R.id.tv_work_type_name);
        TextView workDesc = findViewById(R.id.tv_work_desc);

        ivIcon = findViewById(R.id.item_work_icon);
        tvTitle = findViewById(R.id.item_work_name);

        // The extras must be read before getData runs, because it copies these fields into the
        // request.
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        typeUuid = intent.getStringExtra("typeUuid");
        code = intent.getStringExtra("code");
        // Codes "01" to "03" set the title, label, icon and description. "04" sets no description.
        // Any other code leaves all four as the layout defines them.
        switch (type) {
            case "01":
                title.setText("个人办事");
                workTypeName.setText("个人办事");
                workTypeIcon.setImageResource(R.mipmap.ic_persional);
                workDesc.setText(getString(R.string.tip_work_personal));
                break;
            case "02":
                title.setText("法人办事");
                workTypeName.setText("法人办事");
                workTypeIcon.setImageResource(R.mipmap.ic_legal);
                workDesc.setText(getString(R.string.tip_work_legal));
                break;
            case "03":
                title.setText("部门办事");
                workTypeName.setText("部门办事");
                workTypeIcon.setImageResource(R.mipmap.ic_deparment);
                workDesc.setText(getString(R.string.tip_work_department));
                break;
            case "04":
                title.setText("百事通");
                workTypeName.setText("百事通");
                workTypeIcon.setImageResource(R.mipmap.ic_persional);
                break;
        }

        // The listener is this activity, and singleClick handles backView by finishing the screen.
        backView.setOnClickListener(this);

        // 初始化 RecyclerView
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2)); // 两列
        recyclerView.setAdapter(adapter = new WorkSubAdapter());

        // The lambda's own adapter parameter shadows the field, which is why the item is read
        // through this.adapter below.
        adapter.setOnItemClickListener((adapter, view, position) -> {

            BlxAppItem item = this.adapter.getItem(position);

            // A true result stops the tap here, so the app is neither tracked nor opened.
            boolean isToLogin = checkLoginInfo();

            if (!isToLogin) {
                TrackingUtils.clickApp(item);
                // Passes this activity as the callback, so the follow-up path can reach the dialog
                // methods it implements.
                TrackingUtils.dealWithAppItem(item, mContext, this);
            }
        });

        // Runs last, so the adapter and header views already exist when the reply arrives to fill
        // them.
        getData();
    }

    /**
     * Fires one asynchronous request and returns nothing. Results land in the adapter and the
     * header only through the callback.
     */
    private void getData() {
        Log.e("WorkFragment","getData--"+type);
        BlxReq req = new BlxReq();
        BizPara param = new BizPara();
        param.setServiceType(type);
        // When no uuid is stored, the request carries an empty string rather than null.
        param.setUserUuid(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""));
        param.setTypeUuid(typeUuid);
        param.setCode(code);
        req.setBizPara(param);
        RetrofitManager.getInstance().getService().getTypeApp(req).enqueue(new Callback<BaseRsp<TypeAppBean>>() {
            @Override
            public void onResponse(Call<BaseRsp<TypeAppBean>> call, Response<BaseRsp<TypeAppBean>> response) {
                // The UI changes only on an HTTP success whose body code is "2000". Every other
                // reply, every network failure and a reply after this screen is gone leave the
                // screen unchanged.
                if (response.isSuccessful() && !isDestroyed()) {
                    if (response.body().code.equals("2000")) {
                        TypeAppBean bean = response.body().data;
                        // setNewInstance swaps in the whole list, so each reply replaces the
                        // grid's contents rather than appending to them.
                        adapter.setNewInstance(bean.getTypeAppList());

                            // Fills the second header row with the category's own name and icon,
                            // taken from the reply.
                            TypeAppBean.TypeObjBean typeObj = bean.getTypeObj();
                            String name = typeObj.getName();
                            String icon = typeObj.getIcon();
                            Glide.with(WorkDetailsActivity.this).load(icon).into(ivIcon);
                            tvTitle.setText(name);

                        Log.e("DetailsActivity","name---"+name+"--icon--"+icon);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<TypeAppBean>> call, Throwable t) {

            }
        });
    }

    @Override
    public void showNameDialog() {
        commenTipDialog = new CertifateTipDialog(mContext);
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对实名认证用户开放，您的账户还未进行实名认证，请认证");
        commenTipDialog.setListener(this);
        commenTipDialog.show();
    }

    @Override
    public void showFaceDialog() {
        commenTipDialog = new CertifateTipDialog(mContext);
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对人脸认证用户开放，您的账户还未进行人脸认证，请认证");
        commenTipDialog.setListener(this);
        commenTipDialog.show();
    }

    @Override
    public void getString(String choice) {
        if ("a".equals(choice)) {
            startActivity(new Intent(mContext, CertificationActivity2_0.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (commenTipDialog != null) {
            commenTipDialog.dismiss();
            commenTipDialog = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_details;

    }

    @Override
    protected void handleMsg(Message msg) {

    }


    @Override
    protected void initData() {

    }
}
