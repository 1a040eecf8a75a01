package cn.peldedor.bianlixing.ui.work.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseFragment;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.HandleAppBean;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.ui.group.adapter.ViewPagerAdapter;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Tab page whose tab titles are held in titles and whose pages in fragments. Both lists start
 * empty in initView.
 */
public class KnowAllFragment extends BaseFragment{
    private static final String SERVICE_TYPE = "param1";

    private String serviceType;
    private String mParam2;

    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private List<Fragment> fragments;
    private List<String> titles;
    private ViewPagerAdapter adapter;


    public KnowAllFragment() {
    }


    /**
     * The service type goes into the arguments bundle so it survives fragment recreation. onCreate
     * reads it back into serviceType.
     */
    public static KnowAllFragment newInstance(String service) {
        KnowAllFragment fragment = new KnowAllFragment();
        Bundle args = new Bundle();
        args.putString(SERVICE_TYPE, service);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_know_all;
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
        // Without arguments, for example when built with the no-arg constructor, serviceType stays
        // null and is sent that way in getData.
        if (getArguments() != null) {
            serviceType = getArguments().getString(SERVICE_TYPE);
        }
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.view_pager);

        fragments = new ArrayList<>();

        adapter = new ViewPagerAdapter(requireActivity(), fragments);
        viewPager.setAdapter(adapter);

        titles = new ArrayList<>();

        // The tab configurator reads titles lazily by position. titles must hold one title per page,
        // in the same order as fragments, whenever the adapter reports its size.
        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(titles.get(position)));
        mediator.attach();

        // Runs after the adapter and mediator exist, so a response can fill fragments and titles
        // directly.
        getData();

    }


    private void getData() {

        BlxReq blxReq = new BlxReq();
        BizPara para = new BizPara();
        para.setServiceType(serviceType);
        // With no stored uuid this sends an empty string, not null.
        para.setUserUuid(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""));
        blxReq.setBizPara(para);
        Call<BaseRsp<HandleAppBean>> call =  RetrofitManager.getInstance().getService().handleApps(blxReq);
        call.enqueue(new Callback<BaseRsp<HandleAppBean>>() {
            @Override
            public void onResponse(Call<BaseRsp<HandleAppBean>> call, Response<BaseRsp<HandleAppBean>> response) {

            }

            @Override
            public void onFailure(Call<BaseRsp<HandleAppBean>> call, Throwable t) {

            }
        });
    }
}
