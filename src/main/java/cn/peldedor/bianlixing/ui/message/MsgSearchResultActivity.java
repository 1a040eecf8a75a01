/*
 * Searches the message list for a keyword and shows the matching records in one of two adapters,
 * chosen by the "value" extra: "01" uses SystemMessageAdapter and "02" uses AppMessageAdapter.
 * initView builds the views, the refresh and load-more listeners, item-click navigation and the
 * saved search history. initData then reads the extras, attaches the chosen adapter and loads page
 * 1. Every load goes through getData, whose callback replaces or appends rows according to the
 * shared refreshType field, and steps index back if a load-more fails. Closing the screen posts an
 * event on the "msgSearch" bus channel.
 */
package cn.peldedor.bianlixing.ui.message;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.Constants;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxListRsp;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.PagePara2;
import cn.peldedor.bianlixing.bean.PushData;
import cn.peldedor.bianlixing.bean.PushRecordItem;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.ui.im.common.livedatas.LiveDataBus;
import cn.peldedor.bianlixing.ui.mine.MineToWebActivity;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MsgSearchResultActivity extends BaseActivity {
    private TextView tvCancel;
    private RecyclerView recyclerView;
    /**
     * Set by each trigger just before getData is called; the asynchronous callback reads it to
     * decide between replacing and appending rows, so it reflects the most recently started
     * request.
     */
    private int refreshType;

    private AppMessageAdapter messageAdapter;
    private SystemMessageAdapter systemMessageAdapter;

    private SmartRefreshLayout refreshLayout;
    /**
     * Category code from the intent. It is sent as the request category and drives every switch
     * that picks an adapter, so rows are shown only for "01" or "02".
     */
    private String value;
    /**
     * Last requested page, starting at 1; load-more increments it before the request and a failed
     * load-more decrements it again.
     */
    private int index = 1;
    private String keyword;
    /**
     * Recent search words, newest first and at most 10, persisted as a JSON string array under
     * "SEARCH_WORD".
     */
    private List<String> histories;
    private EditText editText;

    @Override
    protected void singleClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                finish();
                break;
            default:
        }
    }

    @Override
    protected void initData() {
        // Needs initView to have created recyclerView and both adapters already, since they are
        // used here.
        Intent intent = getIntent();
        if (intent != null) {
            value = intent.getStringExtra("value");
            keyword = intent.getStringExtra("keyword");
            // Only "01" and "02" attach an adapter; for any other value the request is still sent,
            // but no list adapter is set.
            switch (value) {
                case "01":
                    recyclerView.setAdapter(systemMessageAdapter);
                    systemMessageAdapter.setEmptyView(R.layout.layout_empty_message);
                    break;
                case "02":
                    recyclerView.setAdapter(messageAdapter);
                    messageAdapter.setEmptyView(R.layout.layout_empty_message);
                    break;
            }
            getData(1, keyword);

        }

    }

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        messageAdapter = new AppMessageAdapter();
        systemMessageAdapter = new SystemMessageAdapter();
        refreshLayout = findViewById(R.id.swipe_layout);
        editText = findViewById(R.id.etSearch);
        tvCancel = findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(this);

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // A refresh always restarts from page 1 with the current keyword.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            refreshType = Constants.REFRESH;
            index = 1;
            getData(1, keyword);
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            refreshType = Constants.LOADMORE;
            // Pre-increment moves both the field and the request to the next page: after page 2
            // this asks for page 3, and a failure brings index back to 2.
            getData(++index, keyword);
        });

        systemMessageAdapter.setOnItemClickListener((adapter, view, position) -> {
            PushRecordItem item = systemMessageAdapter.getItem(position);
            // The push body is a JSON string; its url is opened in the web activity under a fixed
            // title.
            PushData pushData = GsonUtils.fromJson(item.getPushBody(), PushData.class);
            Intent intent = new Intent(this, MineToWebActivity.class);
            intent.putExtra("title", "正文");
            intent.putExtra("url", pushData.getUrl());
            startActivity(intent);
        });

        messageAdapter.setOnItemClickListener((adapter, view, position) -> {
            PushRecordItem item = messageAdapter.getItem(position);
            Integer empower = item.getEmpower();
            PushData pushData = GsonUtils.fromJson(item.getPushBody(), PushData.class);
            Intent intent = new Intent(this, MineToWebActivity.class);
            // empower 0 opens the pushed url directly and 1 wraps it in an authorization URL; any
            // other value starts the web activity with no title or url extras.
            switch (empower) {
                case 0:
                    intent.putExtra("title", pushData.getDestTitle());
                    intent.putExtra("url", pushData.getUrl());
                    break;
                //需要授权跳转
                case 1:
                    // The target url is URL-encoded because it travels as the redirect_uri query
                    // value, next to the stored token (empty if none is saved) and the item's
                    // client id and secret.
                    String url = "https://oauth2.service.example/oauth2/auth4page/code4H5?user_token=" + SharedPreferencesUtil.getString(BlxApplication.applicationContext, "token", "") + "&client_id=" + item.getClientId() + "&client_secret=" + item.getClientSecret() + "&redirect_uri=" + URLEncoder.encode(pushData.getUrl());
                    intent.putExtra("title", pushData.getDestTitle());
                    intent.putExtra("url", url);

                    break;
                default:
            }
            startActivity(intent);

        });

        // An empty or missing stored value starts an empty history; otherwise the JSON array is
        // parsed back into the list.
        String searchStr = SharedPreferencesUtil.getString(mContext, "SEARCH_WORD", "");
        if (TextUtils.isEmpty(searchStr)) {
            histories = new ArrayList<>();
        } else {
            //存的是字符串数组类型
            histories = new Gson().fromJson(searchStr, new TypeToken<ArrayList<String>>() {
            }.getType());
        }

        editText.setOnEditorActionListener((v, actionId, event) -> {
            // Done, Go, Search and Next all start a search, so whichever action key the keyboard
            // shows works.
            if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_GO) || (actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_NEXT)) {
                String search = editText.getText().toString();
                // Whitespace-only input is rejected with a tip, but a non-blank query is used
                // untrimmed.
                if (TextUtils.isEmpty(search.trim())) {
                    TipDialog.show("搜索内容不能为空");
                    return false;
                }
                keyword = search;
                // A repeated word keeps its old position; only new words are inserted at the
                // front.
                if (!histories.contains(keyword)) {
                    histories.add(0, keyword);
                }
                // With 10 saved words, a new 11th one goes in at position 0 and the list is cut
                // back to positions 0–9, which drops the oldest.
                if (histories.size() > 10) {
                    //最近历史超过10个时只保留前10个
                    histories = histories.subList(0, 10);
                }

                SharedPreferencesUtil.putString(mContext, "SEARCH_WORD", new Gson().toJson(histories));
                refreshType = Constants.REFRESH;
                index = 1;
                // Clears any no-more-data state left by a short last page, so load-more works
                // again for the new keyword.
                refreshLayout.setNoMoreData(false);
                getData(1, search);
                // The box is cleared after the request starts; the keyword field keeps the query
                // for later refreshes and load-mores.
                editText.setText("");
            }
            // Returning false leaves the action unconsumed in every case.
            return false;
        });

    }


    /**
     * Builds a paged request for the given page and title keyword (10 rows, sorted by id
     * descending) and loads it asynchronously. The index parameter shadows the field, so the
     * callback changes the field through the outer instance.
     */
    private void getData(int index, String keyword) {
        BlxReq blxReq = new BlxReq();
        BizPara bizPara = new BizPara();
        bizPara.setTitle(keyword);
        bizPara.setCategory(value);
        bizPara.setUserUuid(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""));
        // The stored uuid set just above is replaced by category: "01" sends an empty uuid and
        // "02" the stored uuid; other values keep the first one.
        switch (value) {
            case "01":
                bizPara.setUserUuid("");
                break;
            case "02":
                bizPara.setUserUuid(SharedPreferencesUtil.getString(this, "uuid", ""));
                break;
            default:
        }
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
                // Only an HTTP success whose body code is "2000" is applied; everything else falls
                // through to onFailure.
                if (response.isSuccessful()) {
                    BaseRsp<BlxListRsp<PushRecordItem>> body = response.body();
                    if (body.code.equals("2000")) {
                        List<PushRecordItem> rows = body.data.getRows();
                        switch (refreshType) {
                            case Constants.REFRESH:
                                switch (value) {
                                    case "01":
                                        // On refresh the adapter's list is replaced by this page;
                                        // on load-more the rows are appended.
                                        systemMessageAdapter.setNewInstance(rows);
                                        break;
                                    case "02":
                                        messageAdapter.setNewInstance(rows);
                                        break;
                                    default:
                                }
                                refreshLayout.finishRefresh(true);
                                break;
                            case Constants.LOADMORE:
                                switch (value) {
                                    case "01":
                                        systemMessageAdapter.addData(rows);
                                        break;
                                    case "02":
                                        messageAdapter.addData(rows);
                                        break;
                                    default:
                                }
                                refreshLayout.finishLoadMore(true);
                                // A page shorter than the 10-row page size marks the end: 7 rows
                                // turns further load-more off, while 10 rows keeps it on.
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
                // Undoes the increment made by load-more, so the next attempt asks for the same
                // page. The Throwable is never read, which is why onResponse can pass null.
                if (refreshType == Constants.LOADMORE) {
                    MsgSearchResultActivity.this.index--;
                    refreshLayout.finishLoadMore(false);
                } else {
                    refreshLayout.finishRefresh(false);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        //发送消息
        LiveDataBus.get().with("msgSearch").postValue(true);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_search_result;
    }

    @Override
    protected void handleMsg(Message msg) {

    }
}
