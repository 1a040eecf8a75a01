/*
 * Lists the user's certificate cards in a pull-to-refresh list and routes taps on them to the
 * apply, add or detail screens. Each onResume starts an automatic refresh, whose listener calls
 * getCardList. That request posts the stored user uuid and replaces the adapter's rows with the
 * returned certificates, or clears them when the server reports a failure. A header row opens the
 * add-card screen, a static footer ends the list, and item child clicks dispatch on the text of
 * the tapped label.
 */
package cn.peldedor.bianlixing.ui.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.adapter.cardadapter.CardPackageAdapter;
import cn.peldedor.bianlixing.base.BaseFragment;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.CardItemData;
import cn.peldedor.bianlixing.bean.CardListBeanWrapper;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.ui.card.AddCardActivity;
import cn.peldedor.bianlixing.ui.card.ApplyCardActivity;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PapersFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Holds the only copy of the rows; getCardList replaces its data wholesale with setNewInstance
     * rather than appending.
     */
    private CardPackageAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_papers;
    }

    @Override
    protected void singleClick(View v) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        // Load-more is switched off and its listener cleared, so each refresh fetches the whole
        // list in one request.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnLoadMoreListener(null);
        // This is the only path to getCardList: both a manual pull and the autoRefresh in onResume
        // arrive here.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            getCardList();
        });
        recyclerView = rootView.findViewById(R.id.recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        adapter = new CardPackageAdapter();
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_header_card,null);
        // Tapping the header opens AddCardActivity and passes no row data.
        headerView.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), AddCardActivity.class));
        });
        adapter.setHeaderView(headerView);
        adapter.addFooterView(LayoutInflater.from(getContext()).inflate(R.layout.view_commen_info_footview2,null));
        // Dispatch goes by the visible text of the tapped child, which is cast to TextView. The
        // text must match one of the three labels exactly, and any other label does nothing. Both
        // apply cases open ApplyCardActivity with the row, differing only in type (0 for 去领取, 1
        // for 添加并使用).
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            TextView tv = (TextView) view;
            String text = tv.getText().toString();
            CardItemData cardItemData = adapter.getItem(position);
            Intent intent ;
            switch (text){
                case "去领取":
                    intent = new Intent(getActivity(), ApplyCardActivity.class);
                    intent.putExtra("type",0);
                    intent.putExtra("bean",cardItemData);
                    startActivity(intent);
                    break;
                case "添加并使用":
                    intent = new Intent(getActivity(), ApplyCardActivity.class);
                    intent.putExtra("type",1);
                    intent.putExtra("bean",cardItemData);
                    startActivity(intent);
                    break;
                case "查看详情":
                    intent = new Intent(getActivity(), MineToWebActivity.class);
                    // Query values: certType is the card name, certUuid the row uuid,
                    // uscUserCertificateUuid the certificate number, and name and idCard come from
                    // preferences ("" when not stored). Free-text values are URL-encoded.
                    intent.putExtra("url",cardItemData.getCerLinkRo()+"/?certType="+Uri.encode(cardItemData.getCardName())
                            +"&certUuid="+cardItemData.getUuid()+"&uscUserCertificateUuid="+Uri.encode(cardItemData.getCertificateNo())
                            +"&name="+ Uri.encode(SharedPreferencesUtil.getString(getContext(),"nickName",""))
                            +"&idCard="+SharedPreferencesUtil.getString(getContext(),"user_idcard","")
                            +"&insMode="+cardItemData.getInsMode());
                    // The detail screen gets a fixed title alongside the URL built above.
                    intent.putExtra("title","证件详情");
                    startActivity(intent);
                    break;
                    
            }
        });
        recyclerView.setAdapter(adapter);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on each resume reloads the list after returning from the apply, add or detail
        // screens. This relies on refreshLayout having been set in initView.
        refreshLayout.autoRefresh();
    }

    //获取证件列表
    private void getCardList(){
        // The request body carries only the user uuid from preferences, which is "" when none is
        // stored.
        BlxReq blxReq = new BlxReq();
        BizPara bizPara = new BizPara();
        bizPara.setUserUuid(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid",""));
        blxReq.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().getCardList2(blxReq).enqueue(new Callback<BaseRsp<CardListBeanWrapper>>() {
            @Override
            public void onResponse(Call<BaseRsp<CardListBeanWrapper>> call, Response<BaseRsp<CardListBeanWrapper>> response) {
                if(response.isSuccessful()){
                    BaseRsp<CardListBeanWrapper> cardListBeanDataWrapper = response.body();
                    // A null body or any code other than "2000" is handled as a failure.
                    if(cardListBeanDataWrapper!=null&&"2000".equals(cardListBeanDataWrapper.code)){
                        CardListBeanWrapper wrapper = cardListBeanDataWrapper.data;
                        // A missing data wrapper empties the list; for example, code 2000 with
                        // null data shows no rows.
                        adapter.setNewInstance(wrapper == null ? null : wrapper.getUscUserCertificate());
                        // finishRefresh is called only while a refresh is running, with true here
                        // and false on each failure path.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh(true);//传入false表示刷新失败
                        }
                    }else {
                        // Server-reported failures and non-2xx replies both clear the list.
                        adapter.setNewInstance(null);
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh(false);//传入false表示刷新失败
                        }
                    }
                }else {
                    adapter.setNewInstance(null);
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.finishRefresh(false);//传入false表示刷新失败
                    }
                }

            }

            @Override
            public void onFailure(Call<BaseRsp<CardListBeanWrapper>> call, Throwable t) {
                // A transport failure only ends the refresh as failed and, unlike the other
                // failure paths, leaves the current rows on screen.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(false);//传入false表示刷新失败
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    protected void handleMsg(Message msg) {

    }
}
