/*
 * Loads the system card types from getSystemCard and shows them in two lists, where a child click
 * on a row opens ApplyCardActivity for that card. The auto list is fed to autoAdapter, which sits
 * in recycler_view and sends type 0. The hand list is fed to adapter, which sits in
 * add_recycler_view and sends type 1. Each adapter's constructor argument matches the type its
 * clicks pass to turn.
 */
package cn.peldedor.bianlixing.ui.card;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.CardItemData;
import cn.peldedor.bianlixing.bean.SysCardBeanWrapper;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;

import com.gyf.immersionbar.ImmersionBar;

import retrofit2.Call;
import retrofit2.Response;

public class AddCardActivity extends BaseActivity {
  private TextView tvTitle;
  private ImageView ivBack;
  private RecyclerView recyclerView;
  private RecyclerView addRecyclerView;
  private SystemCardAdapter adapter;
  private SystemCardAdapter autoAdapter;

  @Override
  protected void singleClick(View v) {
    switch (v.getId()) {
      case R.id.backView:
        finish();
        break;
    }
  }

  @Override
  protected void initData() {
    getData();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_add_card;
  }

  @Override
  protected void initView() {
    ImmersionBar.with(this)
        .statusBarColor(R.color.white)
        .statusBarDarkFont(true)
        .init();
    tvTitle = findViewById(R.id.title);
    ivBack = findViewById(R.id.backView);
    tvTitle.setText("添加证件");
    ivBack.setOnClickListener(this);
    recyclerView = findViewById(R.id.recycler_view);
    addRecyclerView = findViewById(R.id.add_recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    addRecyclerView.setLayoutManager(new LinearLayoutManager(this));
      // The 1 and 0 here match the type each list's clicks pass to turn.
      adapter = new SystemCardAdapter(1);
      autoAdapter = new SystemCardAdapter(0);
      // The field names are crossed: autoAdapter goes in recycler_view and adapter goes in
      // add_recycler_view.
      recyclerView.setAdapter(autoAdapter);
      addRecyclerView.setAdapter(adapter);
      // These are child-click listeners, so only views that SystemCardAdapter marks as
      // child-clickable fire them, not a tap on the whole row.
      autoAdapter.setOnItemChildClickListener((adapter, view, position) -> {
          turn(0,autoAdapter.getItem(position));
      });

      adapter.setOnItemChildClickListener((adapter, view, position) -> {
          // this.adapter is needed because the lambda's adapter parameter hides the field.
          turn(1,this.adapter.getItem(position));

      });

  }

  @Override
  protected void handleMsg(Message msg) {

  }

  private void getData() {
      BlxReq req = new BlxReq();
      // Page parameters are an empty BizPara, so no filter values go with the request.
      req.setPagePara(new BizPara());
    RetrofitManager.getInstance().getService().getSystemCard(req).enqueue(new retrofit2.Callback<BaseRsp<SysCardBeanWrapper>>() {
        @Override
        public void onResponse(Call<BaseRsp<SysCardBeanWrapper>> call, Response<BaseRsp<SysCardBeanWrapper>> response) {
            if (response.isSuccessful()){
                BaseRsp<SysCardBeanWrapper> rsp = response.body();
                // Only code "2000" with data fills the lists. Any other reply, or a failure, leaves
                // both lists empty.
                if (rsp != null && "2000".equals(rsp.code) && rsp.data != null){
                    SysCardBeanWrapper data = rsp.data;
                    // The hand list goes to the type 1 adapter and the auto list to the type 0
                    // one.
                    adapter.setNewInstance(data.getHandList());
                    autoAdapter.setNewInstance(data.getAutoList());
                }
            }

        }

        @Override
        public void onFailure(Call<BaseRsp<SysCardBeanWrapper>> call, Throwable throwable) {

        }
    });
  }

    /**
     * type is 0 for the auto list and 1 for the hand list, and the tapped card goes along as the
     * "bean" extra.
     */
    private void turn(int type,CardItemData bean) {
        Intent intent = new Intent(this,ApplyCardActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("bean",bean);
        startActivity(intent);
    }
}
