/*
 * Lists one service type's apps in two two-column grids: the type groups and the top apps. Both
 * are filled by a single handleApps request built from serviceType, WorkFragment.code and the
 * stored uuid. Building the view, pull-to-refresh and reload all go through onRefresh to getData,
 * and the response replaces both lists and ends the refresh. Group clicks open WorkDetailsActivity
 * with the group uuid, current code and service type. Top-app clicks go through TrackingUtils with
 * this fragment as the UICallBack; its dialog methods show certification prompts whose choice
 * comes back through getString.
 */
package cn.peldedor.bianlixing.ui.work.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseFragment;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxAppItem;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.HandleAppBean;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.ui.mine.CertificationActivity2_0;
import cn.peldedor.bianlixing.ui.view.CertifateTipDialog;
import cn.peldedor.bianlixing.ui.view.TypePwdDialog;
import cn.peldedor.bianlixing.ui.work.WorkDetailsActivity;
import cn.peldedor.bianlixing.ui.work.adapter.WorkAdapter2_0;
import cn.peldedor.bianlixing.ui.work.adapter.WorkTopAppAdapter;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;
import cn.peldedor.bianlixing.utils.TrackingUtils;
import cn.peldedor.bianlixing.utils.UICallBack;

import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WorkSubFragment extends BaseFragment implements OnRefreshListener, UICallBack, TypePwdDialog.TypePwdDialogListener {
    private static final String SERVICE_TYPE = "param1";

    private String serviceType;
    private SmartRefreshLayout refreshLayout;
    private WorkAdapter2_0 adapter;
    private WorkTopAppAdapter topAppAdapter;
    /**
     * Holds only the most recently shown prompt; each dialog method replaces it with a new
     * instance.
     */
    private CertifateTipDialog commenTipDialog;

    public WorkSubFragment() {
    }


    /**
     * Uses the same argument scheme as KnowAllFragment: service lands in serviceType in onCreate.
     */
    public static WorkSubFragment newInstance(String service) {
        WorkSubFragment fragment = new WorkSubFragment();
        Bundle args = new Bundle();
        args.putString(SERVICE_TYPE, service);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_work_sub;
    }

    @Override
    protected void singleClick(View v) {

    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            serviceType = getArguments().getString(SERVICE_TYPE);
        }
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        RecyclerView topRecyclerView = rootView.findViewById(R.id.top_recycler_view);
        topRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        topAppAdapter = new WorkTopAppAdapter();
        topRecyclerView.setAdapter(topAppAdapter);

        refreshLayout = rootView.findViewById(R.id.swipe_layout);
        adapter = new WorkAdapter2_0();


        adapter.setOnItemClickListener((adapter, view, position) -> {
            // adapter is this page's list adapter. The item is looked up at click time, so
            // position refers to the current list.
            HandleAppBean.DataBean.TypeAppMapBean data = (HandleAppBean.DataBean.TypeAppMapBean) adapter.getData().get(position);
            // The whole-item click checks login before opening details; the iv_more child click
            // below opens the same screen without that check.
            boolean noLogin = checkLoginInfo();
            if (!noLogin) {
                Intent intent = new Intent(getActivity(), WorkDetailsActivity.class);
                intent.putExtra("typeUuid", data.getUuid());
                intent.putExtra("code",WorkFragment.code);
                intent.putExtra("type",serviceType);
                startActivity(intent);
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Uses the field via this.adapter because the lambda parameter of the same name
            // shadows it.
            HandleAppBean.DataBean.TypeAppMapBean item = this.adapter.getItem(position);
            switch (view.getId()) {
                case R.id.iv_more:
                    Intent intent = new Intent(getActivity(), WorkDetailsActivity.class);
                    intent.putExtra("typeUuid", item.getUuid());
                    intent.putExtra("code",WorkFragment.code);
                    intent.putExtra("type",serviceType);
                    startActivity(intent);
                    break;
            }
        });

        topAppAdapter.setOnItemClickListener((adapter, view, position) -> {
            boolean noLogin = checkLoginInfo();
            if (!noLogin) {
                BlxAppItem blxAppItem = topAppAdapter.getItem(position);
                TrackingUtils.clickApp(blxAppItem);
                // Passing this makes this fragment the callback for the certification prompts
                // below.
                TrackingUtils.dealWithAppItem(blxAppItem, getContext(), this);
            }
        });

        refreshLayout.setRefreshHeader(new ClassicsHeader(requireContext()));
        refreshLayout.setOnRefreshListener(this);
        // Calls the refresh handler directly so the first load follows the same path as a pull.
        onRefresh(refreshLayout);
    }

    private void getData() {
        BlxReq blxReq = new BlxReq();
        BizPara para = new BizPara();
        para.setServiceType(serviceType);
        para.setIsDefault("01");
        // Read at request time, so after WorkFragment changes code and calls reload, the request
        // carries the newly picked area.
        para.setCode(WorkFragment.code);
        para.setUserUuid(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""));
        blxReq.setBizPara(para);
        Call<BaseRsp<HandleAppBean>> call =  RetrofitManager.getInstance().getService().handleApps(blxReq);
        call.enqueue(new Callback<BaseRsp<HandleAppBean>>() {
            @Override
            public void onResponse(Call<BaseRsp<HandleAppBean>> call, Response<BaseRsp<HandleAppBean>> response) {
                // Each outcome ends the refresh. Only an HTTP success whose body code is "2000"
                // reports true; a different code, an HTTP error or a transport failure reports
                // false.
                if(response.isSuccessful()) {
                    if (response.body().code.equals("2000")) {
                        refreshLayout.finishRefresh(true);
                        HandleAppBean apps = response.body().data;
                        // setNewInstance replaces the list rather than appending, so each refresh
                        // shows only the latest response.
                        adapter.setNewInstance(apps.getData().getTypeAppMap());
                        topAppAdapter.setNewInstance(apps.getData().getTopAppMap().getList());


                    } else {
                        refreshLayout.finishRefresh(false);
                    }
                } else {
                    refreshLayout.finishRefresh(false);
                }

            }

            @Override
            public void onFailure(Call<BaseRsp<HandleAppBean>> call, Throwable t) {
                refreshLayout.finishRefresh(false);
            }
        });
    }

    /**
     * Called by WorkFragment after a city pick. It reuses the refresh path, so the new data
     * replaces the old the same way a pull does.
     */
    public void reload() {
        onRefresh(refreshLayout);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getData();
    }

    @Override
    public void showNameDialog() {
        // The listener is this fragment, so the user's choice arrives in getString.
        commenTipDialog = new CertifateTipDialog(getContext());
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对实名认证用户开放，您的账户还未进行实名认证，请认证");
        commenTipDialog.setListener(this);
        commenTipDialog.show();

    }

    @Override
    public void showFaceDialog() {
        // Same prompt as showNameDialog with face-verification wording; both lead to the same
        // certification screen through getString.
        commenTipDialog = new CertifateTipDialog(getContext());
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对人脸认证用户开放，您的账户还未进行人脸认证，请认证");
        commenTipDialog.setListener(this);
        commenTipDialog.show();

    }

    @Override
    public void getString(String choice) {
        // Only the choice "a" opens the certification screen. Any other choice does nothing.
        if ("a".equals(choice)) {
            Intent intent = new Intent(getContext(), CertificationActivity2_0.class);
            startActivity(intent);
        }
    }
}
