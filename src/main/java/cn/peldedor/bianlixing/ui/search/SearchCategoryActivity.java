/*
 * Shows app search results for one category, with "01" meaning services and any other value
 * meaning affairs, filtered by a keyword and an area code taken from the launching Intent.
 * initView binds the views and loads the saved search history. initData then reads the extras,
 * builds exactly one of two adapters with a category header, and runs the first query through
 * getResult. Because initData uses etSearch, it relies on initView having run first. Later
 * searches start from the keyboard action, which updates a history list of at most ten entries
 * saved as JSON before querying again, and every adapter use branches on category the same way to
 * reach the one adapter that exists.
 */
package cn.peldedor.bianlixing.ui.search;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxAppItem;
import cn.peldedor.bianlixing.bean.BlxListRsp;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.PagePara;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.ui.login.LoginActivity;
import cn.peldedor.bianlixing.ui.mine.CertificationActivity2_0;
import cn.peldedor.bianlixing.ui.view.CertifateTipDialog;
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
 * 查询结果，分类
 */
public class SearchCategoryActivity extends BaseActivity implements OnItemClickListener, UICallBack, TypePwdDialog.TypePwdDialogListener {
    private EditText etSearch;
    private ImageView ivSearchClear;
    private RecyclerView recyclerView;
    private TextView tvCancel;
    /**
     * Only one of this field and workAdapter is created in initData, chosen by category; the other
     * stays null, so any new code touching them must test category the same way.
     */
    private ResultServiceAdapter serviceAdapter;
    private ResultWorkAdapter workAdapter;
    private String keyword;
    private String areaCode;
    /**
     * Search history, newest first, persisted under the key "SEARCH_WORD" as a JSON array of
     * strings.
     */
    private List<String> historys;
    private String category; //01，服务；其他，办事
    /**
     * Holds only the most recently shown certification tip, so onDestroy can dismiss it.
     */
    private CertifateTipDialog commenTipDialog;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_category;
    }

    @Override
    protected void initView() {
        View statusbar = findViewById(R.id.statusbar);
        ImmersionBar.with(SearchCategoryActivity.this)
                .statusBarView(statusbar)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();

        etSearch = findViewById(R.id.etSearch);
        ivSearchClear = findViewById(R.id.ivSearchClear);
        tvCancel = findViewById(R.id.tvCancel);
        recyclerView = findViewById(R.id.recyclerView);

        // The activity itself is the click listener for both views; the clicks are handled in
        // singleClick.
        ivSearchClear.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        // An empty or missing preference gives a fresh empty list; otherwise Gson rebuilds the
        // ArrayList<String> written at the keyboard action below.
        String historyWords = SharedPreferencesUtil.getString(mContext, "SEARCH_WORD", "");
        if (TextUtils.isEmpty(historyWords)) {
            historys = new ArrayList<>();
        } else {
            Gson gson = new Gson();
            historys = gson.fromJson(historyWords, new TypeToken<ArrayList<String>>() {
            }.getType());
        }
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Done, search, go and next are all treated as a search request, so any of these
                // keyboard buttons triggers a query.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT) {

                    keyword = etSearch.getText().toString();

                    // Only whitespace is rejected, but the untrimmed text is what gets stored and
                    // sent, so a keyword like " tax" keeps its leading space.
                    if (!TextUtils.isEmpty(keyword.trim())) {

                        // A repeated keyword is not moved to the front; it stays at its old
                        // position and nothing is added.
                        if (!historys.contains(keyword)) {
                            historys.add(0, keyword);
                        }
                        // For example, with ten stored words a new one is inserted at index 0,
                        // making eleven, and subList(0, 10) drops the oldest one at the end.
                        if (historys.size() > 10) {
                            historys = historys.subList(0, 10);
                        }
                        SharedPreferencesUtil.putString(mContext, "SEARCH_WORD", new Gson().toJson(historys));

                        // The adapter's keyword is set before the query so rows that arrive in
                        // getResult are bound with the current keyword.
                        if ("01".equals(category)) {
                            serviceAdapter.setKeyword(keyword);
                        } else {
                            workAdapter.setKeyword(keyword);
                        }
                        getResult();

                    } else {
                        TipDialog.show("搜索内容不能为空");
                    }
                }

                // Returning false leaves the event unconsumed, so the keyboard's default handling
                // of the action still runs.
                return false;
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            if (intent.hasExtra("data"))
                keyword = intent.getStringExtra("data");
            if (intent.hasExtra("category"))
                category = intent.getStringExtra("category");
            if (intent.hasExtra("areaCode"))
                areaCode = intent.getStringExtra("areaCode");
        }
        // Missing extras become empty strings rather than null, and the category falls back to
        // "01", so the services list is shown by default.
        if (TextUtils.isEmpty(keyword)) {
            keyword = "";
        }

        if (TextUtils.isEmpty(category)) {
            category = "01";
        }
        if (TextUtils.isEmpty(areaCode)) {
            areaCode = "";
        }

        etSearch.setText(keyword);
        // The header is inflated once and attached only to the adapter chosen below; its title
        // reads services for "01" and affairs otherwise.
        View header = View.inflate(mContext, R.layout.item_search_result_header, null);
        TextView tvTitle = header.findViewById(R.id.tvTitle);
        String categoryName = "01".equals(category) ? "服务" : "办事";
        tvTitle.setText(categoryName);


        if ("01".equals(category)) {
            serviceAdapter = new ResultServiceAdapter(R.layout.item_search_result_service);
            serviceAdapter.addHeaderView(header);
            serviceAdapter.setOnItemClickListener(this);
            serviceAdapter.setKeyword(keyword);
            recyclerView.setAdapter(serviceAdapter);
        } else {
            workAdapter = new ResultWorkAdapter(R.layout.item_search_result_work);
            workAdapter.addHeaderView(header);
            workAdapter.setOnItemClickListener(this);
            workAdapter.setKeyword(keyword);
            recyclerView.setAdapter(workAdapter);
        }

        getResult();
    }

    @Override
    protected void singleClick(View view) {
        switch (view.getId()) {
            case R.id.ivSearchClear:
                if (null != etSearch)
                    etSearch.getText().clear();

                if (null != etSearch) {
                    // Focus is requested in a posted Runnable, so it runs after the current click
                    // has finished being handled.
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
        }
    }

    /**
     * Sends one request for page 1 with up to 2000 rows, so every match is expected in a single
     * response and no further pages are loaded.
     */
    private void getResult() {
        BlxReq req = new BlxReq();
        BizPara bizPara = new BizPara();
        PagePara pagePara = new PagePara();
        pagePara.setPageIndex(1);
        pagePara.setPageSize(2000);
        bizPara.setAreaCode(areaCode);
        bizPara.setName(keyword);
        bizPara.setCategory(category); //01，服务；其他，办事
        req.setBizPara(bizPara);
        req.setPagePara(pagePara);
        // enqueue runs the call asynchronously, and the callbacks below update the list or show a
        // tip when it finishes.
        RetrofitManager.getInstance().getService().getBySearchApps(req).enqueue(new Callback<BaseRsp<BlxListRsp<BlxAppItem>>>() {
            @Override
            public void onResponse(Call<BaseRsp<BlxListRsp<BlxAppItem>>> call, Response<BaseRsp<BlxListRsp<BlxAppItem>>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<BlxListRsp<BlxAppItem>> result = response.body();
                    if (result != null) {
                        // Code "2000" is success: the rows replace the adapter's whole list. A
                        // success with null data or null rows is reported as a failure.
                        if ("2000".equals(result.code)) {
                            BlxListRsp<BlxAppItem> data = result.data;
                            if (data != null && data.getRows() != null) {
                                if ("01".equals(category)) {
                                    serviceAdapter.setNewInstance(data.getRows());
                                } else {
                                    workAdapter.setNewInstance(data.getRows());
                                }
                            } else {
                                TipDialog.show("操作失败", WaitDialog.TYPE.ERROR);
                            }
                        } else if ("9000".equals(result.code)) {
                            TipDialog.show("身份过期，请重新登陆", WaitDialog.TYPE.ERROR).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                                @Override
                                public void onDismiss(WaitDialog dialog) {
                                    super.onDismiss(dialog);
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            // Any other code shows the server's msg when present, otherwise a
                            // generic failure text; a null body shows nothing at all.
                            TipDialog.show(!TextUtils.isEmpty(result.msg) ? result.msg : "操作失败", WaitDialog.TYPE.ERROR);
                        }

                    }
                } else {
                    // An HTTP error status and a transport failure in onFailure both show the same
                    // generic failure tip.
                    TipDialog.show("操作失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<BlxListRsp<BlxAppItem>>> call, Throwable t) {
                TipDialog.show("操作失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The clicked adapter's data list is cast to BlxAppItem, which holds for both adapters
        // because both are filled from the same BlxAppItem rows.
        BlxAppItem item = (BlxAppItem) adapter.getData().get(position);
        TrackingUtils.clickApp(item);
        // This activity is passed along as the UICallBack, and its showNameDialog and
        // showFaceDialog implementations are defined below.
        TrackingUtils.dealWithAppItem(item,mContext,this);
    }

    @Override
    public void showNameDialog() {
        // A new dialog replaces the reference each time, and the activity is set as its listener,
        // so the user's choice comes back through getString.
        commenTipDialog = new CertifateTipDialog(mContext);
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对实名认证用户开放，您的账户还未进行实名认证，请认证");
        commenTipDialog.setListener(this);
        commenTipDialog.show();
    }

    @Override
    public void showFaceDialog() {
        // Built the same way as the real-name dialog, with only the tip text about face
        // verification changed.
        commenTipDialog = new CertifateTipDialog(mContext);
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对人脸认证用户开放，您的账户还未进行人脸认证，请认证");
        commenTipDialog.setListener(this);
        commenTipDialog.show();
    }

    @Override
    public void getString(String choice) {
        // Only "a" (confirm) leads to the certification screen.
        if ("a".equals(choice)) {
            startActivity(new Intent(mContext, CertificationActivity2_0.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog here keeps its window from outliving the activity, and clearing
        // the field drops the reference to it.
        if (commenTipDialog != null) {
            commenTipDialog.dismiss();
            commenTipDialog = null;
        }
    }
}
