/*
 * Shows the signed-in user's application messages as a paged list with pull-to-refresh and
 * load-more, and opens a message in MineToWebActivity when it is tapped. Every load first checks
 * for a stored uuid. Without one, the fragment resets the message container to its first tab and
 * starts LoginActivity instead of requesting data. index holds the current page and refreshType
 * records whether the pending response should replace the list or append to it, so both must be
 * set before getData runs. Failure paths undo the page advance so the same page is tried again.
 */
package cn.peldedor.bianlixing.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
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
import cn.peldedor.bianlixing.ui.login.LoginActivity;
import cn.peldedor.bianlixing.ui.mine.MineToWebActivity;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;

import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.net.URLEncoder;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 应用消息
 */
public class AppMessageFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private AppMessageAdapter adapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Page number starting at 1. It is advanced before each load-more and moved back when that
     * load fails.
     */
    private int index = 1;
    private int refreshType;
    private String mParam1;
    private String mParam2;

    public static AppMessageFragment newInstance(String param1, String param2) {
        AppMessageFragment fragment = new AppMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM1, param1);
        bundle.putString(ARG_PARAM2, param2);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    @Override
    protected void initData() {
        // checkLoginInfo returns true when the user is not logged in, so the negation means data
        // loads only when a uuid is stored.
        if (!checkLoginInfo()) {
            getData(index);
        }
    }
    @Override
    protected void initView() {
        refreshLayout = rootView.findViewById(R.id.swipe_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);

        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        // A refresh restarts at page 1. Without a login the spinner is stopped at once so it does
        // not hang.
        refreshLayout.setOnRefreshListener((refreshLayout) -> {
            if (!checkLoginInfo()) {
                refreshType = Constants.REFRESH;
                index = 1;
                getData(index);
            } else {
                refreshLayout.finishRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener((refreshLayout) -> {
            if (!checkLoginInfo()) {
                refreshType = Constants.LOADMORE;
                // Example: after pages 1 and 2 have loaded, index becomes 3 and page 3 is
                // requested.
                index++;
                getData(index);
            } else {
                refreshLayout.finishLoadMore();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AppMessageAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                PushRecordItem data = adapter.getItem(position);
                Integer empower = data.getEmpower();
                PushData pushData = GsonUtils.fromJson(data.getPushBody(), PushData.class);
                Intent intent = new Intent(getContext(),MineToWebActivity.class);
                // An empower of 0 opens the push URL as given, and 1 wraps it in an authorization
                // page URL. Any other value still starts the activity, with no title or url
                // extras.
                switch (empower) {
                    case 0:// 跳转显示页面
                        intent.putExtra("title",pushData.getDestTitle());
                        intent.putExtra("url",pushData.getUrl());
                        break;
                    case 1:// 跳转外部页面
                        // The wrapped URL carries the stored token, the record's client id and
                        // secret, and the push URL encoded as the redirect parameter so that its
                        // own query characters survive.
                        String pageUrl = "https://oauth2.service.example/oauth2/auth4page/code4H5?user_token=" + SharedPreferencesUtil.getString(BlxApplication.applicationContext, "token", "") + "&client_id=" + data.getClientId() + "&client_secret=" + data.getClientSecret() + "&redirect_uri=" + URLEncoder.encode(pushData.getUrl());
                        intent.putExtra("title",pushData.getDestTitle());
                        intent.putExtra("url",pageUrl);
                        break;
                }
                startActivity(intent);
            }
        });
    }
    @Override
    protected void singleClick(@NonNull View view) {
    }

    @Override
    protected void handleMsg(@NonNull Message message) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_message;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("AppMessageFragment", "onResume");
        // Runs the login check on every resume, so returning to this tab while logged out
        // redirects to login. The result is ignored here.
        checkLoginInfo();
    }
    /**
     * Requests one page of ten category 02 messages for the stored uuid, newest id first.
     */
    private void getData(int page) {
        BlxReq blxReq = new BlxReq();
        BizPara bizPara = new BizPara();
        bizPara.setTitle("");
        bizPara.setCategory("02");
        bizPara.setUserUuid(SharedPreferencesUtil.getString(getContext(), "uuid", ""));
        PagePara2 pagePara = new PagePara2();
        pagePara.setPageSize(10);
        pagePara.setPageIndex(page);
        pagePara.setSortType("DESC");
        pagePara.setSortField("id");
        blxReq.setPagePara(pagePara);
        blxReq.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().getNewMsgList(blxReq).enqueue(new retrofit2.Callback<BaseRsp<BlxListRsp<PushRecordItem>>>() {
            @Override
            public void onResponse(Call<BaseRsp<BlxListRsp<PushRecordItem>>> call, Response<BaseRsp<BlxListRsp<PushRecordItem>>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<BlxListRsp<PushRecordItem>> body = response.body();
                    // 2000 is the success code. Any other code falls through to the shared failure
                    // handling below.
                    if (body.code.equals("2000")) {
                        List<PushRecordItem> rows = body.data.getRows();
                        // If refreshType matches neither constant, the rows are dropped and
                        // neither indicator is finished.
                        switch (refreshType) {
                            case Constants.REFRESH:
                                adapter.setNewInstance(rows);
                                refreshLayout.finishRefresh(true);
                                break;
                            case Constants.LOADMORE:
                                adapter.addData(rows);
                                refreshLayout.finishLoadMore(true);
                                // A page shorter than the page size of 10 marks the end. For
                                // example, 7 rows set no-more-data, while 10 rows leave load-more
                                // on.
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
            public void onFailure(Call<BaseRsp<BlxListRsp<PushRecordItem>>> call, Throwable throwable) {
                // Undoing the index increment makes the next load-more request the same page
                // again; for example, a failed page 3 sets index back to 2. The throwable is never
                // read, which lets onResponse pass null.
                if (refreshType == Constants.LOADMORE) {
                    index--;
                    refreshLayout.finishLoadMore(false);
                } else {
                    refreshLayout.finishRefresh(false);
                }
            }
        });
    }

    @Override
    public boolean checkLoginInfo() {
        String uuid = SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            MessageContainerFragment.getInstance().reload();
            startActivity(new Intent(getContext(), LoginActivity.class));
        }
        return TextUtils.isEmpty(uuid);
    }
}
