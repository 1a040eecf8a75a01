/*
 * Shows a paged list of notices with pull-to-refresh and load-more. initView sets up the views,
 * the refresh and load-more listeners and the item click, and initData asks for page 1. Every
 * fetch goes through getData, which requests one page of 20 rows, and the Retrofit callback
 * applies the result according to refreshType. The listeners, getData and the callback share the
 * index and refreshType fields, so each listener must set them before it calls getData. Tapping a
 * notice opens MsgDetailActivity with that notice's uuid and title.
 */
package cn.peldedor.bianlixing.ui.notice;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.bianlixing.Constants;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.NoticeBean;
import cn.peldedor.bianlixing.bean.NoticeListBean;
import cn.peldedor.bianlixing.bean.PagePara;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.ui.message.MsgDetailActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoticeListActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvTitle;
    /**
     * 1-based page number of the last request. Refresh resets it to 1, and load-more increments it
     * before fetching and takes it back when the load-more fails.
     */
    private int index=1;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private NoticeListAdapter adapter;
    /**
     * Decides how a response is applied: Constants.REFRESH replaces the list and ends a refresh,
     * Constants.LOADMORE appends and ends a load-more. It starts at 0 (REFRESH), so the first load
     * from initData replaces the list.
     */
    private int refreshType;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_list;
    }

    @Override
    protected void handleMsg(Message msg) {

    }


    @Override
    protected void singleClick(View v) {
      // Only the back view is registered for clicks in initView, so any other id does nothing
      // here.
      if(v.getId()==R.id.backView){
          finish();
      }
    }

    @Override
    protected void initData() {
        getData(index);
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        ivBack =findViewById(R.id.backView);
        tvTitle =findViewById(R.id.title);
        tvTitle.setText("公告");
        ivBack.setOnClickListener(this);
        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.swipe_layout);
        recyclerView.setLayoutManager((new LinearLayoutManager(this)));
        adapter = new NoticeListAdapter();
        recyclerView.setAdapter(adapter);
        // The header takes layout position 0, which moves the first notice to layout position 1;
        // NoticeListAdapter relies on this when it picks the green circle.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_notice_header, null);
        adapter.addHeaderView(view);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            // The callback reads refreshType from the field when the response arrives, so it has
            // to be set before getData is called.
            refreshType = Constants.REFRESH;
            index=1;
            getData(index);
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            refreshType = Constants.LOADMORE;
            // For example, after the first page has loaded (index 1), this asks for page 2.
            index=index+1;
            getData(index);

        });
        adapter.setOnItemClickListener((adapter1, view1, position) -> {
            // The click position counts data rows only and leaves out the header, so getItem takes
            // it as it is.
            NoticeListBean  noticeListBean = adapter.getItem(position);
            Intent intent=new Intent(NoticeListActivity.this, MsgDetailActivity.class);
            intent.putExtra("opType", "app");
            intent.putExtra("id", noticeListBean.getUuid());
            intent.putExtra("title", noticeListBean.getTitle());
            startActivity(intent);

        });



    }
    /**
     * Builds a request for rows of type "noticeIndex" with all three status filters set to "01",
     * and sends it asynchronously. The response or failure arrives later in the callback, which
     * uses the refreshType set at that time.
     */
    private void getData(int index){
        BlxReq blxReq=new BlxReq();
        BizPara bizPara=new BizPara();
        bizPara.setType("noticeIndex");
        bizPara.setCheckStat("01");
        bizPara.setStts("01");
        bizPara.setStatus("01");
        PagePara pagePara=new PagePara();
        pagePara.setPageIndex(index);
        // The 20 here must match the 20 used in the no-more-data check below.
        pagePara.setPageSize(20);
        blxReq.setPagePara(pagePara);
        blxReq.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().newsList(blxReq).enqueue(new Callback<BaseRsp<NoticeBean>>() {
            @Override
            public void onResponse(Call<BaseRsp<NoticeBean>> call, Response<BaseRsp<NoticeBean>> response) {
                if(response.isSuccessful()){
                    BaseRsp<NoticeBean> rsp=response.body();
                    // Only code "2000" changes the list. Any other code or an unsuccessful HTTP
                    // response is handled as a failure below.
                    if("2000".equals(rsp.code)){
                        List<NoticeListBean> noticeListBeans =rsp.data.getRows();
                        switch (refreshType) {
                            case Constants.REFRESH:
                                adapter.setNewInstance(noticeListBeans);
                                refreshLayout.finishRefresh(true);
                                break;
                            case Constants.LOADMORE:
                                adapter.addData(noticeListBeans);
                                refreshLayout.finishLoadMore(true);
                                // A short page means the end has been reached. For example, 13
                                // rows sets noMoreData to true and load-more stops. A full page of
                                // 20 leaves it false, even if no rows are left.
                                refreshLayout.setNoMoreData(noticeListBeans.size() >= 20 ? false : true);//更新列表是否有更多数据
                                break;
                        }
                        return;
                    }
                }
                // The throwable is null here; onFailure only looks at refreshType.
                onFailure(call, null);
            }

            @Override
            public void onFailure(Call<BaseRsp<NoticeBean>> call, Throwable t) {
                // On failure, only the indicator for the current refreshType is closed, and it is
                // marked unsuccessful. A failed load-more takes back its page number, so the next
                // one asks for the same page again.
                switch (refreshType) {
                    case Constants.REFRESH:
                        refreshLayout.finishRefresh(false);
                        break;
                    case Constants.LOADMORE:
                        // The field has to be written through the outer instance, because
                        // getData's parameter has the same name.
                        NoticeListActivity.this.index--;
                        refreshLayout.finishLoadMore(false);
                        break;
                }
            }
        });
    }
}
