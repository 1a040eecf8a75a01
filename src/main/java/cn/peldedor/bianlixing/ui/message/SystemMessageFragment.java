/*
 * Shows a paged list of category "01" messages for the stored user uuid, with pull-to-refresh,
 * load-more, and a tap that opens the pushed url in the web activity. initView builds the refresh
 * layout, list and adapter. initData then loads page 1 through getData. The callback of getData
 * uses the shared refreshType and index fields to replace or append rows, and to step the page
 * back when a load-more fails.
 */
package cn.peldedor.bianlixing.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.Constants;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseFragment;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxListRsp;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.PagePara2;
import cn.peldedor.bianlixing.bean.PushData;
import cn.peldedor.bianlixing.bean.PushRecordItem;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.ui.mine.MineToWebActivity;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;

import com.blankj.utilcode.util.GsonUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SystemMessageFragment extends BaseFragment {
    /**
     * Set by the refresh or load-more trigger before each request and read later by the
     * asynchronous callback to choose between replacing and appending.
     */
    private int refreshType;
    private RecyclerView recyclerView;

    private SystemMessageAdapter adapter;

    private SmartRefreshLayout refreshLayout;
    private String mParam1;
    private String mParam2;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Last requested page, starting at 1; load-more increments it first, and a failed load-more
     * decrements it back.
     */
    private int index = 1;

    /**
     * Stores both strings in the arguments bundle so they survive fragment recreation; onCreate
     * reads them back.
     */
    public static SystemMessageFragment newInstance(String param1, String param2) {
        SystemMessageFragment fragment = new SystemMessageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both parameters stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_sub;
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void initData() {
        // Loads the first page, since index is still 1 at this point.
        getData(index);
    }

    @Override
    protected void singleClick(View v) {

    }

    @Override
    protected void initView() {
        refreshLayout = rootView.findViewById(R.id.swipe_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);

        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        // A refresh resets to page 1 and replaces the whole list.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            refreshType = Constants.REFRESH;
            index = 1;
            getData(1);
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            refreshType = Constants.LOADMORE;
            // Requests the next page: after page 1 this asks for page 2, and a failure sets index
            // back to 1.
            getData(++index);
        });


        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SystemMessageAdapter();
        recyclerView.setAdapter(adapter);
        // The lambda's own adapter parameter shadows the field, so the item is read through
        // this.adapter.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            PushRecordItem item = this.adapter.getItem(position);
            // The push body is a JSON string; only its url is used, shown under a fixed title.
            PushData pushData = GsonUtils.fromJson(item.getPushBody(), PushData.class);
            Intent intent = new Intent(getContext(), MineToWebActivity.class);
            intent.putExtra("title", "正文");
            intent.putExtra("url", pushData.getUrl());
            startActivity(intent);
        });
    }

    /**
     * Builds a request for the given page of category "01" with an empty title filter (10 rows, id
     * descending) and sends it asynchronously. The parameter shadows the field, so the callback
     * changes the field through the outer instance.
     */
    private void getData(int index) {
        BlxReq blxReq = new BlxReq();
        BizPara bizPara = new BizPara();
        bizPara.setTitle("");
        bizPara.setCategory("01");
        bizPara.setUserUuid("");
        // The empty uuid set above is replaced by the stored one, which is itself empty when
        // nothing is saved.
        bizPara.setUserUuid(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""));
        PagePara2 pagePara = new PagePara2();
        pagePara.setPageSize(10);
        pagePara.setPageIndex(index);
        pagePara.setSortType("DESC");
        pagePara.setSortField("id");
        blxReq.setPagePara(pagePara);
        blxReq.setBizPara(bizPara);

        RetrofitManager.getInstance().getService().getNewMsgList(blxReq).enqueue(new Callback<BaseRsp<BlxListRsp<PushRecordItem>>>() {
            @Override
            public void onResponse(Call<BaseRsp<BlxListRsp<PushRecordItem>>> call, Response<BaseRsp<BlxListRsp<PushRecordItem>>> response) {
                // Only an HTTP success whose body code is "2000" is applied; anything else is
                // handled as a failure.
                if (response.isSuccessful()) {
                    BaseRsp<BlxListRsp<PushRecordItem>> body = response.body();
                    if (body.code.equals("2000")) {
                        List<PushRecordItem> rows = body.data.getRows();
                        switch (refreshType) {
                            case Constants.REFRESH:
                                adapter.setNewInstance(rows);
                                refreshLayout.finishRefresh(true);
                                break;
                            case Constants.LOADMORE:
                                adapter.addData(rows);
                                refreshLayout.finishLoadMore(true);
                                // Fewer than the 10 requested rows means the last page: 4 rows
                                // turns load-more off, while 10 keeps it on.
                                refreshLayout.setNoMoreData(rows.size() >= 10 ? false : true);
                                break;
                        }
                        return;
                    }
                }
                // an HTTP error or another code ends the refresh or load-more as a failure
                onFailure(call, null);
            }

            @Override
            public void onFailure(Call<BaseRsp<BlxListRsp<PushRecordItem>>> call, Throwable t) {
                // Steps index back after a failed load-more so a retry asks for the same page; the
                // Throwable is not read, so the null passed from onResponse is never used.
                if (refreshType == Constants.LOADMORE) {
                    SystemMessageFragment.this.index--;
                    refreshLayout.finishLoadMore(false);
                } else {
                    refreshLayout.finishRefresh(false);
                }
            }
        });

    }
}
