/*
 * A search screen with two parts. One is the search history, shown as tags and stored in
 * SharedPreferences under "SEARCH_WORD" as a JSON list. The other is a list of up to 8 hot apps
 * loaded from the getHotApps service. Submitting a keyword from the keyboard, or tapping a history
 * tag, opens SearchResultActivity2_0 with flag, areaCode and the keyword, and the history is
 * reloaded when that screen returns. Tapping a hot app goes to TrackingUtils. The certification
 * dialogs send the user's choice back through getString.
 */
package cn.peldedor.bianlixing.ui.search;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;
import cn.peldedor.bianlixing.bean.BlxAppItem;
import cn.peldedor.bianlixing.bean.PagePara;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.ui.login.LoginActivity;
import cn.peldedor.bianlixing.ui.mine.CertificationActivity2_0;
import cn.peldedor.bianlixing.ui.view.CertifateTipDialog;
import cn.peldedor.bianlixing.ui.view.FlowLayout;
import cn.peldedor.bianlixing.ui.view.TagAdapter;
import cn.peldedor.bianlixing.ui.view.TagFlowLayout;
import cn.peldedor.bianlixing.ui.view.TypePwdDialog;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;
import cn.peldedor.bianlixing.utils.TrackingUtils;
import cn.peldedor.bianlixing.utils.UICallBack;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 便利行
 */
public class BlxSearchActivity2_0 extends BaseActivity
        implements TagFlowLayout.OnTagClickListener, UICallBack, TypePwdDialog.TypePwdDialogListener {
    private EditText etSearch;
    private ImageView ivSearchClear;
    private TextView tvCancel;
    private TagFlowLayout flowLayout;
    private RecyclerView recycleView;
    private ImageView ivHistoryDel;
    /**
     * Taken from the launching intent and set to "" when absent or empty; it is only forwarded to
     * the result screen.
     */
    private String areaCode;
    private BlxSearchAdapter blxSearchAdapter;
    /**
     * Holds the latest certification prompt, so onDestroy can dismiss it.
     */
    private CertifateTipDialog commenTipDialog;
    private TagAdapter<String> desAdapter;
    /**
     * Newest keyword first. The same list object is wrapped by desAdapter, so changes to it show
     * up after notifyDataChanged.
     */
    private List<String> history;
    private Gson gson;
    /**
     * Taken from the launching intent, or -1 when it is missing; it is only forwarded to the
     * result screen.
     */
    private int flag;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_blx_search2_0;
    }

    @Override
    protected void singleClick(View v) {
        switch (v.getId()) {
            case R.id.ivSearchClear:
                if (etSearch != null) {
                    etSearch.getText().clear();
                }
                if (etSearch != null) {
                    // The focus request is posted, so it runs after the current click has been
                    // handled.
                    etSearch.post(new Runnable() {
                        @Override
                        public void run() {
                            etSearch.requestFocus();
                        }
                    });
                }
                break;
            case R.id.tvCancel:
                finish();
                break;
            case R.id.ivHistoryDel:
                if (flowLayout != null && desAdapter != null) {
                    // An empty stored value makes refreshHistory return early without touching the
                    // list, so the in-memory list has to be cleared here or the old tags would
                    // stay.
                    SharedPreferencesUtil.putString(mContext, "SEARCH_WORD", "");
                    history.clear();
                    desAdapter.notifyDataChanged();
                }
                break;

        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        flag = -1;
        if (intent != null) {
            if (intent.hasExtra("areaCode")) {
                areaCode = intent.getStringExtra("areaCode");
            }
            if (intent.hasExtra("flag")) {
                flag = intent.getIntExtra("flag", -1);
            }
        }
        if (TextUtils.isEmpty(areaCode)) {
            areaCode = "";
        }
        getHotApps();
    }

    private void getHotApps() {
        PagePara pagePara = new PagePara();
        // Only the page size is set; the hot list is limited to 8 apps.
        pagePara.setPageSize(8);
        RetrofitManager.getInstance().getService().getHotApps(pagePara).enqueue(new Callback<BaseRsp<List<BlxAppItem>>>() {
            @Override
            public void onResponse(Call<BaseRsp<List<BlxAppItem>>> call, Response<BaseRsp<List<BlxAppItem>>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<List<BlxAppItem>> blxAppBaseRsp = response.body();
                    if (blxAppBaseRsp != null) {
                        if ("2000".equals(blxAppBaseRsp.code)) {
                            //成功
                            List<BlxAppItem> itemList = blxAppBaseRsp.data;
                            if (blxSearchAdapter != null) {
                                blxSearchAdapter.setNewInstance(itemList);
                            }
                        } else if ("9000".equals(blxAppBaseRsp.code)) {
                            //跳转登录页
                            TipDialog.show("身份过期，请重新登陆", WaitDialog.TYPE.ERROR)
                                    .setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                                        @Override
                                        public void onDismiss(WaitDialog dialog) {
                                            super.onDismiss(dialog);
                                            Intent intent = new Intent(mContext, LoginActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                        } else {
                            // Shows the server message when there is one, and the generic failure
                            // text otherwise.
                            TipDialog.show(!TextUtils.isEmpty(blxAppBaseRsp.msg) ? blxAppBaseRsp.msg : "操作失败", WaitDialog.TYPE.ERROR);
                        }
                    } else {
                        TipDialog.show("操作失败", WaitDialog.TYPE.ERROR);
                    }

                } else {
                    TipDialog.show("操作失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<List<BlxAppItem>>> call, Throwable t) {
                TipDialog.show("操作失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    @Override
    protected void initView() {

        View statusBar = findViewById(R.id.statusbar);
        ImmersionBar.with(this).statusBarView(statusBar).statusBarColor(R.color.color_ffffff).statusBarDarkFont(true).init();
        etSearch = (EditText) findViewById(R.id.etSearch);
        ivSearchClear = (ImageView) findViewById(R.id.ivSearchClear);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        flowLayout = (TagFlowLayout) findViewById(R.id.flowLayout);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        ivHistoryDel = (ImageView) findViewById(R.id.ivHistoryDel);

        tvCancel.setOnClickListener(this);
        ivHistoryDel.setOnClickListener(this);
        ivSearchClear.setOnClickListener(this);

        gson = new Gson();
        history = new ArrayList<>();
        // This must run after gson and history are created, because refreshHistory returns when
        // history is null and uses gson to parse the stored list.
        refreshHistory();

        flowLayout.setOnTagClickListener(this);
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Four keyboard actions count as a submit, so the search works whichever action key
            // the keyboard shows.
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT
            ) {
                //搜索
                String kw = etSearch.getText().toString();
                // Blank input is rejected after trimming, but the keyword is stored and searched
                // untrimmed.
                if (TextUtils.isEmpty(kw.trim())) {
                    TipDialog.show("搜索内容不能为空");
                    return false;
                }
                // A repeated keyword keeps its old place and is not moved to the front. For
                // example, with ["b","a"], searching "a" leaves the list as it is.
                if (!history.contains(kw)) {
                    history.add(0, kw);
                }
                // When the list reaches 11 entries, it is cut to the first 10 and the oldest is
                // dropped.
                if (history.size() > 10) {
                    history = history.subList(0, 10);
                }
                // The list is saved before refreshHistory runs, because refreshHistory rebuilds
                // the list and the tag adapter from the stored JSON.
                SharedPreferencesUtil.putString(mContext, "SEARCH_WORD", gson.toJson(history));
                refreshHistory();
                goSeachResult(kw);
            }
            // False is returned in every case, so the editor action is not consumed.
            return false;
        });
        recycleView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        blxSearchAdapter = new BlxSearchAdapter(R.layout.item_blx_search);
        View headerView = View.inflate(mContext, R.layout.item_blx_search_header, null);
        TextView tvTitle = (TextView) headerView.findViewById(R.id.tvTitle);
        tvTitle.setText("热门应用");
        blxSearchAdapter.addHeaderView(headerView);
        blxSearchAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                // position indexes the data list, excluding the header view, so it can be used with
                // getData() directly.
                BlxAppItem appItem = (BlxAppItem) baseQuickAdapter.getData().get(position);
                TrackingUtils.clickApp(appItem);
                TrackingUtils.dealWithAppItem(appItem, mContext, BlxSearchActivity2_0.this);

            }
        });
        recycleView.setAdapter(blxSearchAdapter);
    }

    /**
     * Replaces the contents of history with the stored JSON list and builds a new TagAdapter over
     * it. If nothing is stored, it returns and leaves both the list and the tags unchanged.
     */
    private void refreshHistory() {
        String historyWords = SharedPreferencesUtil.getString(mContext, "SEARCH_WORD", "");
        if (TextUtils.isEmpty(historyWords)) {
            return;
        }
        if (history == null) {
            return;
        }
        history.clear();
        history.addAll(gson.fromJson(historyWords, new TypeToken<ArrayList<String>>() {
        }.getType()));
        desAdapter = new TagAdapter<String>(history) {
            @Override
            public View getView(FlowLayout parent, int position, String item) {
                TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_flow_search_text, parent, false);
                textView.setText(item);
                return textView;
            }
        };
        flowLayout.setAdapter(desAdapter);
    }

    private void goSeachResult(String kw) {
        Intent intent = new Intent(mContext, SearchResultActivity2_0.class);
        intent.putExtra("flag", flag);
        intent.putExtra("areaCode", areaCode);
        intent.putExtra("data", kw);
        // Request code 99 is the one onActivityResult checks before it reloads history.
        startActivityForResult(intent, 99);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99) {
            // Runs for any resultCode, so the tags match storage after every return from the
            // result screen.
            refreshHistory();
        }
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        // The tag position indexes history directly, because desAdapter was built over this list;
        // tapping a tag does not reorder or re-save the history.
        goSeachResult(history.get(position));
        return false;

    }

    @Override
    public void showNameDialog() {
        // The activity is the dialog's listener, so the user's choice comes back through
        // getString.
        commenTipDialog = new CertifateTipDialog(mContext);
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对实名认证用户开放，您的账户还未进行实名认证，请认证");
        commenTipDialog.setListener(BlxSearchActivity2_0.this);
        commenTipDialog.show();
    }

    @Override
    public void showFaceDialog() {
        commenTipDialog = new CertifateTipDialog(mContext);
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对人脸认证用户开放，您的账户还未进行人脸认证，请认证");
        commenTipDialog.setListener(BlxSearchActivity2_0.this);
        commenTipDialog.show();
    }

    @Override
    public void getString(String choice) {
        // Only the choice "a" opens certification; any other choice does nothing.
        if ("a".equals(choice)) {
            startActivity(new Intent(mContext, CertificationActivity2_0.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (commenTipDialog != null) {
            commenTipDialog.dismiss();
            commenTipDialog = null;
        }
    }
}
