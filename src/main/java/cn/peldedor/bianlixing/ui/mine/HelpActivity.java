/*
 * Shows a paged help-question list with pull-to-refresh and load-more, and links to the feedback
 * screen. `refreshType`, `pageIndex` and `pageSize` are shared state: the refresh and load-more
 * listeners set them, and then getProblemList reads them to build the request and decide whether
 * to replace or append rows. `pageIndex` advances only after a page comes back with rows, so the
 * next load-more asks for the following page. Tapping an item opens QuestionDetailActivity with
 * that item as the "data" extra.
 */
package cn.peldedor.bianlixing.ui.mine;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.bianlixing.Constants;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.adapter.mineadapter.HelpAdapter;
import cn.peldedor.bianlixing.base.BaseActivity;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxListRsp;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.PagePara;
import cn.peldedor.bianlixing.bean.ProblemListItem;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HelpActivity extends BaseActivity {

    private TextView tvTitle, tvFeedback;
    private ImageView ivBack;
    private SmartRefreshLayout refreshLayout;
    //刷新标识 默认刷新，1加载更多
    private int refreshType;
    //默认10条
    private int pageSize;
    //默认第一页
    private int pageIndex;
    private RecyclerView recycle;
    private HelpAdapter helpAdapter;
    private List<ProblemListItem> datas;
    /**
     * Last tapped item, put into the detail screen's intent.
     */
    private ProblemListItem clickItem;

    @Override
    protected void singleClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvFeedback:
                openActivity(mContext, FeedBackActivity.class);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void initData() {
        // Defaults are set before the first request; this load does not come through the refresh
        // layout, so no animation is running for the callback to stop.
        refreshType = Constants.REFRESH;
        pageIndex = 1;
        pageSize = 10;
        //请求问题列表
        getProblemList();
    }

    /**
     * 获取问题列表
     */
    private void getProblemList() {
        BlxReq req = new BlxReq();
        BizPara bizPara = new BizPara();
        PagePara pagePara = new PagePara();
        pagePara.setPageSize(pageSize);
        pagePara.setPageIndex(pageIndex);

        req.setPagePara(pagePara);
        req.setBizPara(bizPara);

        RetrofitManager.getInstance().getService().getProblemList(req)
                .enqueue(new Callback<BaseRsp<BlxListRsp<ProblemListItem>>>() {
                    @Override
                    public void onResponse(Call<BaseRsp<BlxListRsp<ProblemListItem>>> call, Response<BaseRsp<BlxListRsp<ProblemListItem>>> response) {
                        BaseRsp<BlxListRsp<ProblemListItem>> rsp = response.body();
                        boolean success = false;
                        // A page counts as successful only when the code is "2000" and rows is
                        // non-null. Example: pageSize 10, and page 1 returning 10 rows moves
                        // pageIndex to 2 and leaves more data available; page 2 returning 4 rows
                        // moves pageIndex to 3 and marks no more data.
                        if (rsp != null && "2000".equals(rsp.code)) {
                            BlxListRsp<ProblemListItem> data = rsp.data;
                            List<ProblemListItem> rows = data.getRows();
                            if (rows != null) {
                                success = true;
                                pageIndex++;
                                // Load-more appends the rows, and every other request replaces the
                                // list.
                                if (refreshType == Constants.LOADMORE) {
                                    helpAdapter.addData(rows);
                                } else {
                                    helpAdapter.setNewInstance(rows);

                                }
                                refreshLayout.setNoMoreData(rows.size() < pageSize);
                            }
                        }
                        //刷新停止
                        if (refreshType == Constants.LOADMORE) {
                            if (refreshLayout != null && refreshLayout.isLoading()) {
                                refreshLayout.finishLoadMore(success);
                            }
                        } else {
                            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                                refreshLayout.finishRefresh(success);
                            }
                        }


                    }

                    @Override
                    public void onFailure(Call<BaseRsp<BlxListRsp<ProblemListItem>>> call, Throwable t) {
                        //刷新停止
                        if (refreshType == Constants.LOADMORE) {
                            if (refreshLayout != null && refreshLayout.isLoading()) {
                                refreshLayout.finishLoadMore(false);
                            }
                        } else {
                            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                                refreshLayout.finishRefresh(false);
                            }
                        }
                    }
                });
    }

    @Override
    protected void initView() {
        View statusView = findViewById(R.id.statusbar);
        ImmersionBar.with(this)
                .statusBarView(statusView)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvFeedback = (TextView) findViewById(R.id.tvFeedback);
        tvFeedback.setOnClickListener(this);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh restarts from page 1, and its result replaces the list.
                refreshType = Constants.REFRESH;
                pageIndex = 1;
                //请求问题列表
                getProblemList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more keeps the pageIndex advanced by the previous success.
                refreshType = Constants.LOADMORE;
                getProblemList();
            }
        });
        recycle = (RecyclerView) findViewById(R.id.recycle);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        recycle.setLayoutManager(linearLayoutManager);
        datas = new ArrayList<>();
        helpAdapter = new HelpAdapter(R.layout.item_help, datas);
        helpAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                // Reads from the adapter's current data, which setNewInstance may have swapped,
                // not from `datas`.
                clickItem = (ProblemListItem) baseQuickAdapter.getData().get(position);
                Intent intent = new Intent(mContext, QuestionDetailActivity.class);
                intent.putExtra("data",clickItem);
                startActivity(intent);
            }
        });
        recycle.setAdapter(helpAdapter);

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("title")) {
            tvTitle.setText(intent.getStringExtra("title"));
        }
    }

    @Override
    protected void handleMsg(Message msg) {

    }
}
