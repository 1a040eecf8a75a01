/*
 * Fetches a list of areas from getXingTaiArea and returns the one the user taps to the screen that
 * started this one. A tap sets result 101 with the chosen GetPositionRsp under "data". The back
 * button and system back both set 100 with no intent. The reply callback fills the adapter that
 * initView builds, so initView must have run before the reply arrives.
 */
package cn.peldedor.bianlixing.ui.blx_web;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.adapter.mainadapter.PickPositionAdapter;
import cn.peldedor.bianlixing.base.BaseActivity;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.GetPositionRsp;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PickLocationActivity extends BaseActivity {

    private ImageView ivBack;
    private RecyclerView recyclerView;
    private PickPositionAdapter adapter;

    @Override
    protected void singleClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:
                // 100 is the "nothing picked" result, the same one onBackPressed sets.
                setResult(100);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(100);
        finish();
    }

    @Override
    protected void initData() {
        BlxReq blxReq = new BlxReq();
        RetrofitManager.getInstance().getService().getXingTaiArea(blxReq).enqueue(new retrofit2.Callback<BaseRsp<List<GetPositionRsp>>>() {
            @Override
            public void onResponse(Call<BaseRsp<List<GetPositionRsp>>> call, Response<BaseRsp<List<GetPositionRsp>>> response) {
                if (response.isSuccessful()){
                    BaseRsp<List<GetPositionRsp>> rsp = response.body();
                    // A null body or any code other than "2000" leaves the list as it was, which
                    // at first is empty.
                    if (rsp != null && "2000".equals(rsp.code)){
                        List<GetPositionRsp> data = rsp.data;
                        // An empty list is not passed on, so rows already shown stay in place.
                        if (data != null && data.size() > 0){
                            adapter.setNewInstance(data);
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<BaseRsp<List<GetPositionRsp>>> call, Throwable t) {

            }
        });
    }

    @Override
    protected void initView() {
        View viewById = findViewById(R.id.statusbar);
        ImmersionBar.with(this)
                .statusBarView(viewById)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // Starting with an empty list means a tap can only reach rows that came from the server.
        adapter = new PickPositionAdapter(R.layout.item_blx_picklocation, new ArrayList<>());
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // getData() holds the list given to setNewInstance, so position indexes the
                // fetched areas directly.
                GetPositionRsp item = (GetPositionRsp) adapter.getData().get(position);
                Intent intent = new Intent();
                intent.putExtra("data",item);
                // 101 tells the caller the "data" extra holds the picked area.
                setResult(101,intent);
                finish();
            }
        });
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pick_location;
    }
}
